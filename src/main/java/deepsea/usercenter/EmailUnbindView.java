package deepsea.usercenter;

import qs921.deepsea.base.BaseView;

/**
 * Receives its presenter's server results: the ret code and the msg.
 */
public interface EmailUnbindView extends BaseView {

	/**
	 * Answer to the userExt/unMail request.
	 */
	void receiveUserUnBandEmail(int code, String data);
}
