package qs921.deepsea.base;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.dornebex.net.HttpClientManager;
import com.dornebex.net.HttpRequest;

import org.json.JSONObject;

/**
 * A deepsea presenter: replies reach the 4-argument onResponseAsyncTaskRender; presenters with no
 * view (SdkManager) send with a Context and close their own progress dialog.
 */
public class BasePresenter<V extends BaseView> extends com.dornebex.base.BasePresenter<V> {

	@Override
	public final void onResponseAsyncTaskRender(String requestId, int code, String message) {
		// The transport note is null on this path. This method is final so subclasses override
		// only the 4-argument form.
		onResponseAsyncTaskRender(requestId, code, message, null);
	}

	/**
	 * @param data the server's msg; message the transport's note, only logged
	 */
	protected void onResponseAsyncTaskRender(String requestId, int code, String data, String message) {
	}

	/**
	 * False when the device has no connection; callers then send nothing.
	 */
	public boolean checkNetwork(Context context) {
		// A missing service manager and no active network both count as offline.
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
		return network != null && network.isConnected();
	}

	/**
	 * Sends with a progress dialog (none for an empty text) that closes when the reply arrives.
	 */
	public void sendRequest(final HttpRequest request, Context context, String progressMsg) {
		sendRequest(request, context, progressMsg, new HttpClientManager.ResponseCallback() {
			@Override
			public void onResponse(int statusCode, String content, String message) {
				// The dialog closes before parsing, so it also closes when the reply is malformed.
				dismissProgressDialog();
				try {
					JSONObject reply = new JSONObject(content);
					// Example: {"ret":3,"msg":"x"} renders code 3 with data "x".
					onResponseAsyncTaskRender(request.getRequestID(), reply.getInt("ret"), reply.getString("msg"), message);
				} catch (Exception e) {
					// A body that is not JSON, or that lacks ret or msg, renders code -101 with
					// the raw body as data.
					onResponseAsyncTaskRender(request.getRequestID(), -101, content, message);
				}
			}

			@Override
			public void onFailure(int code, String errorResponse, String message) {
				dismissProgressDialog();
				// Transport failures also render -101, so the code alone does not tell them from a
				// bad body.
				onResponseAsyncTaskRender(request.getRequestID(), -101, errorResponse, message);
			}
		});
	}

	/**
	 * Hands the raw reply to the callback, which closes the progress dialog itself.
	 */
	public void sendRequest(HttpRequest request, Context context, String progressMsg,
			HttpClientManager.ResponseCallback callback) {
		prepareRequest(request);
		// A null or empty text sends with no dialog.
		if (!TextUtils.isEmpty(progressMsg)) {
			showProgressDialog(context, progressMsg);
		}
		HttpClientManager.getInstance().commitRequestTask(request, callback);
	}

	/**
	 * Sends a role-info upload without progress.
	 */
	public void handleUploadResult(HttpRequest request) {
		// The context is null here, which is only usable because the empty text means no dialog is
		// shown.
		sendRequest(request, null, "");
	}
}
