/*
 * Turns the nav/lists reply into the floating window's settings on GameController. Each object of
 * the "float" array becomes one JSON string in the URL list, with the single "default" string as
 * the fallback when there are none. isOn is stored as given, the window counts as open only when
 * isOn is 1 and the array has entries, and isOn 1 also creates and initialises the floating view
 * manager. A non-zero ret, or JSON that fails to parse, leaves GameController unchanged; the
 * latter also shows an error.
 */
package com.dornebex.floatingView;

import android.app.Activity;

import com.dornebex.base.DialogHelper;
import com.dornebex.util.HttpCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import qs921.deepsea.base.GameController;
import qs921.deepsea.floatingView.FloatingViewManager;

/**
 * Handles the nav/lists reply: the floating window's entries land in GameController and the
 * window shows when the server turns it on.
 */
public class LoadingCallback extends HttpCallback {

	private Activity activity;

	public LoadingCallback(Activity host, String msg, Activity activity) {
		super(host, msg);
		this.activity = activity;
	}

	@Override
	public void onSuccess(int statusCode, String content) {
		if (statusCode != 0) {
			return;
		}
		try {
			JSONObject nav = new JSONObject(content);
			List<String> urls = new ArrayList<String>();
			JSONArray entries = nav.optJSONArray("float");
			for (int i = 0; entries != null && i < entries.length(); i++) {
				urls.add(entries.getJSONObject(i).toString());
			}
			// With no "float" array or an empty one, the list holds just "default" ("" when
			// absent), so it is never empty; the open flag still needs real entries.
			if (urls.isEmpty()) {
				urls.add(nav.optString("default"));
			}
			int isOn = nav.optInt("isOn");
			GameController.setURLLIST(urls);
			GameController.setIsOnFloat(isOn);
			GameController.setIsOpenFloat(isOn == 1 && entries != null && entries.length() > 0);
			// When isOn is not 1, this reply does not replace the stored controller.
			if (isOn == 1) {
				FloatingViewManager manager = FloatingViewManager.getSdkInstance(activity);
				manager.init();
				GameController.setCONTROLLER(manager);
			}
		} catch (JSONException e) {
			DialogHelper.error("nav/lists: " + e);
		}
	}

	@Override
	public void onError(int statusCode, String error) {
		DialogHelper.error("nav/lists failed: " + statusCode + " " + error);
	}
}
