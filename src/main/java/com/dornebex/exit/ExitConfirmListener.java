/*
 * Dialog button listener for the exit prompt that dismisses the dialog first and then reports
 * onExit(true) to the callback given at construction.
 */
package com.dornebex.exit;

import android.content.DialogInterface;

import qs921.deepsea.sdk.callback.ExitCallback;

/**
 * 退出确认监听
 */
public final class ExitConfirmListener implements DialogInterface.OnClickListener {

    private ExitCallback exitCallback;

    public ExitConfirmListener(ExitCallback exitCallback) {
        this.exitCallback = exitCallback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        //用户确认退出
        dialog.dismiss();
        exitCallback.onExit(true);
    }
}
