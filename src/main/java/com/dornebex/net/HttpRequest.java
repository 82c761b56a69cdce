package com.dornebex.net;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One form POST to the SDK server: base URL + API path, with the request id its reply is routed by.
 */
public class HttpRequest {

	/**
	 * Empty defaults keep getUrl free of "null" when a part is never set.
	 */
	private String baseUrl = "";
	private String apiPath = "";
	private String requestID;
	/**
	 * Fields are sent in the order added; adding a key again replaces its value in place.
	 */
	private final Map<String, String> formParams = new LinkedHashMap<String, String>();

	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	public void setAPIPath(String apiPath) {
		this.apiPath = apiPath;
	}

	public void setRequestID(String requestID) {
		this.requestID = requestID;
	}

	public String getRequestID() {
		return requestID;
	}

	public void addRequestFormParam(String key, String value) {
		formParams.put(key, value);
	}

	public Map<String, String> getFormParams() {
		// The map itself, so changes to it change the request.
		return formParams;
	}

	public String getUrl() {
		return baseUrl + apiPath;
	}
}
