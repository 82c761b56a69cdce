/*
 * Central SDK presenter: a lazily created singleton that builds signed request strings from
 * GlobalConfig and caller data and sends them through SdkRequests. Most requests first pass
 * checkNetwork, then join URL-encoded fields with commas and append an MD5 of that string plus a
 * fixed suffix. Pay and role uploads also Base64 the result. Init and role-upload replies are
 * handled in onResponseAsyncTaskRender, which writes init settings into GlobalConfig and notifies
 * SDKEntry's callback. Pay-init and float-config replies go to their own callback objects. Payment
 * takes two steps: requestInitPay stores a Bundle in the pay map, then sdkPay opens the pay window
 * from it.
 */
package deepsea.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import qs921.deepsea.SecondUi.FragmentLoginActivity;
import qs921.deepsea.SecondUi.Logger;
import qs921.deepsea.base.AppListHelper;
import qs921.deepsea.base.BasePresenter;
import qs921.deepsea.base.BaseView;
import com.dornebex.util.Md5Util;
import qs921.deepsea.params.UrlParamBuilder;
import com.dornebex.manager.DialogManager;
import qs921.deepsea.login.LoginTips;
import qs921.deepsea.login.LoginView;
import qs921.deepsea.login.QuickLoginView;
import qs921.deepsea.pay.Pay921WithWebViewWindow;
import deepsea.register.PhoneRegistView;
import deepsea.register.RegistView;
import qs921.deepsea.usercenter.fragment.PermissionFragment;
import qs921.deepsea.util.GlobalConfig;
import com.dornebex.util.ResourceUtil;
import com.dornebex.util.Utils;
import com.dornebex.exit.DismissClickListener;
import com.dornebex.exit.ExitConfirmListener;
import com.dornebex.exit.ExitDialog;
import com.dornebex.forcedUpdate.DownloadInfo;

public class SdkManager extends BasePresenter<BaseView> {

	/**
	 * Double-checked locking: because the instance field is volatile, the second null check inside
	 * the lock sees a fully built object, so concurrent callers share one SdkManager.
	 */
	public static SdkManager getSdkInstance() {
		if (SdkManager.instance == null) {
			synchronized (SdkManager.class) {
				if (SdkManager.instance == null) {
					SdkManager.instance = new SdkManager();
				}
			}
		}
		return SdkManager.instance;
	}

	private static volatile SdkManager instance;
	private SdkRequests sdkApi;

	private SdkManager() {
		sdkApi = new SdkRequestsImpl();
	}

	public void requestInit(Context context) {
		if (checkNetwork(context)) {
			String version = GlobalConfig.version;
			Logger.i("---------package_code-" + GlobalConfig.packageCode + "---------game_code-" + GlobalConfig.gameCode + "-channel_code-"
					+ GlobalConfig.channelCode + "-ifa-" + GlobalConfig.ifa + "-sys_ver-" + version);
			String params = UrlParamBuilder.ParamsEncoder.getURLEncoded(
					new String[]{GlobalConfig.gameCode, GlobalConfig.channelCode, GlobalConfig.ifa, "android", version});
			// The signed string is the encoded game, channel, ifa, platform and version fields,
			// then a comma, then the MD5 digest.
			String signedParams = params + "," + Md5Util.getMD5(params + "YOUR_SIGN_SALT");
			sendRequest(sdkApi.sdkInit(signedParams), context, context.getString(ResourceUtil.getStringId(context, "nto_shsdk_init_ing")));
		}
	}

