package qs921.deepsea.usercenter.dialog;

import android.os.Handler;
import android.os.Message;

/**
 * Puts the code SmsObserver read from the newest SMS into BandPhoneView's code field.
 */
final class SmsCodeListener extends Handler {

	private BandPhoneView view;

	SmsCodeListener(BandPhoneView view) {
		this.view = view;
	}

	@Override
	public void handleMessage(Message msg) {
		// Only message 10000, sent with the code as text, is handled; all others are ignored.
		if (msg.what == 10000) {
			view.codeEdit.setText(msg.obj.toString());
		}
	}
}
