package com.dornebex.exit;

import android.view.View;

/**
 * Adapts a view click to the builder's positive DialogInterface listener, passing the builder's
 * dialog and BUTTON_POSITIVE.
 */
final class PositiveClickListener implements View.OnClickListener {

	private ExitDialog.Builder builder;

	PositiveClickListener(ExitDialog.Builder builder) {
		this.builder = builder;
	}

	@Override
	public void onClick(View view) {
		// Throws if no positive listener was set on the builder.
		builder.positiveListener.onClick(builder.instance,
				android.content.DialogInterface.BUTTON_POSITIVE);
	}
}