	public void sdkLogin(final Activity activity) {
		Logger.i("sdk userLogin start");
		// A saved username goes straight to quick login. With none, loginUiType picks the UI: 1
		// opens a registration dialog (phone or plain, by GlobalConfig.phoneRegister), 2 starts
		// FragmentLoginActivity, and any other value shows nothing.
		if (Utils.getSharedPreferences(activity, "deepsea_self", "username").equals("")) {
			Logger.i("sdk userLogin selectLoginUi  --- " + GlobalConfig.loginUiType);
			switch (GlobalConfig.loginUiType) {
				case 1: {
					if (Utils.getSharedPreferences(activity, "deepsea_self", "username").equals("")) {
						if (GlobalConfig.phoneRegister) {
							DialogManager.getInstance().startDialogView(activity, PhoneRegistView.class);
						} else {
							DialogManager.getInstance().startDialogView(activity, RegistView.class);
						}
					} else {
						DialogManager.getInstance().startDialogView(activity, LoginView.class);
					}
					break;
				}
				case 2: {
					Utils.startActivity(activity, FragmentLoginActivity.class, null);
					break;
				}
			}
		} else {
			DialogManager.getInstance().startDialogView(activity, QuickLoginView.class);
		}

	}

	public void requestInitPay(HashMap<String, Object> payMap, Activity activity) {
		if (checkNetwork(activity)) {
			// Truncates the amount to whole units: "12.99" parses to 12.99f and casts to 12, which
			// is sent as "12". A non-numeric value throws NumberFormatException.
			String payMoney = "" + ((int) Float.valueOf(((String) payMap.get("pay_money"))).floatValue());
			String uname = Utils.toURLEncoded(((String) payMap.get("uname")));
			String uid = Utils.toURLEncoded(((String) payMap.get("uid")));
			String roleId = Utils.toURLEncoded(((String) payMap.get("role_id")));
			String roleName = ((String) payMap.get("role_name"));
			String serverId = ((String) payMap.get("server_id"));
			String gameNo = ((String) payMap.get("game_no"));
			String productName = ((String) payMap.get("product_name"));
			String ext = ((String) payMap.get("ext"));
			String params = UrlParamBuilder.ParamsEncoder.getURLEncoded(
					new String[]{GlobalConfig.gameCode, GlobalConfig.channelCode, GlobalConfig.ifa,
							GlobalConfig.userName, GlobalConfig.version, uid, gameNo, payMoney, productName, roleName,
							serverId, ext});
			// Unlike init, the whole signed string is Base64-encoded before sending.
			String signedParams = Utils.getBase64(
					params + "," + Md5Util.getMD5(params + "YOUR_SIGN_SALT"));
			// PayInitCallback receives this same payMap, so its order data lands in the map the
			// caller later passes to sdkPay.
			sendRequest(sdkApi.requestInitPay(signedParams), activity, activity.getString(
					ResourceUtil.getStringId(activity, "nto_shsdk_pay_login_ing")), new PayInitCallback(this, payMap, activity));
		}

	}

	/**
	 * Returns the value for key. If it is absent or empty, it shows a "<key>  isNull" tip and
	 * returns "" instead. A non-String value fails the cast.
	 */
	static String getRequiredParam(HashMap payMap, String key, Activity activity) {
		String value = ((String) payMap.get(key));
		if (value == null || value.equals("")) {
			LoginTips.tips.show(activity, key + "  isNull");
			value = "";
		}

		return value;
	}

	public void sdkPay(Activity activity, HashMap<String, Object> payMap) {
		// Without the bundle that PayInitCallback stores, the method does nothing.
		Bundle payBundle = ((Bundle) payMap.get("bundle"));
		int orientation = activity.getRequestedOrientation();
		if (payBundle != null) {
			// Any orientation outside the four portrait constants, including unspecified, is sent
			// as landscape.
			if (orientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && orientation != ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT && orientation != ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT && orientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
				payBundle.putString("orientation", "landscape");
			} else {
				payBundle.putString("orientation", "portrait");
			}
			// Skips launching when the pay window is already in the foreground, so repeated calls
			// don't open it twice.
			if (!Utils.isForeground(activity, Pay921WithWebViewWindow.class.getName())) {
				Utils.startActivityForResult(
						activity, Pay921WithWebViewWindow.class, payBundle, 0, 1);
			}
		}
	}

