/*
 * Delayed task that dismisses the splash only while its Activity context is neither destroyed nor
 * finishing.
 */
package com.dornebex.splash;

import android.app.Activity;

/**
 * dialog消失的Task
 */
final class SplashDismissTask implements Runnable {
	private SplashDialog splash;

	SplashDismissTask(SplashDialog splash) {
		this.splash = splash;
	}

	@Override
	public void run() {
		if(!((Activity) splash.context).isDestroyed()
				&& !((Activity) splash.context).isFinishing()){
			splash.dismiss();
		}

	}

}
