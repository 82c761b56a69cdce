/*
 * Sends messages 0, 1 and 2 to UpdateManager.handleUpdateState with the message code and the
 * updater's updateState. That state is read when the message is handled, not when it is sent.
 * Other codes are ignored.
 */
package com.dornebex.forcedUpdate;

import android.os.Handler;
import android.os.Message;

final class UpdateHandler extends Handler {
    private UpdateManager updater;

    UpdateHandler(UpdateManager updater) {
        this.updater = updater;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 0:
                UpdateManager.handleUpdateState(this.updater, this.updater.updateState, 0);
                break;
            case 1:
                UpdateManager.handleUpdateState(this.updater, this.updater.updateState, 1);
                break;
            case 2:
                UpdateManager.handleUpdateState(this.updater, this.updater.updateState, 2);
        }

    }
}
