/*
 * Builds every account request the same way through request(). Each method differs only in its API
 * path, and the path doubles as the request id. Presenters therefore route replies by comparing
 * requestId with these path strings.
 */
package qs921.deepsea.login;

import com.dornebex.net.HttpRequest;
import com.dornebex.util.Utils;

/**
 * Each request's id is its API path; params travel Base64-encoded as "param".
 */
public class LoginApiImpl implements LoginApi {

	@Override
	public HttpRequest userGetRegistCode(String params) {
		return request("user/get_pin2", params);
	}

	@Override
	public HttpRequest userPhoneRegist(String params) {
		// The path is "user/verify_pin", not a register path, despite the method name.
		return request("user/verify_pin", params);
	}

	@Override
	public HttpRequest userPhoneSetPwd(String params) {
		// The path is "user/phone_register", despite the method name.
		return request("user/phone_register", params);
	}

	@Override
	public HttpRequest userLogin(String params) {
		return request("user/login", params);
	}

	@Override
	public HttpRequest userGetRandomRegistAccount(String params) {
		return request("userExt/new_uname", params);
	}

	@Override
	public HttpRequest userRegist(String params) {
		return request("user/register", params);
	}

	@Override
	public HttpRequest userBandEmail(String params) {
		return request("user/mail_bind", params);
	}

	@Override
	public HttpRequest userUnBandEmail(String params) {
		return request("userExt/unMail", params);
	}

	@Override
	public HttpRequest userModifyPwd(String params) {
		return request("user/pwd_change", params);
	}

	@Override
	public HttpRequest userFindPwd(String params) {
		return request("user/pwd_getback2", params);
	}

	@Override
	public HttpRequest userBandPhoneGetCode(String params) {
		return request("user/phone_bind2", params);
	}

	@Override
	public HttpRequest userBandPhone(String params) {
		return request("user/phone_bind_verify", params);
	}

	@Override
	public HttpRequest userGetUnBandPhoneCode(String params) {
		return request("userExt/unPhone2", params);
	}

	@Override
	public HttpRequest userUnBandPhone(String params) {
		return request("userExt/unPhoneVerify", params);
	}

	@Override
	public HttpRequest userGetUserInfo(String params) {
		return request("userExt/info", params);
	}

	/**
	 * Changing a path here also changes the request id that presenters match replies against.
	 */
	private static HttpRequest request(String path, String params) {
		HttpRequest request = new HttpRequest();
		request.setAPIPath(path);
		// BasePresenter's callbacks hand this id back as requestId with each reply.
		request.setRequestID(path);
		// The whole parameter string travels Base64-encoded in the single form field "param".
		request.addRequestFormParam("param", Utils.getBase64(params));
		return request;
	}
}
