/*
 * Robolectric tests that drive the user-center dialogs (mail bind, phone bind, password change,
 * password recovery, customer service) against the in-process server from server(). Each test
 * checks the toast it gets and the fields the server keeps on the account. Before each test,
 * login() makes a fresh account, writes it into GlobalConfig and the "deepsea_self" preferences,
 * marks the SDK logged in and dismisses leftover dialogs. After each test, noNotice() clears the
 * notice text and dismisses all dialogs. The helpers open a dialog, fill fields and click
 * usercenter_commit; tip() then runs the main looper until the named string shows as the latest
 * toast.
 */
package qs921.deepsea.usercenter.dialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestSupport.*;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dornebex.base.BaseDialog;
import com.dornebex.manager.DialogManager;
import com.dornebex.util.ResourceUtil;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import deepsea.register.RegistView;
import deepsea.sdk.SDKEntry;
import deepsea.standin.SdkServer;
import qs921.deepsea.sdk.callback.InitCallback;
import qs921.deepsea.sdk.callback.LoginCallback;
import qs921.deepsea.usercenter.activity.BindTipDialog;
import qs921.deepsea.util.GlobalConfig;

@RunWith(RobolectricTestRunner.class)
public class UserCenterDialogsTest {

	/**
	 * Seeds unique names and phones: nanoTime mod 100000 plus 50000 gives 50000 to 149999, and
	 * login() adds one per test, so each test gets its own "ud" account on the shared server.
	 */
	private static int next = (int) (System.nanoTime() % 100000) + 50000;
	private SdkServer.Account account;
	private String phone;
	private Activity game;

	@Before
	public void login() {
		next++;
		account = server().addAccount("ud" + next, "secret1");
		// "138" plus next padded to eight digits, e.g. next 50001 gives 13800050001: eleven
		// digits, the form the server's get_pin accepts.
		phone = "138" + String.format("%08d", next);
		GlobalConfig.userName = account.uname;
		GlobalConfig.userId = account.uid;
		GlobalConfig.tokenId = account.token;
		game = activity();
		game.getSharedPreferences("deepsea_self", Context.MODE_PRIVATE).edit().putString("username", account.uname).commit();
		SDKEntry.getSdkInstance().logined = true;
		// Dismissing first means the dialog a test opens is the one getLastDialogView returns.
		DialogManager.getInstance().dismissAllDialogView();
	}

	@After
	public void noNotice() {
		// The notice test puts notice text in both the server settings and GlobalConfig; blanking
		// both keeps it out of later tests.
		server().settings.put("lb_content", "");
		GlobalConfig.lbContent = "";
		DialogManager.getInstance().dismissAllDialogView();
	}

	private BaseDialog open(Class<?> cls) {
		DialogManager.getInstance().startDialogView(game, cls);
		return DialogManager.getInstance().getLastDialogView();
	}

	private TextView view(BaseDialog d, String id) {
		return d.getDialogView().findViewById(ResourceUtil.getId(game, id));
	}

	private void tip(String name) {
		// The reset matters when two steps expect the same toast, as in the phone checks of
		// presentersStopBadInputBeforeTheServer. Without it, the second wait would match the toast
		// left by the first.
		waitFor(() -> game.getString(ResourceUtil.getStringId(game, name)).equals(ShadowToast.getTextOfLatestToast()));
		ShadowToast.reset();
	}

	/** Fills the fields in pairs (id, text) and commits. */
	private void submit(BaseDialog d, String... fields) {
		// Ids and texts alternate, so an odd count throws at fields[i + 1]. Fields that are not
		// named keep the text from the previous submit, which is why later calls pass only what
		// changes.
		for (int i = 0; i < fields.length; i += 2) {
			view(d, fields[i]).setText(fields[i + 1]);
		}
		view(d, "usercenter_commit").performClick();
	}

