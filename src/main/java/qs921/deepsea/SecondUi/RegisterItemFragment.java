/*
 * Shows the registration terms. Its back button returns to the register page the caller named in
 * the "type" argument.
 */
package qs921.deepsea.SecondUi;

import android.view.View;

import com.dornebex.util.ResourceUtil;

import qs921.deepsea.base.BaseFragment;
import qs921.deepsea.base.BasePresenter;

/**
 * The registration terms; back returns to the page named by the "type" argument.
 */
public final class RegisterItemFragment extends BaseFragment implements View.OnClickListener {

	@Override
	protected BasePresenter CreatePresenter() {
		// With no presenter, BaseFragment skips the attach and the detach.
		return null;
	}

	@Override
	protected int getLayoutResId() {
		return ResourceUtil.getLayoutId(getActivity(), "nto_sh_login_fragment_register_item");
	}

	@Override
	protected void init(View contentView) {
		// Hides the host's head while the terms are shown.
		isShowHead(false);
		contentView.findViewById(ResourceUtil.getId(getActivity(), "bt_back")).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Missing arguments or a missing "type" become "". For example, "PhoneRegisterFragment"
		// goes back to the phone page, while "" or any other value goes back to the account
		// register page.
		String back = getArguments() == null ? "" : getArguments().getString("type", "");
		String layout = back.equals("PhoneRegisterFragment") ? "nto_sh_login_fragment_register_phone"
				: "nto_sh_login_fragment_register";
		Logger.replaceFragment(getActivity(), ResourceUtil.getLayoutId(getActivity(), layout));
	}
}
