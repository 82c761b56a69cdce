/*
 * Drives the exit flow and the floating-view request under Robolectric. ExitDialogHelper.exitGame
 * shows an ExitDialog whose confirm button reports onExit(true) and whose cancel button only
 * closes it; with Constants.isThirdExit set, the SdkCallback is called and no dialog appears. The
 * float test checks that the server's nav list lands in GameController and that the floating
 * controller shows.
 */
package com.dornebex.exit;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;

import com.dornebex.base.ExitDialogHelper;
import com.dornebex.util.Constants;
import com.dornebex.util.ResourceUtil;
import com.third.base.SdkCallback;

import deepsea.standin.SdkServer;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import qs921.deepsea.base.GameController;
import qs921.deepsea.floatingView.FloatingViewManager;
import testsupport.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class ExitDialogTest {

	/** confirm exits, cancel only closes, a third-party exit skips the dialog. */
	@Test
	public void exitGame() {
		Activity activity = TestSupport.activity();
		List<String> calls = new ArrayList<>();
		// The proxy records each SdkCallback call as its method name plus Arrays.toString of the
		// arguments, e.g. onExiGameCallback[true, exitGame]; the ternary only turns the boolean
		// from add into a null return.
		SdkCallback sdk = (SdkCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] {SdkCallback.class}, (p, m, a) -> calls.add(m.getName() + Arrays.toString(a)) ? null : null);
		Constants.isThirdExit = false;
		ExitDialogHelper.exitGame(activity, exit -> calls.add("onExit " + exit), sdk);
		Dialog dialog = click("find_pwd_confirm_btn");
		assertEquals(List.of("onExit true"), calls);
		assertFalse(dialog.isShowing());

		calls.clear();
		ExitDialogHelper.exitGame(activity, exit -> calls.add("onExit " + exit), sdk);
		dialog = click("find_pwd_cancel_btn");
		assertFalse(dialog.isShowing());
		assertTrue(calls.isEmpty());

		Constants.isThirdExit = true;
		ExitDialogHelper.exitGame(activity, exit -> calls.add("onExit " + exit), sdk);
		// Reset straight after the call, so a failing assertion below cannot leave the flag on for
		// other tests.
		Constants.isThirdExit = false;
		assertEquals(List.of("onExiGameCallback[true, exitGame]"), calls);
		// The latest dialog is still the cancelled one, so no new dialog was shown.
		assertSame(dialog, ShadowDialog.getLatestDialog());
	}

	/** the nav list lands in GameController and the floating entry shows. */
	@Test
	public void floatNavList() throws Exception {
		SdkServer server = TestSupport.server();
		server.floatEntries.clear();
		server.floatEntries.add("gift");
		server.floatOn = true;
		Activity activity = TestSupport.activity();
		// Starts from an empty list so the wait below ends only on the new entry.
		GameController.setURLLIST(new ArrayList<>());
		ExitDialog.Builder.requestShowFloatView(activity);
		TestSupport.waitFor(() -> !GameController.getURLLIST().isEmpty());
		// The gift entry comes back as a JSON string whose url is the server base plus h5/gift.
		assertEquals(server.baseUrl() + "h5/gift", new JSONObject(GameController.getURLLIST().get(0)).getString("url"));
		assertEquals(1, GameController.getIsOnFloat());
		assertTrue(GameController.isOpenFloat());
		assertSame(FloatingViewManager.getSdkInstance(activity), GameController.getCONTROLLER());
		assertTrue(GameController.getCONTROLLER().isShowing());
	}

	private static Dialog click(String button) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Fails fast if the latest dialog is not a showing ExitDialog; the dialog is returned so
		// callers can check that it closed.
		assertTrue(dialog instanceof ExitDialog && dialog.isShowing());
		dialog.findViewById(ResourceUtil.getId(dialog.getContext(), button)).performClick();
		return dialog;
	}
}
