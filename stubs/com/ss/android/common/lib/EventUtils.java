// Stand-in for ByteDance AppLog's EventUtils (no registry serves the AppLog SDK): each event is
// appended as one readable line to TeaAgent's event log.
package com.ss.android.common.lib;

import com.ss.android.common.applog.TeaAgent;

/** Predefined analytics events. */
public class EventUtils {

	private EventUtils() {
	}

	/** Records "login:&lt;method&gt;:&lt;success&gt;". */
	public static void setLogin(String method, boolean success) {
		TeaAgent.record("login:" + method + ":" + success);
	}

	/** Records "register:&lt;method&gt;:&lt;success&gt;". */
	public static void setRegister(String method, boolean success) {
		TeaAgent.record("register:" + method + ":" + success);
	}

	/** Records "view:&lt;contentType&gt;:&lt;contentName&gt;:&lt;contentId&gt;". */
	public static void setViewContent(String contentType, String contentName, String contentId) {
		TeaAgent.record("view:" + contentType + ":" + contentName + ":" + contentId);
	}

	/** Records "purchase:&lt;isSuccess&gt;:&lt;currencyAmount&gt;" (the amount in yuan). */
	public static void setPurchase(String contentType, String contentName, String contentId, int contentNum,
			String paymentChannel, String currency, boolean isSuccess, int currencyAmount) {
		TeaAgent.record("purchase:" + isSuccess + ":" + currencyAmount);
	}
}
