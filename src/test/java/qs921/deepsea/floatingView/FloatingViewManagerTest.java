/*
 * Checks the floating entry that the float-list request shows. The server's list entries decide
 * whether the entry shows, and each entry opens a web page with request code 101. Logout hides the
 * entry. An unreachable server closes the progress dialog with a time-out toast. The request
 * helper resets the controller's float flag and waits until the reply sets it to 1.
 */
package qs921.deepsea.floatingView;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestSupport.*;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;

import com.dornebex.util.Constants;
import com.dornebex.util.ResourceUtil;
import deepsea.sdk.SDKEntry;
import deepsea.sdk.SdkManager;
import deepsea.standin.SdkServer;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import qs921.deepsea.base.GameController;
import qs921.deepsea.sdk.callback.LogoutCallback;
import qs921.deepsea.util.GlobalConfig;

@RunWith(RobolectricTestRunner.class)
public class FloatingViewManagerTest {

	private Activity activity;

	/** Asks the server for the float list and waits for its reply. */
	private FloatingViewManager request(String... entries) {
		SdkServer server = server();
		server.floatEntries.clear();
		server.floatEntries.addAll(List.of(entries));
		activity = activity();
		GlobalConfig.initSetting(activity);
		// Reset to 0 so the wait below passes only on this request's reply.
		GameController.setIsOnFloat(0);
		SdkManager.getSdkInstance().requestShowFloatView(activity);
		waitFor(() -> GameController.getIsOnFloat() == 1);
		return FloatingViewManager.getSdkInstance(activity);
	}

	@Test
	public void floatListShowsEntryOpeningPagesUntilLogout() {
		boolean[] loggedOut = { false };
		SDKEntry entry = SDKEntry.getSdkInstance();
		entry.setSDKLogoutListener(new LogoutCallback() {
			public void onLogoutSuccess() { loggedOut[0] = true; }
			public void onLogoutFailed() { }
		});
		FloatingViewManager manager = request("gift");
		assertTrue(manager.isShowing());
		ViewGroup content = activity.findViewById(android.R.id.content);
		// The entry opens the list; its one page opens in the web window.
		content.getChildAt(0).performClick();
		((ViewGroup) content.getChildAt(1)).getChildAt(0).performClick();
		IntentForResult page = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(101, page.requestCode);
		// A page's URL is the server base URL plus "h5/" plus the entry name.
		assertEquals(server().baseUrl() + "h5/gift", page.intent.getStringExtra("url"));

		// The SDK is marked as logged in before logOut. The test expects the logout listener to
		// fire and the entry to hide.
		entry.logined = true;
		entry.logOut();
		assertTrue(loggedOut[0]);
		assertFalse(manager.isShowing());
	}

	@Test
	public void emptyFloatListLeavesEntryHidden() {
		// With no entries in the reply, the manager does not show the entry.
		assertFalse(request().isShowing());
	}

	@Test
	public void unreachableServerClosesProgressWithTip() throws Exception {
		activity = activity();
		// closedUrl gives an address that accepts no connection, so the request fails.
		Constants.baseUrl = closedUrl();
		try {
			SdkManager.getSdkInstance().requestShowFloatView(activity);
			Dialog progress = ShadowDialog.getLatestDialog();
			assertTrue(progress.isShowing());
			String tip = activity.getString(ResourceUtil.getStringId(activity, "nto_shsdk_request_time_out_tip"));
			waitFor(() -> tip.equals(ShadowToast.getTextOfLatestToast()));
			// The failure both shows the time-out tip and dismisses the progress dialog.
			assertFalse(progress.isShowing());
		} finally {
			server();
		}
	}
}
