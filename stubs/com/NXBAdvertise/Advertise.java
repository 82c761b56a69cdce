// Stand-in for the advertise host's API (com.NXBAdvertise.Advertise), which the host program
// hands to the plug-in that it loads; only what com.RalvoTix.TouTiao uses.
package com.NXBAdvertise;

import android.app.Activity;
import android.content.Context;

import com.dornebex.util.Utils;

/**
 * Base class of an advertise plug-in: the host calls these lifecycle hooks; every hook is a no-op
 * here so a plug-in overrides only what it needs.
 */
public abstract class Advertise {

	public Advertise() {
	}

	public void advertiseInit(Activity activity) {
	}

	public void login(Activity activity) {
	}

	public void active(Activity activity) {
	}

	public void registration(Activity activity) {
	}

	public void callPayment(Activity activity, AdvertisePaymentInfo paymentInfo) {
	}

	public void paymentFinish(Activity activity, AdvertisePaymentInfo paymentInfo) {
	}

	public void onResume(Activity activity) {
	}

	public void onPause(Activity activity) {
	}

	/** Returns the value of {@code name} in the SDK config asset 921sdk.cnf (key=value lines). */
	public String getParamFromCnfByName(Context context, String name) {
		return Utils.getParamCnfValuebyKey(context, "921sdk.cnf", name);
	}
}
