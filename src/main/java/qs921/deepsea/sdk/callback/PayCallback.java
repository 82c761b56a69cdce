package qs921.deepsea.sdk.callback;

/**
 * A result the SDK reports to the game.
 */
public interface PayCallback {

	/**
	 * Both outcomes carry a code and a message from the SDK.
	 */
	void onPaySuccess(int code, String msg);

	void onPayFailed(int code, String msg);
}
