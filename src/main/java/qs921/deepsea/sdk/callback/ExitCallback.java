package qs921.deepsea.sdk.callback;

/**
 * A result the SDK reports to the game.
 */
public interface ExitCallback {

	/**
	 * Implemented by the game; the SDK calls it with the exit outcome.
	 */
	void onExit(boolean exit);
}
