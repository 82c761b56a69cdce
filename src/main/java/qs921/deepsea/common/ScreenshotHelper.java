package qs921.deepsea.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Saves a picture of the screen that shows a new account, so the player keeps its password.
 */
public class ScreenshotHelper {

	public static final ScreenshotHelper helper = new ScreenshotHelper();

	/**
	 * True when the picture of the activity was saved.
	 */
	public boolean shot(Activity activity) {
		return save(activity, activity.getWindow().getDecorView());
	}

	/**
	 * True when the picture of the dialog was saved.
	 */
	public static boolean shotByDialog(Context context, Dialog dialog) {
		return save(context, dialog.getWindow().getDecorView());
	}

	private static boolean save(Context context, View view) {
		try {
			// Math.max(1, …) is needed because createBitmap throws for a zero size, as for a view
			// not yet laid out.
			Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
					Bitmap.Config.ARGB_8888);
			view.draw(new Canvas(bitmap));
			// This is the app's own pictures folder; it is null when external storage is
			// unavailable.
			File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
			// A missing folder is created; the method returns false when that fails.
			if (dir == null || !(dir.isDirectory() || dir.mkdirs())) {
				return false;
			}
			// The millisecond timestamp keeps file names apart.
			FileOutputStream out = new FileOutputStream(new File(dir, "account_" + System.currentTimeMillis() + ".png"));
			// The quality value is ignored for PNG, which is lossless.
			boolean saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			return saved;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
