// Stand-in for ByteDance AppLog's TeaAgent (no registry serves the AppLog SDK): keeps the config
// it is given and an in-memory log of the events it would report, for tests to read.
package com.ss.android.common.applog;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The analytics agent: init with a config, session hooks, and the event log. */
public class TeaAgent {

	private static volatile TeaConfig config;
	private static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<String>());

	private TeaAgent() {
	}

	public static void init(TeaConfig teaConfig) {
		config = teaConfig;
	}

	/** The config given to the last {@link #init}, or null. */
	public static TeaConfig getConfig() {
		return config;
	}

	public static void onResume(Context context) {
		record("onResume");
	}

	public static void onPause(Context context) {
		record("onPause");
	}

	/** A copy of the events recorded so far, oldest first. */
	public static List<String> events() {
		synchronized (EVENTS) {
			return new ArrayList<String>(EVENTS);
		}
	}

	/** Forgets the recorded events (the config stays). */
	public static void clear() {
		EVENTS.clear();
	}

	/** Appends one event line; used by {@link com.ss.android.common.lib.EventUtils}. */
	public static void record(String event) {
		EVENTS.add(event);
	}
}
