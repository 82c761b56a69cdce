/*
 * Phone-number registration in a non-cancelable dialog that works through PhoneRegistPresenter. A
 * successful code request starts a 60-second countdown on the button, and an observer registered
 * in init passes SMS changes to SmsCallback. The completion button verifies phone and code; on
 * success, a final request sets the password, and its reply goes through LoginResult.handleLogin.
 * The back button returns to RegistView, and every close through dismissDiglogView unregisters the
 * SMS observer.
 */
package deepsea.register;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.dornebex.manager.DialogManager;
import com.dornebex.util.ResourceUtil;

import qs921.deepsea.base.BaseDialog;
import qs921.deepsea.base.BasePresenter;
import qs921.deepsea.login.LoginResult;
import qs921.deepsea.login.LoginTips;
import qs921.deepsea.util.GlobalConfig;
import qs921.deepsea.util.SmsObserver;
import qs921.deepsea.util.widget.ColorButton;
import qs921.deepsea.util.widget.ViewHolder;

/**
 * Registration with a phone number: get a code (filled in from the SMS when it arrives), verify it,
 * set the password, and the new account is logged in.
 */
public class PhoneRegistView extends BaseDialog implements View.OnClickListener, RegistCallback {

	/**
	 * Set true once the server accepts a code request; nothing in this class sets it back.
	 */
	boolean codeSent;
	EditText codeEdit;
	ColorButton getCodeButton;
	private EditText phoneEdit;
	private EditText pwdEdit;
	private CheckBox agreeCheckBox;
	private RegistCodeTimer codeTimer;
	private SmsObserver smsObserver;

	public PhoneRegistView(Context context) {
		super(context, ResourceUtil.getStyleId(context, "nto_sh_dialog"));
	}

	@Override
	protected BasePresenter CreatePresenter() {
		return new PhoneRegistPresenter();
	}

	@Override
	protected int getLayoutResId() {
		return ResourceUtil.getLayoutId(getViewContext(), "nto_sh_phone_regist_dialog");
	}

	@Override
	protected void init(ViewHolder holder) {
		phoneEdit = (EditText) holder.getView(ResourceUtil.getId(getViewContext(), "et_input_account"));
		codeEdit = (EditText) holder.getView(ResourceUtil.getId(getViewContext(), "et_input_code"));
		pwdEdit = (EditText) holder.getView(ResourceUtil.getId(getViewContext(), "et_input_pwd"));
		agreeCheckBox = (CheckBox) holder.getView(ResourceUtil.getId(getViewContext(), "checkbox"));
		getCodeButton = (ColorButton) holder.getView(ResourceUtil.getId(getViewContext(), "bt_getcode"));
		// All four views share onClick; any id that does not match there, in practice
		// reg_back_btn, falls through to the back branch.
		for (String id : new String[]{"bt_getcode", "reg_compete_btn", "reg_back_btn", "tv_agree"}) {
			holder.getView(ResourceUtil.getId(getViewContext(), id)).setOnClickListener(this);
		}
		if (!GlobalConfig.showLogo) {
			holder.setInVisible(ResourceUtil.getId(getViewContext(), "iv_logo"));
		}
		// 60,000 ms in 1,000 ms ticks, matching the "60s" label set when a code is sent.
		codeTimer = new RegistCodeTimer(this, 60 * 1000, 1000);
		smsObserver = new SmsObserver(getViewContext(), new SmsCallback(this));
		getViewContext().getContentResolver().registerContentObserver(Uri.parse("content://sms"), true, smsObserver);
		setCancelable(false);
	}

	void setCodeSent(boolean sent) {
		codeSent = sent;
	}

	@Override
	public void onClick(View v) {
		PhoneRegistPresenter register = (PhoneRegistPresenter) presenter;
		if (v.getId() == ResourceUtil.getId(getViewContext(), "bt_getcode")) {
			// The raw text goes to the presenter unchecked; its reply arrives in
			// receiveUserGetRegistCode.
			register.userGetRegistCode(getViewContext(), phoneEdit.getText().toString());
		} else if (v.getId() == ResourceUtil.getId(getViewContext(), "reg_compete_btn")) {
			// Only completion requires the terms box; requesting a code does not.
			if (!agreeCheckBox.isChecked()) {
				LoginTips.tips.show(getViewContext(), getViewContext().getString(
						ResourceUtil.getStringId(getViewContext(), "nto_shsdk_should_agree_regist_terms")));
				return;
			}
			register.userPhoneRegist(getViewContext(), phoneEdit.getText().toString(), codeEdit.getText().toString());
		} else if (v.getId() == ResourceUtil.getId(getViewContext(), "tv_agree")) {
			DialogManager.getInstance().startDialogView(getViewContext(), RegisterTermsView.class);
		} else {
			// Cancelling stops the countdown before this dialog closes.
			codeTimer.cancel();
			DialogManager.getInstance().startDialogView(getViewContext(), RegistView.class);
			dismissDiglogView();
		}
	}

	@Override
	public void receiveUserGetRegistCode(int code, String data) {
		if (code != 0) {
			LoginTips.tips.show(getViewContext(), getViewContext().getString(
					ResourceUtil.getStringId(getViewContext(), "nto_shsdk_get_phone_code_fail")));
			return;
		}
		setCodeSent(true);
		getCodeButton.setEnabled(false);
		// The disabled button blocks a second request while the countdown runs, and the label
		// starts at 60s so it reads right before the first tick.
		getCodeButton.setText("60s");
		codeTimer.start();
	}

	@Override
	public void receiveUserPhoneRegist(int code, String data) {
		// On 0, the verification reply's data goes to userPhoneFinishRegist together with the
		// phone number and password.
		if (code != 0) {
			// -7 and -8 get their own tips, phone already bound and account already bound; every
			// other non-zero code is shown as a wrong code.
			String tip = code == -7 ? "nto_shsdk_phone_has_band"
					: code == -8 ? "nto_shsdk_account_has_band" : "nto_shsdk_input_phone_code_fail";
			LoginTips.tips.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(), tip)));
			return;
		}
		((PhoneRegistPresenter) presenter).userPhoneFinishRegist(getViewContext(), phoneEdit.getText().toString(),
				pwdEdit.getText().toString(), data);
	}

	@Override
	public void receiveUserPhoneSetPwd(int code, String data) {
		// The countdown stops and the dialog closes only when handleLogin accepts the login;
		// otherwise the dialog stays open.
		if (LoginResult.handleLogin(getViewContext(), code, data, pwdEdit.getText().toString())) {
			codeTimer.cancel();
			dismissDiglogView();
		}
	}

	/**
	 * Required by RegistCallback; this dialog does nothing with it.
	 */
	@Override
	public void receiveUserLogin(int code, String data) {
	}

	/**
	 * Stops observing the SMS inbox as the dialog closes.
	 */
	@Override
	public void dismissDiglogView() {
		// The observer is unregistered before the base dismiss runs.
		getViewContext().getContentResolver().unregisterContentObserver(smsObserver);
		super.dismissDiglogView();
	}
}
