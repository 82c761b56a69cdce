/*
 * Drives BandPhoneView's get-code button as a CountDownTimer, showing the whole seconds left on
 * each tick and restoring the button when time runs out.
 */
package qs921.deepsea.usercenter.dialog;

import android.os.CountDownTimer;

import com.dornebex.util.ResourceUtil;

/**
 * Counts the get-code button of BandPhoneView down, then frees it.
 */
final class CodeCountDownTimer extends CountDownTimer {

	private BandPhoneView view;

	CodeCountDownTimer(BandPhoneView view, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.view = view;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// Rounds down: 59999 ms left shows "59s".
		view.getCodeButton.setText((millisUntilFinished / 1000) + "s");
	}

	@Override
	public void onFinish() {
		view.getCodeButton.setEnabled(true);
		view.getCodeButton.setText(ResourceUtil.getStringId(view.getViewContext(), "nto_sh_get_code"));
	}
}
