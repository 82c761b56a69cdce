package com.dornebex.base;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.dornebex.net.HttpClientManager;
import com.dornebex.net.HttpRequest;
import com.dornebex.util.ResourceUtil;
import com.dornebex.util.Utils;
import com.dornebex.util.Constants;
import com.dornebex.util.ToastUtil;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/**
 * Holds its view weakly so a pending request does not keep a closed dialog alive; getView may
 * return null at any time.
 */
public class BasePresenter<V extends DialogView> {
	
	private Reference<V> viewRef;

	/**
	 * Set or attach the view to this presenter
	 */
	public void attachView(V view) {
		viewRef = new WeakReference<V>(view);
		DialogHelper.i(getClass().toString());
	}

	/**
	 * Releases the reference to the attached view.
	 */
	public void detachView() {
		if (viewRef != null) {
			viewRef.clear();
			viewRef = null;
		}
	}

	/**
	 * Get the attached view.
	 *
	 * @return the view, or null if none is attached
	 */
	public V getView() {
		return viewRef != null ? viewRef.get() : null;
	}


	/**
	 * Adds common form fields, skipping empty ones, then sends asynchronously; a null request is
	 * silently ignored.
	 */
	protected final void sendRequest(HttpRequest requestObj, final String requestTag) {
		if (null == requestObj) {
			return;
		}

		prepareRequest(requestObj);

		// A non-empty requestTag doubles as the progress message; an empty tag sends without a
		// progress dialog.
		if (!TextUtils.isEmpty(requestTag) && getView() != null) {
			getView().showProgressDialog(requestTag);
		}

		HttpClientManager.getInstance().commitRequestTask(requestObj, new RequestResponseHandler(this, requestTag, requestObj));
	}

	/**
	 * Adds the common form fields, skipping empty ones, and the server's base URL.
	 */
	protected void prepareRequest(HttpRequest requestObj) {
		if (!TextUtils.isEmpty(Constants.packageCode)) {
			requestObj.addRequestFormParam("package_code", Constants.packageCode);
		}

		if (!TextUtils.isEmpty(Constants.sdkVersion)) {
			requestObj.addRequestFormParam("sdk_ver", Constants.sdkVersion);
		}

		if (!TextUtils.isEmpty(Constants.model)) {
			requestObj.addRequestFormParam("model", Constants.model);
		}

		requestObj.setBaseUrl(Constants.baseUrl);
	}
	
	/**
	 * A dialog already showing is dismissed; each call builds and shows a new one on the given
	 * context, which may be another activity than the last call's.
	 */
	public void showProgressDialog(Context context, String message) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = new Dialog(context, ResourceUtil.getStyleId(context, "sh_progress_dialog"));
		progressDialog.setContentView(ResourceUtil.getLayoutId(context, "sh_dialog_progress"));
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		TextView tv_loadingmsg = (TextView) progressDialog.findViewById(ResourceUtil.getId(context, "id_tv_loadingmsg"));
		tv_loadingmsg.setText(message);
		progressDialog.show();
	}
	
	private Dialog progressDialog;
	public void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Hook for subclasses; receives the request id, server ret code and msg, or -101 on transport
	 * failure.
	 */
	public void onResponseAsyncTaskRender(String operateId, int respCode, String respMsg) {

	}

	protected static boolean checkGameConfig(Context context) {
		String gameId = Constants.gameCode;
		String channelId = Constants.channelCode;
		if (TextUtils.isEmpty(gameId)) {
			// Configuration fallback is used only when no game code is set in Constants; channel
			// is then read from manifest meta-data.
			gameId = Utils.getParamCnfValuebyKey(context, "921sdk.cnf" , "GAME_ID");
			channelId = Utils.GetApplicationMetaData(context, "channel_id");
		}
		DialogHelper.i("pay---------game_code-" + gameId + "-channel_code-" + channelId + "-ifa-" + Constants.ifa + "-sys_ver-" + Constants.version);

		// A missing game id shows a tip and returns false so callers can abort.
		if (TextUtils.isEmpty(gameId)) {
			ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, "sh_unconfig_params_tip")));
			return false;
		}

		return true;
	}

}
