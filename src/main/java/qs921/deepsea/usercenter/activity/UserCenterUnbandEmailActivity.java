/*
 * Screen that confirms unbinding the account's email. It fills in the email and account name from
 * global config and sends the unbind request through the presenter on commit. On success it shows
 * a tip and returns to the user center with clear-top, so screens above it close. CreatePresenter
 * supplies the presenter, which the click and result methods cast back to EmailUnbindPresenter;
 * results arrive through receiveUserUnBandEmail.
 */
package qs921.deepsea.usercenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import qs921.deepsea.base.BaseActivity;
import qs921.deepsea.base.BasePresenter;
import qs921.deepsea.login.LoginTips;
import deepsea.usercenter.EmailUnbindPresenter;
import deepsea.usercenter.EmailUnbindView;
import qs921.deepsea.util.GlobalConfig;
import com.dornebex.util.ResourceUtil;
import com.dornebex.util.Utils;

public class UserCenterUnbandEmailActivity extends BaseActivity implements View.OnClickListener,EmailUnbindView{
	/**
	 * These view fields are static, so they point at the views of the most recently initialized
	 * instance.
	 */
	private static TextView commitButton;
	private static TextView accountNumberText,emailText;
	@Override
	protected final BasePresenter CreatePresenter() {
		return new EmailUnbindPresenter();
	}
	@Override
	protected final int getLayoutResId() {
		return ResourceUtil.getLayoutId(this, "nto_sh_user_unbind_email");
		
	}
	@Override
	protected final void init() {
		baseSetContentView(null);
		getRightButton().setVisibility(View.INVISIBLE);
		emailText=(TextView)findViewById(ResourceUtil.getId(this, "tv_unband_phone_number"));
		accountNumberText=(TextView)findViewById(ResourceUtil.getId(this, "tv_unband_account_number"));
		commitButton=(TextView)findViewById(ResourceUtil.getId(this, "usercenter_unband_email_commit"));
		emailText.setText(GlobalConfig.email);
		accountNumberText.setText(getString(ResourceUtil.getStringId(this, "nto_sh_your_account_number"))+GlobalConfig.userName);
		commitButton.setOnClickListener(this);
		getTitleView().setText(getString(ResourceUtil.getStringId(this, "nto_shsdk_sure_unband_email")));
		
		
	}
	@Override
	public void onClick(View v) {
		// Calls the base handler before checking this screen's own ids.
		super.onClick(v);
		int id=v.getId();
		
		if(id==ResourceUtil.getId(this, "ib_center_back")){
			finish();
		}else if(id==ResourceUtil.getId(this, "usercenter_unband_email_commit")){
			((EmailUnbindPresenter)presenter).userUnBandEmail(this,GlobalConfig.email);
		}
		
	}
	
	@Override
	public void receiveUserUnBandEmail(int what, String msg) {
		// Only success is handled; any other result code leaves the screen as it is and shows no
		// message.
		if(what==((EmailUnbindPresenter)presenter).UNBIND_EMAIL_SUCCESS){
			LoginTips.tips.show(this,getString(ResourceUtil.getStringId(this, "nto_sh_unband_email_tip")));
			Bundle bundle=new Bundle();
			bundle.putString("status", "usercenter");
			Utils.startActivity(this, UserCenterActivity.class,bundle, Intent.FLAG_ACTIVITY_CLEAR_TOP);
			
			
		}
	}


}
