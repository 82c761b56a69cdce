/*
 * Sends only the set-password step of phone sign-up, for a SetPwdCallback view, using the same
 * parameter layout as PhoneRegistPresenter.userPhoneFinishRegist. Checks are looser than there:
 * the phone only has to be non-empty, and the password only needs a length of 6 to 15 with no
 * character check. The reply to "user/phone_register" is forwarded to the view when one is
 * attached.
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

public final class PhoneSetPwdPresenter extends
		BasePresenter<SetPwdCallback> {

	private LoginApi loginApi = new LoginApiImpl();


	/**
	 * 设置密码
	 */
	public final void userPhoneSetPwd(Context context, String phone,
			String token, String pwd) {

		if (!checkNetwork(context)) {
			return;
		}

		if (TextUtils.isEmpty(phone)) {
			LoginTips.tips.show(
					context,
					context.getString(ResourceUtil.getStringId(context,
							"nto_shsdk_phone_miss")));
			return;
		}

		// The length check alone decides; for example "ab#123" (6 chars) passes here.
		if (pwd == null || pwd.equals("") || pwd.length() < 6
				|| pwd.length() > 15) {
			LoginTips.tips.show(
					context,
					context.getString(ResourceUtil.getStringId(context,
							"nto_shsdk_regist_pwd_error")));
			return;
		}

		if (TextUtils.isEmpty(token)) {
			LoginTips.tips.show(context,
					context.getString(ResourceUtil.getStringId(context,
							"nto_shsdk_phone_miss_token")));
		} else {
			String tokenId = null;
			// 传导入参数进去，请求注册
			try {
				// The "token" field is read from the token JSON. If that fails, tokenId stays null
				// and the request is still built.
				JSONObject object = new JSONObject(token);
				tokenId = object.getString("token");
			} catch (JSONException e) {
				e.printStackTrace();
			}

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

	@Override
	protected final void onResponseAsyncTaskRender(String url,
			int errorCode, String data, String message) {
		// Only the phone_register reply is handled; every other path is ignored.
		if (url.equals("user/phone_register")) {
			if(getView() != null)
			getView().receiveUserPhoneSetPwd(errorCode, data);
		}
	}
}
