/*
 * Switches FragmentLoginActivity between its pages. A layout id picks the fragment class, which
 * then replaces whatever sits in the fl_container view. Both login pages and the terms page move
 * on only through here.
 */
package qs921.deepsea.SecondUi;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;

import com.dornebex.base.DialogHelper;
import com.dornebex.util.ResourceUtil;

import deepsea.register.PhoneRegisterFragment;
import deepsea.register.RegisterFragment;
import deepsea.register.SetPasswordFragment;

/**
 * The deepsea part's log, and the page switch of FragmentLoginActivity.
 */
public class Logger extends DialogHelper {

	/**
	 * With no arguments the new page's getArguments() is null, so pages must allow for that, as
	 * RegisterItemFragment does.
	 */
	public static void replaceFragment(Activity activity, int layoutId) {
		replaceFragment(activity, layoutId, null);
	}

	/**
	 * Shows the page whose layout is layoutId; args become its arguments.
	 */
	public static void replaceFragment(Activity activity, int layoutId, Bundle args) {
		Fragment fragment;
		// Each layout name is resolved again on every call and compared with the id. An id that
		// matches none of them, including the nto_sh_login_ui_second that FragmentLoginActivity
		// passes at start, falls through to LoginFragment.
		if (layoutId == ResourceUtil.getLayoutId(activity, "nto_sh_login_fragment_register")) {
			fragment = new RegisterFragment();
		} else if (layoutId == ResourceUtil.getLayoutId(activity, "nto_sh_login_fragment_register_phone")) {
			fragment = new PhoneRegisterFragment();
		} else if (layoutId == ResourceUtil.getLayoutId(activity, "nto_sh_login_fragment_set_pwd")) {
			fragment = new SetPasswordFragment();
		} else if (layoutId == ResourceUtil.getLayoutId(activity, "nto_sh_login_fragment_register_item")) {
			fragment = new RegisterItemFragment();
		} else {
			fragment = new LoginFragment();
		}
		// Null args are passed on as they are.
		fragment.setArguments(args);
		// replace() drops the current page first, so only one page is ever in the container.
		activity.getFragmentManager().beginTransaction()
				.replace(ResourceUtil.getId(activity, "fl_container"), fragment).commit();
	}
}
