/*
 * Drives the get-code button of UserCenterUnbandPhoneActivity as a CountDownTimer, writing the
 * seconds left on each tick and restoring the button when time runs out.
 */
package qs921.deepsea.usercenter.activity;

import android.os.CountDownTimer;

import com.dornebex.util.ResourceUtil;

/**
 * Counts the get-code button of the unbind-phone screen down, then frees it.
 */
final class UnbandPhoneCountDownTimer extends CountDownTimer {

	private UserCenterUnbandPhoneActivity activity;

	UnbandPhoneCountDownTimer(UserCenterUnbandPhoneActivity activity, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.activity = activity;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// Whole seconds, rounded down: 4500 ms left shows "4s".
		activity.getCodeButton.setText((millisUntilFinished / 1000) + "s");
	}

	@Override
	public void onFinish() {
		activity.getCodeButton.setEnabled(true);
		activity.getCodeButton.setText(ResourceUtil.getStringId(activity, "nto_sh_get_code"));
	}
}
