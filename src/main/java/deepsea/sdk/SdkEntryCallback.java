/*
 * Receives results from the SDK layer and turns them into calls on the game callbacks stored in
 * the SDKEntry it wraps. Init success sets entry.initialized, starts a forced update when one is
 * flagged, and uploads the app list. Pay-init success posts a PayRunnable to the UI thread, and
 * that runnable performs the payment. Each handler assumes the matching SDKEntry method has
 * already stored its game callback.
 */
package deepsea.sdk;

import qs921.deepsea.SecondUi.Logger;
import com.dornebex.forcedUpdate.UpdateManager;
import com.dornebex.pay.push.PushBroadcaster;
import qs921.deepsea.update.UpdateConfig;
import com.dornebex.forcedUpdate.ConfirmDialog;
import qs921.deepsea.login.LoginResult;
import qs921.deepsea.util.GlobalConfig;
import com.dornebex.util.ResourceUtil;
import com.third.base.SdkCallback;

final class SdkEntryCallback implements SdkCallback{

	/**
	 * Shared with PayRunnable, which reads the activity and payParams from it.
	 */
	final SDKEntry entry;
	SdkEntryCallback(SDKEntry entry){this.entry = entry;}

	/**
	 * The game hears onInitSuccess before the forced-update check, so it is told of success even
	 * when an update is about to start from the md5 and url held in GlobalConfig.
	 */
	@Override
	public final void onInitCallback(boolean success, String msg) {
		Logger.i("onInitCallback==success1=="+success+"===msg=="+msg);
		if(success){
			entry.initialized = true;
			entry.initCallback.onInitSuccess(0, entry.activity.getString(ResourceUtil.getStringId(entry.activity, "nto_shsdk_init_success")));
			if(GlobalConfig.needForceUpdate){
				UpdateConfig updateConfig = new UpdateConfig();
				updateConfig.setMd5(GlobalConfig.updateMd5);
				updateConfig.setUrl(GlobalConfig.url);
				entry.updater = new UpdateManager(entry.activity, updateConfig);
				entry.updater.updateGame(new GameUpdateCallback(this));
			}
			SdkManager.getSdkInstance().uploadAppList(entry.activity);
		}else{
			entry.initCallback.onInitFailed(-100, entry.activity.getString(ResourceUtil.getStringId(entry.activity, "nto_shsdk_init_fail")));
		}
	}

	/**
	 * Code 0 means success and -1 means failure; any other code goes to onLoginError with only the
	 * message. On success, a certificationType of "0" opens a tip built from the user name and id,
	 * the message and the current time in milliseconds as text.
	 */
	@Override
	public final void onLoginCallback(int code, LoginResult loginResult, String msg) {
		Logger.i("onLoginCallback==code=="+code+"===loginResult=="+loginResult+"===msg=="+msg);
		switch (code) {
		case 0:
			PushBroadcaster.startBroadcast(false, entry.activity); 
			if (GlobalConfig.certificationType.equals("0")) {
				ConfirmDialog.ConfirmDialogBuilder.openCertificationTip(entry.activity,
						GlobalConfig.userName,
						GlobalConfig.userId, msg,
						System.currentTimeMillis() + "");
			}
			entry.loginCallback.onLoginSuccess(code, loginResult);
			break;
		case -1:
			entry.loginCallback.onLoginFailed(code, msg);
			break;
		default:
			entry.loginCallback.onLoginError(msg);
			break;
		}
	}

	@Override
	public final void onUserCenterCallback(boolean success, String msg) {
		Logger.i("onUserCenterCallback==success:"+success+"===msg=="+msg);
	}

	@Override
	public final void onUploadInfoCallback(boolean success, String msg) {
		Logger.i("onUploadInfoCallback==success:"+success+"===msg=="+msg);
	}

	/**
	 * Uses code 0 for success and -1 for failure, the same failure code that pay-init failure
	 * reports.
	 */
	@Override
	public final void onPayFinishCallback(boolean success, String msg) {
		Logger.i("onPayFinishCallback==success:"+success+"===msg=="+msg);
		if(success){
			entry.payCallback.onPaySuccess(0, msg);
		}else{
			entry.payCallback.onPayFailed(-1, msg);
		}
	}

	@Override
	public final void onPayInitCallback(boolean success, String msg) {
		Logger.i("onPayInitCallback==success:"+success+"===msg=="+msg);
		// The payment itself is posted to the stored activity's UI thread rather than run on the
		// calling thread.
		if(success){
			entry.activity.runOnUiThread(new PayRunnable(this));
		}else{
			entry.payCallback.onPayFailed(-1, msg);
		}
	}

	@Override
	public final void onLogOutCallback(boolean success, String msg) {
		Logger.i("onLogOutCallback==success:"+success+"===msg=="+msg);
		if(success){
			entry.logoutCallback.onLogoutSuccess();
		}else{
			entry.logoutCallback.onLogoutFailed();
		}
	}

	@Override
	public final void onExiGameCallback(boolean success, String msg) {
		Logger.i("onExiGameCallback==success:"+success+"===msg=="+msg);
		// A failed exit is only logged, and the game's exitCallback is not called.
		if(success){
			entry.exitCallback.onExit(success);
		}
	}
	
}
