package com.dornebex.util;

import com.dornebex.net.HttpClientManager;
import com.dornebex.net.HttpRequest;

import org.json.JSONObject;

import java.util.Map;

/**
 * Form requests to the SDK server that answer with the server's envelope unwrapped.
 */
public class HttpUtil {

	/**
	 * Posts params to Constants.baseUrl + path; the callback runs on the main thread.
	 *
	 * @param method 1 = POST, the only method the SDK server takes
	 */
	public static void doPostAsync(int method, String path, Map<String, String> params, final HttpCallback callback) {
		HttpRequest request = new HttpRequest();
		request.setBaseUrl(Constants.baseUrl);
		request.setAPIPath(path);
		// The path doubles as the request id.
		request.setRequestID(path);
		for (Map.Entry<String, String> param : params.entrySet()) {
			request.addRequestFormParam(param.getKey(), param.getValue());
		}
		HttpClientManager.getInstance().commitRequestTask(request, new HttpClientManager.ResponseCallback() {
			@Override
			public void onResponse(int statusCode, String content, String requestId) {
				// Closed before the callback runs, so the callback may open another dialog.
				callback.dismissLoading();
				try {
					JSONObject envelope = new JSONObject(content);
					// Needs both ret and msg; a non-JSON body or a missing field goes to onError
					// with the HTTP status and raw body.
					callback.onSuccess(envelope.getInt("ret"), envelope.getString("msg"));
				} catch (Exception e) {
					callback.onError(statusCode, content);
				}
			}

			@Override
			public void onFailure(int code, String errorResponse, String requestId) {
				callback.dismissLoading();
				callback.onError(code, errorResponse);
			}
		});
	}
}
