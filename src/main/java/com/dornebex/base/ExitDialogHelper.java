/*
 * Forwards ConvertDialog's onConvert to a BaseDialog's bindView, and offers exitGame.
 */
package com.dornebex.base;

import android.app.Activity;
import android.content.Context;

import com.dornebex.exit.DismissClickListener;
import com.dornebex.exit.ExitConfirmListener;
import com.dornebex.exit.ExitDialog;
import qs921.deepsea.sdk.callback.ExitCallback;
import com.dornebex.util.Constants;
import com.dornebex.util.widget.ConvertDialog;
import com.third.base.SdkCallback;

public class ExitDialogHelper implements ConvertDialog.ViewConvertListener {

	private BaseDialog dialog;

	ExitDialogHelper(BaseDialog dialog){
		this.dialog = dialog;
	}

	@Override
	public final void onConvert(Context context, ConvertDialog dialogView) {
		dialog.bindView(dialogView);
	}

	public ExitDialogHelper() {
	}
	
	/**
	 * 退出
	 */
	public static void exitGame(Activity mActivity , ExitCallback exitCallback, final SdkCallback sdkCallback) {
		// When isThirdExit is false, an exit dialog is shown whose confirm button is handled by
		// ExitConfirmListener with exitCallback. Otherwise sdkCallback is told of the exit at
		// once, no dialog is shown, and exitCallback is not used.
		if (!Constants.isThirdExit) {
			ExitDialog.Builder builder = new ExitDialog.Builder(mActivity);
			builder.setPositiveButton(new ExitConfirmListener(exitCallback));
			builder.setnegativeButton(new DismissClickListener());
			builder.Create().show();
		} else {
			sdkCallback.onExiGameCallback(true, "exitGame");
		}
	}

}
