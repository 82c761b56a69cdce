/*
 * Dialog for registering with a generated account name. At init it wires the buttons, hides the
 * agreement row and logo according to GlobalConfig, and asks RegisterPresenter for a random
 * account, whose reply fills both fields. The complete button submits account and password once
 * the terms box is checked. A successful reply stores the user in GlobalConfig, calls the SDK
 * login callback, updates the local user table and preferences, shows a tip depending on whether a
 * screenshot was taken, and closes. A rejected reply shows a tip and puts a fresh "n"-prefixed
 * name in the account field.
 */
package deepsea.register;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.SpannableStringBuilder;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import qs921.deepsea.SecondUi.Logger;
import qs921.deepsea.base.BaseDialog;
import qs921.deepsea.base.BasePresenter;
import qs921.deepsea.common.ScreenshotHelper;
import com.dornebex.manager.DialogManager;
import qs921.deepsea.login.LoginResult;
import qs921.deepsea.login.LoginTips;
import qs921.deepsea.login.LoginView;
import deepsea.sdk.SDKEntry;
import qs921.deepsea.usercenter.dialog.LbContentView;
import com.dornebex.util.DbHelper;
import qs921.deepsea.util.GlobalConfig;
import com.dornebex.util.ResourceUtil;
import com.dornebex.util.Utils;
import qs921.deepsea.util.widget.ColorButton;
import qs921.deepsea.util.widget.ViewHolder;

