/*
 * Builds, without sending, the HttpRequest for each SDK server call. Every method creates a fresh
 * request and uses one string as both API path and request ID, so a response can be matched back
 * to its call. It puts the caller's params into a single form field named "param". The activate,
 * inapp, nav2/lists and userExt/info calls Base64-encode that value through Utils first, while the
 * game and pay calls send it as given.
 */
package deepsea.sdk;

import com.dornebex.net.HttpRequest;
import com.dornebex.util.Utils;

public final class SdkRequestsImpl implements SdkRequests {

	@Override
	public HttpRequest sdkInit(String params) {
		HttpRequest request = new HttpRequest();
		request.setAPIPath("index/activate");
		request.setRequestID("index/activate");
		// The server receives the Base64 text rather than params itself, so callers pass the plain
		// string.
		request.addRequestFormParam("param", Utils.getBase64(params));
		return request;
	}

	@Override
	public HttpRequest sdkUploadAppList(String params) {
		HttpRequest request = new HttpRequest();
		request.setAPIPath("index/inapp");
		request.setRequestID("index/inapp");
		request.addRequestFormParam("param", Utils.getBase64(params));
		return request;
	}

	@Override
	public HttpRequest requestCreaterRole(String params) {
		HttpRequest request = new HttpRequest();
		// Unlike sdkInit, params are added to the form as given, with no Base64 step.
		request.addRequestFormParam("param", params);
		request.setAPIPath("game/createrole");
		request.setRequestID("game/createrole");
		return request;
	}

	@Override
	public HttpRequest requestEnterGame(String params) {
		HttpRequest request = new HttpRequest();
		request.addRequestFormParam("param", params);
		request.setAPIPath("game/entergame");
		request.setRequestID("game/entergame");
		return request;
	}

	@Override
	public HttpRequest requestRoleUpgrade(String params) {
		HttpRequest request = new HttpRequest();
		request.addRequestFormParam("param", params);
		request.setAPIPath("game/roleuplevel");
		request.setRequestID("game/roleuplevel");
		return request;
	}

	@Override
	public HttpRequest requestInitPay(String params) {
		HttpRequest request = new HttpRequest();
		request.setAPIPath("pay/ini");
		request.setRequestID("pay/ini");
		request.addRequestFormParam("param", params);
		return request;
	}

	@Override
	public HttpRequest requestShowFloatView(String params) {
		HttpRequest req = new HttpRequest();
		req.setAPIPath("nav2/lists");
		req.setRequestID("nav2/lists");
		req.addRequestFormParam("param", Utils.getBase64(params));
		return req;
	}

	@Override
	public HttpRequest requestCheckUserInfo(String params) {
		HttpRequest request = new HttpRequest();
		request.setAPIPath("userExt/info");
		request.setRequestID("userExt/info");
		request.addRequestFormParam("param", Utils.getBase64(params));
		return request;
	}

}
