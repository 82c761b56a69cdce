/*
 * Account-name registration screen: on start it asks the server for a random account name and
 * fills the inputs. The user can then edit them, toggle password visibility, and submit once the
 * terms box is ticked. Requests go through RegisterPresenter, and results return through
 * receiveUserGetRandomRegistAccount and receiveUserRegist. A successful registration is handled as
 * a login: it fills GlobalConfig, reports to the SDK login callback, records the name in the local
 * user table when realname is "1", saves name and password to the "deepsea_self" preferences,
 * shows a success message and closes the activity.
 */
package deepsea.register;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import qs921.deepsea.SecondUi.Logger;
import qs921.deepsea.base.BaseFragment;
import qs921.deepsea.base.BasePresenter;
import qs921.deepsea.common.ScreenshotHelper;
import qs921.deepsea.login.LoginResult;
import qs921.deepsea.login.LoginTips;
import deepsea.sdk.SDKEntry;
import com.dornebex.util.DbHelper;
import qs921.deepsea.util.GlobalConfig;
import com.dornebex.util.ResourceUtil;
import com.dornebex.util.Utils;
import qs921.deepsea.util.widget.ColorButton;

/**
 * 账号注册的Fragment
 */
public final class RegisterFragment extends BaseFragment implements View.OnClickListener, RegisterCallback{

	private static String TAG = "RegisterFragment";
	
    private EditText accountInput;
    
    private EditText passwordInput;
    
    private ImageView showPwdIcon;
    
    private ColorButton registerButton;
    
    private ColorButton phoneRegisterButton;
    
    private Button enterCenterButton;
    
    private TextView agreeText;
    
    private CheckBox agreeCheckBox;
    
    // 点击图片，然后可以"清除"输入框的文字
    private ImageView cleanIcon;
    
    // 输入密码
    private String password;
    
    // 眼睛的开关标识,true是默认的,表示密码可见
    private boolean passwordVisible =true;
    
	@Override
	protected BasePresenter CreatePresenter() 
	{
		return new RegisterPresenter();
	}

	@Override
	protected int getLayoutResId() 
	{
		return ResourceUtil.getLayoutId(getActivity(),"nto_sh_login_fragment_register");
	}

	@Override
	protected void init(View mContentView) 
	{
		// Each time init runs it ends with a request for a random account name, and the reply
		// overwrites both inputs.
		isShowHead(false);
		// 初始化控件的数据
		enterCenterButton = (Button)mContentView.findViewById(ResourceUtil.getId(getActivity(),"bt_enter_center"));
		phoneRegisterButton = (ColorButton)mContentView.findViewById(ResourceUtil.getId(getActivity(),"bt_phone_register"));
		registerButton = (ColorButton)mContentView.findViewById(ResourceUtil.getId(getActivity(),"reg_compete_btn"));
		passwordInput = (EditText)mContentView.findViewById(ResourceUtil.getId(getActivity(),"et_input_pwd"));
		accountInput = (EditText)mContentView.findViewById(ResourceUtil.getId(getActivity(),"et_input_account"));
		showPwdIcon = (ImageView)mContentView.findViewById(ResourceUtil.getId(getActivity(),"show_pwd_btn"));
		cleanIcon = (ImageView)mContentView.findViewById(ResourceUtil.getId(getActivity(),"iv_clean_text"));
		
		// 设置添加监听事件
		enterCenterButton.setOnClickListener(this);
		phoneRegisterButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);
		showPwdIcon.setOnClickListener(this);
		cleanIcon.setOnClickListener(this);
		agreeText = (TextView) mContentView.findViewById(ResourceUtil.getId(getActivity(), "tv_agree"));
		agreeText.setOnClickListener(this);
		agreeCheckBox = (CheckBox) mContentView.findViewById(ResourceUtil.getId(getActivity(), "checkbox"));
		
