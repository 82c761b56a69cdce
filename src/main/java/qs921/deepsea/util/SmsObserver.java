/*
 * Watches the SMS inbox. On each change it reads the body of the newest message and sends the
 * first standalone run of four to six digits to the handler as message 10000; SmsCodeListener is
 * one such receiver.
 */
package qs921.deepsea.util;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Watches the SMS inbox and hands the code of the newest message to the handler as message 10000.
 */
public class SmsObserver extends ContentObserver {

	/**
	 * The lookarounds reject digits inside longer runs: "code 123456" gives 123456, while
	 * "1234567" gives nothing.
	 */
	private static final Pattern CODE = Pattern.compile("(?<!\\d)(\\d{4,6})(?!\\d)");
	private Context context;
	private Handler handler;

	public SmsObserver(Context context, Handler handler) {
		// Passing the handler makes onChange run on that handler's thread.
		super(handler);
		this.context = context;
		this.handler = handler;
	}

	@Override
	public void onChange(boolean selfChange) {
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(Uri.parse("content://sms/inbox"), new String[]{"body"}, null,
					null, "date desc");
			if (cursor != null && cursor.moveToFirst()) {
				// String.valueOf turns a null body into "null", which has no match.
				Matcher matcher = CODE.matcher(String.valueOf(cursor.getString(0)));
				if (matcher.find()) {
					Message.obtain(handler, 10000, matcher.group(1)).sendToTarget();
				}
			}
		} catch (Exception e) {
			// Failures such as a refused query are printed and dropped, so no code is sent.
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
}
