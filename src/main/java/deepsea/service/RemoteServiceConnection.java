/*
 * Receives the remote service binder and stores the interface in the RemoteServiceHandler field,
 * which a disconnect clears. On each connection it calls initService with the app's package name,
 * user serial number and the GlobalConfig app, channel, game and version values.
 */
package deepsea.service;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import qs921.deepsea.util.GlobalConfig;
import com.dornebex.util.Utils;

final class RemoteServiceConnection implements ServiceConnection {

	private RemoteServiceHandler handler;
	private Activity activity;

	RemoteServiceConnection(RemoteServiceHandler handler, Activity activity) {
		this.handler = handler;
		this.activity = activity;
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		handler.remoteServiceImp = null;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// An interface already obtained is reused, and the new binder is only wrapped when none is
		// held yet; a disconnect drops the held one.
		if (handler.remoteServiceImp == null) {
			handler.remoteServiceImp = IRemoteService.Stub.asInterface(service);
		}

		if (handler.remoteServiceImp != null) {
			try {
				// A RemoteException here is only printed, so remoteServiceImp stays set even when
				// init fails.
				handler.remoteServiceImp.initService(
						Utils.getPackageName(activity),
						Utils.getUserSerialNumber(activity), GlobalConfig.appId,
						GlobalConfig.appKey, GlobalConfig.channelCode,
						GlobalConfig.gameCode, GlobalConfig.version,
						"YOUR_SERVICE_KEY");
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

}
