/*
 * Presenter for recovering a password by mail or phone. It checks the network and that both
 * account and contact are filled in, then picks the contact type. It sends app ID, app key,
 * account, contact and type through ParamsEncoder, and the user/pwd_getback2 response goes to the
 * view.
 */
package deepsea.usercenter;

import android.content.Context;

import qs921.deepsea.base.BasePresenter;
import qs921.deepsea.params.UrlParamBuilder.ParamsEncoder;
import qs921.deepsea.login.LoginApi;
import qs921.deepsea.login.LoginApiImpl;
import qs921.deepsea.login.LoginTips;
import qs921.deepsea.util.GlobalConfig;
import com.dornebex.util.ResourceUtil;

public final class PasswordRecoveryPresenter extends
		BasePresenter<PasswordRecoveryView> {

	private LoginApi loginApi;

	public PasswordRecoveryPresenter() {
		loginApi = new LoginApiImpl();
	}

	public void userFindPwd(Context context, String account, String mailOrPhone) {
		if (!checkNetwork(context))
			return;

		// Only null and "" are rejected, so whitespace-only input passes this check.
		if (null == account || account.equals("")) {
			LoginTips.tips.show(context, context.getString(ResourceUtil.getStringId(context,
					"nto_shsdk_band_need_account")));
			return;
		}

		if (null == mailOrPhone || mailOrPhone.equals("")) {
			LoginTips.tips.show(context, context.getString(ResourceUtil.getStringId(context,
					"nto_shsdk_input_mailorphone")));
			return;
		}

		String type = "phone";
		// Any value containing "@" is treated as a mail address and everything else as a phone
		// number; for example, "a@b" gives mail and "12345" gives phone.
		if (mailOrPhone.contains("@")) {
			type = "mail";
		} else {
			type = "phone";
		}

		String urlParams = ParamsEncoder.getRegisterAndLoginParams(new String[] {
				GlobalConfig.appId, GlobalConfig.appKey }, new String[] { account, mailOrPhone },
				new String[] { type }, false);
		sendRequest(loginApi.userFindPwd(urlParams), context.getString(ResourceUtil.getStringId(context,
				"nto_shsdk_find_pwd_ing")));
	}

	@Override
	protected void onResponseAsyncTaskRender(String requestID, int statusCode, String content,
			String msg) {
		if (requestID.equals("user/pwd_getback2") && getView() != null) {
			getView().receiveUserFindPwd(statusCode, content);
		}
	}

}