		SpannableStringBuilder span = new SpannableStringBuilder(agreeText.getText().toString());
		agreeText.setText(span);
		// 请求服务器，随机生成用户账号和密码
		((RegisterPresenter) presenter).userGetRandomRegistAccount(getActivity());
	}
	
	/**
	 * 接收注册结果
	 */
	@Override
	public void receiveUserRegist(int code, String response) {
		// Only JSONException is caught: a missing uid, tokenid, uname or brn_time on code 0 ends
		// in a toast with the parse error instead of a login.
		try {
			Logger.i("receiveUserRegist==code=="+code);
			if (code == 0) 
			{
				// 注册成功，然后解析Json数据啊
				JSONObject jobj = new JSONObject(response);
				String mUid = jobj.getString("uid");
				// A millisecond timestamp as text, shared by the LoginResult and the local
				// user-table row.
				final String time = System.currentTimeMillis() + "";
				String sessionId = jobj.getString("tokenid");
				String username = jobj.getString("uname");
				
				// optString leaves realName as an empty string when the field is absent, so the
				// equals check below never sees null.
				GlobalConfig.realName = jobj.optString("realname");
			    GlobalConfig.userName = username;
			    
			    GlobalConfig.userId = mUid;
			    
			    GlobalConfig.tokenId = sessionId;
			    GlobalConfig.brnTime =jobj.getInt("brn_time");
				
			    LoginResult loginUser = new LoginResult(mUid, time, sessionId,
						username);
			   
			    // The SDK callback receives the password captured when the register button was
			    // clicked, not the input's current text.
			    SDKEntry.getSdkInstance().getCallBack().onLoginCallback(code, loginUser, password);
				
			    
			    
			    
			    DbHelper dbHelper = new DbHelper(getActivity());
			    // Only a realname of "1" touches the table: the delete before the insert keeps one
			    // row per name, and doubling single quotes keeps a name like a'b inside the SQL
			    // string literal.
			    if (GlobalConfig.realName.equals("1")) {
			    	final String delete = "delete from user where name = '"
									+ username.replace("'", "''") + "'";

					final String sql = "insert into user(name,time,realname) values('"
									+ username.replace("'", "''")
									+ "','"
									+ time
									+ "','-99')";
			    	dbHelper.excuteSql(delete);
			    	dbHelper.excuteSql(sql);
			    }
			    
				SDKEntry.getSdkInstance().logined=true;
				// commit writes the preferences synchronously, so they are stored before the
				// activity is finished below.
				SharedPreferences sp = getActivity().getSharedPreferences("deepsea_self", Context.MODE_PRIVATE);
				SharedPreferences.Editor edit = sp.edit();
				edit.putString("username", username);
				edit.putString("password", password);
				edit.commit();
				// The message chosen depends on whether ScreenshotHelper reports a captured
				// screen.
				if (ScreenshotHelper.helper.shot(getActivity())) {
					LoginTips.tips.show(
							getActivity(),
							getActivity()
									.getString(
											ResourceUtil
													.getStringId(
															getActivity(),
															"nto_shsdk_regist_suc_screen")));
				}else {
					LoginTips.tips.show(
							getActivity(),	getActivity().getString(
											ResourceUtil
													.getStringId(
															getActivity(),
															"nto_shsdk_regist_suc")));
				}
				// Closing the host activity is the last step of a successful registration.
				getActivity().finish();
			} else {
				// On -4, "USER_EXISTS" shows a localized message and any other text is shown raw;
				// on -99 a generic failure tip appears. Both cases put a fresh "n"-prefixed name
				// into the account input for another try, and any other non-zero code shows
				// nothing.
				if (code == -4) {
					if (response.equals("USER_EXISTS")) {
						LoginTips.tips.show(
								getActivity(),
								getActivity().getString(
										ResourceUtil.getStringId(
												getActivity(),
												"nto_sh_user_existed")));
					} else {
						LoginTips.tips.show(getActivity(),
								response.toString());
					}
					accountInput.setText("n" + Utils.getRandomInt(7));
				} else if (code == -99) {
					LoginTips.tips.show(
							getActivity(),
							getActivity().getString(
									ResourceUtil.getStringId(getActivity(),
											"nto_sh_register_fail_tip")));
					accountInput.setText("n" + Utils.getRandomInt(7));
				}
			}
		} catch (JSONException e) {
			Toast.makeText(getActivity(),
					"注册失败！" + e.toString(),
					Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}
	
	/**
	 * 接收服务器后台返回的，用户随机生成的注册名称
	 */
	@Override
	public void receiveUserGetRandomRegistAccount(int code, String response) {
		try {
			// The result code is not checked here; a reply that is not JSON is only logged and
			// leaves the inputs as they were, and a missing uname gives an empty account input.
			JSONObject jobj = new JSONObject(response);
			accountInput.setText(jobj.optString("uname"));
			passwordInput.setText(Utils.getRandomInt(7));
		} catch (JSONException e) {
			Logger.e("Constant.INIT_FAILED : " + e.toString());
		}
	}
	
	/**
	 * 点击不同的控件，然后可以实现不同的逻辑
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		// Actions are dispatched by comparing the clicked id with ids looked up by resource name.
		if (v.getId() == ResourceUtil.getId(getActivity(), "bt_enter_center")) {
			Logger.replaceFragment(getActivity(), ResourceUtil.getLayoutId(getActivity(), "nto_sh_login_ui_second"));
		}else if (v.getId() == ResourceUtil.getId(getActivity(), "bt_phone_register")) {
			Logger.replaceFragment(getActivity(), ResourceUtil.getLayoutId(getActivity(), "nto_sh_login_fragment_register_phone"));
		}else if (v.getId() == ResourceUtil.getId(getActivity(), "iv_clean_text")) {
			accountInput.setText("");
		} else if (v.getId() == ResourceUtil.getId(getActivity(), "show_pwd_btn")) {
			//切换眼睛的开关
			if (!passwordVisible) {
				// passwordVisible starts true, so the first tap hides the password and shows the
				// hide icon; each later tap flips between the two states.
				passwordVisible = true;
				passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				showPwdIcon.setImageResource(ResourceUtil.getDrawableId(getActivity(), "nto_sh_show_pwd"));
			}else {
				passwordVisible = false;
				passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
				showPwdIcon.setImageResource(ResourceUtil.getDrawableId(getActivity(), "nto_sh_hide_pwd"));
			}
		}else 	if (v.getId() == ResourceUtil.getId(getActivity(), "tv_agree")) {
			Bundle bundle = new Bundle();
			bundle.putString("type", TAG);
			Logger.replaceFragment(getActivity(), ResourceUtil.getLayoutId(getActivity(), "nto_sh_login_fragment_register_item"), bundle);
		}else if (v.getId() == ResourceUtil.getId(getActivity(), "reg_compete_btn")) {
			// The password is stored in the field only after the terms check passes, and the
			// presenter may still reject it on length.
			if (!agreeCheckBox.isChecked()) {
				LoginTips.tips.show(getActivity(), getActivity().getString(ResourceUtil.getStringId(getActivity(), "nto_shsdk_should_agree_regist_terms")));
			}else {
				password = passwordInput.getEditableText().toString();
				((RegisterPresenter) presenter).userRegist(getActivity(), accountInput.getEditableText().toString(), password);
			}
		}
	}

}
