/*
 * Presenter for unbinding a phone in two steps. userUnBandPhoneGetCode requests a code using the
 * app ID, key and current tokenId, and userUnBandPhone sends the phone and the entered code.
 * Responses with IDs userExt/unPhone2 and userExt/unPhoneVerify reach the matching view callback.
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

public final class PhoneUnbindPresenter extends
		BasePresenter<PhoneUnbindView> {
	private LoginApi loginApi;

	/** Server results of the unbind requests. */
	public static final int UNBIND_PHONE_SUCCESS = 0;
	/**
	 * UNBIND_PHONE_SUCCESS and PHONE_RRQUEST_SUCCESS share the value 0, so one switch over these
	 * results cannot list both as case labels.
	 */
	public static final int PHONE_RRQUEST_SUCCESS = 0;
	public static final int REQUEST_CODE_ERROR = -1;
	public static final int PARAM_ERROR = -2;
	public static final int PHONENUMBER_ERROR = -3;

	public PhoneUnbindPresenter() {
		loginApi = new LoginApiImpl();
	}

	public void userUnBandPhoneGetCode(Context context, String sendPhone) {
		if (!checkNetwork(context))
			return;

		// An empty sendPhone aborts silently, and the value itself is not part of the encoded
		// parameters.
		if (TextUtils.isEmpty(sendPhone))
			return;

		String urlParams = ParamsEncoder.getDecodeParams(new String[] { GlobalConfig.appId,
				GlobalConfig.appKey, GlobalConfig.tokenId });
		sendRequest(loginApi.userGetUnBandPhoneCode(urlParams),
				context.getString(ResourceUtil.getStringId(context, "nto_shsdk_get_phone_code")));
	}

	public void userUnBandPhone(Context context, String phone, String code) {
		if (!checkNetwork(context))
			return;

		// Only the code is checked, and phone goes into the request as given.
		if (TextUtils.isEmpty(code)) {
			LoginTips.tips.show(context,
					context.getString(ResourceUtil.getStringId(context, "nto_shsdk_band_need_code")));
			return;
		}

		String urlParams = ParamsEncoder.getDecodeParams(new String[] { phone, code });
		sendRequest(loginApi.userUnBandPhone(urlParams),
				context.getString(ResourceUtil.getStringId(context, "nto_shsdk_band_unphone")));
	}

	@Override
	protected void onResponseAsyncTaskRender(String requestID, int statusCode, String content,
			String msg) {
		if (requestID.equals("userExt/unPhone2")) {
			if (getView() != null) {
				getView().receiveUserUnBandPhoneGetCode(statusCode, content);
			}
			return;
		}
		if (requestID.equals("userExt/unPhoneVerify") && getView() != null) {
			getView().receiveUserUnBandPhone(statusCode, content);
		}
	}
}
