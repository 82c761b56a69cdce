/*
 * HTTP callback for the SDK init request. On status 0 it parses the JSON reply into static
 * Constants fields (login, pay and register switches, support contacts, lb text and force-update
 * data) and hands bswitch to DownloadInfo. It may then start the push broadcast and reports
 * success to SdkCallback, with a tag chosen by the third-party switches. A non-zero status or a
 * JSON error shows the init-failure toast without calling SdkCallback. onError only shows the
 * timeout toast once retryCount is above 3 and does not retry.
 */
package com.dornebex.splash;

import android.app.Activity;

import com.dornebex.base.DialogHelper;
import com.dornebex.forcedUpdate.DownloadInfo;
import com.dornebex.pay.push.PushBroadcaster;
import com.dornebex.util.ResourceUtil;
import com.dornebex.util.Utils;
import com.dornebex.util.Constants;
import com.dornebex.util.HttpCallback;
import com.dornebex.util.ToastUtil;
import com.third.base.SdkCallback;

import org.json.JSONException;
import org.json.JSONObject;

public final class InitRequestCallback extends HttpCallback {
	/**
	 * This is the activity argument, not the host given to super; it supplies the strings,
	 * preferences and toasts below.
	 */
	private Activity hostActivity;
	private SdkCallback sdkCallback;
	/**
	 * Read only by onError.
	 */
	private int retryCount;

	public InitRequestCallback(Activity host, String msg, Activity activity,
			SdkCallback callback, int retryCount) {
		super(host, msg);

		this.hostActivity = activity;
		this.sdkCallback = callback;
		this.retryCount = retryCount;
	}

	@Override
	public void onSuccess(int statusCode, String content) {
		// Only status 0 with a complete reply counts as a successful init; any other status shows a
		// failure toast and never calls sdkCallback.
		if (statusCode == 0) {
			try {
				DialogHelper.debug(content);
				JSONObject jobj = new JSONObject(content);
				// optBoolean yields false for a missing key, so an absent switch counts as off.
				Constants.thirdLogin = jobj.optBoolean("third_login");
				Constants.thirdPay = jobj.optBoolean("third_pay");
				Constants.phoneRegister = jobj.optBoolean("phone_register");

				/****** 客服信息 ******/
				Constants.kfPhone = jobj.optString("kf_phone", "");
				Constants.kfQq = jobj.optString("kf_qq", "");
				Constants.kfWeixin = jobj.optString("kf_weixin", "");
				Constants.kfTime = jobj.optString("kf_time", "");

				Constants.lbTitle = jobj.optString("lb_title", "");
				Constants.lbContent = jobj.optString("lb_content", "");

				//获取强制升级返回的信息,并判断url和md5是不是null
				JSONObject forceupdate=jobj.getJSONObject("forceupdate");
				Constants.url=forceupdate.optString("url", "");
				Constants.updateMd5=forceupdate.optString("md5", "");
				// isNull is true for a missing key or a JSON null, so a force update is flagged
				// only when both url and md5 are present.
				if(!forceupdate.isNull("url")&&!forceupdate.isNull("md5")){
					Constants.needForceUpdate=true;
				}else{
					Constants.needForceUpdate=false;
				}
				// A missing or non-integer bswitch also throws into the catch before the push
				// check and the success callback.
				DownloadInfo.ControlKFSwitch(jobj.getInt("bswitch"));
				String isNotice = Utils.getSharedPreferences(hostActivity, "deepsea_self",
						"isPush");
				// The push broadcast starts when the stored flag is absent, empty or "false"; only
				// another stored value such as "true" skips it.
				if (isNotice==null || isNotice.equals("false") || isNotice.equals("")) {
					//如果SharedPreferences里面没有信息，那么默认就开启接收通知(可以理解为第一次注册启动的发送请求广播)
					PushBroadcaster.startBroadcast(true, hostActivity);
				}
			} catch (JSONException e) {
				// A reply without the fields read above fails like any other refused init.
				DialogHelper.error("Constant.INIT_FAILED : " + e.toString());
				ToastUtil.show(
						hostActivity,
						hostActivity.getString(ResourceUtil.getStringId(hostActivity, "shsdk_init_fail")));
				return;
			}

			// 判断是否第三方登陆
			if (Constants.thirdLogin || Constants.thirdPay)
				sdkCallback.onInitCallback(true, "thirdStartInit");
			else
				sdkCallback.onInitCallback(true, "requestInit");

		} else {
			ToastUtil.show(
					hostActivity,
					hostActivity.getString(ResourceUtil.getStringId(hostActivity, "shsdk_init_fail")));
		}
	}

	@Override
	public void onError(int statusCode, String error) {
		// Only counts of 4 or more show the timeout toast; lower counts end silently.
		if (retryCount > 3)
			ToastUtil.show(
					hostActivity,
					hostActivity.getString(ResourceUtil.getStringId(hostActivity, "shsdk_request_time_out_tip")));
	}

}
