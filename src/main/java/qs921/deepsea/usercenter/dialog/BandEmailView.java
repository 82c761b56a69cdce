/*
 * Dialog where a user binds an email. It collects an account and two further text fields and sends
 * their raw text to the presenter on commit. The top buttons switch to the change-password,
 * find-password or bind-phone dialogs and dismiss this one. The bind-email tab is disabled and
 * tinted with the theme color to mark it as the current tab. Presenter results return through
 * receiveUserBandEmail, which opens a tip dialog on success and otherwise shows a message chosen
 * by result code.
 */
package qs921.deepsea.usercenter.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import qs921.deepsea.base.BaseDialog;
import qs921.deepsea.base.BasePresenter;
import qs921.deepsea.login.LoginTips;
import deepsea.sdk.DensityUtil;
import deepsea.sdk.PayInitCallback;
import deepsea.usercenter.EmailBindPresenter;
import deepsea.usercenter.EmailBindView;
import qs921.deepsea.usercenter.activity.BindTipDialog;
import qs921.deepsea.util.GlobalConfig;
import com.dornebex.util.ResourceUtil;
import com.dornebex.util.Utils;
import qs921.deepsea.util.widget.ColorButton;
import qs921.deepsea.util.widget.ViewHolder;

/*绑定邮箱业务逻辑页面*/
public class BandEmailView extends BaseDialog implements View.OnClickListener, EmailBindView {
private EditText accountEdit;
/**
 * The text of this field and the next goes to userBandEmail as the second and third arguments,
 * after the account.
 */
EditText oldPwdEdit;
EditText newPwdEdit;
private TextView backView;
private Button modifyPwdButton;
private Button findPwdButton;
private Button bandEmailButton;
private Button bandPhoneButton;
private ColorButton commitButton;
@Override
protected final BasePresenter CreatePresenter() {
	return new EmailBindPresenter();
}

@Override
protected final int getLayoutResId() {
	return ResourceUtil.getLayoutId(getViewContext(), "nto_sh_user_center_band_email_dialog");
}
/**
 * Uses the same dialog style that BindTipDialog applies.
 */
public BandEmailView(Context context){
	super(context,ResourceUtil.getStyleId(context, "nto_sh_dialog"));
}
@Override
protected final void init(ViewHolder holder) {
	this.backView=(TextView)holder.getView(ResourceUtil.getId(getViewContext(), "usercener_back"));
	this.modifyPwdButton=(Button)holder.getView(ResourceUtil.getId(getViewContext(), "modify_pwd"));
	this.findPwdButton=(Button)holder.getView(ResourceUtil.getId(getViewContext(), "find_pwd"));
	this.bandEmailButton=(Button)holder.getView(ResourceUtil.getId(getViewContext(), "band_email"));
	this.bandPhoneButton=(Button)holder.getView(ResourceUtil.getId(getViewContext(), "band_phone"));
	this.commitButton=(ColorButton)holder.getView(ResourceUtil.getId(getViewContext(), "usercenter_commit"));
	modifyPwdButton.setOnClickListener(this);
	findPwdButton.setOnClickListener(this);
	bandEmailButton.setOnClickListener(this);
	bandPhoneButton.setOnClickListener(this);
	this.backView.setOnClickListener(this);
	this.commitButton.setOnClickListener(this);
	// A disabled view gets no clicks, so onClick has no branch for the bind-email tab.
	bandEmailButton.setEnabled(false);
	accountEdit=(EditText)holder.getView(ResourceUtil.getId(getViewContext(), "usercenter_account_edit"));
	oldPwdEdit=(EditText)holder.getView(ResourceUtil.getId(getViewContext(), "old_pwd_edit"));
	newPwdEdit=(EditText)holder.getView(ResourceUtil.getId(getViewContext(), "new_pwd_edit"));
	// An empty value leaves the account field as the layout defines it.
	String username=Utils.getSharedPreferences(getViewContext(),"deepsea_self","username");//如果有保存的帐号，就填入帐号
	if(!TextUtils.isEmpty(username)){
		accountEdit.setText(username);
	}
	// Replaces the tab background with a drawable from generateButtonshare, built from a 2 dp
	// value converted to pixels and the theme color.
	bandEmailButton.setBackground(PayInitCallback.generateButtonshare(DensityUtil.dip2px(getViewContext(), 2),GlobalConfig.themeColor));
	
}

@Override
public void onClick(View v) {
	   int id=v.getId();	
	   // Each navigation branch opens the target dialog before dismissing this one; back only
	   // dismisses.
	   if(id == ResourceUtil.getId(getViewContext(), "modify_pwd")){
		  com.dornebex.manager.DialogManager.getInstance().startDialogView(getViewContext(), ModifyPwdView.class);
		  dismissDiglogView();
	   }else if(id==ResourceUtil.getId(getViewContext(), "find_pwd")){
		   com.dornebex.manager.DialogManager.getInstance().startDialogView(getViewContext(), FindPwdView.class);
		   dismissDiglogView();
	   }else if(id==ResourceUtil.getId(getViewContext(), "usercener_back")){
		   dismissDiglogView();
		   
	   }else if(id==ResourceUtil.getId(getViewContext(), "band_phone")){
		   com.dornebex.manager.DialogManager.getInstance().startDialogView(getViewContext(), BandPhoneView.class);
		   dismissDiglogView();
		   
	   }else if(id==ResourceUtil.getId(getViewContext(), "usercenter_commit")){
		   //提交邮箱绑定
		   ((EmailBindPresenter)presenter).userBandEmail(getViewContext(), accountEdit.getEditableText().toString(), oldPwdEdit.getEditableText().toString(), newPwdEdit.getEditableText().toString());
	   }
}


@Override
public void receiveUserBandEmail(int what, String msg) {
	// On success a BindTipDialog is built whose confirm button calls BindEmailConfirmListener,
	// which is given both this view and the builder.
	if(what==((EmailBindPresenter)presenter).BIND_EMAIL_SUCCESS){
		BindTipDialog.Builder builder=new BindTipDialog.Builder(getViewContext());
		builder.setPositiveButton(new BindEmailConfirmListener(this,builder));
		BindTipDialog tipDialog=builder.Create();
		tipDialog.show();	
	}else if(what==((EmailBindPresenter)presenter).SUPPLY_SECOND_PASSWORD){
		LoginTips.tips.show(getViewContext(),getViewContext().getString(ResourceUtil.getStringId(getViewContext(), "nto_shsdk_band_email_fail_1")));	
	}else if(what==((EmailBindPresenter)presenter).EMAIL_BAND_FOR_OTHER){
		LoginTips.tips.show(getViewContext(),getViewContext().getString(ResourceUtil.getStringId(getViewContext(), "nto_shsdk_band_email_fail_7")));	
	}else if(what==((EmailBindPresenter)presenter).ACCOUNT_BAND_FOR_OTHER_EMAIL){
		LoginTips.tips.show(getViewContext(),getViewContext().getString(ResourceUtil.getStringId(getViewContext(), "nto_shsdk_band_email_fail_8")));	
	}else if(what==((EmailBindPresenter)presenter).REGEXP_EMAIL_ERROR){
		LoginTips.tips.show(getViewContext(),getViewContext().getString(ResourceUtil.getStringId(getViewContext(), "nto_shsdk_band_email_fail_9")));
	}else{
		// Every code not matched above shows the generic failure message.
		LoginTips.tips.show(getViewContext(),getViewContext().getString(ResourceUtil.getStringId(getViewContext(), "nto_shsdk_band_email_fail_fu1")));
	}
	
}




	
	

}
