/*
 * Acts as the game-facing singleton: each public call stores the game's callback and then forwards
 * the work to SdkManager. Results come back through the SdkEntryCallback held in sdkCallback,
 * which reads the stored callbacks, activity and payParams. initSdk must run first, because it
 * sets the activity that isLogined, handleResult and onRequestPermissionsResult use to show tips
 * and dialogs. The initialized and logined flags are shared state: login requests init until
 * initialized is set, and uploadUserInfo and logOut act only while logined is true.
 */
package deepsea.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.text.TextUtils;

import java.util.HashMap;

import qs921.deepsea.SecondUi.FragmentLoginActivity;
import qs921.deepsea.SecondUi.Logger;
import qs921.deepsea.base.GameController;
import com.dornebex.forcedUpdate.UpdateManager;
import com.dornebex.manager.DialogManager;
import qs921.deepsea.compat.SystemDialogHelper;
import qs921.deepsea.pay.Pay921WithWebViewWindow;
import qs921.deepsea.login.LoginTips;
import qs921.deepsea.sdk.callback.ExitCallback;
import qs921.deepsea.sdk.callback.InitCallback;
import qs921.deepsea.sdk.callback.LoginCallback;
import qs921.deepsea.sdk.callback.LogoutCallback;
import qs921.deepsea.sdk.callback.PayCallback;
import qs921.deepsea.usercenter.activity.UserCenterActivity;
import qs921.deepsea.util.GlobalConfig;
import com.dornebex.util.ResourceUtil;
import com.dornebex.util.Utils;
import com.third.base.SdkCallback;

public class SDKEntry {
	
	
	/**
	 * Cleared by setSDKLogoutListener and logOut, and nothing in this class sets it to true; reads
	 * go through isLogined, which also shows a tip.
	 */
	public boolean logined = false;
	/**
	 * Each game callback is stored by its matching public call and later invoked by
	 * SdkEntryCallback, so it stays null until that call has been made.
	 */
	LoginCallback loginCallback;
	LogoutCallback logoutCallback;
	PayCallback payCallback;
	ExitCallback exitCallback;
	InitCallback initCallback;
	
	/**
	 * Set to true by SdkEntryCallback when init succeeds; login uses it to choose between
	 * requesting init and logging in.
	 */
	public boolean initialized = false;
	
	/**
	 * Built around this entry so it can read the stored callbacks and state; getCallBack hands it
	 * out.
	 */
	private SdkCallback sdkCallback = new SdkEntryCallback(this);
	
	/**
	 * volatile, so the double-checked lock in getSdkInstance publishes a fully constructed
	 * instance to other threads.
	 */
	private volatile static SDKEntry instance = null;
	private SDKEntry(){}
	
	/**
	 * The unsynchronized check skips locking once the instance exists; the second check inside the
	 * lock stops two threads that both saw null from creating two instances.
	 */
	public static SDKEntry getSdkInstance(){
		if(instance==null){
			synchronized(SDKEntry.class){
				if(instance==null){
					instance = new SDKEntry();
				}
			}
		}
		return instance;
	}
	
	/**
	 * Kept from the last pay call so that PayRunnable can pass it to sdkPay after pay init
	 * succeeds.
	 */
	HashMap<String, Object> payParams;
	
	/**
	 * Set only by initSdk and used for every tip and dialog here and in SdkEntryCallback, so
	 * initSdk must run before any of those paths.
	 */
	Activity activity =null;
	
	/**
	 * Created by SdkEntryCallback only when init succeeds and a forced update is flagged.
	 */
	UpdateManager updater;
	/**
	 * Records orientation as 0 for landscape and 1 for portrait; any other value leaves
	 * screenOrientation unchanged. Init is requested only when checkUserSelfPermission returns
	 * true, and otherwise onRequestPermissionsResult reruns this method once permission is
	 * granted.
	 */
	public void initSdk(Activity a,InitCallback initCallback,boolean debug){
		this.activity = a;
		this.initCallback = initCallback;
		GlobalConfig.isDebug = debug;
		GlobalConfig.initSetting(activity);
		
		Logger.i("sdk init start -----921sdkversion"+GlobalConfig.sdkVersion);
		SystemDialogHelper.closeAndroidPDialog();
		Configuration configuration = activity.getResources().getConfiguration(); 
		 int ori = configuration.orientation; 
		 if (ori == Configuration.ORIENTATION_LANDSCAPE) { 
			 GlobalConfig.screenOrientation = 0;
		 } else if (ori == Configuration.ORIENTATION_PORTRAIT) { 
			 GlobalConfig.screenOrientation = 1;
		 }
		 
		 if(SdkManager.getSdkInstance().checkUserSelfPermission(activity)){
			 SdkManager.getSdkInstance().requestInit(activity);
		 }
	}
	
	/**
	 * Does nothing while a forced update is pending, and does not even store the callback then.
	 * Before init succeeds it requests init instead of logging in, and onInitCallback here only
	 * sets initialized without starting a login.
	 */
	public void login(Activity activity,LoginCallback loginCallback){
		
		Logger.i("sdk userLogin start");
		
		if(!GlobalConfig.needForceUpdate){
			this.loginCallback = loginCallback;
			if(!initialized){
				SdkManager.getSdkInstance().requestInit(activity);
			}else{
				SdkManager.getSdkInstance().sdkLogin(activity);
			}
		}
	}
	
