package qs921.deepsea.usercenter.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestSupport.*;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dornebex.base.BaseDialog;
import com.dornebex.manager.DialogManager;
import com.dornebex.util.ResourceUtil;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import deepsea.sdk.SDKEntry;
import deepsea.standin.SdkServer;
import qs921.deepsea.pay.Pay921WithWebViewWindow;
import qs921.deepsea.usercenter.dialog.KFServiceView;
import qs921.deepsea.usercenter.dialog.ModifyPwdView;
import qs921.deepsea.util.GlobalConfig;

@RunWith(RobolectricTestRunner.class)
public class UserCenterActivitiesTest {

	/**
	 * A static counter seeded from nanoTime and raised before each test, so account names and
	 * phone numbers do not repeat on the shared server.
	 */
	private static int next = (int) (System.nanoTime() % 100000);
	private SdkServer.Account account;
	private String phone;

	@Before
	public void login() {
		next++;
		account = server().addAccount("uc" + next, "secret1");
		// The counter is padded to eight digits, so a counter of 42 gives "13900000042".
		phone = "139" + String.format("%08d", next);
		GlobalConfig.userName = account.uname;
		GlobalConfig.userId = account.uid;
		GlobalConfig.tokenId = account.token;
		// No phone or email starts out bound on the client.
		GlobalConfig.phone = GlobalConfig.email = "";
		// The screens read the user name from the "deepsea_self" preferences, so it is stored
		// there with commit before any screen opens.
		activity().getSharedPreferences("deepsea_self", Context.MODE_PRIVATE).edit().putString("username", account.uname).commit();
		SDKEntry.getSdkInstance().logined = true;
		// Dialogs from earlier tests are dismissed, so getLastDialogView returns this test's
		// dialog.
		DialogManager.getInstance().dismissAllDialogView();
	}

	private static <T extends Activity> T start(Class<T> cls, Intent intent) {
		// A null intent becomes an empty one, for screens that need no extras.
		return Robolectric.buildActivity(cls, intent == null ? new Intent() : intent).setup().get();
	}

	private static TextView view(Activity a, String id) {
		return a.findViewById(ResourceUtil.getId(a, id));
	}

	private static TextView view(BaseDialog d, String id) {
		// Resource ids are resolved against the dialog's own view context.
		return d.getDialogView().findViewById(ResourceUtil.getId(d.getViewContext(), id));
	}

