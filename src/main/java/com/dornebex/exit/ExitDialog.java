/*
 * Builds the exit confirmation dialog and sends the navigation list request for the floating view.
 * Builder stores a positive and a negative DialogInterface listener. Create inflates the layout
 * into a new ExitDialog, keeps it in instance, and wires both buttons to PositiveClickListener and
 * NegativeClickListener. Those adapters read the builder's listener and instance at click time, so
 * a listener set after Create still takes effect if it is set before the click. The static
 * requestShowFloatView is independent of the dialog: it signs a comma-joined parameter string and
 * posts it asynchronously.
 */
package com.dornebex.exit;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;

import com.dornebex.floatingView.LoadingCallback;
import com.dornebex.forcedUpdate.DownloadInfo;
import com.dornebex.util.Constants;
import com.dornebex.util.HttpUtil;
import com.dornebex.util.Md5Util;
import com.dornebex.util.ResourceUtil;
import com.dornebex.util.Utils;

import java.util.HashMap;
import java.util.Map;

public final class ExitDialog extends Dialog
{

    /**
     * The theme id is passed straight to Dialog; Create supplies the sh_dialog style.
     */
    public ExitDialog(Context context, int themeResId)
    {
        super(context, themeResId);
    }

    /**
     * 退出确认dialog的构建器，包含确定和取消两个按钮
     */
    public static class Builder {

        // 上下文环境
        private Context context;
        // 回调监听器
        OnClickListener positiveListener;
        /**
         * Both listeners are read only when a button is clicked, so each must be set before its
         * button can be pressed.
         */
        OnClickListener negativeListener;
        /**
         * The dialog Create built last; this Builder's click listeners act on it.
         */
        ExitDialog instance;
        /**
         * Filled by Create from the inflated layout; a layout without the id leaves the button
         * null.
         */
        private Button confirmButton;
        private Button cancelButton;

        public Builder(Context context)
        {
            this.context = context;
        }

        /**
         * Leaves context null, so a builder made this way cannot run Create, which needs the
         * context to inflate and look up resources.
         */
        public Builder()
        {
        }

        /**
         * 添加确认按钮的点击事件
         */
        public Builder setPositiveButton(OnClickListener listener)
        {
            this.positiveListener = listener;
            return this;
        }

        public Builder setnegativeButton(OnClickListener listener)
        {
            this.negativeListener = listener;
            return this;
        }

        /**
         * dismiss dialog
         */
        public void dialogDismiss()
        {
            // Dismisses the dialog this Builder's Create last built.
            instance.dismiss();
        }

        /**
         * 创建退出dialog，并设置按钮的监听器
         */
        public ExitDialog Create()
        {
            // 通过layout inflater获取到dialog的view
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Each Create makes a fresh dialog and overwrites instance, so the buttons of an
            // earlier dialog from the same builder pass the newest dialog to the listeners.
            instance = new ExitDialog(context, ResourceUtil.getStyleId(context, "sh_dialog"));
            View layout = inflater.inflate(ResourceUtil.getLayoutId(context, "sh_exit_game_dialog"), null);
            // Content is added before the logo check and the button lookups, so findViewById below
            // can reach the inflated views.
            instance.addContentView(layout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            DownloadInfo.isShowLogo(instance,context);
            confirmButton = (Button) instance.findViewById(ResourceUtil.getId(context, "find_pwd_confirm_btn"));
            cancelButton=(Button) instance.findViewById(ResourceUtil.getId(context, "find_pwd_cancel_btn"));

            // A missing button is simply left unwired instead of failing the build.
            if(confirmButton!=null){
                confirmButton.setOnClickListener(new PositiveClickListener(this));
            }
            if(cancelButton!=null){
                cancelButton.setOnClickListener(new NegativeClickListener(this));
            }


            return instance;
        }

        /**
         * 请求悬浮窗的导航列表
         */
        public static void requestShowFloatView(Activity activity){


            /**参数拼接并签名**/
            StringBuffer signBuffer=new StringBuffer();
            // Five URL-encoded values are joined with commas in a fixed order, for example
            // "a,b,c,d,e" for appId a, channelCode b, ifa c, userId d and version e.
            signBuffer.append(Utils.toURLEncoded(Constants.appId)).append(",")
                    .append(Utils.toURLEncoded(Constants.channelCode)).append(",")
                    .append(Utils.toURLEncoded(Constants.ifa)).append(",")
                    .append(Utils.toURLEncoded(Constants.userId)).append(",")
                    .append(Utils.toURLEncoded(Constants.version));

            String sign=signBuffer.toString();
            // The MD5 is taken over the joined string with the key string appended, then added as
            // a sixth comma field: "a,b,c,d,e,<md5>".
            String md5=Md5Util.getMD5(sign+"YOUR_SIGN_KEY");
            sign=sign+","+md5;

            Map<String, String> params = new HashMap<String, String>();
            // Only the signed string is Base64-encoded into param; model and sdk_ver are sent
            // beside it and are outside the signature.
            params.put("param",Utils.getBase64(sign));
            params.put("model", Utils.toURLEncoded(Constants.model));
            params.put("sdk_ver", Utils.toURLEncoded(Constants.sdkVersion));
            String msg=activity.getString(ResourceUtil.getStringId(activity, "shsdk_login_ing"));

            // The first argument is passed through to HttpUtil unchanged, and LoadingCallback
            // receives the reply together with the loading message and the activity.
            HttpUtil.doPostAsync(1,
                    "nav/lists", params, new LoadingCallback(null, msg, activity));
        }


    }
}
