package deepsea.usercenter;

import qs921.deepsea.base.BaseView;

/**
 * Receives its presenter's server results: the ret code and the msg.
 */
public interface EmailBindView extends BaseView {

	/**
	 * Answer to the user/mail_bind request.
	 */
	void receiveUserBandEmail(int code, String data);
}
