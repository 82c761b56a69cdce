/*
 * Presenter for binding a phone in two steps, each checking the network first and stopping at the
 * first failing field with a tip. userBandPhoneGetCode validates account, password and an
 * 11-character phone, then requests a code. userBandPhone sends account, phone and the received
 * code to complete the binding. onResponseAsyncTaskRender routes user/phone_bind2 to the code
 * callback and user/phone_bind_verify to the bind callback.
 */
package deepsea.usercenter;

import android.content.Context;
import android.text.TextUtils;

import qs921.deepsea.base.BasePresenter;
import qs921.deepsea.params.UrlParamBuilder.ParamsEncoder;
import qs921.deepsea.login.LoginApi;
import qs921.deepsea.login.LoginApiImpl;
import qs921.deepsea.login.LoginTips;
import qs921.deepsea.util.GlobalConfig;
import com.dornebex.util.ResourceUtil;

public final class PhoneBindPresenter extends
		BasePresenter<PhoneBindView> {

	private LoginApi loginApi;

	public PhoneBindPresenter() {
		loginApi = new LoginApiImpl();
	}

	public void userBandPhoneGetCode(Context context, String account, String pwd, String phone) {
		if (!checkNetwork(context))
			return;

		if (TextUtils.isEmpty(account)) {
			LoginTips.tips.show(context, context.getString(ResourceUtil.getStringId(context,
					"nto_shsdk_band_need_account")));
			return;
		}

		if (TextUtils.isEmpty(pwd)) {
			LoginTips.tips.show(context, context.getString(ResourceUtil.getStringId(context,
					"nto_shsdk_band_need_pwd")));
			return;
		}

		// Same 6 to 15 character rule as the password change; for example, "abc12" (5 characters)
		// is rejected and "abc123" (6) is accepted.
		if (pwd.length() < 6 || pwd.length() > 15) {
			LoginTips.tips.show(context,
					context.getString(ResourceUtil.getStringId(context, "nto_shsdk_regist_pwd_error")));
			return;
		}

		if (TextUtils.isEmpty(phone)) {
			LoginTips.tips.show(context,
					context.getString(ResourceUtil.getStringId(context, "nto_shsdk_band_need_phone")));
			return;
		}

		// Only the length is checked, so any 11 characters pass, digits or not, while a
		// 10-character entry stops here.
		if (phone.length() != 11) {
			LoginTips.tips.show(context, context.getString(ResourceUtil.getStringId(context,
					"nto_shsdk_input_right_pwd_tip")));
			return;
		}

		// This step sends the app ID and key alongside account, password and phone.
		String urlParams = ParamsEncoder.getRegisterAndLoginParams(new String[] {
				GlobalConfig.appId, GlobalConfig.appKey }, new String[] { account, pwd, phone },
				null, true);
		sendRequest(loginApi.userBandPhoneGetCode(urlParams), context.getString(ResourceUtil.getStringId(
				context, "nto_shsdk_get_phone_code")));
	}
	
	public void userBandPhone(Context context, String account, String pwd, String phone, String code) {
		if (!checkNetwork(context))
			return;

		if (TextUtils.isEmpty(account)) {
			LoginTips.tips.show(context, context.getString(ResourceUtil.getStringId(context,
					"nto_shsdk_band_need_account")));
			return;
		}

		// Here the password only has to be non-empty; no length check is made.
		if (TextUtils.isEmpty(pwd)) {
			LoginTips.tips.show(context, context.getString(ResourceUtil.getStringId(context,
					"nto_shsdk_band_need_pwd")));
			return;
		}

		if (TextUtils.isEmpty(phone)) {
			LoginTips.tips.show(context,
					context.getString(ResourceUtil.getStringId(context, "nto_shsdk_band_need_phone")));
			return;
		}

		if (phone.length() != 11) {
			LoginTips.tips.show(context, context.getString(ResourceUtil.getStringId(context,
					"nto_shsdk_input_right_pwd_tip")));
			return;
		}

		if (TextUtils.isEmpty(code)) {
			LoginTips.tips.show(context,
					context.getString(ResourceUtil.getStringId(context, "nto_shsdk_band_need_code")));
			return;
		}
		// The bind request carries account, phone and code, with no app credentials and no
		// password.
		String urlParams = ParamsEncoder.getRegisterAndLoginParams(null, new String[] { account,
				phone, code }, null, true);
		sendRequest(loginApi.userBandPhone(urlParams), context.getString(ResourceUtil.getStringId(context,
				"nto_shsdk_band_phone")));
	}

	@Override
	protected void onResponseAsyncTaskRender(String requestID, int statusCode, String content,
			String msg) {
		// Unlike the verify branch, the code branch returns here even when no view is attached.
		if (requestID.equals("user/phone_bind2")) {
			if (getView() != null) {
				getView().receiveUserBandPhoneGetCode(statusCode, content);
			}
			return;
		}
		if (requestID.equals("user/phone_bind_verify") && getView() != null) {
			getView().receiveUserBandPhone(statusCode, content);
		}
	}
}
