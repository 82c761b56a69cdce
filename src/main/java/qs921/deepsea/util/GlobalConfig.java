package qs921.deepsea.util;

import android.app.Activity;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.dornebex.util.Constants;
import com.dornebex.util.Utils;

/**
 * The deepsea part's settings and account state; what both parts use is declared in Constants.
 */
public class GlobalConfig extends Constants {

	/** 0 = landscape, 1 = portrait. */
	public static int screenOrientation;
	/** 1 = login dialogs, 2 = FragmentLoginActivity. */
	public static int loginUiType = 1;
	public static String appKey;
	public static String osVersion;
	public static String userName;
	public static String tokenId;
	/** "1" when the account still needs a real name. */
	public static String realName = "";
	public static int brnTime;
	public static boolean phoneBound;
	public static boolean mailBound;
	public static String phone;
	public static String email;
	public static boolean phoneMode;
	public static String kfQqGroup;
	/** "0" opens the certification tip after login. */
	public static String certificationType = "1";
	public static boolean showRegisterAgree = true;

	/**
	 * Loads the settings from assets/921sdk.cnf, falling back to the manifest's game_id and
	 * channel_id meta-data, and the device's own values.
	 */
	public static void initSetting(Activity activity) {
		// Each value comes from 921sdk.cnf when it is non-empty there, else from the fallback
		// given.
		gameCode = setting(activity, "GAME_ID", Utils.GetApplicationMetaData(activity, "game_id"));
		channelCode = setting(activity, "CHANNEL_ID", Utils.GetApplicationMetaData(activity, "channel_id"));
		// appId always equals gameCode.
		appId = gameCode;
		appKey = setting(activity, "APP_KEY", "");
		packageCode = setting(activity, "PACKAGE_CODE", activity.getPackageName());
		sdkVersion = setting(activity, "SDK_VERSION", "1.0.0");
		gameVersion = setting(activity, "GAME_VERSION", "");
		// parseInt throws NumberFormatException when LOGIN_UI_TYPE in the file is not a number.
		loginUiType = Integer.parseInt(setting(activity, "LOGIN_UI_TYPE", "1"));
		// The current value is the fallback, so a missing key keeps the field's initial value.
		certificationType = setting(activity, "CERTIFICATION_TYPE", certificationType);
		baseUrl = setting(activity, "BASE_URL", baseUrl);
		// version and osVersion both get the Android release string.
		version = Build.VERSION.RELEASE;
		osVersion = Build.VERSION.RELEASE;
		model = Build.MODEL;
		ifa = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	private static String setting(Activity activity, String key, String fallback) {
		String value = Utils.getParamCnfValuebyKey(activity, "921sdk.cnf", key);
		// An empty value counts as missing, the same as an absent key.
		return TextUtils.isEmpty(value) ? fallback : value;
	}
}
