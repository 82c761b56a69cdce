package deepsea.sdk;

import android.content.Context;

public class DensityUtil {

	/**
	 * dp to pixels on this screen, rounded.
	 */
	public static int dip2px(Context context, float dp) {
		// Example: 10 dp at density 2.75 gives 27.5, which rounds to 28 px.
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}
}
