package deepsea.register;

import qs921.deepsea.base.BaseView;

/**
 * Receives its presenter's server results: the ret code and the msg.
 */
public interface RegisterCallback extends BaseView {

	/**
	 * Answer to the user/register request.
	 */
	void receiveUserRegist(int code, String data);

	/**
	 * Answer to the userExt/new_uname request.
	 */
	void receiveUserGetRandomRegistAccount(int code, String data);
}
