/*
 * Shows a customer-service contact card filled from GlobalConfig: the QQ group, the QQ number, the
 * WeChat contact and the service hours. Tapping the QQ line opens a QQ chat with the configured
 * number when the QQ app is installed; otherwise a tip says it is missing. The back button closes
 * the dialog.
 */
package qs921.deepsea.usercenter.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import qs921.deepsea.base.BaseDialog;
import qs921.deepsea.base.BasePresenter;
import qs921.deepsea.login.LoginTips;
import qs921.deepsea.util.GlobalConfig;
import com.dornebex.util.ResourceUtil;
import com.dornebex.util.Utils;
import qs921.deepsea.util.widget.ColorButton;
import qs921.deepsea.util.widget.ViewHolder;

public class KFServiceView extends BaseDialog implements View.OnClickListener{

    private TextView qqText,wechatText,serviceTimeText,groupText;

    private ColorButton backButton;

    @Override
    protected final BasePresenter CreatePresenter() {
        // Returns no presenter because this dialog makes no requests and only displays configured
        // values.
        return null;
    }

    public KFServiceView(Context context) {
        super(context, ResourceUtil.getStyleId(context, "nto_sh_dialog"));
    }

    @Override
    protected final int getLayoutResId() {
        return ResourceUtil.getLayoutId(getViewContext(), "nto_sh_kf_dialog");
    }

    @Override
    protected final void init(ViewHolder viewHolder) {
        groupText = (TextView) viewHolder.getView(ResourceUtil.getId(getViewContext(),"tv_kf_phone"));
        // Each label is a fixed Chinese string in the code followed by the configured value, and
        // it is set once when the dialog initializes.
        groupText.setText("玩家Q 群："+ GlobalConfig.kfQqGroup);
        qqText = (TextView) viewHolder.getView(ResourceUtil.getId(getViewContext(),"tv_kf_QQ"));
        qqText.setText("客服Q Q："+ GlobalConfig.kfQq);
        qqText.setOnClickListener(this);
        wechatText = (TextView) viewHolder.getView(ResourceUtil.getId(getViewContext(),"tv_kf_WX"));
        wechatText.setText("客服微信："+ GlobalConfig.kfWeixin);
        serviceTimeText = (TextView) viewHolder.getView(ResourceUtil.getId(getViewContext(),"tv_kf_time"));
        serviceTimeText.setText("服务时间："+ GlobalConfig.kfTime);
        backButton = (ColorButton) viewHolder.getView(ResourceUtil.getId(getViewContext(),"bt_back"));
        backButton.setOnClickListener(this);

        // Hides the logo view through the ViewHolder when showLogo is false.
        if (!GlobalConfig.showLogo){viewHolder.setInVisible(ResourceUtil.getId(getViewContext(),"iv_logo"));}
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ResourceUtil.getId(getViewContext(),"bt_back")){
            dismissDiglogView();

        }else if (id == ResourceUtil.getId(getViewContext(),"tv_kf_QQ")){
            // Checks for the QQ package first so that startActivity is not called with a link that
            // has no handler. Without a handler, startActivity would throw
            // ActivityNotFoundException.
            if (Utils.checkApkExist(getViewContext(),"com.tencent.mobileqq")){
                // Puts the configured QQ number into the uin parameter of QQ's chat link.
                String url = "mqqwpa://im/chat?chat_type=wpa&uin="+GlobalConfig.kfQq+"&version=1";
                getViewContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }else {
                LoginTips.tips.show(getViewContext(),getViewContext().getString(ResourceUtil.getStringId(getViewContext(),"nto_sh_uninstall_qq")));
            }
        }
    }
}
