/*
 * Shows the account-and-password login dialog: the player's entries go to
 * PhoneRegistPresenter.userLogin, whose answer comes back through receiveUserLogin and is finished
 * by LoginResult.handleLogin. The dialog closes only on a successful login or when the player
 * moves to registration. The other RegistCallback methods are empty because this dialog starts no
 * registration steps.
 */
package qs921.deepsea.login;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.dornebex.manager.DialogManager;
import com.dornebex.util.ResourceUtil;
import com.dornebex.util.Utils;

import deepsea.register.PhoneRegistPresenter;
import deepsea.register.RegistCallback;
import deepsea.register.RegistView;
import qs921.deepsea.base.BaseDialog;
import qs921.deepsea.base.BasePresenter;
import qs921.deepsea.util.GlobalConfig;
import qs921.deepsea.util.widget.ViewHolder;

/**
 * Account and password login.
 */
public class LoginView extends BaseDialog implements View.OnClickListener, RegistCallback {

	private EditText accountEdit;
	private EditText pwdEdit;

	public LoginView(Context context) {
		super(context, ResourceUtil.getStyleId(context, "nto_sh_dialog"));
	}

	@Override
	protected BasePresenter CreatePresenter() {
		return new PhoneRegistPresenter();
	}

	@Override
	protected int getLayoutResId() {
		return ResourceUtil.getLayoutId(getViewContext(), "nto_sh_login_dialog");
	}

	@Override
	protected void init(ViewHolder holder) {
		accountEdit = (EditText) holder.getView(ResourceUtil.getId(getViewContext(), "et_input_account"));
		pwdEdit = (EditText) holder.getView(ResourceUtil.getId(getViewContext(), "et_input_pwd"));
		// Prefills the user name that handleLogin last saved under deepsea_self.
		accountEdit.setText(Utils.getSharedPreferences(getViewContext(), "deepsea_self", "username"));
		holder.getView(ResourceUtil.getId(getViewContext(), "bt_login")).setOnClickListener(this);
		holder.getView(ResourceUtil.getId(getViewContext(), "bt_register")).setOnClickListener(this);
		if (!GlobalConfig.showLogo) {
			holder.setInVisible(ResourceUtil.getId(getViewContext(), "iv_logo"));
		}
		// Not cancelable, so back cannot close it without a login or a move to registration.
		setCancelable(false);
	}

	@Override
	public void onClick(View v) {
		// Only bt_login and bt_register have this listener, so any other click is the register
		// button; RegistView is started before this dialog is dismissed.
		if (v.getId() == ResourceUtil.getId(getViewContext(), "bt_login")) {
			((PhoneRegistPresenter) presenter).userLogin(getViewContext(), accountEdit.getText().toString(),
					pwdEdit.getText().toString());
		} else {
			DialogManager.getInstance().startDialogView(getViewContext(), RegistView.class);
			dismissDiglogView();
		}
	}

	@Override
	public void receiveUserLogin(int code, String data) {
		// The password is read from the field again when the reply arrives, and on failure the
		// dialog stays open so the player can retry.
		if (LoginResult.handleLogin(getViewContext(), code, data, pwdEdit.getText().toString())) {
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
