package com.dornebex.pay.push;

import android.content.Context;
import android.content.Intent;

/**
 * Switches the SDK's push notices on or off: the state is kept as "isPush" in the "deepsea_self"
 * preferences and announced to the app's own receivers.
 */
public class PushBroadcaster {

	public static final String ACTION_PUSH = "deepsea.sdk.action.PUSH";

	public static void startBroadcast(boolean on, Context context) {
		context.getSharedPreferences("deepsea_self", Context.MODE_PRIVATE).edit()
				.putString("isPush", String.valueOf(on)).commit();
		// setPackage limits delivery to this app's own receivers.
		context.sendBroadcast(new Intent(ACTION_PUSH).setPackage(context.getPackageName()).putExtra("isPush", on));
	}
}
