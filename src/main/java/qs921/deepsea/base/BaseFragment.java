/*
 * Base for the pages of FragmentLoginActivity. onCreateView creates and attaches the presenter,
 * inflates getLayoutResId() and hands the view to init(View). The presenter's progress and toast
 * requests are shown against the host activity. isShowHead lets a page show or hide the host's
 * rl_head.
 */
package qs921.deepsea.base;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.dornebex.base.DialogHelper;
import com.dornebex.util.ResourceUtil;

/**
 * A page of FragmentLoginActivity: its presenter is attached before init(View) binds the layout.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class BaseFragment extends Fragment implements BaseView {

	protected BasePresenter presenter;

	protected abstract BasePresenter CreatePresenter();

	protected abstract int getLayoutResId();

	protected abstract void init(View contentView);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A new presenter is made each time the view is created, and it is attached before init so
		// init can use it.
		presenter = CreatePresenter();
		if (presenter != null) {
			presenter.attachView(this);
		}
		// attachToRoot is false: the fragment manager adds the returned view to the container
		// itself.
		View contentView = inflater.inflate(getLayoutResId(), container, false);
		init(contentView);
		return contentView;
	}

	@Override
	public void onDestroy() {
		// The detach happens in onDestroy, not onDestroyView, and is skipped when CreatePresenter
		// returned null.
		if (presenter != null) {
			presenter.detachView();
		}
		super.onDestroy();
	}

	/**
	 * Shows or hides the host activity's head.
	 */
	protected void isShowHead(boolean show) {
		// Searched in the host activity's layout; a host without rl_head is left alone.
		View head = getActivity().findViewById(ResourceUtil.getId(getActivity(), "rl_head"));
		if (head != null) {
			head.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void showProgressDialog() {
		showProgressDialog(getString(ResourceUtil.getStringId(getActivity(), "shsdk_loading")));
	}

	@Override
	public void showProgressDialog(String message) {
		DialogHelper.show(getActivity(), message);
	}

	@Override
	public void dismissProgressDialog() {
		DialogHelper.dismiss();
	}

	@Override
	public void showToast(String message) {
		// Null or empty messages are dropped.
		if (!TextUtils.isEmpty(message)) {
			Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void showToastRes(String srtId) {
		showToast(getString(ResourceUtil.getStringId(getActivity(), srtId)));
	}

	@Override
	public Context getViewContext() {
		// getActivity(), which is null while the fragment is not attached.
		return getActivity();
	}
}
