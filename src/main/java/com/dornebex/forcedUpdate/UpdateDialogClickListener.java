/*
 * Action 2 starts a new ApkDownloader for the updater's URL and save path. Any other action sets
 * progress to 99 and posts message 1 to the updater's handler after 15 seconds. The dialog is
 * closed in every case.
 */
package com.dornebex.forcedUpdate;

import android.content.DialogInterface;

final class UpdateDialogClickListener implements DialogInterface.OnClickListener {
    private UpdateManager updater;
    private int action;

    UpdateDialogClickListener(UpdateManager updater, int action) {
        this.updater = updater;
        this.action = action;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (this.action == 2) {
            this.updater.apkDownloader = new ApkDownloader();
            this.updater.apkDownloader.downLoad(this.updater.downloadUrl, true, this.updater.savePath);
        } else if (this.action == 0) {
            this.updater.progressBuilder.setProgress(99);
            this.updater.mHandler.sendEmptyMessageDelayed(1, 15000L);
        } else {
            this.updater.progressBuilder.setProgress(99);
            this.updater.mHandler.sendEmptyMessageDelayed(1, 15000L);
        }

        dialog.dismiss();
    }
}
