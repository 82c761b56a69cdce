package qs921.deepsea.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dornebex.util.Constants;
import com.dornebex.util.Utils;

import qs921.deepsea.usercenter.activity.H5Bridge;

/**
 * The SDK's web window: the pay page of an order (result 1 when paid, 2 when closed), or an H5
 * page given as "url", which reaches the SDK through H5Bridge.
 */
public class Pay921WithWebViewWindow extends Activity {

	public static final int RESULT_PAID = 1;
	public static final int RESULT_CLOSED = 2;

	@SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		// The pay page calls paySuccess and payClose as window.deepsea, and H5 pages use
		// window.H5Bridge.
		webView.addJavascriptInterface(this, "deepsea");
		webView.addJavascriptInterface(new H5Bridge(this), "H5Bridge");
		setContentView(webView);
		// Started without extras, the window loads the pay page with an empty query.
		Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
		// A "url" extra wins. Otherwise every extra, non-strings through String.valueOf, becomes
		// an encoded query parameter.
		webView.loadUrl(extras.containsKey("url") ? extras.getString("url") : Constants.baseUrl + "pay/page?" + query(extras));
	}

	private static String query(Bundle extras) {
		StringBuilder query = new StringBuilder();
		for (String key : extras.keySet()) {
			query.append(query.length() > 0 ? "&" : "").append(key).append('=')
					.append(Utils.toURLEncoded(String.valueOf(extras.get(key))));
		}
		return query.toString();
	}

	/**
	 * The pay page reports the order paid.
	 */
	@JavascriptInterface
	public void paySuccess() {
		setResult(RESULT_PAID);
		finish();
	}

	@JavascriptInterface
	public void payClose() {
		setResult(RESULT_CLOSED);
		finish();
	}

	@Override
	public void onBackPressed() {
		// Back counts as closing the page: result 2 (RESULT_CLOSED), not RESULT_CANCELED.
		payClose();
	}
}
