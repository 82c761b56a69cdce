/*
 * Presenter for changing the password. userModifyPwd checks the network, then account, old
 * password, new password, its length and its confirmation, in that order. The first failing check
 * shows its tip and nothing is sent. Only when all checks pass are account, old and new password
 * encoded and sent, and the view receives the user/pwd_change result.
 */
package deepsea.usercenter;

import android.content.Context;
import android.text.TextUtils;

import qs921.deepsea.base.BasePresenter;
import qs921.deepsea.params.UrlParamBuilder.ParamsEncoder;
import qs921.deepsea.login.LoginApi;
import qs921.deepsea.login.LoginApiImpl;
import qs921.deepsea.login.LoginTips;
import com.dornebex.util.ResourceUtil;

public final class PasswordChangePresenter extends
		BasePresenter<PasswordChangeView> {

	private LoginApi loginApi;

	public PasswordChangePresenter() {
		loginApi = new LoginApiImpl();
	}

	public void userModifyPwd(Context context, String account, String oldPwd, String newPwd,
			String newPwdConfirm) {
		if (!checkNetwork(context))
			return;

		if (TextUtils.isEmpty(account)) {
			LoginTips.tips.show(context, context.getString(ResourceUtil.getStringId(context,
					"nto_shsdk_band_need_account")));
			return;
		}

		if (TextUtils.isEmpty(oldPwd)) {
			LoginTips.tips.show(context, context.getString(ResourceUtil.getStringId(context,
					"nto_shsdk_modify_pwd_old_null")));
			return;
		}

		if (TextUtils.isEmpty(newPwd)) {
			LoginTips.tips.show(context, context.getString(ResourceUtil.getStringId(context,
					"nto_shsdk_modify_pwd_new_null")));
			return;
		}

		// The new password must be 6 to 15 characters inclusive; 5 or 16 characters stop here with
		// the registration-length tip.
		if (newPwd.length() < 6 || newPwd.length() > 15) {
			LoginTips.tips.show(context,
					context.getString(ResourceUtil.getStringId(context, "nto_shsdk_regist_pwd_error")));
			return;
		}

		if (TextUtils.isEmpty(newPwdConfirm)) {
			LoginTips.tips.show(context, context.getString(ResourceUtil.getStringId(context,
					"nto_shsdk_modify_pwd_confirm_null")));
			return;
		}

		// The confirmation is compared exactly, case included, and is not sent to the server.
		if (!newPwdConfirm.equals(newPwd)) {
			LoginTips.tips.show(context, context.getString(ResourceUtil.getStringId(context,
					"nto_shsdk_modify_pwd_confirm_err")));
			return;
		}

		String urlParams = ParamsEncoder.getRegisterAndLoginParams(null, new String[] { account,
				oldPwd, newPwd }, null, true);
		sendRequest(loginApi.userModifyPwd(urlParams), context.getString(ResourceUtil.getStringId(context,
				"nto_shsdk_modify_pwd_ing")));
	}

	@Override
	protected void onResponseAsyncTaskRender(String requestID, int statusCode, String content,
			String msg) {
		// Responses with other IDs, or arriving when no view is attached, are dropped.
		if (requestID.equals("user/pwd_change") && getView() != null) {
			getView().receiveUserModifyPwd(statusCode, content);
		}
	}
}