	/**
	 * The callback and params must be stored before requesting pay init, because onPayInitCallback
	 * reads them: on success it posts PayRunnable, and on failure it reports -1 to payCallback.
	 */
	public void pay(HashMap<String, Object> payParams,PayCallback payCallback,Activity a){
		Logger.i("sdk pay start");
		this.payCallback = payCallback;
		this.payParams = payParams;
		
		SdkManager.getSdkInstance().requestInitPay(payParams,a);
	}
	
	
	
	/**
	 * Besides storing the listener, it closes all GameController windows and clears logined
	 * without firing any callback.
	 */
	public void setSDKLogoutListener(LogoutCallback logoutCallback ){
		Logger.i("sdk logOut");
		this.logoutCallback = logoutCallback;
		if (GameController.getCONTROLLER() != null) {
			GameController.getCONTROLLER().removeAllWindow();// 关闭滑页
		}
		logined = false;
	}
	
	/**
	 * 登出方法，在此处理公共的 logined逻辑
	 */
	public void logOut(){
		// isLogined shows the need-login tip when logged out, so calling logOut then shows that
		// tip and does nothing else.
		if (isLogined()) {
			if (GameController.getCONTROLLER() != null) {
				GameController.getCONTROLLER().removeAllWindow();// 关闭滑页
			}
			// Success is reported to the listener before logined is cleared.
			logoutCallback.onLogoutSuccess();
			logined=false;
		}
	}
	
	
	public void exitGame(Activity activity, ExitCallback exitCallback ){
		Logger.i("sdk exitGame");
		this.exitCallback = exitCallback;
		// The result arrives in onExiGameCallback, which calls onExit only on success.
		SdkManager.getSdkInstance().exitGame(activity);
	}
	
	/**
	 * Request code 1 carries pay results: RESULT_PAID maps to onPaySuccess(0) and RESULT_CLOSED
	 * maps to onPayFailed(1), and other result codes are ignored. Request code 101 reopens the
	 * login UI named by the anyView extra, as a dialog when loginUiType is 1 and as
	 * FragmentLoginActivity otherwise.
	 */
	public void handleResult(int requestCode, int resultCode, Intent data){
		Logger.i("handleResult==requestCode=="+requestCode+"===resultCode=="+resultCode+"===data=="+data);
		switch (requestCode) {
		case 1:
			switch (resultCode) {
			case Pay921WithWebViewWindow.RESULT_PAID:
				payCallback.onPaySuccess(0, "pay--success");
				Logger.i("pay--success");
				break;
			case Pay921WithWebViewWindow.RESULT_CLOSED:
				Logger.i("pay--close");
				payCallback.onPayFailed(1, "pay--close");
				break;
			}
			break;
		case 101:
			if(data!=null&&
					!TextUtils.isEmpty(data.getStringExtra("anyView"))){
				if (GlobalConfig.loginUiType == 1) {
					DialogManager.getInstance().startDialogViewWithViewName(activity,
							data.getStringExtra("anyView"));
				} else {
					Utils.startActivity(activity,FragmentLoginActivity.class,null);
				}
			}
			break;
		default:
			break;
		}
		
	}
	/**
	 * For request code 101, a granted first result reruns initSdk with the stored activity,
	 * callback and debug flag; a denial or an empty result array shows the permission-failed tip.
	 * Other request codes are ignored.
	 */
	public void onRequestPermissionsResult(int requestCode,String[] permissions, int[] grantResults){
		if(requestCode == 101){
			if(grantResults.length>0 && grantResults[0]==PackageManager.PERMISSION_GRANTED){
				initSdk(activity,initCallback,GlobalConfig.isDebug);
			}else{
				LoginTips.tips.show(activity,activity.getString(ResourceUtil.getStringId(activity, "nto_shsdk_request_permissions_fail")));
			}
		}
	}
	
	public void uploadUserInfo(int type,Activity a,String gameArea,String gameRole,String gameLevel,String money, String gameVip, String gamePartyName, String creatTime, String rolelevelMtime){
		Logger.i("sdk uploadUserInfo");
		// When logged out, nothing is sent and isLogined shows the need-login tip.
		if(isLogined()){
			SdkManager.getSdkInstance().uploadUserInfo(type, a, gameArea, gameRole, gameLevel, money, gameVip, gamePartyName, creatTime, rolelevelMtime);
		}
	}
	
	/**
	 * Uses the same login gate as the string overload, with userInfoType naming the event that the
	 * map describes.
	 */
	public void uploadUserInfo(Activity a,HashMap<String, Object> userInfo,UserInfoType userInfoType){
		Logger.i("sdk uploadUserInfo");
		if(isLogined()){
			SdkManager.getSdkInstance().uploadUserInfo(a,userInfo,userInfoType);
		}
	}
	
	public void showUserCenter(Activity activity){
		Logger.i("sdk showUserCenter");
		// Opens the user center without checking login state.
		Utils.startActivity(activity, UserCenterActivity.class, null);
	}
	
	
	/**
	 * When logged out this shows a tip on the stored activity, so it cannot serve as a silent
	 * check.
	 */
	public boolean isLogined(){
		if(!logined){
			LoginTips.tips.show(activity,activity.getString(ResourceUtil.getStringId(activity, "nto_shsdk_need_login")));
		}
		return logined;
	}
	
	public enum UserInfoType{
		USER_CREATER_ROLE,
		USER_ENTER_GAME,
		USER_ROLE_UPLEVEL
		}
	public SdkCallback getCallBack(){
		return sdkCallback;
	}
}
