package qs921.deepsea.usercenter.dialog;

import android.content.DialogInterface;

import qs921.deepsea.usercenter.activity.BindTipDialog;

/**
 * OK on the bind tip closes the tip and the bind-email view.
 */
final class BindEmailConfirmListener implements DialogInterface.OnClickListener {

	private BandEmailView view;
	private BindTipDialog.Builder builder;

	BindEmailConfirmListener(BandEmailView view, BindTipDialog.Builder builder) {
		this.view = view;
		this.builder = builder;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Closes the tip first, then the bind-email view behind it. The button pressed is not
		// checked.
		builder.dialogDismiss();
		view.dismissDiglogView();
	}
}
