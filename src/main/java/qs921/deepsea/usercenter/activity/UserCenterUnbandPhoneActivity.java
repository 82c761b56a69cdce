/*
 * Screen that unbinds the account's phone with a verification code. The get-code button asks the
 * presenter to send a code to the phone in global config; on success it disables itself, shows
 * "60s" and starts a countdown timer. Commit stops that timer and sends the phone number with the
 * typed code. Presenter results come back through the two receive methods, which map each result
 * code to a tip or, on unbind success, return to the user center with clear-top. The timer is
 * created with the activity and is stopped on commit and in onDestroy.
 */
package qs921.deepsea.usercenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import qs921.deepsea.base.BaseActivity;
import qs921.deepsea.base.BasePresenter;
import deepsea.usercenter.PhoneUnbindPresenter;
import deepsea.usercenter.PhoneUnbindView;
import qs921.deepsea.login.LoginTips;
import qs921.deepsea.util.GlobalConfig;
import com.dornebex.util.ResourceUtil;
import com.dornebex.util.Utils;

public class UserCenterUnbandPhoneActivity extends BaseActivity implements View.OnClickListener,PhoneUnbindView{
	private TextView phoneNumberText;
	private TextView accountNumberText;
	TextView getCodeButton;
	private EditText codeInput;
	private TextView commitButton;
	/**
	 * Countdown length and tick are 60000 ms and 1000 ms, giving 60 one-second ticks that match
	 * the "60s" label set when a code is sent.
	 */
	private long countdownMillis=60000;
	private long intervalMillis=1000;
    /**
     * Built during field initialization, so the two values above must be declared before it,
     * because Java assigns fields in declaration order.
     */
    private CountDownTimer countDownTimer=new UnbandPhoneCountDownTimer(this,countdownMillis,intervalMillis);
    
	@Override
	protected final BasePresenter CreatePresenter() {
		return new PhoneUnbindPresenter();
	}
	@Override
	protected final int getLayoutResId() {
		return ResourceUtil.getLayoutId(this, "nto_sh_user_unbind_phone");
	}
	@Override
	protected final void init() {
		getRightButton().setVisibility(View.INVISIBLE);
		getTitleView().setText(getString(ResourceUtil.getStringId(this, "nto_shsdk_sure_unband_phone")));
		baseSetContentView(null);
		phoneNumberText=(TextView)findViewById(ResourceUtil.getId(this, "tv_unband_phone_number"));
		accountNumberText=(TextView)findViewById(ResourceUtil.getId(this, "tv_unband_account_number"));
		getCodeButton=(TextView)findViewById(ResourceUtil.getId(this, "tv_unband_get_code"));
		codeInput=(EditText)findViewById(ResourceUtil.getId(this, "et_unband_code_input"));
		commitButton=(TextView)findViewById(ResourceUtil.getId(this, "usercenter_unband_commit"));
		commitButton.setOnClickListener(this);
		getCodeButton.setOnClickListener(this);
		phoneNumberText.setText(GlobalConfig.phone);
		accountNumberText.setText(GlobalConfig.userName);
		
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id=v.getId();
		
		
		if(id==ResourceUtil.getId(this, "ib_center_back")){
			finish();
			
			
		}else if(id==ResourceUtil.getId(this, "tv_unband_get_code")){
			((PhoneUnbindPresenter)presenter).userUnBandPhoneGetCode(this,GlobalConfig.phone);
			
		}else if(id==ResourceUtil.getId(this, "usercenter_unband_commit")){
		    // onFinish is called by hand because CountDownTimer.cancel does not run it, so the
		    // finish step still happens when the countdown is cut short.
		    if(countDownTimer!=null){
		    	countDownTimer.onFinish();
		    	countDownTimer.cancel();
		    }
			((PhoneUnbindPresenter)presenter).userUnBandPhone(this,GlobalConfig.phone,codeInput.getEditableText().toString());
		}
	}
	@Override
	public void receiveUserUnBandPhone(int what, String msg) {
		// Every code not matched below, not only a timeout, falls to the last branch and shows the
		// time-out tip.
		if(what==((PhoneUnbindPresenter)presenter).UNBIND_PHONE_SUCCESS){
			LoginTips.tips.show(this,getString(ResourceUtil.getStringId(this, "nto_sh_unband_success_tip")));
			Bundle bundle=new Bundle();
			bundle.putString("status", "usercenter");
			Utils.startActivity(this, UserCenterActivity.class,bundle, Intent.FLAG_ACTIVITY_CLEAR_TOP);
			
		}else if(what==((PhoneUnbindPresenter)presenter).PHONENUMBER_ERROR){
			LoginTips.tips.show(this,getString(ResourceUtil.getStringId(this, "nto_sh_your_account_unbind_phone")));
		}else if(what==((PhoneUnbindPresenter)presenter).PARAM_ERROR){
			LoginTips.tips.show(this,getString(ResourceUtil.getStringId(this, "nto_shsdk_find_pwd_param_error")));
		}else if(what==((PhoneUnbindPresenter)presenter).REQUEST_CODE_ERROR){
			LoginTips.tips.show(this,getString(ResourceUtil.getStringId(this, "nto_sh_your_send_code_error")));
		}else{
			LoginTips.tips.show(this,getString(ResourceUtil.getStringId(this, "nto_shsdk_request_time_out_tip")));
		}
	}
	@Override
	public void receiveUserUnBandPhoneGetCode(int what, String msg) {
		// Unlike the unbind result, unmatched codes here show nothing and leave the button
		// enabled.
		if(what==((PhoneUnbindPresenter)presenter).PHONE_RRQUEST_SUCCESS){
			 getCodeButton.setEnabled(false);
			 getCodeButton.setText("60s");
			 countDownTimer.start();
		}else if(what==((PhoneUnbindPresenter)presenter).PHONENUMBER_ERROR){
			LoginTips.tips.show(this,getString(ResourceUtil.getStringId(this, "nto_sh_your_account_unbind_phone")));
		}else if(what==((PhoneUnbindPresenter)presenter).PARAM_ERROR){
			LoginTips.tips.show(this,getString(ResourceUtil.getStringId(this, "nto_shsdk_find_pwd_param_error")));
		}else if(what==((PhoneUnbindPresenter)presenter).REQUEST_CODE_ERROR){
			LoginTips.tips.show(this,getString(ResourceUtil.getStringId(this, "nto_sh_your_send_code_error")));
		}
	}
	
	@Override
	protected void onDestroy() {
		// Stops the countdown so it does not keep ticking after the activity is gone; onFinish
		// runs first for the same reason as on commit.
		if(countDownTimer!=null){
			countDownTimer.onFinish();
			countDownTimer.cancel();
		}
		super.onDestroy();
	}
	
	
	
	
	
	
	

}
