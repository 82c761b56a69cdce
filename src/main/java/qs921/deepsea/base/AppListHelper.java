package qs921.deepsea.base;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * The installed apps, for the init-time app list upload.
 */
public class AppListHelper {

	/**
	 * The package names of the installed apps, joined with "|".
	 */
	public static String getApps(Context context) {
		StringBuilder apps = new StringBuilder();
		// Flag 0 asks for no extra package details. Example: two apps give "a.b|c.d", and none
		// gives an empty string.
		for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
			// The separator goes only between names, never first.
			if (apps.length() > 0) {
				apps.append('|');
			}
			apps.append(info.packageName);
		}
		return apps.toString();
	}
}
