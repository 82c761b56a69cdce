package com.dornebex.util.widget;

import android.app.Dialog;
import android.content.Context;

/**
 * Dialog whose content is a layout bound by a ViewConvertListener before it is shown.
 */
public class ConvertDialog extends Dialog {

	/**
	 * Binds the views of a freshly set layout.
	 */
	public interface ViewConvertListener {
		void onConvert(Context context, ConvertDialog dialog);
	}

	public ConvertDialog(Context context) {
		super(context);
	}

	public ConvertDialog(Context context, int themeResId) {
		super(context, themeResId);
	}

	/**
	 * Sets the layout and lets the listener bind it, without showing the dialog.
	 */
	public Dialog setDialogView(Context context, int layoutId, ViewConvertListener listener) {
		// The layout is set first, so the listener can find its views.
		setContentView(layoutId);
		listener.onConvert(context, this);
		return this;
	}

	public void showDialogView(Context context, int layoutId, ViewConvertListener listener) {
		// Views are bound before the dialog is shown.
		setDialogView(context, layoutId, listener);
		show();
	}

	public void dismissDialogView() {
		dismiss();
	}
}
