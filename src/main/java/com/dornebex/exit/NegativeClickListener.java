package com.dornebex.exit;

import android.view.View;

/**
 * Adapts a view click to the builder's negative DialogInterface listener, passing the builder's
 * dialog and BUTTON_NEGATIVE.
 */
final class NegativeClickListener implements View.OnClickListener {

	private ExitDialog.Builder builder;

	NegativeClickListener(ExitDialog.Builder builder) {
		this.builder = builder;
	}

	@Override
	public void onClick(View view) {
		// Throws if setnegativeButton was never called on the builder.
		builder.negativeListener.onClick(builder.instance,
				android.content.DialogInterface.BUTTON_NEGATIVE);
	}
}
