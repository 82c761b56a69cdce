package com.dornebex.util;

/**
 * Settings and server state shared by the whole SDK; qs921.deepsea.util.GlobalConfig extends it.
 */
public class Constants {

	/** The SDK server's address; the config file may override it (BASE_URL). */
	public static String baseUrl = "https://sdk-api.example/";

	public static String packageCode;
	public static String sdkVersion;
	public static String model;
	public static String gameCode;
	public static String channelCode;
	public static String appId;
	public static String ifa;
	public static String version;
	public static String gameVersion;
	/**
	 * CertificationDialog uses this as the uid of table user.
	 */
	public static String userId;
	public static boolean isDebug;
	public static boolean isThirdExit;

	public static boolean thirdLogin;
	public static boolean thirdPay;
	public static boolean phoneRegister;
	public static String kfPhone;
	public static String kfQq;
	public static String kfWeixin;
	public static String kfTime;
	/**
	 * Empty rather than null until the server sends values.
	 */
	public static String lbTitle = "";
	public static String lbContent = "";
	public static String url;
	/**
	 * Set by UpdateManager's constructor; ApkDownloader compares the download's MD5 with it.
	 */
	public static String updateMd5;
	public static boolean needForceUpdate;

	public static boolean showEmail;
	public static boolean showUserPro;
	public static boolean kfSwitchBit2;
	public static boolean showLogo;
	/** Button and tab colour; init's sp_params replaces it. */
	public static String themeColor = "#FF6A00";
}
