/*
 * Lists the account requests the presenters send. Each method takes the already-joined parameter
 * string and returns an HttpRequest whose id lets the reply be routed back. LoginApiImpl supplies
 * the paths.
 */
package qs921.deepsea.login;

import com.dornebex.net.HttpRequest;

/**
 * The account requests; each takes the encoded params and routes its reply by its API path.
 */
public interface LoginApi {

	/**
	 * This, userPhoneRegist and userPhoneSetPwd serve the phone registration steps.
	 */
	HttpRequest userGetRegistCode(String params);

	HttpRequest userPhoneRegist(String params);

	HttpRequest userPhoneSetPwd(String params);

	HttpRequest userLogin(String params);

	HttpRequest userGetRandomRegistAccount(String params);

	HttpRequest userRegist(String params);

	HttpRequest userBandEmail(String params);

	HttpRequest userUnBandEmail(String params);

	HttpRequest userModifyPwd(String params);

	HttpRequest userFindPwd(String params);

	HttpRequest userBandPhoneGetCode(String params);

	HttpRequest userBandPhone(String params);

	HttpRequest userGetUnBandPhoneCode(String params);

	HttpRequest userUnBandPhone(String params);

	HttpRequest userGetUserInfo(String params);
}
