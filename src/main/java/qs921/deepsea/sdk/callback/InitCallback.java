package qs921.deepsea.sdk.callback;

/**
 * A result the SDK reports to the game.
 */
public interface InitCallback {

	/**
	 * Both get a code and a message; which one is called gives the outcome.
	 */
	void onInitSuccess(int code, String msg);

	void onInitFailed(int code, String msg);
}
