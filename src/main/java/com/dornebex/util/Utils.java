/*
 * Static helpers used across the SDK: reading manifest meta-data, key=value asset files and
 * preferences; encoding text; starting activities with extras and flags; checking input formats;
 * making random digits; and asking the system about the app's task, Android user and installed
 * packages. Lookups that cannot find their value return "" rather than null.
 */
package com.dornebex.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Process;
import android.os.UserManager;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Random;

/**
 * Static helpers shared by the whole SDK.
 */
public class Utils {

	private static final Random RANDOM = new Random();

	/**
	 * A manifest meta-data value as text, or "" when absent.
	 */
	public static String GetApplicationMetaData(Context context, String key) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			// Meta-data values may be numbers or booleans, and toString gives their text, so an
			// integer 100 becomes "100".
			if (info.metaData != null && info.metaData.get(key) != null) {
				return info.metaData.get(key).toString();
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * The value of a key=value line in an asset file, or "" when the file or key is missing.
	 */
	public static String getParamCnfValuebyKey(Context context, String file, String key) {
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(file),
				StandardCharsets.UTF_8))) {
			String line;
			while ((line = reader.readLine()) != null) {
				// split > 0 skips lines without '=' and lines that start with it. Only the first
				// '=' splits, so "k=a=b" yields "a=b". Both sides are trimmed, so "key = v "
				// yields "v". The first matching line wins.
				int split = line.indexOf('=');
				if (split > 0 && line.substring(0, split).trim().equals(key)) {
					return line.substring(split + 1).trim();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * URL-encodes a value as UTF-8; null becomes "".
	 */
	public static String toURLEncoded(String value) {
		if (value == null) {
			return "";
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}

	public static String getBase64(String value) {
		// String.valueOf encodes null as the text "null"; NO_WRAP keeps the output on one line.
		return Base64.encodeToString(String.valueOf(value).getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
	}

	/**
	 * A stored string preference, or "" when absent.
	 */
	public static String getSharedPreferences(Context context, String file, String key) {
		return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, "");
	}

	public static void startActivity(Activity activity, Class<?> cls, Bundle extras) {
		startActivity(activity, cls, extras, 0);
	}

	public static void startActivity(Activity activity, Class<?> cls, Bundle extras, int flags) {
		activity.startActivity(buildIntent(activity, cls, extras, flags));
	}

	public static void startActivityForResult(Activity activity, Class<?> cls, Bundle extras, int flags,
			int requestCode) {
		activity.startActivityForResult(buildIntent(activity, cls, extras, flags), requestCode);
	}

	private static Intent buildIntent(Activity activity, Class<?> cls, Bundle extras, int flags) {
		Intent intent = new Intent(activity, cls);
		if (extras != null) {
			intent.putExtras(extras);
		}
		// The flags are added to those the intent already has; 0, which the three-argument
		// overload passes, adds none.
		intent.addFlags(flags);
		return intent;
	}

	/**
	 * True when the named activity is the top one of this app's task.
	 */
	public static boolean isForeground(Activity activity, String className) {
		ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
		// getAppTasks lists only this app's own tasks, and the first one is taken as the current
		// task.
		List<ActivityManager.AppTask> tasks = manager.getAppTasks();
		return tasks != null && !tasks.isEmpty() && tasks.get(0).getTaskInfo().topActivity != null
				&& className.equals(tasks.get(0).getTaskInfo().topActivity.getClassName());
	}

	public static boolean judgeStrNull(String value) {
		// Whitespace counts as empty, so "  " gives true.
		return value == null || value.trim().length() == 0;
	}

	/**
	 * An 11-digit mainland mobile number.
	 */
	public static boolean isPhoneNumber(String value) {
		// matches must cover the whole string: "12345678901" passes, while a "+" prefix or a 12th
		// digit fails.
		return value != null && value.matches("1\\d{10}");
	}

	public static boolean isLetterOrDigit(String value) {
		return value != null && value.matches("[A-Za-z0-9]+");
	}

	/**
	 * n random digits.
	 */
	public static String getRandomInt(int n) {
		StringBuilder digits = new StringBuilder();
		for (int i = 0; i < n; i++) {
			// Each digit is uniform in 0..9 and leading zeros are kept, so n=4 may give "0731"; n
			// <= 0 gives "".
			digits.append(RANDOM.nextInt(10));
		}
		return digits.toString();
	}

	public static String getPackageName(Activity activity) {
		return activity.getPackageName();
	}

	/**
	 * The Android user that runs the game.
	 */
	public static String getUserSerialNumber(Activity activity) {
		UserManager users = (UserManager) activity.getSystemService(Context.USER_SERVICE);
		return String.valueOf(users.getSerialNumberForUser(Process.myUserHandle()));
	}

	public static boolean checkApkExist(Context context, String packageName) {
		try {
			// NameNotFoundException means the package is not installed or not visible to this app;
			// flags 0 asks for no extra info.
			context.getPackageManager().getApplicationInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
