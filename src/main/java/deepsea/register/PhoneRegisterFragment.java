/*
 * Phone-number registration screen: the user requests a verification code, waits out a 60-second
 * countdown on the code button, then submits the phone and code. Clicks are sent to a
 * PhoneRegistPresenter, whose results come back through the RegistCallback methods. On success the
 * returned token and the phone number go to the set-password screen in a Bundle. The fragment
 * shares getCodeButton with PhoneCountDownTimer, which updates the button on each tick and
 * restores it when finished.
 */
package deepsea.register;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import qs921.deepsea.SecondUi.Logger;
import qs921.deepsea.base.BasePresenter;
import qs921.deepsea.base.BaseFragment;
import qs921.deepsea.login.LoginTips;
import com.dornebex.util.ResourceUtil;
import qs921.deepsea.util.widget.ColorButton;

/**
 * 手机号注册Fragment
 * 
 */
public final class PhoneRegisterFragment extends BaseFragment implements View.OnClickListener, RegistCallback {
	
	
	private static String TAG = "PhoneRegisterFragment";
	
	private Button loginButton;
	
	private ColorButton gotoSetPwdButton;
	
	private CheckBox  agreeCheckBox;
	
	private TextView agreeText;
	
	private EditText  accountInput;
	
	private EditText codeInput;
	
	private String phone;
	
	private String token;
	
	/**
	 * Package-visible so PhoneCountDownTimer can relabel and re-enable it; null until init runs.
	 */
	ColorButton getCodeButton;
	
	private long countdownMillis = 1*60*1000;
	private long tickMillis = 1*1000;
	/**
	 * Built during field initialisation, before init has found the button, which is why the timer
	 * checks getCodeButton for null; it counts down 60000 ms in 1000 ms steps.
	 */
	private CountDownTimer countDownTimer = new PhoneCountDownTimer(PhoneRegisterFragment.this, countdownMillis, tickMillis);
	
	@Override
	protected BasePresenter CreatePresenter() {
		return new PhoneRegistPresenter();
	}

	@Override
	protected int getLayoutResId() {
		return ResourceUtil.getLayoutId(getActivity(), "nto_sh_login_fragment_register_phone");
	}

	@Override
	protected void init(View mContentView)
	{
		isShowHead(false);
		loginButton = (Button) mContentView.findViewById(ResourceUtil.getId(getActivity(), "bt_enter_login"));
		gotoSetPwdButton = (ColorButton) mContentView.findViewById(ResourceUtil.getId(getActivity(), "bt_goto_setpwd"));
		getCodeButton = (ColorButton) mContentView.findViewById(ResourceUtil.getId(getActivity(), "bt_getcode"));
		accountInput = (EditText) mContentView.findViewById(ResourceUtil.getId(getActivity(), "et_input_account"));
		codeInput = (EditText) mContentView.findViewById(ResourceUtil.getId(getActivity(), "et_input_code"));
		loginButton.setOnClickListener(this);
		gotoSetPwdButton.setOnClickListener(this);
		getCodeButton.setOnClickListener(this);
		agreeText = (TextView) mContentView.findViewById(ResourceUtil.getId(getActivity(), "tv_agree"));
		agreeText.setOnClickListener(this);
		agreeCheckBox = (CheckBox) mContentView.findViewById(ResourceUtil.getId(getActivity(), "checkbox"));
		
		SpannableStringBuilder span = new SpannableStringBuilder(agreeText.getText().toString());
		agreeText.setText(span);
	}
	
	
	
	
	
	@Override
	public void receiveUserGetRegistCode(int code, String response) {
		Logger.i("receiveUserGetRegistCode==code=="+code+"===response=="+response);
		// Code 0 disables the button until the timer's onFinish re-enables it; -4 shows the
		// server's own message text, and any other code shows a generic failure message.
		if (code == 0) {
			getCodeButton.setEnabled(false);
			getCodeButton.setText("60s");
			countDownTimer.start();
		}else if (code == -4) {
			LoginTips.tips.show(getActivity(), response);
		}else {
			LoginTips.tips.show(getActivity(), getActivity().getString(ResourceUtil.getStringId(getActivity(), "nto_shsdk_get_phone_code_fail")));
		}
	}

