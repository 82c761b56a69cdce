/*
 * Last step of phone registration: it shows the phone number passed in the fragment arguments and
 * sends that number, the token from the code check and a new password through
 * PhoneSetPwdPresenter. On success it stores the returned account name and the password in the
 * "deepsea_self" preferences, adds a row to the local user table and switches to the login screen.
 */
package deepsea.register;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import qs921.deepsea.SecondUi.Logger;
import qs921.deepsea.base.BaseFragment;
import qs921.deepsea.base.BasePresenter;
import qs921.deepsea.login.LoginTips;
import com.dornebex.util.DbHelper;
import com.dornebex.util.ResourceUtil;
import qs921.deepsea.util.widget.ColorButton;

/**
 * 设置密码
 * 
 */
public final class SetPasswordFragment extends BaseFragment implements
		View.OnClickListener, SetPwdCallback {

	// 输入密码
	private EditText passwordInput;
	// 眼睛的开关标识
	private boolean passwordVisible = false;

	private ImageView showPwdIcon;

	private TextView phoneText;

	/**
	 * Stays an empty string when no arguments are supplied; arguments without a "phone" key still
	 * set it to null through getString.
	 */
	private String phone = "";

	private String token;
	
	/**
	 * Captured on submit so the success handler saves the same password that was sent.
	 */
	private String password;

	private ColorButton enterButton;

	@Override
	protected BasePresenter CreatePresenter() {
		return new PhoneSetPwdPresenter();
	}

	@Override
	protected int getLayoutResId() {
		return ResourceUtil.getLayoutId(getActivity(),
				"nto_sh_login_fragment_set_pwd");
	}

	@Override
	protected void init(View mContentView) {
		isShowHead(false);
		enterButton = (ColorButton) mContentView.findViewById(ResourceUtil
				.getId(getActivity(), "bt_enter_center"));
		enterButton.setOnClickListener(this);

		passwordInput = (EditText) mContentView.findViewById(ResourceUtil.getId(getActivity(), "et_input_pwd"));
		// The "phone" and "token" keys match those PhoneRegisterFragment puts in its bundle after
		// a successful code check.
		if (getArguments() != null) {
			phone = getArguments().getString("phone");
			token = getArguments().getString("token");
		}

		phoneText = (TextView) mContentView.findViewById(ResourceUtil.getId(
				getActivity(), "tv_phone_no"));
		phoneText.setText(phone);

		showPwdIcon = (ImageView) mContentView.findViewById(ResourceUtil
				.getId(getActivity(), "iv_show_pwd"));
		showPwdIcon.setOnClickListener(this);
	}

	@Override
	public void receiveUserPhoneSetPwd(int code, String response) {
		try {
			Logger.i("receiveUserPhoneSetPwd==code==" + code + "===response=="
					+ response);
			if (code == 0) {
				// 注册成功
				JSONObject jobj = new JSONObject(response);
				// A reply without uname throws JSONException and ends in the failure tip, with
				// nothing saved.
				String rusername = jobj.getString("uname");
				SharedPreferences sp = getActivity().getSharedPreferences(
						"deepsea_self", Context.MODE_PRIVATE);
				SharedPreferences.Editor edit = sp.edit();
				edit.putString("username", rusername);
				edit.putString("password", password);
				edit.commit();
				
				final String time = System.currentTimeMillis() + "";
				// The row records the name, the time in milliseconds, restime in seconds and a
				// login count of 0; single quotes are doubled so the name stays inside the SQL
				// literal.
				final String sql = "insert into user(name,time,restime,logincount) values('"
						+ rusername.replace("'", "''")
						+ "','"
						+ time
						+ "','"
						+ System.currentTimeMillis() / 1000
						+ "',0)";
				DbHelper dbHelper = new DbHelper(getActivity());
				dbHelper.excuteSql(sql);
				Logger.replaceFragment(getActivity(), ResourceUtil.getLayoutId(getActivity(),"nto_sh_login_ui_second"));
			}else if (code == -4) {
					LoginTips.tips.show(getActivity(), response);
			} else if (code == -99) {
				LoginTips.tips.show(getActivity(), getActivity().getString(
						ResourceUtil.getStringId(getActivity(),
								"nto_sh_register_fail_tip")));
			} 
		} catch (JSONException e) {
			LoginTips.tips.show(getActivity(), "注册失败！error=" + e.toString());
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ResourceUtil.getId(getActivity(), "bt_enter_center")) {
			// Phone and token come from init; when no arguments were given, the token sent is
			// null.
			password = passwordInput.getEditableText().toString();
			((PhoneSetPwdPresenter) presenter).userPhoneSetPwd(getActivity(), phone, token, password);
		} else if (v.getId() == ResourceUtil
				.getId(getActivity(), "iv_show_pwd")) {
			// 切换眼睛的开关
			if (!passwordVisible) {
				// Unlike RegisterFragment, visibility starts false here, so the first tap shows
				// the password along with the show icon.
				passwordVisible = true;
				passwordInput
						.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
				showPwdIcon.setImageResource(ResourceUtil.getDrawableId(
						getActivity(), "nto_sh_show_pwd"));
			} else {
				passwordVisible = false;
				passwordInput
						.setTransformationMethod(PasswordTransformationMethod
								.getInstance());
				showPwdIcon.setImageResource(ResourceUtil.getDrawableId(
						getActivity(), "nto_sh_hide_pwd"));
			}
		}
	}

}