	public void requestShowFloatView(Context context) {
		if (checkNetwork(context)) {
			// Fields are encoded one by one and joined by hand, and unlike pay the signed string
			// is not Base64-encoded.
			String params = Utils.toURLEncoded(GlobalConfig.gameCode) + ","
					+ Utils.toURLEncoded(GlobalConfig.channelCode) + ","
					+ Utils.toURLEncoded(GlobalConfig.ifa) + ","
					+ Utils.toURLEncoded(GlobalConfig.userName) + ","
					+ Utils.toURLEncoded(GlobalConfig.version);
			String paramSign = params + ","
					+ Md5Util.getMD5(params + "YOUR_SIGN_SALT");
			sendRequest(sdkApi.requestShowFloatView(paramSign), context, context.getString(
					ResourceUtil.getStringId(context, "nto_shsdk_login_ing")), new FloatConfigCallback(this, context));
		}
	}

	public void uploadUserInfo(final int type, final Activity activity, String roleId, String roleName, String level, String serverId,
						String serverName, String hasGold, String vipLevel, String createTime) {
		Logger.i("sdk uploadUserInfo");
		// If any of the eight fields is judged null, the call stops with the parameter-missing tip
		// before anything is built.
		if (Utils.judgeStrNull(roleId) || Utils.judgeStrNull(roleName) || Utils.judgeStrNull(level) || Utils.judgeStrNull(serverId) || Utils
				.judgeStrNull(serverName) || Utils.judgeStrNull(hasGold) || Utils.judgeStrNull(vipLevel) || Utils.judgeStrNull(createTime)) {
			LoginTips.tips.show(activity, activity.getString(ResourceUtil.getStringId(activity, "nto_shsdk_param_miss")));
			return;
		}
		// Codes 101 to 104 only choose a log line.
		if (type == 101) {
			Logger.i("sdk uploadUserInfo--CREATEROLE");
		} else if (type == 102) {
			Logger.i("sdk uploadUserInfo--ENTERGAME");
		} else if (type == 104) {
			Logger.i("sdk uploadUserInfo--EXITGAME");
		} else if (type == 103) {
			Logger.i("sdk uploadUserInfo--LEVELUP");
		}

		// The sign covers key=value pairs in alphabetical key order, hashed without the suffix
		// used elsewhere. hasGold, vipLevel and createTime are checked above but are not part of
		// the sign or role_info.
		String sign = Md5Util.getMD5("channel_code=" + GlobalConfig.channelCode + "&game_code=" + GlobalConfig.gameCode + "&level=" + level +
				"&role_id=" + roleId + "&role_name=" + roleName + "&server_id=" + serverId + "&uname=" + GlobalConfig.userName);
		JSONObject roleInfoJson = new JSONObject();
		try {
			roleInfoJson.put("game_code", GlobalConfig.gameCode);
			roleInfoJson.put("channel_code", GlobalConfig.channelCode);
			roleInfoJson.put("uname", GlobalConfig.userName);
			roleInfoJson.put("role_id", roleId);
			roleInfoJson.put("role_name", roleName);
			roleInfoJson.put("server_id", serverId);
			roleInfoJson.put("level", level);
		} catch (JSONException je) {
			je.printStackTrace();
		}
		// The role JSON is Base64-encoded, then passed through Utils.toURLEncoded.
		String roleInfo = Utils.toURLEncoded(Utils.getBase64(roleInfoJson.toString()));
		HashMap<String, String> mapParams = new HashMap<>();
		mapParams.put("role_info", roleInfo);
		mapParams.put("sign", sign);
	}

