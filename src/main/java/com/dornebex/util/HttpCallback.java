package com.dornebex.util;

import android.app.Activity;

import com.dornebex.base.DialogHelper;

/**
 * Result of an HttpUtil request: onSuccess gets the server's ret and its msg, onError a transport
 * failure. A host activity shows the shared loading dialog until the reply.
 */
public abstract class HttpCallback {

	private Activity host;

	protected HttpCallback(Activity host, String msg) {
		this.host = host;
		// With a null host no loading dialog is shown and dismissLoading does nothing.
		if (host != null) {
			DialogHelper.show(host, msg);
		}
	}

	public abstract void onSuccess(int statusCode, String content);

	public abstract void onError(int statusCode, String error);

	/**
	 * Package-private: only HttpUtil closes the dialog, before either result method runs.
	 */
	void dismissLoading() {
		if (host != null) {
			DialogHelper.dismiss();
		}
	}
}
