/*
 * Downloads the update APK on a new thread into savePath. Each whole-percent change is reported
 * through the running UpdateManager's handler as message 0, with the percent left in updateState.
 * The thread ends with message 1 when the file's MD5 matches Constants.updateMd5, or 2 on any
 * failure or mismatch. downLoad returns the DownloadInfo at once, before any bytes arrive.
 */
package com.dornebex.forcedUpdate;

import com.dornebex.util.Constants;
import com.dornebex.util.Md5Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the update off the main thread, reporting progress, then the MD5 check's outcome, to
 * the running UpdateManager.
 */
final class ApkDownloader {

	/**
	 * @param overwrite start over, dropping any file already at savePath
	 */
	DownloadInfo downLoad(final String url, boolean overwrite, final String savePath) {
		final File file = new File(savePath);
		if (overwrite) {
			file.delete();
		}
		final DownloadInfo info = new DownloadInfo(file.getName(), savePath, url);
		// The manager is captured now, so a later updateGame that replaces UpdateManager.current
		// does not redirect this download's messages.
		final UpdateManager manager = UpdateManager.current;
		new Thread(new Runnable() {
			@Override
			public void run() {
				manager.mHandler.sendEmptyMessage(download(info, file, manager) ? 1 : 2);
			}
		}).start();
		return info;
	}

	private boolean download(DownloadInfo info, File file, UpdateManager manager) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(info.getUrl()).openConnection();
			info.setContentLen(connection.getContentLength());
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int percent = -1;
			for (int n; (n = in.read(buffer)) > 0; ) {
				out.write(buffer, 0, n);
				info.setCompletedLen(info.getCompletedLen() + n);
				// Integer percent: 1,500,000 of 3,000,000 bytes gives 50. An unknown length (-1)
				// keeps it at 0. A message goes out only when the value changes, so there is at
				// most one per percent, not one per 8 KB buffer.
				int now = info.getContentLen() > 0 ? (int) (info.getCompletedLen() * 100 / info.getContentLen()) : 0;
				if (now != percent) {
					percent = now;
					manager.updateState = now;
					manager.mHandler.sendEmptyMessage(0);
				}
			}
			out.close();
			in.close();
			// The comparison ignores case because Md5Util gives lower-case hex. A null expected
			// value becomes "null" and never matches.
			return Md5Util.getMD5(readAll(file)).equalsIgnoreCase(String.valueOf(Constants.updateMd5));
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	private static byte[] readAll(File file) throws Exception {
		// The whole file is read into memory for hashing, with the buffer sized from its length on
		// disk.
		byte[] bytes = new byte[(int) file.length()];
		try (InputStream in = new FileInputStream(file)) {
			int read = 0;
			while (read < bytes.length) {
				read += in.read(bytes, read, bytes.length - read);
			}
		}
		return bytes;
	}
}
