/*
 * Holds one download's name, target path, URL and byte counts. It also has static helpers that set
 * feature flags in Constants and apply them to dialogs. ControlKFSwitch turns a bitmask into those
 * flags. isShowLogo, isShowEmail and isShowUserPro then hide views or gate a screen based on the
 * flags. The flags are only ever set to true here, so a 0 bit leaves a flag at whatever value it
 * already had.
 */
package com.dornebex.forcedUpdate;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dornebex.login.LoginDialog;
import com.dornebex.usercenter.UserCenterView;
import com.dornebex.util.Constants;
import com.dornebex.util.ResourceUtil;
import com.dornebex.util.ToastUtil;

public class DownloadInfo {
    private String name;
    private String path;
    private String url;
    private long contentLen;
    /**
     * completedLen is volatile, so a value written by one thread can be seen by another thread
     * reading it; contentLen is not volatile.
     */
    private volatile long completedLen;

    public DownloadInfo(String name, String path, String url) {
        super();
        this.name = name;
        this.path = path;
        this.url = url;
    }

    public final String getName() {
        return this.name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final String getPath() {
        return this.path;
    }

    public final void setPath(String path) {
        this.path = path;
    }

    public final String getUrl() {
        return this.url;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    public final long getContentLen() {
        return this.contentLen;
    }

    public final void setContentLen(long contentLen) {
        this.contentLen = contentLen;
    }

    public final long getCompletedLen() {
        return this.completedLen;
    }

    public final void setCompletedLen(long completedLen) {
        this.completedLen = completedLen;
    }

    public DownloadInfo() {
    }

    /**
     * INVISIBLE keeps the logo's space in the layout; a missing view is skipped.
     */
    public static void isShowLogo(Dialog dialog, Context context) {
        ImageView logoView = (ImageView) dialog.findViewById(ResourceUtil.getId(context, "iv_logo"));
        if (logoView != null && !Constants.showLogo) {
            logoView.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Bit 0 sets showEmail, bit 1 showUserPro, bit 2 kfSwitchBit2 and bit 3 showLogo; higher bits
     * are ignored. Example: 9 is "1001". At i=0 the loop reads the last character "1" and sets
     * showEmail; at i=3 it reads the first "1" and sets showLogo. Bits 1 and 2 are 0 and change
     * nothing.
     */
    public static void ControlKFSwitch(int switches) {
        String bits = Integer.toBinaryString(switches);

        // Reads the binary flags from the lowest bit upwards.
        for (int i = 0; i < bits.length(); ++i) {
            String bit = bits.substring(bits.length() - i - 1, bits.length() - i);
            switch (i) {
                case 0:
                    if (bit.equals("1")) {
                        Constants.showEmail = true;
                    }
                    break;
                case 1:
                    if (bit.equals("1")) {
                        Constants.showUserPro = true;
                    }
                    break;
                case 2:
                    if (bit.equals("1")) {
                        Constants.kfSwitchBit2 = true;
                    }
                    break;
                case 3:
                    if (bit.equals("1")) {
                        Constants.showLogo = true;
                    }
            }
        }

    }

    public static void setButtonColor(String color) {
        Constants.themeColor = color;
    }

    /**
     * When email is on, shows the bind-email layout through UserCenterView; otherwise shows a
     * toast saying the feature is not open yet.
     */
    public static void isShowEmail(LoginDialog dialog, Context context) {
        if (Constants.showEmail) {
            new UserCenterView().onShow(dialog, ResourceUtil.getLayoutId(context, "sh_user_center_band_email_dialog"));
        } else {
            ToastUtil.show(context, "该功能暂未开放。");
        }
    }

    /**
     * The agreement row becomes GONE, so the layout closes the gap.
     */
    public static void isShowUserPro(LoginDialog dialog, Context context) {
        if (!Constants.showUserPro) {
            ((RelativeLayout) dialog.findViewById(ResourceUtil.getId(context, "rl_register_agree"))).setVisibility(View.GONE);
        }

    }
}
