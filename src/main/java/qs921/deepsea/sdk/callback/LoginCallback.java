package qs921.deepsea.sdk.callback;

import qs921.deepsea.login.LoginResult;

/**
 * A result the SDK reports to the game.
 */
public interface LoginCallback {

	/**
	 * Only onLoginSuccess carries a LoginResult; the other two carry text only.
	 */
	void onLoginSuccess(int code, LoginResult result);

	void onLoginFailed(int code, String msg);

	void onLoginError(String msg);
}
