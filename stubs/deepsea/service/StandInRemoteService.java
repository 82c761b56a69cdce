// Stand-in for the remote service that deepsea.service binds to (action
// "deepsea.service.IRemoteService"): its binder records every initService call for tests to read.
package deepsea.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Bound service whose {@link IRemoteService} only records what it is given. */
public class StandInRemoteService extends Service {

	private static final List<String[]> CALLS = Collections.synchronizedList(new ArrayList<String[]>());

	/** The one binder onBind returns; tests may hand it to Robolectric directly. */
	public static final Binder BINDER = new Binder();

	@Override
	public IBinder onBind(Intent intent) {
		return BINDER;
	}

	/**
	 * A copy of the initService calls so far, oldest first; each holds packageName, userSerial,
	 * appId, appKey, channelCode, gameCode, version, serviceKey.
	 */
	public static List<String[]> calls() {
		synchronized (CALLS) {
			return new ArrayList<String[]>(CALLS);
		}
	}

	/** Forgets the recorded calls. */
	public static void clear() {
		CALLS.clear();
	}

	/** The recording binder. */
	public static final class Binder extends IRemoteService.Stub {

		@Override
		public void initService(String packageName, String userSerial, String appId, String appKey,
				String channelCode, String gameCode, String version, String serviceKey) {
			CALLS.add(new String[] { packageName, userSerial, appId, appKey, channelCode, gameCode, version,
					serviceKey });
		}
	}
}
