/*
 * Click listener for the tip dialog's confirm button; it forwards the click to the builder's
 * positive listener as BUTTON_POSITIVE, passing the dialog last built by any Builder.
 */
package qs921.deepsea.usercenter.activity;

import android.content.DialogInterface;
import android.view.View;

final class ConfirmClickListener implements View.OnClickListener {
    private BindTipDialog.Builder builder;
    ConfirmClickListener(BindTipDialog.Builder builder) {
        this.builder = builder;
    }
    @Override
    public final void onClick(View v) {
        builder.positiveListener.onClick(BindTipDialog.dialog, DialogInterface.BUTTON_POSITIVE);
    }
}
