package deepsea.usercenter;

import qs921.deepsea.base.BaseView;

/**
 * Receives its presenter's server results: the ret code and the msg.
 */
public interface PhoneUnbindView extends BaseView {

	/**
	 * Answer to the userExt/unPhone2 request, which asks for the code.
	 */
	void receiveUserUnBandPhoneGetCode(int code, String data);

	/**
	 * Answer to the userExt/unPhoneVerify request.
	 */
	void receiveUserUnBandPhone(int code, String data);
}
