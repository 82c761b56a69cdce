/*
 * A sample game screen that makes each SDK call a game would make and prints every callback result
 * to stdout and to a list. It also drives the TouTiao advertise plug-in around the same steps:
 * login, payment start and payment finish. The SDK is initialised in onCreate, with the logout
 * listener set first. login must succeed before pay or upload runs, since both read the stored
 * account.
 */
package example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.NXBAdvertise.AdvertisePaymentInfo;
import com.RalvoTix.TouTiao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import deepsea.sdk.SDKEntry;
import qs921.deepsea.login.LoginResult;
import qs921.deepsea.sdk.callback.*;

/**
 * A game's activity using the SDK: each SDK call below is what a game writes, and each callback
 * prints what it returned. As the advertise host would, it also drives the TouTiao plug-in.
 */
public class ExampleGameActivity extends Activity {

	/** Every line printed, for the example's test to read. */
	public final List<String> printed = new ArrayList<>();
	/**
	 * The SDK singleton, shared with anything else that calls getSdkInstance.
	 */
	private final SDKEntry sdk = SDKEntry.getSdkInstance();
	private final TouTiao advertise = new TouTiao();
	/**
	 * Set only by a successful login; it stays null until then.
	 */
	private LoginResult account;

	/**
	 * Every callback goes through here, so the list holds the lines in the order the callbacks
	 * ran.
	 */
	private void print(String line) {
		System.out.println(line);
		printed.add(line);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The advertise plug-in is set up before the SDK, so its resume in onResume already has an
		// initialised plug-in.
		advertise.advertiseInit(this);
		// The listener is registered before init, so a logout at any later point reaches it.
		sdk.setSDKLogoutListener(new LogoutCallback() {
			public void onLogoutSuccess() { print("logout: success"); }
			public void onLogoutFailed() { print("logout: failed"); }
		});
		sdk.initSdk(this, new InitCallback() {
			public void onInitSuccess(int code, String msg) { print("init: " + code + " " + msg); }
			public void onInitFailed(int code, String msg) { print("init failed: " + code + " " + msg); }
		}, true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		advertise.onResume(this);
	}

	@Override
	protected void onPause() {
		// The plug-in pauses before the activity's own pause.
		advertise.onPause(this);
		super.onPause();
	}

	/** The pay window (request code 1) and the SDK's web pages (101) answer here. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every activity result is handed to the SDK, which picks out its own request codes.
		sdk.handleResult(requestCode, resultCode, data);
	}

	public void login() {
		sdk.login(this, new LoginCallback() {
			public void onLoginSuccess(int code, LoginResult result) {
				account = result;
				print("login: " + code + " " + result.getUname());
				advertise.login(ExampleGameActivity.this);
			}
			public void onLoginFailed(int code, String msg) { print("login failed: " + code + " " + msg); }
			public void onLoginError(String msg) { print("login error: " + msg); }
		});
	}

	public void pay() {
		AdvertisePaymentInfo info = new AdvertisePaymentInfo();
		info.name = "60 gems";
		info.contentId = "60";
		info.amount = 600;
		// The plug-in learns of the purchase before the SDK order is sent; only a successful
		// payment sends the matching finish.
		advertise.callPayment(this, info);
		// The game order number takes the current time, so each pay call sends a different one.
		sdk.pay(map("uid", account.getUid(), "uname", account.getUname(), "role_id", "r1",
				"role_name", "Hero", "role_level", "10", "server_id", "1", "server_name", "S1",
				"game_no", "G" + System.currentTimeMillis(), "pay_money", "6", "product_name", "60 gems",
				"ext", ""), new PayCallback() {
			public void onPaySuccess(int code, String msg) {
				print("pay: " + code + " " + msg);
				info.success = true;
				// info is the same object given to callPayment, now marked successful.
				advertise.paymentFinish(ExampleGameActivity.this, info);
			}
			// A failed payment is printed but not reported to the plug-in.
			public void onPayFailed(int code, String msg) { print("pay failed: " + code + " " + msg); }
		}, this);
	}

	/** Reports that the player entered the game (no callback: the SDK only sends it). */
	public void upload() {
		sdk.uploadUserInfo(this, map("uid", account.getUid(), "roleId", "r1", "roleName", "Hero",
				"roleLevel", "10", "serverId", "1", "serverName", "S1", "hasGold", "0", "vipLevel", "0",
				"createTime", "" + System.currentTimeMillis()), SDKEntry.UserInfoType.USER_ENTER_GAME);
	}

	/**
	 * Takes alternating keys and values, so map("a", "1", "b", "2") gives {a=1, b=2}. An odd count
	 * makes the last key read past the array and throw.
	 */
	private static HashMap<String, Object> map(String... keysAndValues) {
		HashMap<String, Object> map = new HashMap<>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			map.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		return map;
	}

	public void userCenter() {
		sdk.showUserCenter(this);
	}

	public void exit() {
		// The callback's boolean is printed as is, so a confirmed exit prints "exit: true".
		sdk.exitGame(this, exit -> print("exit: " + exit));
	}

	public void logout() {
		// The result comes through the logout listener set in onCreate, not through a return
		// value.
		sdk.logOut();
	}
}
