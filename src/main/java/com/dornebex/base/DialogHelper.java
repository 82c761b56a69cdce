/*
 * Forwards ConvertDialog's onConvert to a BaseDialog's bindView, and also holds static helpers.
 * One static progress dialog is kept together with the activity it was built for: show rebuilds it
 * when the activity changes, and dismiss and Destroy close it. The remaining static methods log
 * under the SHLog tag when Constants.isDebug is set, and each message is prefixed with the calling
 * class and method.
 */
package com.dornebex.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.widget.TextView;

import com.dornebex.dialog.ShowDialogTask;
import com.dornebex.util.Constants;
import com.dornebex.util.ResourceUtil;
import com.dornebex.util.widget.ConvertDialog;

public class DialogHelper implements ConvertDialog.ViewConvertListener {

	private BaseDialog dialog;

	DialogHelper(BaseDialog dialog){
		this.dialog = dialog;
	}

	@Override
	public final void onConvert(Context context, ConvertDialog dialogView) {
		dialog.bindView(dialogView);
	}

	public DialogHelper() {
	}

	public static Activity activity;
	public static Dialog progressDialog;
	
	/**
	 * Example: the first call with activity A builds a dialog for A. A call with B dismisses A's
	 * dialog if it is showing and builds one for B. A second call with B only updates the text.
	 * The dialog is built on the calling thread, and only ShowDialogTask is posted to the UI
	 * thread.
	 */
	public static void show(final Activity context, String message) {

		if (progressDialog != null && context != activity){
			if (progressDialog.isShowing() ) {
				progressDialog.dismiss();
			} 
		}
		
		if (progressDialog == null || context != activity) {// 传进来不同的activity的时候，重新生成一个progressdialog
			activity = context;
			progressDialog = new Dialog(context, ResourceUtil.getStyleId(context, "progress_dialog"));
			progressDialog.setContentView(ResourceUtil.getLayoutId(context, "sh_dialog_progress"));
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			TextView tv_loadingmsg = (TextView) progressDialog.findViewById(ResourceUtil.getId(context, "id_tv_loadingmsg"));
			tv_loadingmsg.setText(message);
		}
		// After a rebuild, activity equals context, so this block also runs then and sets the same
		// text a second time.
		if (progressDialog != null && context == activity) {
			TextView tv_loadingmsg = (TextView) progressDialog.findViewById(ResourceUtil.getId(context, "id_tv_loadingmsg"));
			tv_loadingmsg.setText(message);
		}
		context.runOnUiThread(new ShowDialogTask());
	}

	/**
	 * Does nothing until show has set activity.
	 */
	public static void dismiss() {
		if (progressDialog != null && activity != null) {
			progressDialog.dismiss();
		} 
	}
	
	public static void Destroy(){
		// Dismisses and drops the dialog and leaves activity set; the next show for the same
		// activity then builds a new dialog.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		progressDialog = null;
	}

	/**
	 * Log helpers; they only print when logging is enabled.
	 */

	public static void d(String msg) {
		if (Constants.isDebug) {
			Log.d("SHLog", buildMessage(msg));
		}
	}

	public static void d(String msg, Throwable t) {
		if (Constants.isDebug) {
			Log.d("SHLog", buildMessage(msg), t);
		}
	}

	public static void v(String msg) {
		if (Constants.isDebug) {
			Log.v("SHLog", buildMessage(msg));
		}
	}

	public static void v(String msg, Throwable t) {
		if (Constants.isDebug) {
			Log.v("SHLog", buildMessage(msg), t);
		}
	}

	public static void w(String msg) {
		if (Constants.isDebug) {
			Log.w("SHLog", buildMessage(msg));
		}
	}

	/**
	 * Logs only the throwable, without the caller prefix.
	 */
	public static void w(Throwable t) {
		if (Constants.isDebug) {
			Log.w("SHLog", t);
		}
	}

	public static void w(String msg, Throwable t) {
		if (Constants.isDebug) {
			Log.w("SHLog", buildMessage(msg), t);
		}
	}

	public static void i(String msg) {
		if (Constants.isDebug) {
			Log.i("SHLog", buildMessage(msg));
		}
	}

	public static void i(String msg, Throwable t) {
		if (Constants.isDebug) {
			Log.i("SHLog", buildMessage(msg), t);
		}
	}

	public static void e(String msg) {
		if (Constants.isDebug) {
			Log.e("SHLog", buildMessage(msg));
		}
	}

	public static void e(String msg, Throwable t) {
		if (Constants.isDebug) {
			Log.e("SHLog", buildMessage(msg), t);
		}
	}

	public static void info(String msg) {
		if (Constants.isDebug) {
			Log.i("SHLog", buildMessage(msg));
		}
	}

	public static void debug(String msg) {
		if (Constants.isDebug) {
			Log.d("SHLog", buildMessage(msg));
		}
	}

	public static void error(String msg) {
		if (Constants.isDebug) {
			Log.e("SHLog", buildMessage(msg));
		}
	}

	/**
	 * Stack index 0 is buildMessage and index 1 is the logging helper, so index 2 is the helper's
	 * caller: i("x") called from Foo.bar gives "Foo.bar(): x". When buildMessage is called
	 * directly, the prefix names the caller's caller instead.
	 */
	public static String buildMessage(String msg) {
		StackTraceElement caller = new Throwable().fillInStackTrace()
				.getStackTrace()[2];
		return caller.getClassName() + "." + caller.getMethodName() + "(): "
				+ msg;
	}
	
}
