package qs921.deepsea.SecondUi;

import android.app.Activity;
import android.os.Bundle;

import com.dornebex.util.ResourceUtil;

/**
 * The login screen of loginUiType 2: hosts the login and registration pages.
 */
public class FragmentLoginActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getLayoutId(this, "nto_sh_fragment_login_activity"));
		// No branch of replaceFragment matches this layout id, so the default login page shows
		// first. The activity layout must hold fl_container.
		Logger.replaceFragment(this, ResourceUtil.getLayoutId(this, "nto_sh_login_ui_second"));
	}
}
