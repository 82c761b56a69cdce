/*
 * Tests the init request, the forced-update download, the login dialog switches and the real-name
 * tip under Robolectric. The update tests publish an APK on a server of their own, which the
 * @After hook stops before going back to the shared one. The update flow runs through
 * ConfirmDialog buttons: confirm downloads the file, checks its MD5 and starts the installer,
 * while a mismatch brings a retry prompt whose cancel reports false. Static Constants fields are
 * the switches the tests set before each call and read back afterwards.
 */
package com.dornebex.forcedUpdate;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dornebex.base.DialogHelper;
import com.dornebex.certification.CertificationDialog;
import com.dornebex.login.LoginDialog;
import com.dornebex.manager.DialogManager;
import com.dornebex.util.Constants;
import com.dornebex.util.ResourceUtil;
import com.third.base.SdkCallback;

import deepsea.standin.SdkServer;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import qs921.deepsea.update.UpdateConfig;
import testsupport.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class ForcedUpdateTest {

	private final Activity activity = TestSupport.activity();
	private SdkServer own;

	/** A server of its own: a published update stays, and other tests' inits must not see it. */
	private SdkServer ownServer() {
		own = SdkServer.start();
		own.addGame("demo_game");
		Constants.baseUrl = own.baseUrl();
		return own;
	}

	@After
	public void shareServer() {
		// Null when the test never called ownServer, so there is nothing to stop.
		if (own != null) {
			own.stop();
		}
		TestSupport.server();
	}

	/** index/activate fills Constants and reports the init; an unknown game only shows the failure. */
	@Test
	public void requestInit() throws Exception {
		SdkServer server = ownServer();
		byte[] apk = "apk-init".getBytes();
		server.publishUpdate(apk);
		// Saved so the real game code can be put back after the unknown-game case.
		String game = Constants.gameCode;
		Constants.gameCode = "demo_game";
		// Cleared so the assertions below prove that requestInit filled them from the server's
		// settings.
		Constants.kfQq = Constants.lbContent = null;
		// False beforehand; the published update is what turns it on.
		Constants.needForceUpdate = false;
		List<String> calls = new ArrayList<>();
		SdkCallback callback = (SdkCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] {SdkCallback.class}, (p, m, a) -> calls.add(m.getName() + Arrays.toString(a)) ? null : null);
		ProgressDialog.ProgressDialogBuilder.requestInit(activity, callback, 1);
		TestSupport.waitFor(() -> !calls.isEmpty());
		assertEquals(List.of("onInitCallback[true, requestInit]"), calls);
		assertEquals(server.settings.get("kf_qq"), Constants.kfQq);
		assertEquals(server.settings.get("lb_content"), Constants.lbContent);
		assertTrue(Constants.needForceUpdate);
		assertEquals(server.baseUrl() + "update/game.apk", Constants.url);
		assertEquals(md5(apk), Constants.updateMd5);
		// The progress dialog was shown during the request and is closed by the time the callback
		// has run.
		assertTrue(ShadowDialog.getShownDialogs().contains(DialogHelper.progressDialog) && !DialogHelper.progressDialog.isShowing());

		Constants.gameCode = "no_such_game";
		ProgressDialog.ProgressDialogBuilder.requestInit(activity, callback, 1);
		String fail = activity.getString(ResourceUtil.getStringId(activity, "shsdk_init_fail"));
		TestSupport.waitFor(() -> fail.equals(ShadowToast.getTextOfLatestToast()));
		Constants.gameCode = game;
		// The failed init shows only the toast; no second callback is recorded.
		assertEquals(1, calls.size());
	}

	/** prompt, download, MD5 check, installer; a wrong MD5 brings the retry prompt, declining reports false. */
	@Test
	public void forcedUpdate() throws Exception {
		SdkServer server = ownServer();
		byte[] apk = "apk-update".getBytes();
		server.publishUpdate(apk);
		List<Boolean> results = new ArrayList<>();
		UpdateManager manager = update(server, md5(apk), results);
		click("sh_find_pwd_confirm_btn");
		TestSupport.waitFor(() -> !results.isEmpty());
		assertEquals(List.of(true), results);
		assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog));
		// The file downloaded to savePath holds exactly the published bytes.
		assertArrayEquals(apk, Files.readAllBytes(new File(manager.savePath).toPath()));
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		// The installer gets a content URI, and reading that URI back yields the same APK bytes.
		assertEquals("content", install.getData().getScheme());
		try (InputStream in = activity.getContentResolver().openInputStream(install.getData())) {
			assertArrayEquals(apk, in.readAllBytes());
		}
		assertEquals("application/vnd.android.package-archive", install.getType());

		results.clear();
		// An MD5 of other bytes makes the check fail after the download.
		update(server, md5("other".getBytes()), results);
		click("sh_find_pwd_confirm_btn");
		String retry = activity.getString(ResourceUtil.getStringId(activity, "sh_update_fail_tip"));
		TestSupport.waitFor(() -> ShadowDialog.getLatestDialog().isShowing() && retry.equals(text("sh_tv_tip")));
		// No installer is started after a failed check.
		assertNull(shadowOf(activity).getNextStartedActivity());
		click("sh_find_pwd_cancel_btn");
		assertEquals(List.of(false), results);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/** the email view shown only when switched on; the agree row hidden when the terms are off. */
	@Test
	public void loginDialogSwitches() {
		LoginDialog dialog = new LoginDialog(activity);
		View agree = dialog.findViewById(ResourceUtil.getId(activity, "rl_register_agree"));
		Constants.showUserPro = true;
		// isShowUserPro shows or hides rl_register_agree from Constants.showUserPro: VISIBLE when
		// on, GONE when off.
		DownloadInfo.isShowUserPro(dialog, activity);
		assertEquals(View.VISIBLE, agree.getVisibility());
		Constants.showUserPro = false;
		DownloadInfo.isShowUserPro(dialog, activity);
		assertEquals(View.GONE, agree.getVisibility());

		Constants.showEmail = false;
		DownloadInfo.isShowEmail(dialog, activity);
		// With email switched off only the not-open toast appears, and the dialog stays hidden.
		TestSupport.waitFor(() -> "该功能暂未开放。".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(dialog.isShowing());
		Constants.showEmail = true;
		DownloadInfo.isShowEmail(dialog, activity);
		assertTrue(dialog.isShowing());
		assertNotNull(dialog.findViewById(ResourceUtil.getId(activity, "sh_et_email")));
	}

	/** Bit 0 email, 1 user terms, 2 the third switch, 3 logo. */
	@Test
	public void kfSwitchBits() {
		Constants.showEmail = Constants.showUserPro = Constants.kfSwitchBit2 = Constants.showLogo = false;
		// 0b1010 is 10: bit 0 is clear so showEmail stays false, bit 1 sets showUserPro, bit 2 is
		// clear and bit 3 sets showLogo.
		DownloadInfo.ControlKFSwitch(0b1010);
		assertEquals(List.of(false, true, false, true),
				List.of(Constants.showEmail, Constants.showUserPro, Constants.kfSwitchBit2, Constants.showLogo));
	}

	/** The tip opens CertificationDialog once per uid without a real name, never after the dialog recorded one. */
	@Test
	public void certificationTip() {
		// A uid taken from the clock, so no tip has been recorded for it yet.
		String uid = "c" + System.nanoTime();
		assertTrue(opensCertification(uid));
		// A second tip for the same uid does not open the dialog.
		assertFalse(opensCertification(uid));

		// A second uid that gets a real name through the dialog before any tip is shown.
		Constants.userId = uid + "r";
		CertificationDialog dialog = new CertificationDialog(activity);
		Dialog view = dialog.getDialogView();
		((TextView) view.findViewById(ResourceUtil.getId(activity, "sh_et_realname"))).setText("张三");
		((TextView) view.findViewById(ResourceUtil.getId(activity, "sh_et_idcard"))).setText("110101199001011234");
		// Committing the name and ID number closes the dialog; the tip for this uid then stays
		// shut.
		view.findViewById(ResourceUtil.getId(activity, "sh_certification_commit")).performClick();
		assertFalse(view.isShowing());
		assertFalse(opensCertification(uid + "r"));
	}

	private boolean opensCertification(String uid) {
		DialogManager manager = DialogManager.getInstance();
		int size = manager.getDialogViewStackSize();
		ConfirmDialog.ConfirmDialogBuilder.openCertificationTip(activity, "n" + uid, uid, "pwd123", "0");
		// True only when the call pushed a new view and that view is a CertificationDialog.
		return manager.getDialogViewStackSize() > size && manager.getLastDialogView() instanceof CertificationDialog;
	}

	private UpdateManager update(SdkServer server, String md5, List<Boolean> results) {
		UpdateConfig config = new UpdateConfig();
		config.setUrl(server.baseUrl() + "update/game.apk");
		config.setMd5(md5);
		UpdateManager manager = new UpdateManager(activity, config);
		// updateGame shows the ConfirmDialog prompt; the outcome of the whole flow, true or false,
		// is added to results.
		manager.updateGame(results::add);
		return manager;
	}

	private static void click(String button) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Fails fast unless the latest dialog is a showing ConfirmDialog.
		assertTrue(dialog instanceof ConfirmDialog && dialog.isShowing());
		dialog.findViewById(ResourceUtil.getId(dialog.getContext(), button)).performClick();
	}

	private static String text(String id) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return ((TextView) dialog.findViewById(ResourceUtil.getId(dialog.getContext(), id))).getText().toString();
	}

	private static String md5(byte[] bytes) throws Exception {
		// Signum 1 keeps the digest positive and %032x pads leading zeros, so a digest starting
		// with byte 0x0a still gives 32 hex digits.
		return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
	}
}
