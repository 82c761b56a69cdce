/*
 * Draws a button as a rounded rectangle filled with the colour parsed from GlobalConfig.themeColor
 * while enabled and grey while disabled, with white text; the constructor and every setEnabled
 * call rebuild the background.
 */
package qs921.deepsea.util.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.Button;

import qs921.deepsea.util.GlobalConfig;

/**
 * A button in the SDK's theme colour, greyed while disabled.
 */
public class ColorButton extends Button {

	public ColorButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTextColor(Color.WHITE);
		refreshColor();
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		refreshColor();
	}

	private void refreshColor() {
		GradientDrawable background = new GradientDrawable();
		// The corner radius is 8 dp turned into pixels, e.g. 16 px at density 2.
		background.setCornerRadius(8 * getResources().getDisplayMetrics().density);
		background.setColor(isEnabled() ? Color.parseColor(GlobalConfig.themeColor) : Color.GRAY);
		setBackground(background);
	}
}
