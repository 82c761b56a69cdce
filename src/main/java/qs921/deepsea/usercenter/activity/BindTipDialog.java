/*
 * Builds a tip dialog from a layout resource. Builder stores a positive-button listener, and
 * Create inflates the layout, hides the logo when logos are turned off in global config, and wires
 * the confirm button to that listener. The built dialog is kept in a static field so the confirm
 * listener and dialogDismiss can reach it. setPositiveButton must be called before the button is
 * clicked, because the click calls the stored listener directly.
 */
package qs921.deepsea.usercenter.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dornebex.forcedUpdate.DownloadInfo;
import qs921.deepsea.util.GlobalConfig;
import com.dornebex.util.ResourceUtil;
import qs921.deepsea.util.widget.ColorButton;

public final class BindTipDialog extends Dialog{
    /**
     * Holds the last dialog built by Create and is shared by every Builder, so building a second
     * dialog replaces the one that dialogDismiss and the confirm click refer to.
     */
    static BindTipDialog dialog;
    private static ColorButton confirmButton;

    public BindTipDialog(Context context, int theme) {
        super(context,theme);
    }

    public static final class Builder {
        private Context context;
        DialogInterface.OnClickListener positiveListener;
        public Builder(Context context) {
            this.context = context;
        }
        public final Builder setPositiveButton(DialogInterface.OnClickListener listener) {
            positiveListener = listener;
            return this;
        }
        /**
         * Must follow Create, since the static dialog field is only set there.
         */
        public final void dialogDismiss(){
            dialog.dismiss();
        }
        public final BindTipDialog Create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            dialog = new BindTipDialog(context, ResourceUtil.getStyleId(context, "nto_sh_dialog"));
            View layout = inflater.inflate(ResourceUtil.getLayoutId(context, "nto_sh_bind_tip_dialog"), null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            confirmButton = (ColorButton) layout.findViewById(ResourceUtil.getId(context, "bind_confirm_btn"));
            ImageView logo = (ImageView) layout.findViewById(ResourceUtil.getId(context, "iv_logo"));
            // The logo is made invisible rather than gone, so the layout keeps its space.
            if (logo != null&& !GlobalConfig.showLogo) {
               logo.setVisibility(View.INVISIBLE);
            }
            DownloadInfo.isShowLogo(dialog,context);
            if (confirmButton != null) {
                confirmButton.setOnClickListener(new ConfirmClickListener(this));
            }
            return dialog;
        }
    }
}
