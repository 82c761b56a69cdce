/*
 * Shows a read-only title and body taken from GlobalConfig.lbTitle and GlobalConfig.lbContent. It
 * has a back button and a close icon, and both only dismiss the dialog. The dialog creates no
 * presenter and keeps no state beyond its views.
 */
package qs921.deepsea.usercenter.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import qs921.deepsea.base.BaseDialog;
import qs921.deepsea.base.BasePresenter;
import qs921.deepsea.util.GlobalConfig;
import com.dornebex.util.ResourceUtil;
import qs921.deepsea.util.widget.ViewHolder;

public class LbContentView extends BaseDialog implements View.OnClickListener{
    private Button backButton;
    private TextView titleView, contentView;

    @Override
    protected final BasePresenter CreatePresenter() {
        // Returns null because this dialog sends no requests.
        return null;
    }

    public LbContentView(Context context) {
        super(context, ResourceUtil.getStyleId(context, "nto_sh_dialog"));
    }

    @Override
    protected final int getLayoutResId() {
        return ResourceUtil.getLayoutId(getViewContext(), "nto_sh_lb_content_dialog");
    }

    @Override
    protected final void init(ViewHolder viewHolder) {
        titleView = (TextView) viewHolder.getView(ResourceUtil.getId(getViewContext(),"tv_lb_title"));
        // The values are read once in init, so later changes to GlobalConfig do not appear until
        // the dialog is built again.
        titleView.setText(GlobalConfig.lbTitle);
        contentView = (TextView) viewHolder.getView(ResourceUtil.getId(getViewContext(),"tv_lb_content"));
        contentView.setText(GlobalConfig.lbContent);
        backButton = (Button) viewHolder.getView(ResourceUtil.getId(getViewContext(),"bt_back"));
        backButton.setOnClickListener(this);
        // The close icon is kept as a local variable because onClick tells it apart by its id, not
        // by a reference.
        ImageView closeView = (ImageView) viewHolder.getView(ResourceUtil.getId(getViewContext(),"iv_close"));
        closeView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ResourceUtil.getId(getViewContext(),"bt_back")){
            dismissDiglogView();
        }else if (id == ResourceUtil.getId(getViewContext(),"iv_close")){
            dismissDiglogView();
        }
    }
}
