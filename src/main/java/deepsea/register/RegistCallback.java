/*
 * Receives, for each sign-up step and for login, the error code and raw response data that the
 * presenter dispatches by request path.
 */
package deepsea.register;

import qs921.deepsea.base.BaseView;

public interface RegistCallback extends BaseView {

	public void receiveUserGetRegistCode(int errorCode, String data); // 获取验证码

	public void receiveUserPhoneRegist(int errorCode, String data); // 手机注册

	public void receiveUserPhoneSetPwd(int errorCode, String data); // 注册完成

	public void receiveUserLogin(int errorCode, String data); // 登录接口

}
