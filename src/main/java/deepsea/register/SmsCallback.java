/*
 * Handler that fills PhoneRegistView's code field from messages whose what is 10000, but only
 * while codeSent is set.
 */
package deepsea.register;

import android.os.Handler;
import android.os.Message;

/**
 * sms回调handler
 */
final class SmsCallback extends Handler {
	
	private PhoneRegistView view;
	
	SmsCallback(PhoneRegistView view) {
		this.view = view;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {

		case 10000:
			if (view.codeSent) {
				String code = msg.obj.toString();
				view.codeEdit.setText(code);
				
				// Clearing the flag makes later messages be ignored until a code is sent again.
				view.setCodeSent(false);
			}
			break;
		default:
			break;
		}
	}
}
