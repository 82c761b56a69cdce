/*
 * Shows the first page of the login flow. The account field is filled from the saved username.
 * Login goes through a PhoneRegistPresenter, and its reply comes back in receiveUserLogin, which
 * may close the host activity. The two register buttons swap in the register pages through
 * Logger.replaceFragment.
 */
package qs921.deepsea.SecondUi;

import android.view.View;
import android.widget.EditText;

import com.dornebex.util.ResourceUtil;
import com.dornebex.util.Utils;

import deepsea.register.PhoneRegistPresenter;
import deepsea.register.RegistCallback;
import qs921.deepsea.base.BaseFragment;
import qs921.deepsea.base.BasePresenter;
import qs921.deepsea.login.LoginResult;

/**
 * The account and password page of FragmentLoginActivity, with the ways to the registration pages.
 */
public final class LoginFragment extends BaseFragment implements View.OnClickListener, RegistCallback {

	/**
	 * Both fields are bound in init() and read again when the login reply arrives.
	 */
	private EditText accountInput;
	private EditText passwordInput;

	@Override
	protected BasePresenter CreatePresenter() {
		// onClick casts presenter to PhoneRegistPresenter, so this has to keep returning that
		// class.
		return new PhoneRegistPresenter();
	}

	@Override
	protected int getLayoutResId() {
		return ResourceUtil.getLayoutId(getActivity(), "nto_sh_login_ui_second");
	}

	@Override
	protected void init(View contentView) {
		// Shows the host's rl_head, which RegisterItemFragment hides.
		isShowHead(true);
		accountInput = (EditText) contentView.findViewById(ResourceUtil.getId(getActivity(), "et_input_account"));
		passwordInput = (EditText) contentView.findViewById(ResourceUtil.getId(getActivity(), "et_input_pwd"));
		// Reads the preferences file "deepsea_self", key "username", to fill in the account last
		// used.
		accountInput.setText(Utils.getSharedPreferences(getActivity(), "deepsea_self", "username"));
		// All three buttons share this listener, and onClick tells them apart by id.
		for (String id : new String[]{"bt_login", "bt_register", "bt_phone_register"}) {
			contentView.findViewById(ResourceUtil.getId(getActivity(), id)).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		// Any click that is neither bt_login nor bt_register opens the phone register page. A new
		// button wired to this listener would land there too.
		if (v.getId() == ResourceUtil.getId(getActivity(), "bt_login")) {
			((PhoneRegistPresenter) presenter).userLogin(getActivity(), accountInput.getText().toString(),
					passwordInput.getText().toString());
		} else if (v.getId() == ResourceUtil.getId(getActivity(), "bt_register")) {
			Logger.replaceFragment(getActivity(), ResourceUtil.getLayoutId(getActivity(), "nto_sh_login_fragment_register"));
		} else {
			Logger.replaceFragment(getActivity(), ResourceUtil.getLayoutId(getActivity(), "nto_sh_login_fragment_register_phone"));
		}
	}

	@Override
	public void receiveUserLogin(int code, String data) {
		// The typed password is read again here, at reply time, rather than when the request was
		// sent. The activity closes only when handleLogin returns true; otherwise the page stays
		// for another try.
		if (LoginResult.handleLogin(getActivity(), code, data, passwordInput.getText().toString())) {
			getActivity().finish();
		}
	}

	/**
	 * These three are required by RegistCallback. This page only calls userLogin, so they are left
	 * empty.
	 */
	@Override
	public void receiveUserGetRegistCode(int code, String data) {
	}

	@Override
	public void receiveUserPhoneRegist(int code, String data) {
	}

	@Override
	public void receiveUserPhoneSetPwd(int code, String data) {
	}
}
