/*
 * Drives phone-number sign-up and account login. Each public method checks the network and
 * validates its input, showing a tip and stopping on failure. Otherwise it builds an encoded
 * parameter string and passes the matching LoginApi request to sendRequest, along with a progress
 * message. The three phone methods cover getting a code, verifying it, and setting the password
 * with a token JSON string. Replies return through onResponseAsyncTaskRender, which matches the
 * request path and forwards the error code and raw data to the attached RegistCallback view.
 */
package deepsea.register;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import qs921.deepsea.base.BasePresenter;
import qs921.deepsea.params.UrlParamBuilder.ParamsEncoder;
import qs921.deepsea.login.LoginApi;
import qs921.deepsea.login.LoginApiImpl;
import qs921.deepsea.login.LoginTips;
import qs921.deepsea.util.GlobalConfig;
import com.dornebex.util.ResourceUtil;
import com.dornebex.util.Utils;

public final class PhoneRegistPresenter extends BasePresenter<RegistCallback> {

	/**
	 * Each presenter has its own LoginApi, which only builds the request objects handed to
	 * sendRequest.
	 */
	private LoginApi loginApi = new LoginApiImpl();

	/**
	 * 获取验证码</br> 传递手机号和appid，channel
	 */
	public final void userGetRegistCode(Context context, String phone) {
		// When checkNetwork reports no connection, nothing is sent and no view callback follows.
		if (!checkNetwork(context)) {
			return;
		}

		// 手机号码合法性验证
		if (!Utils.isPhoneNumber(phone)) {
			LoginTips.tips.show(context, context.getString(ResourceUtil
					.getStringId(context, "nto_sh_input_your_number")));
			return;
		}

		// The first array carries appId and channel code, the second the phone, and the third the
		// action "register". The trailing false matches the verify and set-password calls, while
		// userLogin passes true.
		String params = ParamsEncoder.getRegisterAndLoginParams(
				new String[] { GlobalConfig.appId, GlobalConfig.channelCode },
				new String[] { phone }, new String[] { "register" }, false);

		sendRequest(loginApi.userGetRegistCode(params),
				context.getString(ResourceUtil.getStringId(context, "nto_shsdk_get_phone_code")));
	}

	/**
	 * 验证手机号码</br>传递手机号和验证码
	 */
	public final void userPhoneRegist(Context context, String phone,
			String registCode) {
		if (!checkNetwork(context)) {
			return;
		}

		if (!Utils.isPhoneNumber(phone)) {
			LoginTips.tips.show(context, "请输入11位手机号码");
			return;
		}

		// Rejects empty or blank codes; for example "  " trims to length 0 and shows the tip.
		if (registCode.equals("")
				|| registCode.trim().length() == 0) {
			LoginTips.tips.show(context, "请输入验证码");
			return;
		}

		// Unlike the code request, no app or channel array is passed; the action array carries
		// "register" followed by the entered code.
		String params = ParamsEncoder.getRegisterAndLoginParams(null,
				new String[] { phone }, new String[] { "register", registCode },
				false);

		// The progress text reuses the get-code string resource.
		sendRequest(loginApi.userPhoneRegist(params),
				context.getString(ResourceUtil.getStringId(context, "nto_shsdk_get_phone_code")));
	}

	/**
	 * 注册完成
	 */
	public final void userPhoneFinishRegist(Context context, String phone,
			String pwd, String token) {
		if (!checkNetwork(context)) {
			return;
		}

		if (!Utils.isPhoneNumber(phone)) {
			LoginTips.tips.show(
					context,
					context.getString(ResourceUtil.getStringId(context,
							"nto_shsdk_phone_miss")));
			return;
		}

		// The password must be 6 to 15 characters and pass Utils.isLetterOrDigit. For example,
		// "abc12" (5 chars) is rejected and "abc123" is accepted.
		if (pwd == null || pwd.equals("") || pwd.length() < 6
				|| pwd.length() > 15 || !Utils.isLetterOrDigit(pwd)) {
			LoginTips.tips.show(
					context,
					context.getString(ResourceUtil.getStringId(context,
							"nto_shsdk_regist_pwd_error")));
			return;
		}

		// An empty token only shows a tip; the else branch keeps the request from being sent.
		if (TextUtils.isEmpty(token)) {
			LoginTips.tips.show(context,
					context.getString(ResourceUtil.getStringId(context,
							"nto_shsdk_phone_miss_token")));
		} else {
			// 传导入参数进去，请求注册
			String tokenId = null;
			// The token argument is a JSON object whose "token" field is sent. If parsing fails,
			// the stack trace is printed and tokenId stays null for the request below.
			try {
				JSONObject object = new JSONObject(token);
				tokenId = object.getString("token");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// The first array holds phone and password; the second holds app, channel, device id,
			// the platform literal "android" and the version.
			String params = ParamsEncoder.getPhoneRegistParams(
			// 注册、登录密码
					new String[] { phone, pwd },
					new String[] { GlobalConfig.appId, GlobalConfig.channelCode,
							GlobalConfig.ifa, "android", GlobalConfig.version },
					tokenId, false);

			sendRequest(loginApi.userPhoneSetPwd(params),
					context.getString(ResourceUtil.getStringId(context,
							"nto_shsdk_init_regist_ing")));
		}
	}

	/**
	 * 登录接口
	 */
	public final void userLogin(Context context, String account,
			String pwd) {
		if (!checkNetwork(context)) {
			return;
		}

		if (TextUtils.isEmpty(account) || TextUtils.isEmpty(pwd)) {
			LoginTips.tips.show(context, context.getString(ResourceUtil
					.getStringId(context, "nto_shsdk_account_pwd_login_null")));
			return;
		}

		// Account and password go in the second position, device fields in the third, and the
		// trailing flag is true for login.
		String params = ParamsEncoder.getRegisterAndLoginParams(null,
			// 登录账号名，登录账号密码
				new String[] { account, pwd },
				new String[] { GlobalConfig.appId, GlobalConfig.channelCode,
						GlobalConfig.ifa, "android", GlobalConfig.version },
				true);

		sendRequest(loginApi.userLogin(params),
				context.getString(ResourceUtil.getStringId(context, "nto_shsdk_login_ing")));
	}

	@Override
	protected final void onResponseAsyncTaskRender(String url,
			int errorCode, String data, String message) {
		// Dispatch is by exact request path. Each branch checks getView() because the view may be
		// detached when the reply arrives; unmatched paths and the message argument are dropped.
		if (url.equals("user/get_pin2")) {
			if(getView() != null)
			getView().receiveUserGetRegistCode(errorCode, data);
		} else if (url.equals("user/verify_pin")) {
			if(getView() != null)
			getView().receiveUserPhoneRegist(errorCode, data);
		} else if (url.equals("user/phone_register")) {
			if(getView() != null)
			getView().receiveUserPhoneSetPwd(errorCode, data);
		} else if (url.equals("user/login")) {
			if(getView() != null)
			getView().receiveUserLogin(errorCode, data);
		}
	}
}
