/*
 * Handles the server reply to the floating-window config request. On HTTP 200 it unwraps a JSON
 * envelope whose "msg" field is itself JSON text, turns the "float" array into a list of entry
 * strings, and passes that list and two switches to GameController. When "isOn" is 1 it also
 * creates and initialises the floating view for the activity given as context. Both success and
 * failure first dismiss the progress dialog on the owning SdkManager.
 */
package deepsea.sdk;

import android.app.Activity;
import android.content.Context;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import qs921.deepsea.SecondUi.Logger;
import qs921.deepsea.base.GameController;
import qs921.deepsea.floatingView.FloatingViewManager;
import qs921.deepsea.login.LoginTips;
import com.dornebex.net.HttpClientManager;
import com.dornebex.util.ResourceUtil;

/**
 * 悬浮窗配置接口回调信息处理类
 */
final class FloatConfigCallback implements HttpClientManager.ResponseCallback {

	private SdkManager manager;
	private Context context;

	FloatConfigCallback(SdkManager sdkManager, Context context) {
		this.manager = sdkManager;
		this.context = context;
	}

	@Override
	public final void onResponse(int state, String responseString, String message) {
		Logger.i("ServerOnResponse === code === " + state + " === response === " + responseString + " === message === " + message);
		manager.dismissProgressDialog();
		// Stays false unless isOn is 1 and the float array has entries, so an empty array keeps
		// the view closed even when isOn is 1.
		boolean showFloatView = false;
		int isOn = 0;
		if (HttpURLConnection.HTTP_OK == state) {
			List<String> list = new ArrayList<>();
			try {
				JSONObject responseJson = new JSONObject(responseString);
				Logger.i("responseJson === " + responseJson);
				int code = responseJson.getInt("ret");
				String msg = responseJson.getString("msg");
				Logger.i("code=" + code + ",msg=" + msg);
				if (code == 0) {
					JSONObject floatJson = new JSONObject(msg);
					isOn = floatJson.optInt("isOn");
					if (isOn == 1) {
						JSONArray jsonArray = new JSONArray(floatJson.optString("float"));
						showFloatView = true;
						int len = jsonArray.length();
						if (len <= 0) {
							showFloatView = false;
							// With no entries the list holds only the "default" string, so "[]"
							// gives a one-item list and showFloatView false.
							list.add(floatJson.optString("default"));
						} else {
							for (int i = 0; i < len; i++) {
								list.add(jsonArray.getJSONObject(i).toString());
							}
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Runs even after a JSONException, so values parsed before the failure are still
			// stored. If isOn was read as 1 but "float" failed to parse, the list is empty and the
			// flag is false, yet the view below is still initialised.
			GameController.setURLLIST(list);
			GameController.setIsOnFloat(isOn);
			GameController.setIsOpenFloat(showFloatView);
			if (isOn == 1) {
				// The cast needs context to be an Activity, and it happens only when isOn is 1.
				FloatingViewManager sdkInstance = FloatingViewManager.getSdkInstance((Activity) context);
				sdkInstance.init();
				GameController.setCONTROLLER(sdkInstance);
			}
		}
	}

	@Override
	public final void onFailure(int state, String errorResponse, String message) {
		Logger.i("ServerOnResponse onFailure === code === " + state + " === errorResponse === " + errorResponse + " === message === " + message);
		// Failure closes the progress dialog and shows a toast.
		manager.dismissProgressDialog();
		if (context != null)
			LoginTips.tips.show(context, context.getString(ResourceUtil.getStringId(context, "nto_shsdk_request_time_out_tip")));

	}

}