public class RegistView extends BaseDialog implements OnClickListener,
		RegisterCallback{

	/**
	 * The base dialog keeps this in presenter; every cast to RegisterPresenter in this class
	 * depends on it.
	 */
	@Override
	protected final BasePresenter CreatePresenter() {
		return new RegisterPresenter();
	}

	private EditText accountEdit;
	private EditText pwdEdit;
	private ColorButton backButton;
	private ColorButton phoneRegButton;
	private ColorButton competeButton;
	private ImageView showPwdButton;
	private ImageView clearButton;
	/**
	 * Starts true, so the first show-password click switches the field to masked.
	 */
	private boolean passwordVisible = true;

	private CheckBox checkBoxAgree;
	private TextView agreeText;
	/**
	 * Captured on the complete click and handed to the SDK login callback when the reply succeeds.
	 */
	private String password;

	public RegistView(Context context) {
		super(context, ResourceUtil.getStyleId(context, "nto_sh_dialog"));
	}

	@Override
	protected final int getLayoutResId() {
		return ResourceUtil.getLayoutId(getViewContext(),
				"nto_sh_regist_dialog");
	}

	@Override
	protected final void init(ViewHolder holder) {
		this.backButton = (ColorButton) holder.getView(ResourceUtil.getId(
				getViewContext(), "reg_back_btn"));
		this.phoneRegButton = (ColorButton) holder.getView(ResourceUtil.getId(
				getViewContext(), "phone_reg_btn"));
		this.competeButton = (ColorButton) holder.getView(ResourceUtil.getId(
				getViewContext(), "reg_compete_btn"));
		this.pwdEdit = (EditText) holder.getView(ResourceUtil.getId(
				getViewContext(), "reg_pwd_edit"));
		this.accountEdit = (EditText) holder.getView(ResourceUtil.getId(
				getViewContext(), "et_input_account"));
		this.showPwdButton = (ImageView) holder.getView(ResourceUtil.getId(
				getViewContext(), "show_pwd_btn"));
		this.clearButton = (ImageView) holder.getView(ResourceUtil.getId(
				getViewContext(), "iv_clean_text"));

		if (!GlobalConfig.showRegisterAgree) {
			holder.setInVisible(ResourceUtil.getId(getViewContext(),
					"rl_register_agree"));
		}

		if (!GlobalConfig.showLogo) {
			holder.setInVisible(ResourceUtil.getId(getViewContext(), "iv_logo"));
		}

		this.backButton.setOnClickListener(this);
		this.phoneRegButton.setOnClickListener(this);
		this.competeButton.setOnClickListener(this);
		this.showPwdButton.setOnClickListener(this);
		this.clearButton.setOnClickListener(this);

		// 同意注册条款
		agreeText = (TextView) holder.getView(ResourceUtil.getId(
				getViewContext(), "tv_agree"));
		agreeText.setOnClickListener(this);

		checkBoxAgree = (CheckBox) holder.getView(ResourceUtil.getId(
				getViewContext(), "checkbox"));
		// The agreement text is rewrapped in a SpannableStringBuilder without adding spans.
		SpannableStringBuilder spannableString = new SpannableStringBuilder(
				agreeText.getText().toString());

		agreeText.setText(spannableString);

		((RegisterPresenter)presenter).userGetRandomRegistAccount(getViewContext());

		// Outside taps and cancel are disabled; only BackKeyListener handles the back key.
		this.setCancelable(false);
		this.setCanceledOnTouchOutside(false);
		this.setOnKeyListener(new BackKeyListener(this));
	}

	@Override
	public void receiveUserRegist(int errorCode, String data) {
		try {
			Logger.i("receiveUserRegist==code==" + errorCode + "===response=="
					+ data);
			// Any missing field read with getString (uid, tokenid, uname, brn_time) throws
			// JSONException. That jumps to the toast below before any global state, database or
			// preference is written.
			if (errorCode == ((RegisterPresenter)presenter).successCode) {
				
				JSONObject content = new JSONObject(data);
				String uid = content.getString("uid");
				String timestamp = System.currentTimeMillis() + "";
				String tokenid = content.getString("tokenid");
				String uname = content.getString("uname");
				GlobalConfig.realName = content.optString("realname");
				GlobalConfig.userName = uname;
				GlobalConfig.userId = uid;
				GlobalConfig.tokenId = tokenid;
				GlobalConfig.brnTime = content.getInt("brn_time");
				// A non-empty lbContent opens LbContentView before the login callback fires.
				if (!GlobalConfig.lbContent.equals("")) {
					DialogManager.getInstance().startDialogView(
							getViewContext(), LbContentView.class);
				}
				LoginResult result = new LoginResult(uid, timestamp, tokenid,
						uname);
				SDKEntry.getSdkInstance().getCallBack()
						.onLoginCallback(errorCode, result, password);
				DbHelper dbHelper = new DbHelper(getViewContext());
				// Only when realname is "1" is the name's row replaced: delete first so one row
				// remains per name, then insert. Single quotes are doubled before concatenation,
				// so O'Neil becomes O''Neil. The row stores the local timestamp and the literal
				// '-99' as realname.
				if (GlobalConfig.realName.equals("1")) {
					// 单引号转义后再拼接SQL
					String deleteDb = "delete from user where name = '"
							+ uname.replace("'", "''") + "'";
					String sql = "insert into user(name,time,realname) values('"
							+ uname.replace("'", "''")
							+ "','"
							+ timestamp
							+ "','-99')";
					dbHelper.excuteSql(deleteDb);
					dbHelper.excuteSql(sql);
				}

				SDKEntry.getSdkInstance().logined = true;
				SharedPreferences.Editor editor = getViewContext().getSharedPreferences(
						"deepsea_self", Context.MODE_PRIVATE).edit();
				editor.putString("username", uname);
				editor.putString("password", pwdEdit.getText().toString());
				editor.putString("isPush", "true");
				// commit writes the preferences synchronously before the tip and dismissal.
				editor.commit();

				// The tip wording depends on whether shotByDialog reports a saved screenshot of
				// this dialog.
				if(ScreenshotHelper.shotByDialog(getViewContext(), getDialogView())){
					LoginTips.tips.show(getViewContext(), getViewContext().getString(
							ResourceUtil.getStringId(getViewContext(),
									"nto_shsdk_regist_suc_screen")));
				}else{
					LoginTips.tips.show(getViewContext(), getViewContext().getString(
							ResourceUtil.getStringId(getViewContext(),
									"nto_shsdk_regist_suc")));
				}
				dismissDiglogView();
			} else if (errorCode == ((RegisterPresenter)presenter).userExistedCode) {
				// The literal USER_EXISTS maps to a localized message; any other data string is
				// shown as is.
				if(data.equals("USER_EXISTS")){
					LoginTips.tips.show(getViewContext(), getViewContext()
							.getString(ResourceUtil.getStringId(getViewContext(),
									"nto_sh_user_existed")));
				}else{
					LoginTips.tips.show(getViewContext(), data.toString() );
				}

				// Puts a new suggestion in the account field, "n" followed by
				// Utils.getRandomInt(7), so the next attempt uses a different name.
				accountEdit.setText("n" + Utils.getRandomInt(7));
			} else if (errorCode == ((RegisterPresenter)presenter).registerFailCode) {
				LoginTips.tips.show(getViewContext(), getViewContext()
						.getString(ResourceUtil.getStringId(getViewContext(),
								"nto_sh_register_fail_tip")));
				accountEdit.setText("n" + Utils.getRandomInt(7));
			}
		} catch (JSONException e) {
			// Reached when the success data cannot be parsed; the error text is shown in a long
			// toast.
			Toast.makeText(getViewContext(), "注册失败！" + e.toString(), Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}

	/**
	 * The error code is not checked. A parse failure is only logged and leaves both fields as they
	 * were.
	 */
	@Override
	public void receiveUserGetRandomRegistAccount(int errorCode, String data) {
		try {
			JSONObject json = new JSONObject(data);

			accountEdit.setText(json.optString("uname"));

			pwdEdit.setText(Utils.getRandomInt(7));
		} catch (JSONException e) {
			Logger.e("Constant.INIT_FAILED : " + e.toString());
		}
	}

	@Override
	public void onClick(View v) {
		// Ids are resolved by resource name on every click and compared in order; an unmatched
		// view does nothing.
		int vId = v.getId();
		if (vId == ResourceUtil.getId(getViewContext(), "reg_back_btn")) {
			DialogManager.getInstance().startDialogView(getViewContext(),
					LoginView.class);
			dismissDiglogView();
		} else if (vId == ResourceUtil.getId(getViewContext(), "phone_reg_btn")) {
			DialogManager.getInstance().startDialogView(getViewContext(),
					PhoneRegistView.class);
			dismissDiglogView();
		} else if (vId == ResourceUtil.getId(getViewContext(), "reg_compete_btn")) {
			// Registration is blocked until the terms checkbox is checked.
			if (!checkBoxAgree.isChecked()) {
				LoginTips.tips.show(getViewContext(), getViewContext().getString(
						ResourceUtil.getStringId(getViewContext(),
								"nto_shsdk_should_agree_regist_terms")));
				return;
			}
			// The password is read from the edit text at click time and kept for the success
			// callback.
			password = pwdEdit.getEditableText().toString();
			((RegisterPresenter)presenter).userRegist(getViewContext(), accountEdit
					.getEditableText().toString(), password);
		} else if (vId == ResourceUtil.getId(getViewContext(), "tv_agree")) {
			DialogManager.getInstance().startDialogView(getViewContext(),
					RegisterTermsView.class);
		} else if (vId == ResourceUtil.getId(getViewContext(), "show_pwd_btn")) {
			// Toggles between plain and masked text, swapping the icon each time; the early return
			// keeps both branches from running.
			if (!passwordVisible) {
				passwordVisible = true;
				pwdEdit.setTransformationMethod(HideReturnsTransformationMethod
						.getInstance());
				showPwdButton.setImageResource(ResourceUtil.getDrawableId(
						getViewContext(), "nto_sh_show_pwd"));
				return;
			}
			passwordVisible = false;
			pwdEdit.setTransformationMethod(PasswordTransformationMethod
					.getInstance());
			showPwdButton.setImageResource(ResourceUtil.getDrawableId(
					getViewContext(), "nto_sh_hide_pwd"));
		} else if (vId == ResourceUtil.getId(getViewContext(), "iv_clean_text")) {
			// Clears only the account field; the password is kept.
			accountEdit.setText("");
		}
	}

}
