/*
 * Plays a game against SDKEntry and SdkServer under Robolectric. The test class implements every
 * callback and records each call as a short string in calls, e.g. initSuccess 0 or payFailed -1,
 * and also keeps the LoginResult. Helpers grant the phone-state permission and wait for init, log
 * a fresh account in through the saved-account view, and find and click views in the top dialog of
 * DialogManager's stack. setUp and the @After hook share reset(), which puts back the switches and
 * dialogs that tests change.
 */
package deepsea.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestSupport.waitFor;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.dornebex.base.BaseDialog;
import com.dornebex.certification.CertificationDialog;
import com.dornebex.forcedUpdate.ConfirmDialog;
import com.dornebex.manager.DialogManager;
import com.dornebex.util.Constants;
import com.dornebex.util.DbHelper;
import com.dornebex.util.ResourceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import deepsea.register.PhoneRegistView;
import deepsea.register.RegisterTermsView;
import deepsea.standin.SdkServer;
import qs921.deepsea.SecondUi.FragmentLoginActivity;
import qs921.deepsea.login.LoginResult;
import qs921.deepsea.login.LoginView;
import qs921.deepsea.pay.Pay921WithWebViewWindow;
import qs921.deepsea.sdk.callback.*;
import qs921.deepsea.util.GlobalConfig;
import testsupport.TestSupport;

/**
 * SDKEntry's calls as a game makes them, against the stand-in server; the test is the game's callback.
 */
@RunWith(RobolectricTestRunner.class)
public class SDKEntryTest implements InitCallback, LoginCallback, LogoutCallback, PayCallback, ExitCallback {

	private final SdkServer server = TestSupport.server();
	private final List<String> calls = new ArrayList<>();
	private final SDKEntry entry = SDKEntry.getSdkInstance();
	/**
	 * Filled by onLoginSuccess; tests wait for it to turn non-null.
	 */
	private LoginResult result;
	private Activity a;

	@Before
	public void setUp() {
		a = TestSupport.activity();
		// reset() runs before as well as after, so a test does not depend on the previous one
		// having finished cleanly.
		reset();
	}

	/** Leaves the shared state as other tests expect it. */
	@After
	public void reset() {
		// With phone registration off, login opens the random-account registration view; the phone
		// test turns it on.
		server.settings.put("phone_register", false);
		// The certification test sets 0, which opens CertificationDialog right after login.
		GlobalConfig.certificationType = "1";
		GlobalConfig.needForceUpdate = false;
		// Type 2 makes handleResult start FragmentLoginActivity instead of a dialog view.
		GlobalConfig.loginUiType = 1;
		// Cleared so logout and login checks start from a logged-out player.
		entry.logined = false;
		// Empties the stack so top() only sees views opened by the current test.
		DialogManager.getInstance().dismissAllDialogView();
	}

