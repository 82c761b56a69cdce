package example;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestSupport.waitFor;

import android.Manifest;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.dornebex.manager.DialogManager;
import com.dornebex.util.Constants;
import com.dornebex.util.ResourceUtil;
import com.ss.android.common.applog.TeaAgent;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import deepsea.standin.SdkServer;
import qs921.deepsea.usercenter.activity.UserCenterActivity;

/**
 * Runs the example game against the stand-in server, doing what the player would: each step
 * waits for the callback the game prints.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGameTest {

	private ExampleGameActivity game;

	/**
	 * Polls until any printed line starts with the prefix, so a line printed before the call also
	 * counts.
	 */
	private void waitForPrinted(String prefix) {
		waitFor(() -> game.printed.stream().anyMatch(line -> line.startsWith(prefix)));
	}

	/**
	 * Views are looked up by resource name through ResourceUtil, not by generated id.
	 */
	private static void click(Dialog dialog, String id) {
		dialog.findViewById(ResourceUtil.getId(dialog.getContext(), id)).performClick();
	}

	@Test
	public void gameRunsThroughTheSdk() {
		SdkServer server = SdkServer.start();
		server.addGame("demo_game");
		Constants.baseUrl = server.baseUrl();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// Clears the plug-in events that earlier tests recorded, so the final list holds only this
		// run's.
		TeaAgent.clear();
		ActivityController<ExampleGameActivity> controller = Robolectric.buildActivity(ExampleGameActivity.class).setup();
		game = controller.get();
		waitForPrinted("init: 0");

		// First login: the SDK offers a new account; the player agrees to the terms and registers.
		game.login();
		// The register dialog is the last one the DialogManager showed after login.
		Dialog register = DialogManager.getInstance().getLastDialogView().getDialogView();
		EditText account = register.findViewById(ResourceUtil.getId(game, "et_input_account"));
		// The account name is filled in asynchronously, so the test waits before reading it.
		waitFor(() -> account.length() > 0);
		click(register, "checkbox");
		click(register, "reg_compete_btn");
		// The success line ends with the user name, which must be the account the dialog filled
		// in.
		waitForPrinted("login: 0 " + account.getText());

		// The pay window opens for the order; the player pays and it closes with result 1.
		game.pay();
		waitFor(() -> shadowOf(game).peekNextStartedActivityForResult() != null);
		IntentForResult payWindow = shadowOf(game).getNextStartedActivityForResult();
		assertEquals(1, payWindow.requestCode);
		// Result code 1 comes back through onActivityResult and on to the SDK, which reports the
		// payment.
		shadowOf(game).receiveResult(payWindow.intent, 1, null);
		waitForPrinted("pay: 0");

		game.upload();
		// upload has no callback, so its arrival is checked on the server's recorded paths.
		waitFor(() -> server.paths().contains("game/entergame"));

		game.userCenter();
		assertEquals(UserCenterActivity.class.getName(),
				shadowOf(game).getNextStartedActivity().getComponent().getClassName());

		game.exit();
		// The exit dialog's confirm button has the id "find_pwd_confirm_btn".
		click(ShadowDialog.getLatestDialog(), "find_pwd_confirm_btn");
		waitForPrinted("exit: true");

		game.logout();
		waitForPrinted("logout: success");
		// The pause is needed so the plug-in records its "onPause" event before the list is
		// compared.
		controller.pause();
		assertEquals(List.of("onResume", "login:login:true", "view:callpayment:60 gems:60", "purchase:true:6",
				"onPause"), TeaAgent.events());
		server.stop();
	}
}