	/**
	 * Every value is cast straight from the map; a missing createTime shows the parameter-missing
	 * tip like the other required fields.
	 */
	public void uploadUserInfo(Activity context, HashMap<String, Object> dataMap, SDKEntry.UserInfoType infoType) {

		String uid = Utils.toURLEncoded(((String) dataMap.get("uid")));
		String roleId = Utils.toURLEncoded(((String) dataMap.get("roleId")));
		String roleName = ((String) dataMap.get("roleName"));
		String roleLevel = ((String) dataMap.get("roleLevel"));
		String serverId = ((String) dataMap.get("serverId"));
		String serverName = ((String) dataMap.get("serverName"));
		String hasGold = ((String) dataMap.get("hasGold"));
		String vipLevel = ((String) dataMap.get("vipLevel"));
		String createTime = ((String) dataMap.get("createTime"));
		// 13位毫秒时间戳转换为10位秒
		if (createTime != null && 13 == createTime.length()) {
			// "1600000000123" divides to 1600000000 and formats as "1600000000". Values of other
			// lengths pass unchanged, and a 13-character non-numeric value throws
			// NumberFormatException.
			long time = Long.valueOf(createTime) / 1000;
			createTime = String.format("%010d", time);
		}

		String params = UrlParamBuilder.ParamsEncoder.getURLEncoded(
				new String[]{GlobalConfig.gameCode, GlobalConfig.channelCode, GlobalConfig
						.ifa,
						GlobalConfig.userName, GlobalConfig.version, uid,
						roleId, roleName, roleLevel, serverId, serverName, hasGold, vipLevel, createTime});
		// roleName, roleLevel, serverId, hasGold and vipLevel are not checked here, so they may be
		// null in params.
		if (Utils.judgeStrNull(GlobalConfig.gameCode) || Utils.judgeStrNull(GlobalConfig.channelCode) || Utils
				.judgeStrNull(GlobalConfig.userName) || Utils.judgeStrNull(uid) || Utils.judgeStrNull(roleId)) {
			LoginTips.tips.show(context,
					context.getString(ResourceUtil.getStringId(context, "nto_shsdk_param_miss")));
			return;
		}
		if (Utils.judgeStrNull(serverName) || Utils.judgeStrNull(createTime)) {
			LoginTips.tips.show(context,
					context.getString(ResourceUtil.getStringId(context, "nto_shsdk_param_miss")));
			return;
		}
		String signedParams = params + "," + Md5Util.getMD5(params + "YOUR_SIGN_SALT");
		signedParams = Utils.getBase64(signedParams);
		// An infoType other than these three builds and signs the string but sends nothing.
		if (infoType == SDKEntry.UserInfoType.USER_CREATER_ROLE) {
			handleUploadResult(sdkApi.requestCreaterRole(signedParams));
		} else if (infoType == SDKEntry.UserInfoType.USER_ENTER_GAME) {
			handleUploadResult(sdkApi.requestEnterGame(signedParams));
		} else if (infoType == SDKEntry.UserInfoType.USER_ROLE_UPLEVEL) {
			handleUploadResult(sdkApi.requestRoleUpgrade(signedParams));
		}
	}

	public void uploadAppList(Context context) {
		if (checkNetwork(context)) {
			String version = GlobalConfig.version;
			// Uses the same signed layout as init, with the installed-app list from AppListHelper
			// as a sixth field. It passes an empty loading text where other requests pass one.
			String apps = AppListHelper.getApps(context);
			Logger.i("---------package_code-" + GlobalConfig.packageCode + "---------game_code-" + GlobalConfig.gameCode + "-channel_code-"
					+ GlobalConfig.channelCode + "-ifa-" + GlobalConfig.ifa + "-sys_ver-" + version);
			String params = UrlParamBuilder.ParamsEncoder.getURLEncoded(
					new String[]{GlobalConfig.gameCode, GlobalConfig.channelCode, GlobalConfig.ifa, "android", version, apps});
			String signedParams = params + "," + Md5Util.getMD5(params + "YOUR_SIGN_SALT");
			sendRequest(sdkApi.sdkUploadAppList(signedParams), context, "");
		}

	}

	public void exitGame(Activity context) {
		ExitDialog.Builder dialog = new ExitDialog.Builder(context);
		// The confirm button wraps SDKEntry's exitCallback, and the negative button gets a
		// DismissClickListener.
		dialog.setPositiveButton(new ExitConfirmListener(SDKEntry.getSdkInstance().exitCallback));
		dialog.setnegativeButton(new DismissClickListener());
		dialog.Create().show();
	}

	public void checkUserSelfPermission(Context context, String param) {
		// param only gates the call: it must be non-empty but is not sent. The request carries
		// GlobalConfig.tokenId, and its reply goes to UserInfoResponseHandler.
		if (checkNetwork(context) && !TextUtils.isEmpty(param)) {
			String decodeParams = UrlParamBuilder.ParamsEncoder.getDecodeParams(new String[]{GlobalConfig.tokenId});
			sendRequest(sdkApi.requestCheckUserInfo(decodeParams), context, context.getString(
					ResourceUtil.getStringId(context, "nto_shsdk_modify_pwd_ing")), new UserInfoResponseHandler(this, context));
		}

	}

