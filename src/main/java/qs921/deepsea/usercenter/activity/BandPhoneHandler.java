/*
 * Handler that, on message code 10000 while the activity reports it is counting, writes the
 * message object's text to the activity's code view and keeps the code button disabled; other
 * codes are ignored.
 */
package qs921.deepsea.usercenter.activity;

import android.os.Handler;
import android.os.Message;

final class BandPhoneHandler extends Handler{
	private UserCenterBandPhoneActivity activity;
	BandPhoneHandler(UserCenterBandPhoneActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
			case 10000:
				if(activity.isCounting){
					String secondText=message.obj.toString();
					activity.getCodeText.setText(secondText);
					activity.setCodeButtonEnabled(false);
				}
				break;

			default:
				break;
		}
	}
}
