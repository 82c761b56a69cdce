/*
 * Passes a click on the cancel button to the builder's negativeListener with the dialog and
 * BUTTON_NEGATIVE, reading the listener at click time so the latest setter value is used.
 */
package com.dornebex.forcedUpdate;

import android.content.DialogInterface;
import android.view.View;

final class NegativeClickListener implements View.OnClickListener {
    private ConfirmDialog.ConfirmDialogBuilder builder;
    private ConfirmDialog dialog;

    NegativeClickListener(ConfirmDialog.ConfirmDialogBuilder builder, ConfirmDialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.builder.negativeListener.onClick(this.dialog, DialogInterface.BUTTON_NEGATIVE);
    }
}
