/*
 * Draws the SDK's floating entry straight into the game activity's content frame. init() clears
 * any old views and then adds a small "SDK" label when GameController allows it. Tapping the label
 * builds or removes a menu from GameController's nav list. Each link carries its page URL as its
 * tag, and tapping it opens the web window with that URL.
 */
package qs921.deepsea.floatingView;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornebex.util.Utils;

import org.json.JSONObject;

import qs921.deepsea.base.GameController;
import qs921.deepsea.pay.Pay921WithWebViewWindow;

/**
 * The floating entry over the game's activity: tapping it lists the pages of the nav list, each
 * opened in the SDK's web window with request code 101.
 */
public class FloatingViewManager implements View.OnClickListener {

	/**
	 * One instance at a time. Asking with a different activity replaces it, so views stay tied to
	 * the latest activity.
	 */
	private static FloatingViewManager instance;
	private Activity activity;
	private TextView entry;
	private LinearLayout menu;

	public static FloatingViewManager getSdkInstance(Activity activity) {
		if (instance == null || instance.activity != activity) {
			instance = new FloatingViewManager();
			instance.activity = activity;
		}
		return instance;
	}

	/**
	 * Shows the entry when the nav list opened the floating window.
	 */
	public void init() {
		// Clearing first keeps repeated init() calls from stacking entries.
		removeAllWindow();
		if (!GameController.isOpenFloat()) {
			return;
		}
		entry = new TextView(activity);
		entry.setText("SDK");
		entry.setTextColor(Color.WHITE);
		entry.setBackgroundColor(Color.parseColor("#CC1E88E5"));
		entry.setGravity(Gravity.CENTER);
		entry.setOnClickListener(this);
		// 120 by 120 raw pixels, not dp, at the left edge and centred vertically.
		content().addView(entry, new FrameLayout.LayoutParams(120, 120, Gravity.START | Gravity.CENTER_VERTICAL));
	}

	@Override
	public void onClick(View v) {
		// The entry toggles the menu; any other clicked view is a menu link whose tag is the URL.
		if (v == entry) {
			toggleMenu();
			return;
		}
		Bundle page = new Bundle();
		page.putString("url", (String) v.getTag());
		Utils.startActivityForResult(activity, Pay921WithWebViewWindow.class, page, 0, 101);
	}

	private void toggleMenu() {
		// A second tap on the entry removes the menu, and the next tap rebuilds it from the
		// current list.
		if (menu != null) {
			content().removeView(menu);
			menu = null;
			return;
		}
		menu = new LinearLayout(activity);
		menu.setOrientation(LinearLayout.VERTICAL);
		menu.setBackgroundColor(Color.WHITE);
		for (String item : GameController.getURLLIST()) {
			JSONObject page = new JSONObject();
			// A nav item is either JSON or plain text. For example, "abc" is not JSON, so it shows
			// "home" and its tag is "abc". The item {"name":"Gift"} has no url, so its tag is the
			// whole JSON string.
			try {
				page = new JSONObject(item);
			} catch (Exception e) {
				// A plain URL: the default page.
			}
			TextView link = new TextView(activity);
			link.setText(page.optString("name", "home"));
			link.setTextColor(Color.BLACK);
			link.setTag(page.optString("url", item));
			link.setOnClickListener(this);
			menu.addView(link);
		}
		// The menu goes in the top-left corner, sized to its links.
		content().addView(menu, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.TOP));
	}

	public boolean isShowing() {
		// True only while the entry exists and is still attached to a parent.
		return entry != null && entry.getParent() != null;
	}

	/**
	 * Takes the entry and its menu away.
	 */
	public void removeAllWindow() {
		// Both views are nulled so that init() and toggleMenu() build them anew.
		if (entry != null) {
			content().removeView(entry);
			entry = null;
		}
		if (menu != null) {
			content().removeView(menu);
			menu = null;
		}
	}

	private ViewGroup content() {
		return (ViewGroup) activity.findViewById(android.R.id.content);
	}
}