	private static void tip(Activity a, String name) {
		// Polls until the latest toast shows the named string resource.
		waitFor(() -> a.getString(ResourceUtil.getStringId(a, name)).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void showUserCenterShowsBoundInfoAndOpensScreens() {
		// The phone is bound only on the server, so a phone that shows up on the page must come
		// from the server.
		account.phone = phone;
		String mail = account.uname + "@mail.test";
		Activity game = activity();
		SDKEntry.getSdkInstance().showUserCenter(game);
		Intent intent = shadowOf(game).getNextStartedActivity();
		assertEquals(UserCenterActivity.class.getName(), intent.getComponent().getClassName());
		UserCenterActivity uc = start(UserCenterActivity.class, intent);
		assertEquals(account.uname, view(uc, "tv_uc_account").getText().toString());
		waitFor(() -> phone.equals(view(uc, "tv_uc_phone").getText().toString()));
		// The account starts with no email, so the email field is empty.
		assertEquals("", view(uc, "tv_uc_email").getText().toString());
		// an email bound in the dialog shows at once, and unbinding it right after reaches the server
		view(uc, "bt_uc_band_email").performClick();
		BaseDialog band = DialogManager.getInstance().getLastDialogView();
		view(band, "old_pwd_edit").setText("secret1");
		// In the bind dialog, the field named "new_pwd_edit" takes the email address.
		view(band, "new_pwd_edit").setText(mail);
		view(band, "usercenter_commit").performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof BindTipDialog);
		// Confirming the tip dialog completes the binding, after which the page shows the address.
		ShadowDialog.getLatestDialog().findViewById(ResourceUtil.getId(uc, "bind_confirm_btn")).performClick();
		waitFor(() -> mail.equals(view(uc, "tv_uc_email").getText().toString()));
		view(uc, "bt_uc_unband_email").performClick();
		UserCenterUnbandEmailActivity unbind = start(UserCenterUnbandEmailActivity.class, shadowOf(uc).getNextStartedActivity());
		view(unbind, "usercenter_unband_email_commit").performClick();
		waitFor(() -> shadowOf(unbind).peekNextStartedActivity() != null);
		Intent back = shadowOf(unbind).getNextStartedActivity();
		assertEquals(UserCenterActivity.class.getName(), back.getComponent().getClassName());
		// The unbind screen returns to the user center with CLEAR_TOP set.
		assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertNull(server().account(account.uname).mail);
		view(uc, "bt_uc_modify_pwd").performClick();
		assertTrue(DialogManager.getInstance().getLastDialogView() instanceof ModifyPwdView);
		view(uc, "bt_uc_unband_phone").performClick();
		assertEquals(UserCenterUnbandPhoneActivity.class.getName(),
				shadowOf(uc).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void bandPhoneActivityCountsDownAndBinds() {
		UserCenterBandPhoneActivity a = start(UserCenterBandPhoneActivity.class, null);
		view(a, "et_band_pwd_input").setText("secret1");
		view(a, "et_band_phone_input").setText(phone);
		a.getCodeText.performClick();
		// The code button shows the countdown and is disabled while it runs. Moving the main
		// looper on one second turns "60s" into "59s".
		waitFor(() -> "60s".equals(a.getCodeText.getText().toString()));
		assertFalse(a.getCodeText.isEnabled());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("59s", a.getCodeText.getText().toString());
		view(a, "et_band_code_input").setText(server().lastCode(phone));
		view(a, "usercenter_band_commit").performClick();
		waitFor(a::isFinishing);
		// A successful binding updates both the local config and the server account.
		assertEquals(phone, GlobalConfig.phone);
		assertEquals(phone, server().account(account.uname).phone);
	}

	@Test
	public void unbandPhoneWithCodeAndItsFailureTips() {
		// The phone is bound on both sides, so the code request is allowed.
		GlobalConfig.phone = account.phone = phone;
		UserCenterUnbandPhoneActivity a = start(UserCenterUnbandPhoneActivity.class, null);
		a.getCodeButton.performClick();
		waitFor(() -> !a.getCodeButton.isEnabled());
		assertTrue(a.getCodeButton.getText().toString().matches("\\d+s"));
		String code = server().lastCode(phone);
		// Appending "0" makes the code wrong, which must give the send-code error tip.
		view(a, "et_unband_code_input").setText(code + "0");
		view(a, "usercenter_unband_commit").performClick();
		tip(a, "nto_sh_your_send_code_error");
		view(a, "et_unband_code_input").setText(code);
		view(a, "usercenter_unband_commit").performClick();
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		assertEquals(UserCenterActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertNull(server().account(account.uname).phone);
		// now nothing is bound: the code request is refused
		a.getCodeButton.performClick();
		tip(a, "nto_sh_your_account_unbind_phone");
	}

	private static Pay921WithWebViewWindow window() {
		// The web window opens the server's "h5/home" page.
		Intent intent = new Intent().putExtra("url", server().baseUrl() + "h5/home");
		return start(Pay921WithWebViewWindow.class, intent);
	}

	private static H5Bridge bridge(Activity w) {
		ViewGroup content = w.findViewById(android.R.id.content);
		// The WebView is the first child of the content view, and the bridge is registered on it
		// under the name "H5Bridge".
		return (H5Bridge) shadowOf((android.webkit.WebView) content.getChildAt(0)).getJavascriptInterface("H5Bridge");
	}

	@Test
	public void h5BridgeDrivesTheWebWindow() {
		Pay921WithWebViewWindow w = window();
		H5Bridge bridge = bridge(w);
		bridge.copyTextToClipboard("gift-123");
		ClipboardManager clip = (ClipboardManager) w.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("gift-123", clip.getPrimaryClip().getItemAt(0).getText().toString());
		// Opening another dialog view by class name with "keep" leaves the window open.
		bridge.switchSHAnyView(KFServiceView.class.getName(), "keep");
		assertTrue(DialogManager.getInstance().getLastDialogView() instanceof KFServiceView);
		assertFalse(w.isFinishing());
		bridge.switchSHLoginView();
		assertTrue(w.isFinishing());
		// Switching to login finishes the window with result code 102, and the view to show is
		// named in the "anyView" extra.
		assertEquals(102, shadowOf(w).getResultCode());
		assertEquals("qs921.deepsea.login.LoginView", shadowOf(w).getResultIntent().getStringExtra("anyView"));
		Pay921WithWebViewWindow other = window();
		// A second window checks that closeFloatH5Activity finishes its own window.
		bridge(other).closeFloatH5Activity();
		assertTrue(other.isFinishing());
	}
}
