/*
 * Declares one request builder per server call; each takes a URL and returns an HttpRequest for
 * init, pay init, role events, user checks, the float view or the app list upload.
 */
package deepsea.sdk;

import com.dornebex.net.HttpRequest;

public interface SdkRequests{
	
	public HttpRequest requestCreaterRole(String url);
	public HttpRequest sdkInit(String url);
	public HttpRequest requestEnterGame(String url);
	public HttpRequest requestRoleUpgrade(String url);
	public HttpRequest requestCheckUserInfo(String url);
	public HttpRequest requestInitPay(String url);
	public HttpRequest requestShowFloatView(String url);
	public HttpRequest sdkUploadAppList(String url);
	
	
}