	public boolean checkUserSelfPermission(Activity context) {
		// Below API 23, runtime permission checks don't apply, so the method returns true at once.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			String[] perArray = new String[]{Manifest.permission.READ_PHONE_STATE};
			try {
				// If READ_PHONE_STATE is not granted, it shows PermissionFragment and returns
				// false. Any exception is logged, and the method then falls through to true.
				if (PermissionChecker.checkSelfPermission(context, perArray[0]) != PermissionChecker.PERMISSION_GRANTED) {
					PermissionFragment permissionFragment = new PermissionFragment();
					permissionFragment.show(context.getFragmentManager(), "SHTranslucentFragment");
					return false;
				}
			} catch (Exception e) {
				Logger.e("checkUserSelfPermission:" + e.getMessage());
				e.printStackTrace();
			}
		}
		return true;
	}

	@Override
	protected final void onResponseAsyncTaskRender(String requestId, int code, String response, String message) {
		Logger.i("requestID" + requestId);
		// Request ids not matched here are ignored, because pay-init and float config reply
		// through their own callbacks.
		if (requestId.equals("index/activate")) {
			Logger.i("SDK-INIT==code==" + code + "===response==" + response + "===message==" + message);
			if (code == 0) {
				try {
					JSONObject initJsonObject = new JSONObject(response);
					GlobalConfig.phoneRegister = initJsonObject.optBoolean("phone_register");
					GlobalConfig.kfQqGroup = initJsonObject.optString("kf_qqun", "");
					GlobalConfig.kfQq = initJsonObject.optString("kf_qq", "");
					GlobalConfig.kfWeixin = initJsonObject.optString("kf_weixin", "");
					GlobalConfig.kfTime = initJsonObject.optString("kf_time", "");
					GlobalConfig.lbTitle = initJsonObject.optString("lb_title", "");
					GlobalConfig.lbContent = initJsonObject.optString("lb_content", "");
					// getJSONObject throws when forceupdate is missing, which skips the rest,
					// including bswitch and sp_params, and init fails.
					JSONObject forceUpdateJson = initJsonObject.getJSONObject("forceupdate");
					GlobalConfig.url = forceUpdateJson.optString("url", "");
					GlobalConfig.updateMd5 = forceUpdateJson.optString("md5", "");
					// True only when forceupdate holds both url and md5 as non-null values; isNull
					// is also true for a missing key.
					GlobalConfig.needForceUpdate = !forceUpdateJson.isNull("url") && !forceUpdateJson.isNull("md5");
					DownloadInfo.ControlKFSwitch(initJsonObject.getInt("bswitch"));
					DownloadInfo.setButtonColor(initJsonObject.getString("sp_params"));
				} catch (JSONException e) {
					Logger.e("Constant.INIT_FAILED : " + e.toString());
					// A JSONException reports failure with the exception text and returns before
					// the success call below.
					SDKEntry.getSdkInstance().getCallBack().onInitCallback(false, e.toString());
					return;
				}
				SDKEntry.getSdkInstance().getCallBack().onInitCallback(true, "requestInitSuccess");
			} else {
				SDKEntry.getSdkInstance().getCallBack().onInitCallback(false, "requestInitSuccess");
			}
		} else if (requestId.equals("game/createrole")
				|| requestId.equals("game/entergame")
				|| requestId.equals("game/roleuplevel")) {
			Logger.i("SDK-UPLOAD_USER_INFO==code==" + code + "===response==" + response + "===message==" + message);
			// Success passes a fixed message, and failure passes the raw response body.
			if (code == 0) {
				SDKEntry.getSdkInstance().getCallBack().onUploadInfoCallback(true, "requestUploadUserInfo");
			} else {
				SDKEntry.getSdkInstance().getCallBack().onUploadInfoCallback(false, response);
			}
		}
	}

}
