/*
 * Frames each user-centre page with a shared title bar. onCreate sets the base layout, finds the
 * bar's views, creates and attaches the presenter and then calls init(). There the subclass fills
 * the content frame through baseSetContentView. Progress and toast requests from the presenter are
 * shown on this activity.
 */
package qs921.deepsea.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dornebex.base.DialogHelper;
import com.dornebex.util.ResourceUtil;

/**
 * A user-centre activity: a title bar (back button ib_center_back, title, right button) over the
 * page that baseSetContentView puts in.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class BaseActivity extends Activity implements BaseView, View.OnClickListener {

	// Null when CreatePresenter returns null; each use checks for that.
	protected BasePresenter presenter;
	private TextView titleView;
	private View rightButton;

	protected abstract BasePresenter CreatePresenter();

	protected abstract int getLayoutResId();

	protected abstract void init();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The base layout holds both the bar and fl_base_content. Subclasses fill the frame
		// instead of calling setContentView, which would replace the bar.
		setContentView(ResourceUtil.getLayoutId(this, "nto_sh_base_activity"));
		titleView = (TextView) findViewById(ResourceUtil.getId(this, "tv_center_title"));
		rightButton = findViewById(ResourceUtil.getId(this, "bt_center_right"));
		// A subclass that overrides onClick without calling super loses the back action.
		findViewById(ResourceUtil.getId(this, "ib_center_back")).setOnClickListener(this);
		// The presenter is attached before init() runs, so init can send requests straight away.
		presenter = CreatePresenter();
		if (presenter != null) {
			presenter.attachView(this);
		}
		init();
	}

	/**
	 * Puts the page into the frame; null inflates getLayoutResId().
	 */
	protected void baseSetContentView(View contentView) {
		ViewGroup frame = (ViewGroup) findViewById(ResourceUtil.getId(this, "fl_base_content"));
		// The frame is cleared on every call, so a second call swaps the page rather than stacking
		// it.
		frame.removeAllViews();
		if (contentView == null) {
			// The frame is passed as parent only for layout params; attachToRoot is false because
			// addView below does the adding.
			contentView = getLayoutInflater().inflate(getLayoutResId(), frame, false);
		}
		frame.addView(contentView);
	}

	protected TextView getTitleView() {
		return titleView;
	}

	protected View getRightButton() {
		return rightButton;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ResourceUtil.getId(this, "ib_center_back")) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// Undoes the attach made in onCreate; a null presenter is skipped.
		if (presenter != null) {
			presenter.detachView();
		}
		super.onDestroy();
	}

	@Override
	public void showProgressDialog() {
		// The default text comes from the "shsdk_loading" string resource.
		showProgressDialog(getString(ResourceUtil.getStringId(this, "shsdk_loading")));
	}

	@Override
	public void showProgressDialog(String message) {
		DialogHelper.show(this, message);
	}

	@Override
	public void dismissProgressDialog() {
		DialogHelper.dismiss();
	}

	@Override
	public void showToast(String message) {
		// Null or empty messages are dropped without showing anything.
		if (!TextUtils.isEmpty(message)) {
			Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void showToastRes(String srtId) {
		showToast(getString(ResourceUtil.getStringId(this, srtId)));
	}

	@Override
	public Context getViewContext() {
		return this;
	}
}
