package deepsea.register;

import android.os.CountDownTimer;

import com.dornebex.util.ResourceUtil;

// 定时器
final class RegistCodeTimer extends CountDownTimer {

	/**
	 * Counts down on the view's code button and re-enables the button when the countdown ends.
	 */
	private PhoneRegistView view;

	/**
	 * @param millisInFuture
	 *            The number of millis in the future from the call to
	 *            {@link #start()} until the countdown is done and
	 *            {@link #onFinish()} is called.
	 * @param countDownInterval
	 *            The interval along the way to receive {@link #onTick(long)}
	 *            callbacks.
	 */
	RegistCodeTimer(PhoneRegistView view, long millisInFuture,
			long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.view = view;
	}

	@Override
	public final void onTick(long millisUntilFinished) {
		try {
			if (view.getCodeButton != null) {
				// Shows whole seconds, rounded down: 59,400 ms left shows "59s".
				view.getCodeButton.setText((millisUntilFinished / 1000) + "s");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onFinish() {
		try {
			// This is the only place in the timer that re-enables the button.
			if (view.getCodeButton != null) {
				view.getCodeButton.setEnabled(true);
				view.getCodeButton.setText(ResourceUtil.getStringId(
						view.getViewContext(), "nto_sh_get_code"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
