package qs921.deepsea.usercenter.fragment;

import android.Manifest;
import android.app.DialogFragment;
import android.os.Bundle;

/**
 * Asks for READ_PHONE_STATE with request code 101; the game hands the answer to
 * SDKEntry.onRequestPermissionsResult.
 */
public class PermissionFragment extends DialogFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The request goes through the activity, so the answer reaches the activity's
		// onRequestPermissionsResult with code 101.
		getActivity().requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 101);
		// The fragment shows nothing itself. Allowing state loss keeps dismissal from throwing
		// once the state is saved.
		dismissAllowingStateLoss();
	}
}
