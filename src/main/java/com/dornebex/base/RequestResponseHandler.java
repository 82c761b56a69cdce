/*
 * Turns the result of one request sent by BasePresenter.sendRequest into a call to the presenter's
 * onResponseAsyncTaskRender with the request's ID, a code and a message. A 200 body is parsed as
 * JSON for ret and msg. A failed request, a non-200 status or an unparseable body reaches the
 * presenter as -101 with the raw text. The progress dialog is dismissed only for a non-empty tag,
 * because sendRequest shows it only then, and failures also toast a timeout message. The static
 * helpers scale a view's padding, size and margins, for the whole view tree or for one view.
 */
package com.dornebex.base;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.dornebex.net.HttpClientManager;
import com.dornebex.net.HttpRequest;
import com.dornebex.util.ResourceUtil;

import java.lang.reflect.Field;
import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestResponseHandler implements HttpClientManager.ResponseCallback {

	private BasePresenter presenter;
	private String requestTag;
	private HttpRequest request;

	RequestResponseHandler(BasePresenter basePresenter, String aRequestTag, HttpRequest aRequest) {
		presenter = basePresenter;
		requestTag = aRequestTag;
		request = aRequest;
	}

	@Override
	public final void onResponse(int statusCode, String content, String requestId) {
		DialogHelper.i("ServerOnResponse === code === " + statusCode + " === response === " + content + " === message === " + requestId);

		if (null != presenter.getView() && !TextUtils.isEmpty(requestTag)) {
			presenter.getView().dismissProgressDialog();
		}

		if (statusCode == 200) {
			try {
				JSONObject responseJson = new JSONObject(content);
				DialogHelper.i("responseJson === " + responseJson);
				// Body must be JSON with both "ret" and "msg"; otherwise the presenter gets -101
				// with the body, as for a failed request.
				int respCode = responseJson.getInt("ret");
				String respMsg = responseJson.getString("msg");
				// The presenter receives the ID of the HttpRequest this handler was built with;
				// the requestId argument is only logged.
				presenter.onResponseAsyncTaskRender(request.getRequestID(), respCode, respMsg);
			} catch (JSONException e) {
				DialogHelper.e(e.getLocalizedMessage());
				presenter.onResponseAsyncTaskRender(request.getRequestID(), -101, content);
			} catch (Exception e) {
				DialogHelper.e(e.getLocalizedMessage());
			}
		} else {
			// Any non-200 status reaches the presenter as -101 and the user as a timeout.
			presenter.onResponseAsyncTaskRender(request.getRequestID(), -101, content);
			if (null != presenter.getView()) {
				presenter.getView().showToast(presenter.getView().getViewContext().getString(ResourceUtil.getStringId(
						presenter.getView().getViewContext(), "shsdk_request_time_out_tip")));
			}
		}

	}

	@Override
	public final void onFailure(int code, String errorResponse, String requestId) {
		DialogHelper.i("ServerOnResponse onFailure === code === " + code + " === errorResponse === " + errorResponse + " === message === " + requestId);
		// Unlike onResponse, this notifies the presenter before the progress dialog is dismissed,
		// and it shows the timeout toast whatever the tag.
		presenter.onResponseAsyncTaskRender(request.getRequestID(), -101, errorResponse);
		
		if (null != presenter.getView() && !TextUtils.isEmpty(requestTag)) {
			presenter.getView().dismissProgressDialog();
		}

		if (null != presenter.getView()) {
			presenter.getView().showToast(presenter.getView().getViewContext().getString(ResourceUtil.getStringId(
			                                                                                                     presenter.getView().getViewContext(), "shsdk_request_time_out_tip")));
		}
	}

	public RequestResponseHandler() {
	}

	/**
	 * 缩放View以及所有子View
	 * @param view View
	 */
	public static void relayoutViewWithScale(View view, float scale) {

		// Returning on null also skips the empty slots of the child array read below.
		if (null == view) {
			return;
		}

		// A padding whose scaled value falls in (0, 0.5) becomes 1, so a nonzero padding never
		// rounds to 0; other values round half up. At scale 0.3, padding 1 gives 0.3 and so 1, and
		// padding 5 gives 1.5 and so 2.
		view.setPadding(view.getPaddingLeft() * scale > 0 && view.getPaddingLeft() * scale < 0.5 ? 1 : convertFloatToInt(view.getPaddingLeft() * scale),
		                view.getPaddingTop() * scale > 0 && view.getPaddingTop() * scale < 0.5 ? 1 : convertFloatToInt(view.getPaddingTop() * scale),
		                view.getPaddingRight() * scale > 0 && view.getPaddingRight() * scale < 0.5 ? 1 : convertFloatToInt(view.getPaddingRight() * scale),
		                view.getPaddingBottom() * scale > 0 && view.getPaddingBottom() * scale < 0.5 ? 1 : convertFloatToInt(view.getPaddingBottom() * scale));

		ViewGroup.LayoutParams params = view.getLayoutParams();

		if (params != null) {

			// Only positive sizes are scaled, so MATCH_PARENT and WRAP_CONTENT, both negative,
			// stay as they are. Width 100 at scale 0.75 becomes 75.
			if (params.width > 0) {
				params.width = RequestResponseHandler.convertFloatToInt(params.width * scale);
			}

			if (params.height > 0) {
				params.height = RequestResponseHandler.convertFloatToInt(params.height * scale);
			}

			if (params instanceof ViewGroup.MarginLayoutParams) {
				ViewGroup.MarginLayoutParams margin_params = (ViewGroup.MarginLayoutParams) params;

				// Margins follow the padding rule; a negative margin is scaled and rounded half
				// away from zero, so -3 at scale 0.5 gives -1.5 and so -2.
				margin_params.leftMargin = margin_params.leftMargin * scale > 0 && margin_params.leftMargin * scale < 0.5 ? 1 : RequestResponseHandler
						.convertFloatToInt(margin_params.leftMargin * scale);
				margin_params.rightMargin = margin_params.rightMargin * scale > 0 && margin_params.rightMargin * scale < 0.5 ? 1 : RequestResponseHandler
						.convertFloatToInt(margin_params.rightMargin * scale);
				margin_params.topMargin = margin_params.topMargin * scale > 0 && margin_params.topMargin * scale < 0.5 ? 1 : RequestResponseHandler
						.convertFloatToInt(margin_params.topMargin * scale);
				margin_params.bottomMargin = margin_params.bottomMargin * scale > 0 && margin_params.bottomMargin * scale < 0.5 ? 1 :
						RequestResponseHandler.convertFloatToInt(margin_params.bottomMargin * scale);

			}

		}

		if (view instanceof ViewGroup) {
			View[] children = null;
			try {
				// Children are read from ViewGroup's private mChildren array by reflection, and if
				// it cannot be read, only this view is scaled. The array can hold null entries
				// past the last child.
				Field field = ViewGroup.class.getDeclaredField("mChildren");
				field.setAccessible(true);
				children = (View[]) field.get(view);
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}

			if (children != null) {
				for (View v : children) {
					relayoutViewWithScale(v, scale);
				}
			}
		}
	}

	/**
	 * 缩放View
	 */
	public static void resetViewLayoutParams(View view, float scale) {

		// Applies the same scaling as relayoutViewWithScale to this one view only, without its
		// children. There is no null check here, so view must not be null.
		view.setPadding(view.getPaddingLeft() * scale > 0 && view.getPaddingLeft() * scale < 0.5 ? 1 : convertFloatToInt(view.getPaddingLeft() * scale),
		                view.getPaddingTop() * scale > 0 && view.getPaddingTop() * scale < 0.5 ? 1 : convertFloatToInt(view.getPaddingTop() * scale),
		                view.getPaddingRight() * scale > 0 && view.getPaddingRight() * scale < 0.5 ? 1 : convertFloatToInt(view.getPaddingRight() * scale),
		                view.getPaddingBottom() * scale > 0 && view.getPaddingBottom() * scale < 0.5 ? 1 : convertFloatToInt(view.getPaddingBottom() * scale));

		ViewGroup.LayoutParams params = view.getLayoutParams();

		if (params != null) {

			if (params.width > 0) {
				params.width = RequestResponseHandler.convertFloatToInt(params.width * scale);
			}

			if (params.height > 0) {
				params.height = RequestResponseHandler.convertFloatToInt(params.height * scale);
			}

			if (params instanceof ViewGroup.MarginLayoutParams) {
				ViewGroup.MarginLayoutParams margin_params = (ViewGroup.MarginLayoutParams) params;

				margin_params.leftMargin = margin_params.leftMargin * scale > 0 && margin_params.leftMargin * scale < 0.5 ? 1 : RequestResponseHandler
						.convertFloatToInt(margin_params.leftMargin * scale);
				margin_params.rightMargin = margin_params.rightMargin * scale > 0 && margin_params.rightMargin * scale < 0.5 ? 1 : RequestResponseHandler
						.convertFloatToInt(margin_params.rightMargin * scale);
				margin_params.topMargin = margin_params.topMargin * scale > 0 && margin_params.topMargin * scale < 0.5 ? 1 : RequestResponseHandler
						.convertFloatToInt(margin_params.topMargin * scale);
				margin_params.bottomMargin = margin_params.bottomMargin * scale > 0 && margin_params.bottomMargin * scale < 0.5 ? 1 : RequestResponseHandler.convertFloatToInt(margin_params.bottomMargin * scale);

			}

		}
	}

	/**
	 * The float is widened to double and rounded half up, that is, halves go away from zero: 2.5
	 * gives 3, -2.5 gives -3 and 2.49 gives 2. NaN or infinity makes BigDecimal throw
	 * NumberFormatException, and intValue keeps only the low 32 bits of a value outside the int
	 * range.
	 */
	public static int convertFloatToInt(float num) {
		BigDecimal big = new BigDecimal(num);
		return big.setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
	}
	
	
}
