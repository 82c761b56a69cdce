package deepsea.usercenter;

import qs921.deepsea.base.BaseView;

/**
 * Receives its presenter's server results: the ret code and the msg.
 */
public interface PhoneBindView extends BaseView {

	/**
	 * Answer to the user/phone_bind2 request, which asks for the code.
	 */
	void receiveUserBandPhoneGetCode(int code, String data);

	/**
	 * Answer to the user/phone_bind_verify request.
	 */
	void receiveUserBandPhone(int code, String data);
}
