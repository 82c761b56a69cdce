package deepsea.register;

import qs921.deepsea.base.BaseView;

/**
 * Receives its presenter's server results: the ret code and the msg.
 */
public interface SetPwdCallback extends BaseView {

	/**
	 * Answer to the user/phone_register request.
	 */
	void receiveUserPhoneSetPwd(int code, String data);
}
