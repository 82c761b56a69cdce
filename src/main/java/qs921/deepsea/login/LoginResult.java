/*
 * Holds the account a finished login produced and ends the login flows of LoginView and
 * QuickLoginView. handleLogin turns the server's reply into shared GlobalConfig state, saved
 * credentials and one onLoginCallback to the game. The dialogs call it from their presenter
 * callbacks and close only when it returns true.
 */
package qs921.deepsea.login;

import android.content.Context;

import com.dornebex.util.ResourceUtil;

import org.json.JSONException;
import org.json.JSONObject;

import deepsea.sdk.SDKEntry;
import qs921.deepsea.util.GlobalConfig;

/**
 * The account a login or registration gave the game.
 */
public class LoginResult {

	/**
	 * All four values are fixed at construction, and the class has no setters.
	 */
	private String uid;
	private String timestamp;
	private String tokenId;
	private String uname;

	public LoginResult(String uid, String timestamp, String tokenId, String uname) {
		this.uid = uid;
		this.timestamp = timestamp;
		this.tokenId = tokenId;
		this.uname = uname;
	}

	public String getUid() {
		return uid;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public String getTokenId() {
		return tokenId;
	}

	public String getUname() {
		return uname;
	}

	@Override
	public String toString() {
		return "LoginResult{uid=" + uid + ", uname=" + uname + ", tokenId=" + tokenId + ", timestamp=" + timestamp + "}";
	}

	/**
	 * Ends a login: on success (code 0) the account becomes the logged-in one, is saved and reported
	 * to the game; otherwise the failure is shown and reported. True on success.
	 */
	public static boolean handleLogin(Context context, int code, String data, String password) {
		// Any non-zero code is a failure: the raw reply goes to the game as the message, and
		// nothing is stored.
		if (code != 0) {
			LoginTips.tips.show(context, context.getString(ResourceUtil.getStringId(context, "nto_shsdk_login_fail")));
			SDKEntry.getSdkInstance().getCallBack().onLoginCallback(code, null, data);
			return false;
		}
		try {
			JSONObject account = new JSONObject(data);
			// getString throws when uid, uname or tokenid is missing, which jumps to the catch
			// before the preferences are written or the login flag is set; realname is optional
			// and becomes "" when absent.
			GlobalConfig.userId = account.getString("uid");
			GlobalConfig.userName = account.getString("uname");
			GlobalConfig.tokenId = account.getString("tokenid");
			GlobalConfig.realName = account.optString("realname");
			// Saved so that LoginView can prefill the name and QuickLoginView can replay the
			// login; commit writes synchronously, before the game is told.
			context.getSharedPreferences("deepsea_self", Context.MODE_PRIVATE).edit()
					.putString("username", GlobalConfig.userName).putString("password", password).commit();
			SDKEntry.getSdkInstance().logined = true;
			// The timestamp is this device's clock in milliseconds at login, not a server value;
			// the password goes to the game as the third argument.
			SDKEntry.getSdkInstance().getCallBack().onLoginCallback(code, new LoginResult(GlobalConfig.userId,
					System.currentTimeMillis() + "", GlobalConfig.tokenId, GlobalConfig.userName), password);
			return true;
		} catch (JSONException e) {
			// A reply that is not the expected JSON is reported with code -2 and the parse error
			// text.
			SDKEntry.getSdkInstance().getCallBack().onLoginCallback(-2, null, e.toString());
			return false;
		}
	}
}
