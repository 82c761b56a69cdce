package deepsea.usercenter;

import qs921.deepsea.base.BaseView;

/**
 * Receives its presenter's server results: the ret code and the msg.
 */
public interface PasswordRecoveryView extends BaseView {

	/**
	 * Answer to the user/pwd_getback2 request.
	 */
	void receiveUserFindPwd(int code, String data);
}
