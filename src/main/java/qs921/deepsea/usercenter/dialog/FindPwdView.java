/*
 * Shows the user-center tab for recovering a password. The user enters an account and a recovery
 * target. Commit stores the target in targetAccount and passes the account and target to a
 * PasswordRecoveryPresenter. The result arrives in receiveUserFindPwd, is shown as a tip, and
 * closes the dialog on success. GlobalConfig.phoneMode decides which labels init sets and whether
 * the email tab opens; the other tab buttons open their dialog through DialogManager before
 * dismissing this one.
 */
package qs921.deepsea.usercenter.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import qs921.deepsea.base.BaseDialog;
import qs921.deepsea.base.BasePresenter;
import qs921.deepsea.login.LoginTips;
import com.dornebex.manager.DialogManager;
import deepsea.sdk.DensityUtil;
import deepsea.sdk.PayInitCallback;
import deepsea.usercenter.PasswordRecoveryPresenter;
import deepsea.usercenter.PasswordRecoveryView;
import qs921.deepsea.util.GlobalConfig;
import com.dornebex.util.ResourceUtil;
import com.dornebex.util.Utils;
import qs921.deepsea.util.widget.ColorButton;
import qs921.deepsea.util.widget.ViewHolder;

public class FindPwdView extends BaseDialog implements View.OnClickListener, PasswordRecoveryView {
    private TextView backView, findPwdTipView, phoneTipView;
    private Button modifyPwdButton;
    private Button findPwdButton;
    private Button bandEmailButton;
    private Button bandPhoneButton;
    private ColorButton commitButton;

    private EditText accountEdit;
    private EditText inputEdit;

    /**
     * Holds the target text from the last commit. receiveUserFindPwd reads it on success, so a
     * result is expected only after a commit has set it.
     */
    private String targetAccount;

    @Override
    protected final BasePresenter CreatePresenter() {
        // onClick casts the presenter to PasswordRecoveryPresenter, so this return type and that
        // cast must change together.
        return new PasswordRecoveryPresenter();
    }

    public FindPwdView(Context context) {
        super(context, ResourceUtil.getStyleId(context, "nto_sh_dialog"));
    }

    @Override
    protected final int getLayoutResId() {
        return ResourceUtil.getLayoutId(getViewContext(), "nto_sh_user_center_find_pwd_dialog");
    }

    @Override
    protected final void init(ViewHolder viewHolder) {
        backView = (TextView) viewHolder.getView(ResourceUtil.getId(getViewContext(), "usercener_back"));
        modifyPwdButton = (Button) viewHolder.getView(ResourceUtil.getId(getViewContext(), "modify_pwd"));
        findPwdButton = (Button) viewHolder.getView(ResourceUtil.getId(getViewContext(), "find_pwd"));
        bandEmailButton = (Button) viewHolder.getView(ResourceUtil.getId(getViewContext(), "band_email"));
        bandPhoneButton = (Button) viewHolder.getView(ResourceUtil.getId(getViewContext(), "band_phone"));
        commitButton = (ColorButton) viewHolder.getView(ResourceUtil.getId(getViewContext(), "usercenter_commit"));

        modifyPwdButton.setOnClickListener(this);
        findPwdButton.setOnClickListener(this);
        bandEmailButton.setOnClickListener(this);
        bandPhoneButton.setOnClickListener(this);
        backView.setOnClickListener(this);
        commitButton.setOnClickListener(this);
        // Disables this dialog's own tab button to mark the current tab. onClick has no branch for
        // find_pwd.
        findPwdButton.setEnabled(false);

        accountEdit = (EditText) viewHolder.getView(ResourceUtil.getId(getViewContext(), "usercenter_account_edit"));
        // The view with id confirm_pwd_edit serves here as the recovery-target input that commit
        // reads.
        inputEdit = (EditText) viewHolder.getView(ResourceUtil.getId(getViewContext(), "confirm_pwd_edit"));
        phoneTipView = (TextView) viewHolder.getView(ResourceUtil.getId(getViewContext(), "tv_phone_text"));
        findPwdTipView = (TextView) viewHolder.getView(ResourceUtil.getId(getViewContext(), "tv_findpwd_tip"));

        // When phoneMode is off, the label, the input hint and the tip are replaced with the phone
        // strings. When it is on, the layout's own texts stay.
        if (!GlobalConfig.phoneMode) {
            phoneTipView.setText(ResourceUtil.getStringId(getViewContext(),"nto_shsdk_phone"));
            inputEdit.setHint(ResourceUtil.getStringId(getViewContext(),"nto_shsdk_phone_input"));
            findPwdTipView.setText(ResourceUtil.getStringId(getViewContext(),"nto_sh_tip_find_pwd_tip"));
        }

        // Pre-fills the account field with the username saved under the deepsea_self preferences.
        accountEdit.setText(Utils.getSharedPreferences(getViewContext(), "deepsea_self", "username"));

        // Same tab styling as the other user-center dialogs: 2 dp converted to pixels plus the
        // configured theme color.
        findPwdButton.setBackground(PayInitCallback.generateButtonshare(DensityUtil.dip2px(getViewContext(), 2.0F), GlobalConfig.themeColor));
    }

    @Override
    public void receiveUserFindPwd(int state, String data) {
        if (state == 0) {
            if (targetAccount.contains("@")) {
                LoginTips.tips.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(), "nto_shsdk_find_pwd_mail")));
            } else {
                LoginTips.tips.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(), "nto_shsdk_find_pwd_phone")));
            }
            dismissDiglogView();
        } else if (state == -1) {
            LoginTips.tips.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(), "nto_shsdk_find_pwd_fail")));
        } else if (state == -2) {
            LoginTips.tips.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(), "nto_shsdk_find_pwd_param_error")));
        } else if (state == -10) {
            LoginTips.tips.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(), "nto_shsdk_find_pwd_email_error")));
        } else if (state == -11) {
            LoginTips.tips.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(), "nto_shsdk_find_pwd_phone_error")));
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ResourceUtil.getId(getViewContext(), "modify_pwd")) {
            DialogManager.getInstance().startDialogView(getViewContext(), ModifyPwdView.class);
            dismissDiglogView();

        } else if (id == ResourceUtil.getId(getViewContext(), "usercener_back")) {
            dismissDiglogView();

        } else if (id == ResourceUtil.getId(getViewContext(), "band_email")) {
            // The email tab opens only in phone mode. Otherwise a not-opened tip is shown and this
            // dialog stays.
            if (GlobalConfig.phoneMode) {
                DialogManager.getInstance().startDialogView(getViewContext(), BandEmailView.class);
                dismissDiglogView();
            } else {
                LoginTips.tips.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(), "nto_sh_unopened_tip")));
            }
        } else if (id == ResourceUtil.getId(getViewContext(), "band_phone")) {
            DialogManager.getInstance().startDialogView(getViewContext(), BandPhoneView.class);
            dismissDiglogView();

        } else if (id == ResourceUtil.getId(getViewContext(), "usercenter_commit")) {
            // Saved before the request so that receiveUserFindPwd picks its success message from
            // the same text that was sent.
            targetAccount = inputEdit.getEditableText().toString();
            ((PasswordRecoveryPresenter) presenter).userFindPwd(getViewContext(), accountEdit.getEditableText().toString(), targetAccount);
        }
    }
}
