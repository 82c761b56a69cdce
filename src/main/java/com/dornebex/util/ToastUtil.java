package com.dornebex.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtil {

	/**
	 * Shows a short toast; posted to the main thread so any thread may call it.
	 */
	public static void show(final Context context, final String message) {
		// Toast needs a looper thread, so it is posted to the main one.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
