package com.dornebex.usercenter;

import android.app.Dialog;

/**
 * Shows a user-centre page in the dialog it is given.
 */
public class UserCenterView {

	public void onShow(Dialog dialog, int layoutId) {
		// Replaces any content the dialog held before showing it.
		dialog.setContentView(layoutId);
		dialog.show();
	}
}