	@Test
	public void initSucceedsUploadsAppsAndFailsOrWaitsForUpdate() throws Exception {
		// Counts the app-list uploads so far; init must add at least one more.
		int apps = server.received("index/inapp").size();
		init();
		assertEquals(server.settings.get("kf_qq"), GlobalConfig.kfQq);
		waitFor(() -> server.received("index/inapp").size() > apps);
		// a server that does not know the game refuses; once it does, it asks for an update
		SdkServer other = SdkServer.start();
		try {
			Constants.baseUrl = other.baseUrl();
			// The other server does not know demo_game, so init fails with code -100.
			entry.initSdk(a, this, false);
			waitFor(() -> calls.contains("initFailed -100"));
			other.addGame("demo_game");
			other.publishUpdate(new byte[]{1, 2, 3});
			// With the game known and an update published, init shows the ConfirmDialog prompt.
			init();
			assertTrue(ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
			entry.login(a, this);
			idle();
			// While the update is pending, login opens no dialog.
			assertEquals(0, DialogManager.getInstance().getDialogViewStackSize());
		} finally {
			other.stop();
			// Runs whatever fails above, so later tests go back to the shared server.
			TestSupport.server();
		}
	}

	@Test
	public void refusedPermissionShowsTipAndGrantedInits() {
		int inits = server.received("index/activate").size();
		// Forces a fresh init; without the phone-state grant, initSdk asks for permission with
		// request code 101.
		entry.initialized = false;
		entry.initSdk(a, this, false);
		idle();
		PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
		assertEquals(101, asked.requestCode);
		// A denial shows the failure toast and gives no init callback.
		entry.onRequestPermissionsResult(101, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
		idle();
		assertEquals(string("nto_shsdk_request_permissions_fail"), ShadowToast.getTextOfLatestToast());
		shadowOf(a.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// Granting and reporting success resumes the init, which posts index/activate once.
		entry.onRequestPermissionsResult(101, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
		waitFor(() -> entry.initialized);
		assertEquals("[initSuccess 0]", calls.toString());
		assertEquals(inits + 1, server.received("index/activate").size());
	}

	@Test
	public void registersANewAccountThenQuickLoginUsesIt() {
		init();
		entry.login(a, this);
		EditText account = (EditText) view("et_input_account");
		// The registration view fetches a random account name; the wait ends once it is in the
		// field.
		waitFor(() -> account.length() > 0);
		((CheckBox) view("checkbox")).setChecked(true);
		// Registering needs the terms checkbox ticked, as set just above.
		click("reg_compete_btn");
		waitFor(() -> result != null);
		String name = account.getText().toString();
		assertEquals(name, result.getUname());
		assertEquals(server.account(name).uid, result.getUid());
		assertEquals(name, a.getSharedPreferences("deepsea_self", 0).getString("username", ""));
		// The username is saved for quick login but the password is not.
		assertNull(TestSupport.savedPassword(a, name));
		assertTrue(entry.logined);
		// the saved account logs in again through QuickLoginView
		entry.logined = false;
		result = null;
		entry.login(a, this);
		click("bt_login");
		waitFor(() -> result != null);
		assertEquals(name, result.getUname());
		// The first argument of the last user/login request is the saved name.
		assertEquals(name, last(server.received("user/login")).get(0));
	}

	@Test
	public void wrongPasswordInLoginViewReachesOnLoginFailed() {
		SdkServer.Account acc = server.addAccount(fresh("lv"), "right123");
		init();
		entry.login(a, this);
		// Going back from registration leads to LoginView.
		click("reg_back_btn");
		assertTrue(top() instanceof LoginView);
		((EditText) view("et_input_account")).setText(acc.uname);
		((EditText) view("et_input_pwd")).setText("wrong123");
		int before = calls.size();
		click("bt_login");
		waitFor(() -> calls.size() > before);
		// The wrong password comes back as onLoginFailed with code -1.
		assertEquals("loginFailed -1", last(calls));
		assertFalse(entry.logined);
	}

	@Test
	public void registeringAnExistingAccountShowsTheTip() {
		SdkServer.Account taken = server.addAccount(fresh("tk"), "pass1234");
		init();
		entry.login(a, this);
		EditText account = (EditText) view("et_input_account");
		waitFor(() -> account.length() > 0);
		account.setText(taken.uname);
		((CheckBox) view("checkbox")).setChecked(true);
		click("reg_compete_btn");
		// The taken name is refused and the view replaces it in the field; the toast follows on
		// the main looper.
		waitFor(() -> !account.getText().toString().equals(taken.uname));
		idle();
		assertEquals(string("nto_sh_user_existed"), ShadowToast.getTextOfLatestToast());
		assertEquals("[initSuccess 0]", calls.toString());
		// The existing account keeps its password.
		assertEquals("pass1234", server.account(taken.uname).pwd);
	}

	@Test
	public void phoneRegistrationGetsCodeVerifiesAndLogsIn() {
		server.settings.put("phone_register", true);
		init();
		entry.login(a, this);
		// the terms open from tv_agree, and back returns to the phone registration
		BaseDialog phoneView = top();
		click("tv_agree");
		assertTrue(top() instanceof RegisterTermsView);
		assertTrue(shadowOf(top().getDialogView().getWindow().getDecorView()).innerText().contains(string("nto_sh_ui_terms_text")));
		click("reg_item_back_btn");
		assertSame(phoneView, top());
		// An 11-digit number: 139 plus the clock modulo 10^8 padded to eight digits, e.g. 42 gives
		// 13900000042.
		String phone = String.format("139%08d", System.nanoTime() % 100000000);
		((EditText) view("et_input_account")).setText(phone);
		click("bt_getcode");
		// bt_getcode is disabled once the request is sent; the code itself is read from the
		// server's lastCode.
		waitFor(() -> !view("bt_getcode").isEnabled());
		((EditText) view("et_input_code")).setText(server.lastCode(phone));
		((EditText) view("et_input_pwd")).setText("pass1234");
		((CheckBox) view("checkbox")).setChecked(true);
		click("reg_compete_btn");
		waitFor(() -> result != null);
		assertEquals(phone, result.getUname());
		assertEquals(phone, server.account(phone).phone);
		assertTrue(entry.logined);
		assertTrue(shadowOf(a.getContentResolver()).getContentObservers(Uri.parse("content://sms")).isEmpty());
		// the number is taken now: the code is sent, verifying it is refused
		DialogManager.getInstance().startDialogView(a, PhoneRegistView.class);
		((EditText) view("et_input_account")).setText(phone);
		click("bt_getcode");
		waitFor(() -> !view("bt_getcode").isEnabled());
		((EditText) view("et_input_code")).setText(server.lastCode(phone));
		((CheckBox) view("checkbox")).setChecked(true);
		click("reg_compete_btn");
		waitFor(() -> string("nto_shsdk_phone_has_band").equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void payOpensTheOrderPagePaidSucceedsClosedFails() {
		init();
		entry.pay(payMap(server.addAccount(fresh("py"), "pass1234").uid), this, a);
		// pay creates an order on the server and starts the payment window for a result; the wait
		// ends once that start is queued.
		waitFor(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
		IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(1, started.requestCode);
		String order = last(server.orders());
		// Built by hand from the captured intent, since the start is only recorded here.
		Pay921WithWebViewWindow window = Robolectric.buildActivity(Pay921WithWebViewWindow.class, started.intent).setup().get();
		WebView page = (WebView) ((ViewGroup) window.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(shadowOf(page).getLastLoadedUrl().contains("o_num=" + order));
		// paySuccess sets result code 1 and finishes; handleResult is then called by hand with
		// that code and reports paySuccess 0.
		window.paySuccess();
		assertEquals(1, shadowOf(window).getResultCode());
		assertTrue(window.isFinishing());
		entry.handleResult(1, 1, null);
		assertEquals("paySuccess 0", last(calls));
		// the player closes the window instead
		window = Robolectric.buildActivity(Pay921WithWebViewWindow.class, started.intent).setup().get();
		// Back sets result code 2, which handleResult turns into payFailed 1.
		window.onBackPressed();
		assertEquals(2, shadowOf(window).getResultCode());
		entry.handleResult(1, 2, null);
		assertEquals("payFailed 1", last(calls));
	}

	@Test
	public void payInitRefusedOrUnreachableFailsAndClosesProgress() throws Exception {
		init();
		// An unknown uid makes the server refuse the order: payFailed -1 and no window.
		entry.pay(payMap("nobody"), this, a);
		waitFor(() -> calls.contains("payFailed -1"));
		assertNull(shadowOf(a).getNextStartedActivityForResult());
		Constants.baseUrl = TestSupport.closedUrl();
		try {
			entry.pay(payMap(server.addAccount(fresh("py"), "pass1234").uid), this, a);
			Dialog progress = ShadowDialog.getLatestDialog();
			assertTrue(progress.isShowing());
			// The unreachable server gives a second payFailed -1 and closes the progress dialog
			// that pay opened.
			waitFor(() -> calls.stream().filter("payFailed -1"::equals).count() == 2);
			assertFalse(progress.isShowing());
		} finally {
			TestSupport.server();
		}
	}

	private static HashMap<String, Object> payMap(String uid) {
		HashMap<String, Object> p = new HashMap<>();
		String[] kv = {"pay_money", "6.99", "uname", "player", "uid", uid, "role_id", "r1", "role_name", "hero",
				"role_level", "9", "server_id", "s1", "server_name", "S1", "game_no", "g1", "product_name", "gems", "ext", "x"};
		// kv holds each key followed by its value, so it must have even length; each step of two
		// adds one pair.
		for (int i = 0; i < kv.length; i += 2) {
			p.put(kv[i], kv[i + 1]);
		}
		return p;
	}

	@Test
	public void logoutReachesOnLogoutSuccessOnlyWhenLoggedIn() {
		entry.setSDKLogoutListener(this);
		login();
		// Logged in, so logOut reaches onLogoutSuccess.
		entry.logOut();
		assertEquals("logout", last(calls));
		// A second logOut only shows the need-login toast.
		entry.logOut();
		idle();
		assertEquals(string("nto_shsdk_need_login"), ShadowToast.getTextOfLatestToast());
		assertEquals(1, calls.stream().filter("logout"::equals).count());
	}

	@Test
	public void exitConfirmReachesOnExitCancelCloses() {
		entry.exitGame(a, this);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Cancel closes the dialog without any callback.
		dialog.findViewById(ResourceUtil.getId(a, "find_pwd_cancel_btn")).performClick();
		assertFalse(dialog.isShowing());
		assertTrue(calls.isEmpty());
		entry.exitGame(a, this);
		ShadowDialog.getLatestDialog().findViewById(ResourceUtil.getId(a, "find_pwd_confirm_btn")).performClick();
		assertEquals("[exit true]", calls.toString());
	}

	@Test
	public void createRoleUploadReachesTheServerTenArgumentFormSendsNothing() {
		SdkServer.Account acc = login();
		long before = roleUploads();
		// The ten-argument form is called first and must send nothing; only the map form below
		// counts.
		entry.uploadUserInfo(101, a, "r1", "hero", "9", "s1", "S1", "100", "2", "1700000000");
		entry.uploadUserInfo(a, role(acc.uid, "S1"), SDKEntry.UserInfoType.USER_CREATER_ROLE);
		waitFor(() -> roleUploads() > before);
		assertEquals(before + 1, roleUploads());
		// Fields 5 to 13 of the createrole request; the map's createTime 1700000000123 in
		// milliseconds arrives as 1700000000 in seconds.
		assertEquals(List.of(acc.uid, "r1", "hero", "9", "s1", "S1", "100", "2", "1700000000"),
				last(server.received("game/createrole")).subList(5, 14));
	}

	@Test
	public void uploadWithAMissingFieldShowsTipAndSendsNothing() {
		SdkServer.Account acc = login();
		long before = roleUploads();
		entry.uploadUserInfo(a, role(acc.uid, ""), SDKEntry.UserInfoType.USER_ENTER_GAME);
		idle();
		assertEquals(string("nto_shsdk_param_miss"), ShadowToast.getTextOfLatestToast());
		// Cleared so the second check sees a toast from the ten-argument call, not the first one.
		ShadowToast.reset();
		entry.uploadUserInfo(102, a, "r1", "hero", "9", "s1", "", "100", "2", "1700000000");
		idle();
		assertEquals(string("nto_shsdk_param_miss"), ShadowToast.getTextOfLatestToast());
		// Neither call reached any game/ path.
		assertEquals(before, roleUploads());
	}

	@Test
	public void handleResultOpensTheNamedViewOrTheFragmentLogin() {
		init();
		Intent data = new Intent().putExtra("anyView", LoginView.class.getName());
		// The anyView extra names the view class to open; with loginUiType 1 it becomes the top
		// dialog.
		entry.handleResult(101, 0, data);
		assertTrue(top() instanceof LoginView);
		GlobalConfig.loginUiType = 2;
		// With type 2 the same request starts FragmentLoginActivity instead.
		entry.handleResult(101, 0, data);
		assertEquals(FragmentLoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void certificationOpensAfterFirstLoginAndWhenNothingBoundFor48Hours() {
		GlobalConfig.certificationType = "0";
		SdkServer.Account acc = login();
		assertTrue(top() instanceof CertificationDialog);
		// No password is saved for this account.
		assertNull(TestSupport.savedPassword(a, acc.uname));
		DialogManager.getInstance().dismissAllDialogView();
		// registered just now: no dialog
		checkUserInfo();
		assertEquals(0, DialogManager.getInstance().getDialogViewStackSize());
		// Moves restime 49 hours back, in seconds, so the account is past the 48-hour window.
		new DbHelper(a).excuteSql("update user set restime=" + (System.currentTimeMillis() / 1000 - 49 * 3600)
				+ " where name='" + acc.uname + "'");
		checkUserInfo();
		assertTrue(top() instanceof CertificationDialog);
	}

	private void checkUserInfo() {
		// phone is nulled first so the wait knows the check has run once it becomes empty.
		GlobalConfig.phone = null;
		SdkManager.getSdkInstance().checkUserSelfPermission(a, "x");
		waitFor(() -> "".equals(GlobalConfig.phone));
	}

	private long roleUploads() {
		// Counts every game/ path, so an upload of any type would raise it.
		return server.paths().stream().filter(p -> p.startsWith("game/")).count();
	}

	private HashMap<String, Object> role(String uid, String serverName) {
		HashMap<String, Object> m = new HashMap<>();
		String[] kv = {"uid", uid, "roleId", "r1", "roleName", "hero", "roleLevel", "9", "serverId", "s1",
				"serverName", serverName, "hasGold", "100", "vipLevel", "2", "createTime", "1700000000123"};
		for (int i = 0; i < kv.length; i += 2) {
			m.put(kv[i], kv[i + 1]);
		}
		return m;
	}

	private void init() {
		// Granted first so initSdk skips the permission request.
		shadowOf(a.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// Cleared so initSdk runs again and the wait sees it complete.
		entry.initialized = false;
		entry.initSdk(a, this, false);
		waitFor(() -> entry.initialized);
	}

	/** Logs a fresh stand-in account in through QuickLoginView, as a returning player. */
	private SdkServer.Account login() {
		SdkServer.Account acc = server.addAccount(fresh("ql"), "pass1234");
		// commit writes synchronously, so QuickLoginView finds the saved name and password.
		a.getSharedPreferences("deepsea_self", 0).edit().putString("username", acc.uname).putString("password", acc.pwd).commit();
		init();
		entry.login(a, this);
		click("bt_login");
		waitFor(() -> entry.logined);
		return acc;
	}

	private static String fresh(String prefix) {
		// Up to eight digits from the clock, not padded, e.g. ql42.
		return prefix + System.nanoTime() % 100000000;
	}

	private BaseDialog top() {
		return DialogManager.getInstance().getLastDialogView();
	}

	private View view(String id) {
		return top().getDialogView().findViewById(ResourceUtil.getId(a, id));
	}

	private void click(String id) {
		view(id).performClick();
	}

	private String string(String name) {
		return a.getString(ResourceUtil.getStringId(a, name));
	}

	private static <T> T last(List<T> list) {
		// Throws on an empty list.
		return list.get(list.size() - 1);
	}

	private static void idle() {
		// Runs the tasks posted to the main looper so toasts and dialogs appear before the
		// assertions.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Each callback adds one entry to calls, built from its name and its code or message.
	 */
	@Override public void onInitSuccess(int code, String msg) { calls.add("initSuccess " + code); }
	@Override public void onInitFailed(int code, String msg) { calls.add("initFailed " + code); }
	@Override public void onLoginSuccess(int code, LoginResult r) { result = r; calls.add("loginSuccess " + code); }
	@Override public void onLoginFailed(int code, String msg) { calls.add("loginFailed " + code); }
	@Override public void onLoginError(String msg) { calls.add("loginError " + msg); }
	@Override public void onLogoutSuccess() { calls.add("logout"); }
	@Override public void onLogoutFailed() { calls.add("logoutFailed"); }
	@Override public void onPaySuccess(int code, String msg) { calls.add("paySuccess " + code); }
	@Override public void onPayFailed(int code, String msg) { calls.add("payFailed " + code); }
	@Override public void onExit(boolean exit) { calls.add("exit " + exit); }
}
