/*
 * Presenter for account registration: it validates input, builds encoded request parameters, sends
 * them through LoginApiImpl, and routes each server reply back to the RegisterCallback view by
 * request path.
 */
package deepsea.register;

import android.content.Context;

import com.dornebex.net.HttpRequest;

import qs921.deepsea.base.BasePresenter;
import com.dornebex.util.Md5Util;
import qs921.deepsea.params.UrlParamBuilder;
import qs921.deepsea.login.LoginApi;
import qs921.deepsea.login.LoginApiImpl;
import qs921.deepsea.login.LoginTips;
import qs921.deepsea.util.GlobalConfig;
import com.dornebex.util.ResourceUtil;
import com.dornebex.util.Utils;

/**
 * 注册的Presenter
 * 
 */
public final class RegisterPresenter extends BasePresenter<RegisterCallback> {

	private LoginApi accountService;

	/** The results of user/register that RegistView tells apart. */
	final int successCode = 0;
	final int userExistedCode = -4;
	final int registerFailCode = -99;

	/**
	 * 构造方法
	 */
	public RegisterPresenter() {
		accountService = new LoginApiImpl();
	}

	/**
	 * 请求随机注册用户的方法
	 * @param context
	 */
	public void userGetRandomRegistAccount(Context context) {
		// Without network nothing is sent, so no callback follows.
		if (!checkNetwork(context)) {
			return;
		}

		StringBuilder sb = new StringBuilder();
		sb.append(Utils.toURLEncoded(GlobalConfig.appId)).append(",");
		sb.append(Utils.toURLEncoded(GlobalConfig.channelCode)).append(",");
		sb.append(Utils.toURLEncoded(GlobalConfig.ifa)).append(",");
		sb.append(Utils.toURLEncoded(GlobalConfig.osVersion))
				.append(",");
		sb.append(Utils.toURLEncoded(GlobalConfig.version));

		// The parameters form six comma-separated fields: five URL-encoded values, then the MD5 of
		// those five joined fields with a fixed suffix appended.
		String params = sb.toString() + ","
				+ Md5Util.getMD5(sb.toString() + "YOUR_SIGN_KEY");
		HttpRequest url = accountService.userGetRandomRegistAccount(params);
		String msg = context.getString(ResourceUtil.getStringId(context,"nto_shsdk_get_regist_account"));// 加载注册账号信息
		sendRequest(url, msg);
	}

	public void userRegist(Context context, String account, String pwd) {
		if (!checkNetwork(context)) {
			return;
		}
		int messageId = ResourceUtil.getStringId(context,"nto_shsdk_regist_pwd_error");
		// Lengths 6 to 15 inclusive pass, so a 5-character password like "abc12" is rejected. The
		// password is checked first, so when both are wrong only its message shows.
		if (pwd.length() < 6 || pwd.length() > 15) {
			LoginTips.tips.show(context, context.getString(messageId));
			return;
		}
		messageId = ResourceUtil.getStringId(context,"nto_sh_regist_account_error");
		if (account.length() < 6 || account.length() > 15) {
			LoginTips.tips.show(context, context.getString(messageId));
			return;
		}

		// Account and password go in as the credential pair, and the platform field is the literal
		// "android" rather than GlobalConfig.osVersion as in the random-name request.
		String userParam = UrlParamBuilder.ParamsEncoder.getRegisterAndLoginParams(
				null,
				new String[] { account, pwd },
				new String[] { GlobalConfig.appId, GlobalConfig.channelCode,
						GlobalConfig.ifa, "android",
						GlobalConfig.version }, true);
		HttpRequest url = accountService.userRegist(userParam);

		messageId = ResourceUtil.getStringId(context,"nto_shsdk_init_regist_ing");
		String msg = context.getString(messageId);
		sendRequest(url, msg);

	}

	@Override
	protected void onResponseAsyncTaskRender(String localUrl, int code,
			String data, String message) {
		// Replies are matched by request path; when getView returns null the result is dropped.
		if (localUrl.equals("user/register")) {
			if (getView() != null) {
				getView().receiveUserRegist(code, data);
			}
		} else if (localUrl.equals("userExt/new_uname")) {
			if (getView() != null) {
				getView().receiveUserGetRandomRegistAccount(code, data);
			}
		}
	}
}
