/*
 * Presenter for binding an email to an account. userBandEmail checks the network and required
 * fields, then encodes account, password and mail and sends them through the base presenter. Only
 * a response whose request ID is user/mail_bind is passed on to the view.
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

public final class EmailBindPresenter extends
		BasePresenter<EmailBindView> {

	private LoginApi loginApi;

	/** Server results of user/mail_bind. */
	public static final int BIND_EMAIL_SUCCESS = 0;
	public static final int SUPPLY_SECOND_PASSWORD = 1;
	public static final int EMAIL_BAND_FOR_OTHER = -7;
	public static final int ACCOUNT_BAND_FOR_OTHER_EMAIL = -8;
	public static final int REGEXP_EMAIL_ERROR = -9;

	public EmailBindPresenter() {
		loginApi = new LoginApiImpl();
	}

	public void userBandEmail(Context context, String account, String pwd, String mail) {
		if (!checkNetwork(context))
			return;
		// Account is not checked here; only an empty password or mail stops the request with a
		// tip.
		if (TextUtils.isEmpty(pwd) || TextUtils.isEmpty(mail)) {
			LoginTips.tips.show(context, context.getString(ResourceUtil.getStringId(context,
					"nto_shsdk_account_pwd_email_null")));
			return;
		}

		String urlParams = ParamsEncoder.getRegisterAndLoginParams(null,
				new String[] { account, pwd, mail }, null, false);
		sendRequest(loginApi.userBandEmail(urlParams),
				context.getString(ResourceUtil.getStringId(context, "nto_shsdk_band_email")));
	}

	@Override
	protected void onResponseAsyncTaskRender(String requestID, int statusCode, String content,
			String msg) {
		// Responses with any other request ID, or arriving while getView() returns null, are
		// dropped.
		if (requestID.equals("user/mail_bind") && getView() != null) {
			getView().receiveUserBandEmail(statusCode, content);
		}
	}
}
