/*
 * Exercises the dialog base classes through real SDK views under Robolectric. A RegistView's
 * presenter asks the server for a random account and reports code and data, while DialogManager's
 * stack grows and shrinks as views are shown, dismissed and started by class name. The second test
 * checks that a view's and a presenter's progress dialog reopen, with the new message, on each
 * show.
 */
package com.dornebex.base;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.dornebex.manager.DialogManager;
import com.dornebex.util.Constants;
import com.dornebex.util.ResourceUtil;

import deepsea.register.RegisterTermsView;
import deepsea.register.RegistView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import testsupport.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class DialogFrameworkTest {

	/** a real dialog's presenter gets the server's ret and msg, a dead server -101 and the time-out tip; the stack follows show, dismiss and start by name. */
	@Test
	public void presenterRepliesAndDialogStack() throws Exception {
		TestSupport.server();
		Activity activity = TestSupport.activity();
		DialogManager manager = DialogManager.getInstance();
		// Later sizes are checked against this value rather than zero, so views left by earlier
		// tests do not matter.
		int size = manager.getDialogViewStackSize();
		List<String> replies = new ArrayList<>();
		RegistView view = recording(activity, replies);
		assertSame(view, manager.getLastDialogView());
		assertEquals(size + 1, manager.getDialogViewStackSize());
		TestSupport.waitFor(() -> !replies.isEmpty());
		// A reply is recorded as the code, a space, then the data, so a leading 0 means success
		// and substring(2) strips that prefix from the JSON.
		assertTrue(replies.get(0).startsWith("0 "));
		TextView account = (TextView) view.getDialogView().findViewById(ResourceUtil.getId(activity, "et_input_account"));
		// The view fills the account field with the uname from that JSON.
		assertEquals(new JSONObject(replies.get(0).substring(2)).getString("uname"), account.getText().toString());

		view.dismissDiglogView();
		assertEquals(size, manager.getDialogViewStackSize());
		assertFalse(view.getDialogView().isShowing());

		manager.startDialogViewWithViewName(activity, "deepsea.register.RegistView");
		BaseDialog byName = manager.getLastDialogView();
		// Starting by name builds a new RegistView rather than reusing the dismissed one.
		assertTrue(byName instanceof RegistView && byName != view && byName.getDialogView().isShowing());
		byName.dismissDiglogView();

		// A closed URL makes the request fail, which the presenter reports as -101 together with
		// the time-out toast.
		Constants.baseUrl = TestSupport.closedUrl();
		try {
			replies.clear();
			RegistView failing = recording(activity, replies);
			String tip = activity.getString(ResourceUtil.getStringId(activity, "shsdk_request_time_out_tip"));
			TestSupport.waitFor(() -> !replies.isEmpty() && tip.equals(ShadowToast.getTextOfLatestToast()));
			assertTrue(replies.get(0).startsWith("-101 "));
			failing.dismissDiglogView();
		} finally {
			// Runs TestSupport.server() even when an assertion fails, so no later test is left on
			// the closed URL.
			TestSupport.server();
		}
	}

	/** A dialog's and a presenter's progress dialog show again for each request, with its message. */
	@Test
	public void progressDialogShowsForEveryRequest() {
		Activity activity = TestSupport.activity();
		RegisterTermsView view = new RegisterTermsView(activity);
		view.showProgressDialog("one");
		// The first show creates the dialog; every later show must reuse this same object.
		Dialog progress = ShadowDialog.getLatestDialog();
		view.showProgressDialog("two");
		assertTrue(progress.isShowing());
		view.dismissProgressDialog();
		view.showProgressDialog("three");
		assertTrue(progress.isShowing());
		// The reopened dialog carries the latest message, not the first one.
		assertEquals("three", message(activity, progress));
		view.dismissProgressDialog();
		view.showProgressDialog();
		assertTrue(progress.isShowing());
		view.dismissDiglogView();

		// A bare presenter has its own progress dialog, checked the same way: shown, dismissed,
		// then shown again with new text.
		BasePresenter<DialogView> presenter = new BasePresenter<>();
		presenter.showProgressDialog(activity, "one");
		presenter.dismissProgressDialog();
		presenter.showProgressDialog(activity, "two");
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("two", message(activity, ShadowDialog.getLatestDialog()));
	}

	private static String message(Activity activity, Dialog progress) {
		return ((TextView) progress.findViewById(ResourceUtil.getId(activity, "id_tv_loadingmsg"))).getText().toString();
	}

	private static RegistView recording(Activity activity, List<String> replies) {
		return new RegistView(activity) {
			@Override
			public void receiveUserGetRandomRegistAccount(int code, String data) {
				// Records the reply before calling super, so the view still handles it as usual.
				replies.add(code + " " + data);
				super.receiveUserGetRandomRegistAccount(code, data);
			}
		};
	}
}
