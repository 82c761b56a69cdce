package qs921.deepsea.compat;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import qs921.deepsea.SecondUi.Logger;

/**
 * Android 9 warns in a dialog when an app uses hidden APIs; the SDK marks that warning as shown.
 */
public class SystemDialogHelper {

	/**
	 * This uses hidden ActivityThread members. Any lookup or access failure is only logged, and
	 * the warning stays.
	 */
	public static void closeAndroidPDialog() {
		try {
			Class<?> activityThread = Class.forName("android.app.ActivityThread");
			Method current = activityThread.getDeclaredMethod("currentActivityThread");
			current.setAccessible(true);
			Field shown = activityThread.getDeclaredField("mHiddenApiWarningShown");
			shown.setAccessible(true);
			// invoke(null) works because currentActivityThread is static; its result holds the
			// flag.
			shown.setBoolean(current.invoke(null), true);
		} catch (Exception e) {
			Logger.e("closeAndroidPDialog: " + e);
		}
	}
}
