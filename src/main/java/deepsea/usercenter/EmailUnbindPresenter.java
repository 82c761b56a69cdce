/*
 * Presenter for removing the account's email binding. It sends only the mail address, encoded by
 * ParamsEncoder.getDecodeParams, and forwards the userExt/unMail response to the view when one is
 * attached.
 */
package deepsea.usercenter;

import android.content.Context;
import android.text.TextUtils;

import qs921.deepsea.base.BasePresenter;
import qs921.deepsea.params.UrlParamBuilder.ParamsEncoder;
import qs921.deepsea.login.LoginApi;
import qs921.deepsea.login.LoginApiImpl;
import com.dornebex.util.ResourceUtil;

public final class EmailUnbindPresenter extends
		BasePresenter<EmailUnbindView> {

	private LoginApi loginApi;

	public static final int UNBIND_EMAIL_SUCCESS = 0;

	public EmailUnbindPresenter() {
		loginApi = new LoginApiImpl();
	}

	public void userUnBandEmail(Context context, String mail) {
		if (!checkNetwork(context))
			return;

		// An empty mail returns silently, with no tip and no request.
		if (TextUtils.isEmpty(mail) || TextUtils.isEmpty(mail)) {
			return;
		}

		String urlParams = ParamsEncoder.getDecodeParams(new String[] { mail });
		sendRequest(loginApi.userUnBandEmail(urlParams), context.getString(ResourceUtil.getStringId(
				context, "nto_sh_sending_email_tip")));
	}

	@Override
	protected void onResponseAsyncTaskRender(String requestID, int statusCode, String content,
			String msg) {
		// Other request IDs are ignored, so this presenter reacts only to its own call.
		if (requestID.equals("userExt/unMail") && getView() != null) {
			getView().receiveUserUnBandEmail(statusCode, content);
		}
	}
}
