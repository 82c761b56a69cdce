package qs921.deepsea.SecondUi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dornebex.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import deepsea.register.SetPasswordFragment;
import deepsea.sdk.SDKEntry;
import deepsea.standin.SdkServer;
import qs921.deepsea.login.LoginResult;
import qs921.deepsea.sdk.callback.InitCallback;
import qs921.deepsea.sdk.callback.LoginCallback;
import qs921.deepsea.util.GlobalConfig;
import testsupport.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class FragmentLoginActivityTest {

	private final SdkServer server = TestSupport.server();
	/**
	 * Filled by the login callback; tests wait until it is non-empty.
	 */
	private final List<LoginResult> logins = new ArrayList<>();
	/**
	 * The activity under test, built either by openFromSdk or directly in a test.
	 */
	private Activity a;

	/** SDKEntry.login with loginUiType 2 starts the activity, whose login fragment shows. */
	private void openFromSdk() {
		Activity game = TestSupport.activity();
		shadowOf(game.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		SDKEntry sdk = SDKEntry.getSdkInstance();
		// Cleared so that the wait below passes only once this init has set the flag again.
		sdk.initialized = false;
		sdk.initSdk(game, new InitCallback() {
			public void onInitSuccess(int code, String msg) {}
			public void onInitFailed(int code, String msg) {}
		}, false);
		TestSupport.waitFor(() -> sdk.initialized);
		// Type 2 makes login start this activity; it is put back to 1 at once so other tests see
		// type 1.
		GlobalConfig.loginUiType = 2;
		sdk.login(game, new LoginCallback() {
			public void onLoginSuccess(int code, LoginResult result) { logins.add(result); }
			public void onLoginFailed(int code, String msg) {}
			public void onLoginError(String msg) {}
		});
		GlobalConfig.loginUiType = 1;
		// Robolectric only records the started intent, so the activity is built from it by hand.
		Intent intent = shadowOf(game).getNextStartedActivity();
		assertEquals(FragmentLoginActivity.class.getName(), intent.getComponent().getClassName());
		a = Robolectric.buildActivity(FragmentLoginActivity.class, intent).setup().get();
		assertTrue(page() instanceof LoginFragment);
	}

	private Fragment page() {
		// Runs pending main-looper work, so a fragment swap that is still queued is committed
		// before the lookup.
		shadowOf(Looper.getMainLooper()).idle();
		return a.getFragmentManager().findFragmentById(ResourceUtil.getId(a, "fl_container"));
	}

	private TextView view(String id) {
		return (TextView) a.findViewById(ResourceUtil.getId(a, id));
	}

	private void click(String id) {
		view(id).performClick();
		// Lets the click's fragment swaps and toasts finish before the caller checks them.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String string(String name) {
		return a.getString(ResourceUtil.getStringId(a, name));
	}

	@Test
	public void registerInRegisterFragmentLogsIn() {
		openFromSdk();
		click("bt_register");
		// The register page fills in a generated account name asynchronously.
		TestSupport.waitFor(() -> view("et_input_account").length() > 0);
		String account = view("et_input_account").getText().toString();
		((CheckBox) view("checkbox")).setChecked(true);
		click("reg_compete_btn");
		TestSupport.waitFor(() -> !logins.isEmpty());
		assertEquals(account, logins.get(0).getUname());
		assertEquals(server.account(account).uid, logins.get(0).getUid());
		// Registering through this page leaves no saved password for the account.
		assertNull(TestSupport.savedPassword(a, account));
		// A successful login finishes the activity.
		assertTrue(a.isFinishing());
	}

	@Test
	public void loginFragmentLogsIn() {
		// The name is "lf" plus up to eight digits of nanoTime, so repeated runs against the same
		// server add different accounts.
		String name = "lf" + System.nanoTime() % 100000000;
		server.addAccount(name, "secret1");
		openFromSdk();
		view("et_input_account").setText(name);
		view("et_input_pwd").setText("secret1");
		click("bt_login");
		TestSupport.waitFor(() -> !logins.isEmpty());
		assertEquals(name, logins.get(0).getUname());
		assertTrue(a.isFinishing());
	}

	@Test
	public void phoneRegisterSetsPasswordAndReturnsToLogin() {
		// includes the phone pages' rules: terms not agreed, a too short password
		a = Robolectric.buildActivity(FragmentLoginActivity.class).setup().get();
		// 10000000 plus a remainder in 0..89999999 always gives eight digits. A remainder of 5
		// gives "13910000005", an eleven-digit number.
		String phone = "139" + (10000000 + System.nanoTime() % 90000000);
		click("bt_phone_register");
		view("et_input_account").setText(phone);
		click("bt_getcode");
		// The code is sent in the background; the server keeps the last code it issued for each
		// phone.
		TestSupport.waitFor(() -> server.lastCode(phone) != null);
		view("et_input_code").setText(server.lastCode(phone));
		click("bt_goto_setpwd");
		// With the terms box unchecked the step is refused with a toast, and no verify request is
		// sent.
		assertEquals(string("nto_shsdk_should_agree_regist_terms"), ShadowToast.getTextOfLatestToast());
		((CheckBox) view("checkbox")).setChecked(true);
		click("bt_goto_setpwd");
		TestSupport.waitFor(() -> page() instanceof SetPasswordFragment);
		assertEquals(phone, page().getArguments().getString("phone"));
		// The set-password page receives the phone number and the token the server returned for
		// the verified code.
		assertTrue(page().getArguments().getString("token").contains("token"));
		// "12345" is refused with the password-error toast; "phonepw1" is then accepted.
		view("et_input_pwd").setText("12345");
		click("bt_enter_center");
		assertEquals(string("nto_shsdk_regist_pwd_error"), ShadowToast.getTextOfLatestToast());
		view("et_input_pwd").setText("phonepw1");
		click("bt_enter_center");
		TestSupport.waitFor(() -> page() instanceof LoginFragment);
		assertEquals("phonepw1", server.account(phone).pwd);
		assertNull(TestSupport.savedPassword(a, phone));
		// the refused steps sent nothing
		assertEquals(1, server.received("user/verify_pin").stream().filter(f -> f.get(0).equals(phone)).count());
		assertEquals(1, server.received("user/phone_register").stream().filter(f -> f.get(0).equals(phone)).count());
	}

	@Test
	public void registerRulesSendNothing() throws InterruptedException {
		a = Robolectric.buildActivity(FragmentLoginActivity.class).setup().get();
		click("bt_register");
		TestSupport.waitFor(() -> view("et_input_account").length() > 0);
		// A baseline, since the shared server already holds earlier registrations.
		int sent = server.received("user/register").size();
		click("reg_compete_btn");
		assertEquals(string("nto_shsdk_should_agree_regist_terms"), ShadowToast.getTextOfLatestToast());
		((CheckBox) view("checkbox")).setChecked(true);
		view("et_input_pwd").setText("12345");
		click("reg_compete_btn");
		assertEquals(string("nto_shsdk_regist_pwd_error"), ShadowToast.getTextOfLatestToast());
		// Gives a stray request time to arrive before the count is compared.
		Thread.sleep(300);
		assertEquals(sent, server.received("user/register").size());
	}
}
