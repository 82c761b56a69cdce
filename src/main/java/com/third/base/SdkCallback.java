package com.third.base;

import qs921.deepsea.login.LoginResult;

/**
 * The SDK's internal results, reported to the entry that turns them into the game's callbacks.
 */
public interface SdkCallback {

	/**
	 * msg goes with each result, whatever the outcome.
	 */
	void onInitCallback(boolean success, String msg);

	/**
	 * loginResult carries the account when the login gives one.
	 */
	void onLoginCallback(int code, LoginResult loginResult, String msg);

	void onUserCenterCallback(boolean success, String msg);

	void onUploadInfoCallback(boolean success, String msg);

	void onPayFinishCallback(boolean success, String msg);

	void onPayInitCallback(boolean success, String msg);

	void onLogOutCallback(boolean success, String msg);

	void onExiGameCallback(boolean success, String msg);
}
