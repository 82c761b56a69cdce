/*
 * Button listener that closes the dialog, then passes false to the UpdateManager's callback field.
 */
package com.dornebex.forcedUpdate;

import android.content.DialogInterface;

final class DismissCallbackListener implements DialogInterface.OnClickListener {
    private UpdateManager updater;

    DismissCallbackListener(UpdateManager updater) {
        this.updater = updater;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.updater.callback.callback(false);
    }
}
