/*
 * Offers a one-tap login with the user name and password that LoginResult.handleLogin saved under
 * deepsea_self, or a switch to the full LoginView. Both credentials are read from preferences each
 * time they are needed, so the tap and the reply use whatever is stored at that moment. The answer
 * arrives through receiveUserLogin, and the dialog closes only when handleLogin reports success.
 */
package qs921.deepsea.login;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dornebex.manager.DialogManager;
import com.dornebex.util.ResourceUtil;
import com.dornebex.util.Utils;

import deepsea.register.PhoneRegistPresenter;
import deepsea.register.RegistCallback;
import qs921.deepsea.base.BaseDialog;
import qs921.deepsea.base.BasePresenter;
import qs921.deepsea.util.GlobalConfig;
import qs921.deepsea.util.widget.ViewHolder;

/**
 * One-tap login with the account saved on this device, or a switch to another account.
 */
public class QuickLoginView extends BaseDialog implements View.OnClickListener, RegistCallback {

	public QuickLoginView(Context context) {
		super(context, ResourceUtil.getStyleId(context, "nto_sh_dialog"));
	}

	@Override
	protected BasePresenter CreatePresenter() {
		return new PhoneRegistPresenter();
	}

	@Override
	protected int getLayoutResId() {
		return ResourceUtil.getLayoutId(getViewContext(), "nto_sh_quick_login_dialog");
	}

	@Override
	protected void init(ViewHolder holder) {
		((TextView) holder.getView(ResourceUtil.getId(getViewContext(), "tv_quick_account")))
				.setText(savedAccount("username"));
		holder.getView(ResourceUtil.getId(getViewContext(), "bt_login")).setOnClickListener(this);
		holder.getView(ResourceUtil.getId(getViewContext(), "bt_switch_account")).setOnClickListener(this);
		if (!GlobalConfig.showLogo) {
			holder.setInVisible(ResourceUtil.getId(getViewContext(), "iv_logo"));
		}
		// Not cancelable: the dialog leaves only by logging in or by switching account.
		setCancelable(false);
	}

	/**
	 * Returns the stored value for key; what comes back when nothing is stored depends on
	 * Utils.getSharedPreferences.
	 */
	private String savedAccount(String key) {
		return Utils.getSharedPreferences(getViewContext(), "deepsea_self", key);
	}

	@Override
	public void onClick(View v) {
		// Only bt_login and bt_switch_account have this listener, so every other click switches to
		// LoginView, which is started before this dialog is dismissed.
		if (v.getId() == ResourceUtil.getId(getViewContext(), "bt_login")) {
			((PhoneRegistPresenter) presenter).userLogin(getViewContext(), savedAccount("username"),
					savedAccount("password"));
		} else {
			DialogManager.getInstance().startDialogView(getViewContext(), LoginView.class);
			dismissDiglogView();
		}
	}

	@Override
	public void receiveUserLogin(int code, String data) {
		// Passing the saved password makes handleLogin store the same value again.
		if (LoginResult.handleLogin(getViewContext(), code, data, savedAccount("password"))) {
			dismissDiglogView();
		}
	}

	@Override
	public void receiveUserGetRegistCode(int code, String data) {
	}

	@Override
	public void receiveUserPhoneRegist(int code, String data) {
	}

	@Override
	public void receiveUserPhoneSetPwd(int code, String data) {
	}
}
