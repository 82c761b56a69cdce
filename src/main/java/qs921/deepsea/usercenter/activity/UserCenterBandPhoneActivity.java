/*
 * Binds a phone to the account in two server steps through PhoneBindPresenter: a code request with
 * account, password and phone, then the bind, which also sends the code. A successful code request
 * starts a 60-second countdown run by the tick Runnable. tick posts one message 10000 per second
 * to BandPhoneHandler and reposts itself until the time runs out or isCounting is cleared. A
 * successful bind stores the phone in GlobalConfig and finishes, so the user centre refreshes on
 * resume.
 */
package qs921.deepsea.usercenter.activity;

import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dornebex.util.ResourceUtil;

import deepsea.usercenter.PhoneBindPresenter;
import deepsea.usercenter.PhoneBindView;
import qs921.deepsea.base.BaseActivity;
import qs921.deepsea.base.BasePresenter;
import qs921.deepsea.login.LoginTips;
import qs921.deepsea.util.GlobalConfig;

/**
 * Binds a phone to the account: get a code (the button counts down through BandPhoneHandler),
 * then bind with it.
 */
public class UserCenterBandPhoneActivity extends BaseActivity implements PhoneBindView {

	/**
	 * Clearing it stops the countdown at the next tick, which then restores the button.
	 */
	boolean isCounting;
	TextView getCodeText;
	private EditText accountInput;
	private EditText pwdInput;
	private EditText phoneInput;
	private EditText codeInput;
	private int secondsLeft;
	private final BandPhoneHandler handler = new BandPhoneHandler(this);
	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			if (secondsLeft > 0 && isCounting) {
				// Sends the current value and then decrements, so from 60 the texts run "60s" down
				// to "1s", sixty messages in all; the else branch resets the label once
				// secondsLeft reaches 0.
				Message.obtain(handler, 10000, (secondsLeft--) + "s").sendToTarget();
				handler.postDelayed(this, 1000);
			} else {
				isCounting = false;
				getCodeText.setText(ResourceUtil.getStringId(UserCenterBandPhoneActivity.this, "nto_sh_get_code"));
				setCodeButtonEnabled(true);
			}
		}
	};

	@Override
	protected BasePresenter CreatePresenter() {
		return new PhoneBindPresenter();
	}

	@Override
	protected int getLayoutResId() {
		return ResourceUtil.getLayoutId(this, "nto_sh_user_band_phone");
	}

	@Override
	protected void init() {
		baseSetContentView(null);
		getTitleView().setText(getString(ResourceUtil.getStringId(this, "nto_sh_band_phone_title")));
		getRightButton().setVisibility(View.INVISIBLE);
		accountInput = (EditText) findViewById(ResourceUtil.getId(this, "et_band_account_input"));
		pwdInput = (EditText) findViewById(ResourceUtil.getId(this, "et_band_pwd_input"));
		phoneInput = (EditText) findViewById(ResourceUtil.getId(this, "et_band_phone_input"));
		codeInput = (EditText) findViewById(ResourceUtil.getId(this, "et_band_code_input"));
		getCodeText = (TextView) findViewById(ResourceUtil.getId(this, "tv_band_get_code"));
		getCodeText.setOnClickListener(this);
		findViewById(ResourceUtil.getId(this, "usercenter_band_commit")).setOnClickListener(this);
		// The account field starts with the logged-in name but stays editable, and both requests
		// send what it holds.
		accountInput.setText(GlobalConfig.userName);
	}

	void setCodeButtonEnabled(boolean enabled) {
		getCodeText.setEnabled(enabled);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		PhoneBindPresenter bind = (PhoneBindPresenter) presenter;
		// getCodeText is compared by reference, the commit button by id.
		if (v == getCodeText) {
			bind.userBandPhoneGetCode(this, text(accountInput), text(pwdInput), text(phoneInput));
		} else if (v.getId() == ResourceUtil.getId(this, "usercenter_band_commit")) {
			bind.userBandPhone(this, text(accountInput), text(pwdInput), text(phoneInput), text(codeInput));
		}
	}

	private static String text(EditText input) {
		return input.getText().toString();
	}

	@Override
	public void receiveUserBandPhoneGetCode(int code, String data) {
		if (code == 0) {
			isCounting = true;
			// Posting tick right away shows "60s" at once rather than after a second.
			secondsLeft = 60;
			handler.post(tick);
		} else {
			// Codes -7, -8 and -9 each have their own tip; any other failure shows the generic
			// get-code failure.
			tip(code == -7 ? "nto_shsdk_band_phone_hasband" : code == -8 ? "nto_shsdk_band_account_hasband"
					: code == -9 ? "nto_shsdk_band_pwd_error" : "nto_shsdk_get_phone_code_fail");
		}
	}

	@Override
	public void receiveUserBandPhone(int code, String data) {
		if (code != 0) {
			tip("nto_shsdk_band_phone_fail");
			return;
		}
		// Stops any running countdown before the activity finishes.
		isCounting = false;
		// The phone is taken from the field as typed, not from the server reply.
		GlobalConfig.phone = text(phoneInput);
		GlobalConfig.phoneBound = true;
		tip("nto_shsdk_band_phone_success");
		finish();
	}

	private void tip(String name) {
		LoginTips.tips.show(this, getString(ResourceUtil.getStringId(this, name)));
	}

	@Override
	protected void onDestroy() {
		// Drops a pending tick so it cannot run against a destroyed activity.
		handler.removeCallbacks(tick);
		super.onDestroy();
	}
}