	@Override
	public void receiveUserPhoneRegist(int code, String response) {
		if (code == 0) {
			// The success response is taken as the token for the set-password step; the phone
			// number is read from the input again here, so edits made after the click change what
			// is passed on.
			token = response;
			Bundle mBundle = new Bundle();
			mBundle.putString("phone", accountInput.getText().toString());
			mBundle.putString("token", token);
			Logger.replaceFragment(getActivity(), ResourceUtil.getLayoutId(getActivity(), "nto_sh_login_fragment_set_pwd"), mBundle);
		}else if(code == -7){
			LoginTips.tips.show(getActivity(), getActivity().getString(ResourceUtil.getStringId(getActivity(), "nto_shsdk_phone_has_band")));
		}else if(code == -8){
			LoginTips.tips.show(getActivity(), getActivity().getString(ResourceUtil.getStringId(getActivity(), "nto_shsdk_account_has_band")));
		}else {
			LoginTips.tips.show(getActivity(), getActivity().getString(ResourceUtil.getStringId(getActivity(), "nto_shsdk_input_phone_code_fail")));
		}
	}

	@Override
	public void receiveUserPhoneSetPwd(int code, String response) {}

	@Override
	public void receiveUserLogin(int code, String response) {}

	@Override
	public void onClick(View v)
	{
		// Each branch looks up the view id by resource name at click time and compares it with the
		// clicked view.
		if (v.getId() == ResourceUtil.getId(getActivity(), "bt_enter_login")) {
			Logger.replaceFragment(this.getActivity(), ResourceUtil.getLayoutId(getActivity(),"nto_sh_login_ui_second"));
		}else 	if (v.getId() == ResourceUtil.getId(getActivity(), "tv_agree")) {
			Bundle bundle = new Bundle();
			bundle.putString("type", TAG);
			Logger.replaceFragment(getActivity(), ResourceUtil.getLayoutId(getActivity(), "nto_sh_login_fragment_register_item"), bundle);
		}else 	if (v.getId() == ResourceUtil.getId(getActivity(), "bt_getcode")) {
			((PhoneRegistPresenter) presenter).userGetRegistCode(getActivity(), accountInput.getEditableText().toString());
		}else if(v.getId() == ResourceUtil.getId(getActivity(), "bt_goto_setpwd")){
			// Registration is blocked until the terms checkbox is ticked; only then is the
			// countdown stopped and the request sent.
			if (!agreeCheckBox.isChecked()) {
				LoginTips.tips.show(getActivity(), getActivity().getString(ResourceUtil.getStringId(getActivity(), "nto_shsdk_should_agree_regist_terms")));
			}else {
				if (countDownTimer != null) {
					// onFinish is called directly to re-enable the code button and restore its
					// label before cancel stops further ticks.
					countDownTimer.onFinish();
					countDownTimer.cancel();
				}
				phone = accountInput.getEditableText().toString();
				((PhoneRegistPresenter) presenter).userPhoneRegist(getActivity(), phone, codeInput.getEditableText().toString());
			}
		}
	}
	

	@Override
	public void onDestroyView() {
		// Stops the timer so it does not keep writing to a button whose view is gone; onFinish
		// first resets the button if it is still set.
		if (countDownTimer != null) {
			countDownTimer.onFinish();
			countDownTimer.cancel();
		}
		super.onDestroyView();
	}
	
	@Override
	public void onDestroy() {
		// Repeats the same stop when the fragment itself is destroyed.
		if (countDownTimer != null) {
			countDownTimer.onFinish();
			countDownTimer.cancel();
		}
		super.onDestroy();
	}
	
	
	
	
}
