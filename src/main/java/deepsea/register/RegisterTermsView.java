/*
 * Shows the registration terms layout as a dialog with no presenter. It hides the logo when
 * GlobalConfig.showLogo is false and closes through its back button.
 */
package deepsea.register;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;

import qs921.deepsea.base.BaseDialog;
import qs921.deepsea.base.BasePresenter;
import qs921.deepsea.util.GlobalConfig;
import com.dornebex.util.ResourceUtil;
import qs921.deepsea.util.widget.ColorButton;
import qs921.deepsea.util.widget.ViewHolder;

public class RegisterTermsView extends BaseDialog implements OnClickListener {

	private ColorButton backButton;

	public RegisterTermsView(Context context) {
		super(context, ResourceUtil.getStyleId(context, "nto_sh_dialog"));
	}

	@Override
	protected final BasePresenter CreatePresenter() {
		// No requests are made here, so no presenter is created.
		return null;
	}

	@Override
	protected final int getLayoutResId() {
		return ResourceUtil.getLayoutId(getViewContext(), "nto_sh_regist_item");
	}

	@Override
	protected final void init(ViewHolder holder) {

		if (!GlobalConfig.showLogo) {
			holder.setInVisible(ResourceUtil.getId(getViewContext(), "iv_logo"));
		}

		this.backButton = (ColorButton) holder.getView(ResourceUtil.getId(
				getViewContext(), "reg_item_back_btn"));

		this.backButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the back button is handled; it closes this dialog and leaves the one beneath in
		// place.
		if (v.getId() == ResourceUtil.getId(getViewContext(), "reg_item_back_btn")) {
			dismissDiglogView();
		}
	}
}
