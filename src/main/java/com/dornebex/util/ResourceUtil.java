/*
 * Resolves resources by name and type through Resources.getIdentifier against the calling
 * context's package, so the SDK's layouts, ids, strings and styles must be present in the app that
 * runs it. getIdentifier returns 0 when no resource has that name, and these methods return that 0
 * unchanged.
 */
package com.dornebex.util;

import android.content.Context;

/**
 * Looks resources up by name in the host package, so the SDK needs no R class.
 */
public class ResourceUtil {

	public static int getLayoutId(Context context, String name) {
		return getIdentifier(context, name, "layout");
	}

	public static int getId(Context context, String name) {
		return getIdentifier(context, name, "id");
	}

	public static int getStringId(Context context, String name) {
		return getIdentifier(context, name, "string");
	}

	public static int getStyleId(Context context, String name) {
		return getIdentifier(context, name, "style");
	}

	public static int getDrawableId(Context context, String name) {
		return getIdentifier(context, name, "drawable");
	}

	public static int getColorId(Context context, String name) {
		return getIdentifier(context, name, "color");
	}

	private static int getIdentifier(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
