package qs921.deepsea.base;

import android.content.Context;

import com.dornebex.util.widget.ConvertDialog;

import qs921.deepsea.util.widget.ViewHolder;

/**
 * A deepsea dialog over the com.dornebex one: constructing it shows it, its layout bound through
 * init(ViewHolder).
 */
@SuppressWarnings("rawtypes")
public abstract class BaseDialog extends com.dornebex.base.BaseDialog implements BaseView {

	public BaseDialog(Context context, int themeResId) {
		super(context, themeResId);
	}

	/**
	 * May return null for a dialog that sends nothing.
	 */
	protected abstract BasePresenter CreatePresenter();

	protected abstract int getLayoutResId();

	protected abstract void init(ViewHolder holder);

	@Override
	protected com.dornebex.base.BasePresenter createPresenter() {
		// A null presenter means the dialog sends nothing.
		return CreatePresenter();
	}

	@Override
	protected int getLayoutId() {
		return getLayoutResId();
	}

	@Override
	protected void bindView(ConvertDialog view) {
		// init receives the dialog's view wrapped in a ViewHolder.
		init(new ViewHolder(view));
	}
}
