package com.dornebex.forcedUpdate;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.content.FileProvider;

import com.dornebex.util.Constants;
import com.dornebex.util.ResourceUtil;

import java.io.File;

import qs921.deepsea.update.UpdateConfig;

/**
 * The forced update: a prompt, then the download with its progress, then the installer. Declining
 * reports callback(false).
 */
public class UpdateManager {

	/**
	 * Told whether the game is being updated (true) or the update was declined (false).
	 */
	public interface UpdateCallback {
		void callback(boolean updated);
	}

	/** The manager whose download is running; ApkDownloader reports to it. */
	static UpdateManager current;

	UpdateCallback callback;
	ApkDownloader apkDownloader;
	String downloadUrl;
	String savePath;
	ProgressDialog.ProgressDialogBuilder progressBuilder;
	Handler mHandler;
	/** Download progress in percent, read by the handler with each event. */
	int updateState;
	private Activity activity;
	private ProgressDialog progressDialog;

	public UpdateManager(Activity activity, UpdateConfig config) {
		this.activity = activity;
		this.downloadUrl = config.getUrl();
		// ApkDownloader checks the finished file against this MD5.
		Constants.updateMd5 = config.getMd5();
		// getUriForFile throws unless the app's FileProvider paths cover the cache directory.
		this.savePath = new File(activity.getCacheDir(), "update.apk").getPath();
		this.mHandler = new UpdateHandler(this);
	}

	public void updateGame(UpdateCallback callback) {
		this.callback = callback;
		// Set before the prompt, because the download started from it reports to current.
		current = this;
		showPrompt("sh_update_tip", "sh_update_confirm");
	}

	private void showPrompt(String message, String confirm) {
		new ConfirmDialog.ConfirmDialogBuilder(activity)
				.setMessage(getString(message))
				.setLeftText(getString(confirm))
				.setRightText(getString("sh_update_cancel"))
				.setPositiveButton(new UpdateDialogClickListener(this, 2))
				.setnegativeButton(new DismissCallbackListener(this))
				.Create().show();
	}

	private String getString(String name) {
		return activity.getString(ResourceUtil.getStringId(activity, name));
	}

	/**
	 * what: 0 progress, 1 downloaded and checked, 2 failed (the prompt offers a retry).
	 */
	static void handleUpdateState(UpdateManager manager, int state, int what) {
		// Any state other than 0 is the download's outcome.
		if (what == 0) {
			// The progress dialog is created on the first progress event.
			if (manager.progressBuilder == null) {
				manager.progressBuilder = new ProgressDialog.ProgressDialogBuilder(manager.activity);
				manager.progressDialog = manager.progressBuilder.Create();
				manager.progressDialog.show();
			}
			manager.progressBuilder.setProgress(state);
			return;
		}
		// Closed and reset on either outcome, so a retry builds a fresh dialog.
		if (manager.progressDialog != null) {
			manager.progressDialog.dismiss();
			manager.progressDialog = null;
			manager.progressBuilder = null;
		}
		if (what == 1) {
			Intent install = new Intent(Intent.ACTION_VIEW);
			// The authority must equal the FileProvider's in the manifest: package name +
			// ".fileprovider".
			Uri apk = FileProvider.getUriForFile(manager.activity, manager.activity.getPackageName() + ".fileprovider",
					new File(manager.savePath));
			install.setDataAndType(apk, "application/vnd.android.package-archive");
			// The read grant lets the installer open the content URI; NEW_TASK starts it in its
			// own task.
			install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
			manager.activity.startActivity(install);
			// Reported as soon as the installer opens, without waiting for the install.
			manager.callback.callback(true);
		} else {
			// The same prompt with retry text: confirming downloads again, cancelling reports
			// callback(false).
			manager.showPrompt("sh_update_fail_tip", "sh_update_retry");
		}
	}
}
