package deepsea.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Binds the SDK's remote service; the connection initialises it with the game's values.
 */
public class RemoteServiceHandler {

	public static final String ACTION = "deepsea.service.IRemoteService";

	IRemoteService remoteServiceImp;

	/**
	 * True when the service could be bound.
	 */
	public boolean start(Activity activity) {
		// Android 5 and later refuse implicit service intents, so setPackage keeps this one inside
		// the app.
		Intent intent = new Intent(ACTION).setPackage(activity.getPackageName());
		// BIND_AUTO_CREATE starts the service if it is not running; the result is false when it
		// cannot be bound.
		return activity.bindService(intent, new RemoteServiceConnection(this, activity), Context.BIND_AUTO_CREATE);
	}
}
