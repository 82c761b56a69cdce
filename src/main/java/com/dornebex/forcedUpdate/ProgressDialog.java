/*
 * Builds a non-cancelable progress dialog for a download, and the same builder also starts the
 * init request. setProgress updates the bar directly, then posts the value so ProgressValueHandler
 * rewrites and places the percentage label. Create must run before setProgress, because it binds
 * the bar and label views that both use. requestInit gathers game, channel and device values,
 * signs and encodes them, may show a splash dialog, then posts the activation request
 * asynchronously.
 */
package com.dornebex.forcedUpdate;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dornebex.base.DialogHelper;
import com.dornebex.splash.InitRequestCallback;
import com.dornebex.splash.SplashDialog;
import com.dornebex.util.Constants;
import com.dornebex.util.HttpUtil;
import com.dornebex.util.Md5Util;
import com.dornebex.util.ResourceUtil;
import com.dornebex.util.ToastUtil;
import com.dornebex.util.Utils;
import com.third.base.SdkCallback;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public final class ProgressDialog extends Dialog {
    public ProgressDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class ProgressDialogBuilder {
        /**
         * context, progressBar and progressValueView are package-visible so ProgressValueHandler
         * can read them.
         */
        Context context;
        private Handler mHandler;
        private TextView titleView;
        ProgressBar progressBar;
        TextView progressValueView;

        /**
         * The bar changes at once, while the label changes later, when the handler processes the
         * message with arg1 set to the progress.
         */
        public final ProgressDialogBuilder setProgress(int progress) {
            this.progressBar.setProgress(progress);
            Message message = new Message();
            message.arg1 = progress;
            this.mHandler.sendMessage(message);
            return this;
        }

        /**
         * ProgressValueHandler uses Handler's no-argument constructor, so the builder must be
         * created on a thread with a Looper, and label updates run on that thread.
         */
        public ProgressDialogBuilder(Context context) {
            this.mHandler = new ProgressValueHandler(this);
            this.context = context;
        }

        /**
         * Max is 100, so setProgress takes a percentage. The bar spans the full width, and the
         * dialog is centered.
         */
        public final ProgressDialog Create() {
            ProgressDialog dialog = new ProgressDialog(this.context, ResourceUtil.getStyleId(this.context, "sh_progress_dialog"));
            dialog.addContentView(((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(ResourceUtil.getLayoutId(this.context, "sh_dialog_update_progress"), null), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            this.titleView = (TextView) dialog.findViewById(ResourceUtil.getId(this.context, "sh_tv_update_show"));
            this.progressBar = (ProgressBar) dialog.findViewById(ResourceUtil.getId(this.context, "sh_update_progress"));
            this.progressValueView = (TextView) dialog.findViewById(ResourceUtil.getId(this.context, "sh_tv_update_progress_value"));
            this.progressBar.setMax(100);
            this.titleView.setText(this.context.getString(ResourceUtil.getStringId(this.context, "sh_update_downloading")));
            return dialog;
        }

        /**
         * This constructor leaves context and mHandler null, so only the Context constructor gives
         * a builder that Create and setProgress can use.
         */
        public ProgressDialogBuilder() {
        }

        /**
         * When Constants.gameCode is empty, game_id and channel_id come from manifest meta-data.
         * If the game id is still empty, a toast is shown but the request is still sent. The
         * method returns true whatever happens.
         */
        public static boolean requestInit(Activity activity, SdkCallback callback, int requestType) {
            String gameId = Constants.gameCode;
            String channelId = Constants.channelCode;
            String ifa = Constants.ifa;
            String version = Constants.version;
            if (gameId == null || gameId.equals("")) {
                gameId = Utils.GetApplicationMetaData(activity, "game_id");
                channelId = Utils.GetApplicationMetaData(activity, "channel_id");
            }

            DialogHelper.info("---------package_code-" + Constants.packageCode + "---------game_code-" + gameId + "-channel_code-" + channelId + "-ifa-" + ifa + "-sys_ver-" + version);
            if (gameId == null || gameId.equals("")) {
                ToastUtil.show(activity, activity.getString(ResourceUtil.getStringId(activity, "sh_unconfig_params_tip")));
            }

            // The order is game, channel, ifa, the platform literal, then version. The MD5 is
            // taken over this exact text, so changing the order or the encoding changes the
            // signature.
            String param = Utils.toURLEncoded(gameId) + "," + Utils.toURLEncoded(channelId) + "," + Utils.toURLEncoded(ifa) + "," + Utils.toURLEncoded("android") + "," + Utils.toURLEncoded(version);
            String signedParam = param + "," + Md5Util.getMD5(param + "YOUR_SIGN_SALT");
            HashMap<String, String> requestParams = new HashMap<>();
            requestParams.put("param", Utils.getBase64(signedParam));
            requestParams.put("model", Utils.toURLEncoded(Constants.model));
            requestParams.put("sdk_ver", Utils.toURLEncoded(Constants.sdkVersion));
            requestParams.put("gameversion", Utils.toURLEncoded(Constants.gameVersion));
            InputStream stream = null;

            // Opening the asset only tests that it exists; the stream is closed right away.
            try {
                stream = activity.getAssets().open("sh_start_image.jpg");
            } catch (IOException e) {
                e.printStackTrace();
            }

            // The splash dialog is only shown when the start image is bundled.
            if (stream != null) {
                try {
                    stream.close();
                    new SplashDialog(activity, ResourceUtil.getStyleId(activity, "welcome_dialog")).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The request runs asynchronously and InitRequestCallback handles the outcome, so the
            // true returned below does not mean init succeeded.
            HttpUtil.doPostAsync(1, "index/activate", requestParams, new InitRequestCallback(activity, activity.getString(ResourceUtil.getStringId(activity, "shsdk_init_ing")), activity, callback, requestType));
            return true;
        }
    }
}
