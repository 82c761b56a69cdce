/*
 * Drives the per-second countdown on the phone registration fragment's get-code button, reading
 * and writing that fragment's package-visible getCodeButton field.
 */
package deepsea.register;

import android.os.CountDownTimer;

import com.dornebex.util.ResourceUtil;

final class PhoneCountDownTimer extends CountDownTimer {
	
	private PhoneRegisterFragment phoneRegisterFragment;
	
	PhoneCountDownTimer(PhoneRegisterFragment phoneRegisterFragment, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.phoneRegisterFragment = phoneRegisterFragment;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		try {
			if (phoneRegisterFragment.getCodeButton != null) {
				// The label is the resource text followed by the whole seconds left; 45300 ms
				// gives 45300/1000 = 45, so the text ends in "45s".
				phoneRegisterFragment.getCodeButton.setText(phoneRegisterFragment.getActivity().getString(ResourceUtil.getStringId(phoneRegisterFragment.getActivity(), "nto_sh_get_code_time"))+millisUntilFinished/1000+"s");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFinish() {
		try {
			if (phoneRegisterFragment.getCodeButton != null) {
				// Re-enabling the button lets the user request another code; the fragment also
				// calls this directly to reset the button.
				phoneRegisterFragment.getCodeButton.setEnabled(true);
				phoneRegisterFragment.getCodeButton.setText(ResourceUtil.getStringId(phoneRegisterFragment.getActivity(), "nto_sh_get_code"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
