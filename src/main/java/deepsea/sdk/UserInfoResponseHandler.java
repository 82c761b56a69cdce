/*
 * Handles the server reply to a user-info request, and both callbacks first close the SdkManager
 * progress dialog. On HTTP 200 with ret 0, the msg field is parsed as a second JSON object and
 * copied into GlobalConfig's static account fields. When neither phone nor mail is bound, a local
 * restime more than two days old opens the certification dialog.
 */
package deepsea.sdk;

import android.content.Context;

import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

import qs921.deepsea.SecondUi.Logger;
import com.dornebex.certification.CertificationDialog;
import com.dornebex.manager.DialogManager;
import com.dornebex.net.HttpClientManager;
import qs921.deepsea.login.LoginTips;
import com.dornebex.util.DbHelper;
import qs921.deepsea.util.GlobalConfig;
import com.dornebex.util.ResourceUtil;

final class UserInfoResponseHandler implements HttpClientManager.ResponseCallback {

	private SdkManager manager;
	private Context context;

	UserInfoResponseHandler(SdkManager sdkManager, Context context) {
		this.manager = sdkManager;
		this.context = context;
	}

	/**
	 * 成功回调（网络）。
	 * 
	 * @param statusCode
	 *            http状态码
	 * @param content
	 *            返回的正文
	 */
	@Override
	public void onResponse(int statusCode, String content, String requestID) {
		Logger.i("ServerOnResponse === code === " + statusCode
				+ " === response === " + content + " === message === "
				+ requestID);
		manager.dismissProgressDialog();
		if (statusCode == HttpURLConnection.HTTP_OK) {
			try {
				JSONObject responseJson = new JSONObject(content);

				Logger.i("responseJson === " + responseJson);

				int code = responseJson.getInt("ret");
				String msg = responseJson.getString("msg");
				Logger.i("code=" + code + ",msg=" + msg);
				if (code == 0) {// 返回成功
					JSONObject msgobj = new JSONObject(msg);
					// uid and uname fall back to the current GlobalConfig values when missing,
					// whereas the bind flags become false and phone and mail become empty strings.
					GlobalConfig.userId = msgobj.optString("uid", GlobalConfig.userId);
					GlobalConfig.userName = msgobj.optString("uname", GlobalConfig.userName);
					GlobalConfig.phoneBound = msgobj.optBoolean("bPhoneBind");
					GlobalConfig.mailBound = msgobj.optBoolean("bMailBind");
					GlobalConfig.phone = msgobj.optString("phone");
					GlobalConfig.email = msgobj.optString("mail");

					if (!GlobalConfig.phoneBound && !GlobalConfig.mailBound) {
						Long now = System.currentTimeMillis() / 1000;
						
						//当前时间与 restime 相差超过2天时提示实名认证
						String sql = "select restime from user where name='"
								+ String.valueOf(GlobalConfig.userName).replace("'", "''") + "'";
						long num = new DbHelper(context).getLongData(sql);
						// now and restime are in seconds, so the gap is turned into minutes and
						// compared with 2880. For example, 180000 s is 3000 minutes and opens the
						// dialog, while 172800 s is exactly 2880 and does not.
						if ((now - num) / 60 > 48 * 60) {
							DialogManager.getInstance().startDialogView(context, CertificationDialog.class);
						}
					}
				}

			} catch (JSONException e) {
				// A malformed body, a missing ret or msg, or a msg that is not JSON throws before
				// any field is assigned, so GlobalConfig keeps what it held.
				e.printStackTrace();
			}
		}
	}

	/**
	 * 失败回调
	 * 
	 * @param statusCode
	 *            http状态码
	 * @param content
	 *            返回的正文
	 */
	@Override
	public void onFailure(int statusCode, String content, String requestID) {
		Logger.i("ServerOnResponse onFailure === code === " + statusCode
				+ " === errorResponse === " + content + " === message === "
				+ requestID);
		// Failures of any kind close the progress dialog and show the request-timeout tip.
		manager.dismissProgressDialog();
		if (context != null) {
			LoginTips.tips.show(context, context.getString(ResourceUtil
					.getStringId(context, "nto_shsdk_request_time_out_tip")));
		}
	}

}
