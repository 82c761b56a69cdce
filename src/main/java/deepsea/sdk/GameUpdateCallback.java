package deepsea.sdk;

import com.dornebex.forcedUpdate.UpdateManager;

import qs921.deepsea.SecondUi.Logger;

/**
 * The end of the forced update: declining it leaves the game, which cannot run without it.
 */
final class GameUpdateCallback implements UpdateManager.UpdateCallback {

	private SdkEntryCallback callback;

	GameUpdateCallback(SdkEntryCallback callback) {
		this.callback = callback;
	}

	@Override
	public void callback(boolean updated) {
		Logger.i("gameUpdate==updated==" + updated);
		// A false result finishes the game's activity; true leaves it running.
		if (!updated) {
			callback.entry.activity.finish();
		}
	}
}
