/*
 * Presenter that asks the server for user details. requestUserInfo needs network and a non-empty
 * account, sends only GlobalConfig.tokenId, and passes the userExt/info response to the view.
 */
package deepsea.usercenter;

import android.content.Context;
import android.text.TextUtils;

import qs921.deepsea.base.BasePresenter;
import qs921.deepsea.params.UrlParamBuilder.ParamsEncoder;
import qs921.deepsea.login.LoginApi;
import qs921.deepsea.login.LoginApiImpl;
import qs921.deepsea.util.GlobalConfig;
import com.dornebex.util.ResourceUtil;

public final class UserInfoPresenter extends
		BasePresenter<UserInfoView> {

	private LoginApi loginApi;

	public UserInfoPresenter() {
		loginApi = new LoginApiImpl();
	}

	public void requestUserInfo(Context context, String account) {
		if (!checkNetwork(context))
			return;

		// account only acts as a gate: an empty one returns with no tip, and its value is never
		// sent.
		if (TextUtils.isEmpty(account)) {
			return;
		}

		String urlParams = ParamsEncoder.getDecodeParams(new String[] { GlobalConfig.tokenId });
		// The progress text reuses the password-change string resource.
		sendRequest(loginApi.userGetUserInfo(urlParams), context.getString(ResourceUtil.getStringId(
				context, "nto_shsdk_modify_pwd_ing")));
	}

	@Override
	protected void onResponseAsyncTaskRender(String requestID, int statusCode, String content,
			String msg) {
		if (requestID.equals("userExt/info") && getView() != null) {
			getView().receiveGetUserInfo(statusCode, content);
		}
	}
}
