/*
 * Shows the change-password tab of the user centre dialogs and sends the four entered fields to
 * PasswordChangePresenter.userModifyPwd, whose answer returns in receiveUserModifyPwd. The other
 * tab buttons swap this dialog for FindPwdView, BandEmailView or BandPhoneView by starting the new
 * dialog first and then dismissing this one. On a successful change, the password stored under
 * deepsea_self is updated when the account matches the stored name, which keeps QuickLoginView's
 * saved login in step.
 */
package qs921.deepsea.usercenter.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dornebex.manager.DialogManager;
import com.dornebex.util.ResourceUtil;
import com.dornebex.util.Utils;

import deepsea.sdk.DensityUtil;
import deepsea.sdk.PayInitCallback;
import deepsea.usercenter.PasswordChangePresenter;
import deepsea.usercenter.PasswordChangeView;
import qs921.deepsea.base.BaseDialog;
import qs921.deepsea.base.BasePresenter;
import qs921.deepsea.login.LoginTips;
import qs921.deepsea.util.GlobalConfig;
import qs921.deepsea.util.widget.ViewHolder;

/**
 * The change-password tab of the user centre.
 */
public class ModifyPwdView extends BaseDialog implements View.OnClickListener, PasswordChangeView {

	private EditText accountEdit;
	private EditText oldPwdEdit;
	private EditText newPwdEdit;
	private EditText confirmPwdEdit;

	public ModifyPwdView(Context context) {
		super(context, ResourceUtil.getStyleId(context, "nto_sh_dialog"));
	}

	@Override
	protected BasePresenter CreatePresenter() {
		return new PasswordChangePresenter();
	}

	@Override
	protected int getLayoutResId() {
		return ResourceUtil.getLayoutId(getViewContext(), "nto_sh_user_center_modify_pwd_dialog");
	}

	@Override
	protected void init(ViewHolder holder) {
		// All six ids get this dialog as their listener, and onClick tells them apart by id.
		for (String id : new String[]{"usercener_back", "modify_pwd", "find_pwd", "band_email", "band_phone", "usercenter_commit"}) {
			holder.getView(ResourceUtil.getId(getViewContext(), id)).setOnClickListener(this);
		}
		Button modifyPwdButton = (Button) holder.getView(ResourceUtil.getId(getViewContext(), "modify_pwd"));
		// The modify_pwd button stands for this tab, so it is disabled and drawn with
		// GlobalConfig.themeColor, using 2dp converted to pixels.
		modifyPwdButton.setEnabled(false);
		modifyPwdButton.setBackground(PayInitCallback.generateButtonshare(DensityUtil.dip2px(getViewContext(), 2), GlobalConfig.themeColor));
		accountEdit = (EditText) holder.getView(ResourceUtil.getId(getViewContext(), "usercenter_account_edit"));
		oldPwdEdit = (EditText) holder.getView(ResourceUtil.getId(getViewContext(), "old_pwd_edit"));
		newPwdEdit = (EditText) holder.getView(ResourceUtil.getId(getViewContext(), "new_pwd_edit"));
		confirmPwdEdit = (EditText) holder.getView(ResourceUtil.getId(getViewContext(), "confirm_pwd_edit"));
		// Prefills the stored login name, which the player may change.
		accountEdit.setText(Utils.getSharedPreferences(getViewContext(), "deepsea_self", "username"));
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == ResourceUtil.getId(getViewContext(), "usercenter_commit")) {
			((PasswordChangePresenter) presenter).userModifyPwd(getViewContext(), accountEdit.getText().toString(),
					oldPwdEdit.getText().toString(), newPwdEdit.getText().toString(), confirmPwdEdit.getText().toString());
			// A commit keeps the dialog open until the answer arrives.
			return;
		}
		if (id == ResourceUtil.getId(getViewContext(), "find_pwd")) {
			DialogManager.getInstance().startDialogView(getViewContext(), FindPwdView.class);
		} else if (id == ResourceUtil.getId(getViewContext(), "band_email")) {
			DialogManager.getInstance().startDialogView(getViewContext(), BandEmailView.class);
		} else if (id == ResourceUtil.getId(getViewContext(), "band_phone")) {
			DialogManager.getInstance().startDialogView(getViewContext(), BandPhoneView.class);
		}
		// Reached by the back button and by each tab button, so all of them close this dialog; the
		// tab buttons open their own dialog first.
		dismissDiglogView();
	}

	@Override
	public void receiveUserModifyPwd(int code, String data) {
		// On failure the fields stay as entered so the player can correct them.
		if (code != 0) {
			LoginTips.tips.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(), "nto_shsdk_modify_pwd_fail")));
			return;
		}
		// Only the stored account's password is replaced: when the field holds a different name
		// than the one saved, the saved password is left as it was.
		if (accountEdit.getText().toString().equals(Utils.getSharedPreferences(getViewContext(), "deepsea_self", "username"))) {
			getViewContext().getSharedPreferences("deepsea_self", Context.MODE_PRIVATE).edit()
					.putString("password", newPwdEdit.getText().toString()).commit();
		}
		LoginTips.tips.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(), "nto_shsdk_modify_pwd_success")));
		dismissDiglogView();
	}
}