	@Test
	public void bandEmailShowsTipAndEachFailureItsTip() {
		BaseDialog d = open(BandEmailView.class);
		String mail = account.uname + "@mail.test";
		// Each step hits a different branch of the server's mailBind: wrong password (ret 1), bad
		// address (-9), address bound to another account (-7), account already holding another
		// address (-8), then success.
		submit(d, "old_pwd_edit", "wrong1", "new_pwd_edit", mail);
		tip("nto_shsdk_band_email_fail_1");
		submit(d, "old_pwd_edit", "secret1", "new_pwd_edit", "no-mail");
		tip("nto_shsdk_band_email_fail_9");
		server().addAccount("ux" + next, "secret1").mail = "taken" + next + "@mail.test";
		// old_pwd_edit still holds "secret1" from the step before.
		submit(d, "new_pwd_edit", "taken" + next + "@mail.test");
		tip("nto_shsdk_band_email_fail_7");
		account.mail = "old" + next + "@mail.test";
		submit(d, "new_pwd_edit", mail);
		tip("nto_shsdk_band_email_fail_8");
		// A null mail takes the account past the last check, so the bind succeeds and the server
		// stores the address.
		account.mail = null;
		submit(d, "new_pwd_edit", mail);
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof BindTipDialog);
		assertEquals(mail, account.mail);
		Dialog tip = ShadowDialog.getLatestDialog();
		// Confirming the bind tip must close both the tip and the bind dialog.
		tip.findViewById(ResourceUtil.getId(game, "bind_confirm_btn")).performClick();
		assertFalse(tip.isShowing());
		assertFalse(d.getDialogView().isShowing());
	}

	@Test
	public void bandPhoneCountsDownFillsSmsCodeAndBinds() {
		BandPhoneView d = (BandPhoneView) open(BandPhoneView.class);
		// "secret9" is seven characters, so it passes the length check and reaches the server,
		// which rejects it as a wrong password.
		view(d, "old_pwd_edit").setText("secret9");
		view(d, "new_pwd_edit").setText(phone);
		d.getCodeButton.performClick();
		tip("nto_shsdk_band_pwd_error");
		view(d, "old_pwd_edit").setText("secret1");
		d.getCodeButton.performClick();
		// A disabled button means the countdown has started. After two seconds of looper time, its
		// text must have the "<digits>s" form and must have changed.
		waitFor(() -> !d.getCodeButton.isEnabled());
		String first = d.getCodeButton.getText().toString();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(first + " then " + d.getCodeButton.getText(), first.matches("\\d+s")
				&& !first.equals(d.getCodeButton.getText().toString()));
		// the SMS arrives: the code lands in code_edit
		RoboCursor sms = new RoboCursor();
		// A one-row cursor whose body carries the code the server issued. It is registered for the
		// SMS inbox, and notifyChange makes the dialog's observer read it.
		sms.setColumnNames(java.util.List.of("body"));
		sms.setResults(new Object[][] {{"Your code is " + server().lastCode(phone) + "."}});
		shadowOf(game.getContentResolver()).setCursor(Uri.parse("content://sms/inbox"), sms);
		game.getContentResolver().notifyChange(Uri.parse("content://sms/inbox"), null);
		waitFor(() -> server().lastCode(phone).equals(d.codeEdit.getText().toString()));
		view(d, "usercenter_commit").performClick();
		tip("nto_shsdk_band_phone_success");
		assertEquals(phone, account.phone);
		assertFalse(d.getDialogView().isShowing());
		assertTrue(shadowOf(game.getContentResolver()).getContentObservers(Uri.parse("content://sms")).isEmpty());
	}

	@Test
	public void modifyPwdChangesTheServerPassword() {
		BaseDialog d = open(ModifyPwdView.class);
		// The wrong old password fails on the server. The second submit changes only the old
		// password; new and confirm still hold "secret2".
		submit(d, "old_pwd_edit", "wrong1", "new_pwd_edit", "secret2", "confirm_pwd_edit", "secret2");
		tip("nto_shsdk_modify_pwd_fail");
		submit(d, "old_pwd_edit", "secret1");
		tip("nto_shsdk_modify_pwd_success");
		assertEquals("secret2", account.pwd);
		assertFalse(d.getDialogView().isShowing());
	}

	@Test
	public void findPwdGoesByMailOrPhone() {
		account.mail = account.uname + "@mail.test";
		account.phone = phone;
		BaseDialog d = open(FindPwdView.class);
		// An address other than the bound one makes the server reply MAIL_MISMATCH.
		submit(d, "confirm_pwd_edit", "other@mail.test");
		tip("nto_shsdk_find_pwd_email_error");
		submit(d, "confirm_pwd_edit", account.mail);
		tip("nto_shsdk_find_pwd_mail");
		assertFalse(d.getDialogView().isShowing());
		// The first dialog closed on success, so a second one is opened for the phone route.
		submit(open(FindPwdView.class), "confirm_pwd_edit", phone);
		tip("nto_shsdk_find_pwd_phone");
		// The last two resets must be the mail one and then the phone one, in
		// "account,type,target" form.
		assertEquals(java.util.List.of(account.uname + ",mail," + account.mail, account.uname + ",phone," + phone),
				server().resets().subList(server().resets().size() - 2, server().resets().size()));
	}

	@Test
	public void presentersStopBadInputBeforeTheServer() {
		// Every case below must fail on the client, so the server's path count must end where it
		// started.
		int sent = server().paths().size();
		BaseDialog pwd = open(ModifyPwdView.class);
		submit(pwd, "new_pwd_edit", "secret2", "confirm_pwd_edit", "secret2");
		tip("nto_shsdk_modify_pwd_old_null");
		submit(pwd, "old_pwd_edit", "secret1", "new_pwd_edit", "");
		tip("nto_shsdk_modify_pwd_new_null");
		// Five characters fails the password-length rule.
		submit(pwd, "new_pwd_edit", "12345");
		tip("nto_shsdk_regist_pwd_error");
		submit(pwd, "new_pwd_edit", "secret2", "confirm_pwd_edit", "");
		tip("nto_shsdk_modify_pwd_confirm_null");
		// Differs from "secret2" only in case, so the confirmation must count as a mismatch.
		submit(pwd, "confirm_pwd_edit", "Secret2");
		tip("nto_shsdk_modify_pwd_confirm_err");
		submit(open(BandEmailView.class), "old_pwd_edit", "secret1");
		tip("nto_shsdk_account_pwd_email_null");
		BandPhoneView phoneView = (BandPhoneView) open(BandPhoneView.class);
		// Ten digits, one short of a phone number.
		submit(phoneView, "old_pwd_edit", "secret1", "new_pwd_edit", "1380000000");
		tip("nto_shsdk_input_right_pwd_tip");
		phoneView.getCodeButton.performClick();
		tip("nto_shsdk_input_right_pwd_tip");
		// The phone is now valid but the password is five characters, so the code request stops on
		// the password rule.
		submit(phoneView, "old_pwd_edit", "12345", "new_pwd_edit", phone);
		phoneView.getCodeButton.performClick();
		tip("nto_shsdk_regist_pwd_error");
		// A correct password with an empty code field must ask for the code.
		submit(phoneView, "old_pwd_edit", "secret1");
		tip("nto_shsdk_band_need_code");
		submit(open(FindPwdView.class));
		tip("nto_shsdk_input_mailorphone");
		assertEquals(sent, server().paths().size());
	}

	@Test
	public void kfShowsInitValuesAndNoticeFollowsRegistration() {
		server().settings.put("kf_qq", "7788" + next);
		server().settings.put("lb_title", "Notice");
		server().settings.put("lb_content", "Server opens at 10");
		shadowOf(game.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// Clearing the saved username, together with the permission grant and the settings above,
		// sets up the init and the registration that follow.
		game.getSharedPreferences("deepsea_self", Context.MODE_PRIVATE).edit().clear().commit();
		InitCallback init = new InitCallback() {
			public void onInitSuccess(int code, String msg) {}
			public void onInitFailed(int code, String msg) {}
		};
		SDKEntry.getSdkInstance().initSdk(game, init, false);
		// initSdk fetches the server settings; the new QQ number in GlobalConfig shows that the
		// reply arrived.
		waitFor(() -> ("7788" + next).equals(GlobalConfig.kfQq));
		BaseDialog kf = open(KFServiceView.class);
		// endsWith, because the labels carry text before the value.
		assertTrue(view(kf, "tv_kf_QQ").getText().toString().endsWith("7788" + next));
		assertTrue(view(kf, "tv_kf_WX").getText().toString().endsWith("deepsea_kf"));
		kf.dismissDiglogView();
		SDKEntry.getSdkInstance().login(game, new LoginCallback() {
			public void onLoginSuccess(int code, qs921.deepsea.login.LoginResult r) {}
			public void onLoginFailed(int code, String msg) {}
			public void onLoginError(String msg) {}
		});
		BaseDialog reg = DialogManager.getInstance().getLastDialogView();
		assertTrue(reg instanceof RegistView);
		// The account field fills asynchronously, so the test waits for it before accepting the
		// terms and registering.
		waitFor(() -> view(reg, "et_input_account").length() > 0);
		((CheckBox) view(reg, "checkbox")).setChecked(true);
		view(reg, "reg_compete_btn").performClick();
		waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(x -> x.isShowing()
				&& x.findViewById(ResourceUtil.getId(game, "tv_lb_content")) != null));
		// The notice dialog is found among the showing dialogs by the tv_lb_content view it holds.
		Dialog lb = ShadowDialog.getShownDialogs().stream().filter(x -> x.isShowing()
				&& x.findViewById(ResourceUtil.getId(game, "tv_lb_content")) != null).findFirst().get();
		assertEquals("Notice", ((TextView) lb.findViewById(ResourceUtil.getId(game, "tv_lb_title"))).getText().toString());
		assertEquals("Server opens at 10", ((TextView) lb.findViewById(ResourceUtil.getId(game, "tv_lb_content"))).getText().toString());
	}
}
