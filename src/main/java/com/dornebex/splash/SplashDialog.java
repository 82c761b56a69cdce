/*
 * Full-screen splash dialog that shows sh_start_image.jpg from the assets. onCreate loads the
 * image and then schedules SplashDismissTask after 2500 ms, or dismisses at once when no bitmap
 * could be loaded. SplashDismissTask casts the stored context to Activity, so a splash must be
 * built with an Activity context.
 */
package com.dornebex.splash;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.ImageView;

import java.io.InputStream;

import com.dornebex.base.DialogHelper;
import com.dornebex.util.ResourceUtil;

/**
 * 闪屏
 */
public final class SplashDialog extends Dialog {
	/**
	 * Each splash holds its own image view and bitmap, released with it.
	 */
	private ImageView splashImage;
	private Bitmap welcomeBitmap = null;
	/**
	 * Package-private so SplashDismissTask can check whether the owning activity is still alive.
	 */
	Context context;

	public SplashDialog(Context context, int themeResId) {
		super(context, themeResId);

		this.context = context;
	}

	public SplashDialog(Context context) {
		super(context);

		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(ResourceUtil.getLayoutId(context, "sh_show_flash_activity"));
		// FLAG_FULLSCREEN is set as both value and mask, which hides the status bar for this
		// dialog's window.
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		splashImage = (ImageView) findViewById(ResourceUtil.getId(context, "iv_show_bg"));

		// A missing or unreadable asset is swallowed; welcomeBitmap then stays null.
		try {
			InputStream image = context.getAssets().open("sh_start_image.jpg");
			// decodeStream returns null for data it cannot decode, which also leads to the
			// immediate dismiss below.
			welcomeBitmap = BitmapFactory.decodeStream(image);
			image.close();
			splashImage.setImageBitmap(welcomeBitmap);
		} catch (Exception e) {
		}
		// 2.5秒之后执行关闭操作
		if (welcomeBitmap != null) {
			// new Handler() posts to the looper of the thread running onCreate, so the task runs
			// there after 2500 ms.
			new Handler().postDelayed(new SplashDismissTask(this), 2500);
		} else {
			DialogHelper.info("No adding welcomeImage");
			this.dismiss();
		}
	}

}
