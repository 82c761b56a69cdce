/*
 * Shows the user-center tab for binding a phone number. init wires the tab buttons, the input
 * fields and a get-code button, and registers an SMS content observer when a code field exists.
 * Clicking get-code or commit sends the field texts to a PhoneBindPresenter, which reports back
 * through receiveUserBandPhoneGetCode and receiveUserBandPhone. A successful get-code starts a
 * 60-second countdown. Switching tabs stops the countdown, opens the other dialog through
 * DialogManager and then dismisses this one, and dismissDiglogView unregisters the SMS observer if
 * one was registered.
 */
package qs921.deepsea.usercenter.dialog;

import android.content.Context;
import android.net.Uri;
import android.os.CountDownTimer;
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
import deepsea.usercenter.PhoneBindPresenter;
import deepsea.usercenter.PhoneBindView;
import qs921.deepsea.util.GlobalConfig;
import com.dornebex.util.ResourceUtil;
import qs921.deepsea.util.SmsObserver;
import com.dornebex.util.Utils;
import qs921.deepsea.util.widget.ColorButton;
import qs921.deepsea.util.widget.ViewHolder;

public class BandPhoneView extends BaseDialog implements View.OnClickListener, PhoneBindView {
    private TextView backView;
    private Button modifyPwdButton;
    private Button findPwdButton;
    private Button bandEmailButton;
    private Button bandPhoneButton;
    private ColorButton commitButton;

    private EditText accountEdit;
    private EditText oldPwdEdit;
    private EditText newPwdEdit;
    EditText codeEdit;
    Button getCodeButton;

    /**
     * Set to true when the bind result is state 0 or 2. It is package-visible and is not read
     * anywhere in this class.
     */
    boolean bandSuccess = false;

    /**
     * Stays null unless init found a code field, which is why dismissDiglogView checks it before
     * unregistering.
     */
    private SmsObserver smsObserver;

    /**
     * 60 * 1000 gives a 60000 ms countdown that ticks every 1000 ms, which matches the "60s" label
     * set when a code is sent.
     */
    private long codeTimeoutMillis = 60 * 1000;
    private long countDownIntervalMillis = 1000;
    /**
     * Built during field initialization, before init runs, from the two fields declared above. If
     * those declarations were moved below this line, the timer would receive 0 for both. Changing
     * the fields after construction does not affect this timer.
     */
    private CountDownTimer countDownTimer = new CodeCountDownTimer(this, codeTimeoutMillis, countDownIntervalMillis);

    @Override
    protected final BasePresenter CreatePresenter() {
        return new PhoneBindPresenter();
    }

    public BandPhoneView(Context context) {
        super(context, ResourceUtil.getStyleId(context, "nto_sh_dialog"));
    }

    @Override
    protected final int getLayoutResId() {
        return ResourceUtil.getLayoutId(getViewContext(), "nto_sh_user_center_band_phone_dialog");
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
        // band_phone.
        bandPhoneButton.setEnabled(false);

        accountEdit = (EditText) viewHolder.getView(ResourceUtil.getId(getViewContext(), "usercenter_account_edit"));
        oldPwdEdit = (EditText) viewHolder.getView(ResourceUtil.getId(getViewContext(), "old_pwd_edit"));
        newPwdEdit = (EditText) viewHolder.getView(ResourceUtil.getId(getViewContext(), "new_pwd_edit"));
        codeEdit = (EditText) viewHolder.getView(ResourceUtil.getId(getViewContext(), "code_edit"));

        getCodeButton = (Button) viewHolder.getView(ResourceUtil.getId(getViewContext(), "get_code"));
        getCodeButton.setOnClickListener(this);

        // Observe the SMS inbox while the code field is shown
        if (codeEdit != null) {
            smsObserver = new SmsObserver(getViewContext(), new SmsCodeListener(this));
            Uri uri = Uri.parse("content://sms");
            getViewContext().getContentResolver().registerContentObserver(uri, true, smsObserver);
        }

        // Pre-fills the account field with the username saved under the deepsea_self preferences.
        accountEdit.setText(Utils.getSharedPreferences(getViewContext(), "deepsea_self", "username"));
        // Gives the current tab button a background built from 2 dp converted to pixels and the
        // configured theme color.
        bandPhoneButton.setBackground(PayInitCallback.generateButtonshare(DensityUtil.dip2px(getViewContext(), 2.0F), GlobalConfig.themeColor));
    }


    @Override
    public void receiveUserBandPhoneGetCode(int state, String data) {
        if (state == 0) {
            getCodeButton.setEnabled(false);
            getCodeButton.setText("60s");
            countDownTimer.start();
        } else if (state == -1) {
            LoginTips.tips.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(), "nto_shsdk_get_phone_code_fail")));
        } else if (state == -7) {
            LoginTips.tips.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(), "nto_shsdk_band_phone_hasband")));
        } else if (state == -8) {
            LoginTips.tips.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(), "nto_shsdk_band_account_hasband")));
        } else if (state == -9) {
            LoginTips.tips.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(), "nto_shsdk_band_pwd_error")));
        }
    }

    @Override
    public void receiveUserBandPhone(int state, String data) {
        if (state == 0) {
            bandSuccess = true;
            LoginTips.tips.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(), "nto_shsdk_band_phone_success")));
            // Stops the countdown before dismissal so the timer does not keep ticking after the
            // dialog has closed.
            stopCountDown();
            dismissDiglogView();
        } else if (state == -1) {
            LoginTips.tips.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(), "nto_shsdk_band_phone_fail")));
        } else if (state == 2) {
            bandSuccess = true;
        }
    }

    @Override
    public void onClick(View view) {
        // Each branch compares the clicked id with an id looked up by name at click time. Tab
        // switches open the target dialog first and dismiss this one afterward.
        int id = view.getId();
        if (id == ResourceUtil.getId(getViewContext(), "modify_pwd")) {
            stopCountDown();
            DialogManager.getInstance().startDialogView(getViewContext(), ModifyPwdView.class);
            dismissDiglogView();

        } else if (id == ResourceUtil.getId(getViewContext(), "find_pwd")) {
            stopCountDown();
            DialogManager.getInstance().startDialogView(getViewContext(), FindPwdView.class);
            dismissDiglogView();

        } else if (id == ResourceUtil.getId(getViewContext(), "usercener_back")) {
            dismissDiglogView();

        } else if (id == ResourceUtil.getId(getViewContext(), "band_email")) {
            stopCountDown();
            DialogManager.getInstance().startDialogView(getViewContext(), BandEmailView.class);
            dismissDiglogView();
        } else if (id == ResourceUtil.getId(getViewContext(), "get_code")) {
            ((PhoneBindPresenter) presenter).userBandPhoneGetCode(getViewContext(), accountEdit.getEditableText().toString(), oldPwdEdit.getEditableText().toString(), newPwdEdit.getEditableText().toString());
        } else if (id == ResourceUtil.getId(getViewContext(), "usercenter_commit")) {
            // Stops the countdown before submitting the account, both password fields and the
            // typed code to the presenter.
            stopCountDown();
            ((PhoneBindPresenter) presenter).userBandPhone(getViewContext(), accountEdit.getEditableText().toString(), oldPwdEdit.getEditableText().toString(), newPwdEdit.getEditableText().toString(), codeEdit.getEditableText().toString());
        }
    }

    /**
     * Stops observing the SMS inbox as the dialog closes.
     */
    @Override
    public void dismissDiglogView() {
        if (smsObserver != null) {
            getViewContext().getContentResolver().unregisterContentObserver(smsObserver);
        }
        super.dismissDiglogView();
    }

    /**
     * Calls onFinish directly before cancel because CountDownTimer.cancel does not invoke
     * onFinish. This way the timer's finishing step still runs when the countdown is cut short.
     */
    private void stopCountDown() {
        if (countDownTimer != null) {
            countDownTimer.onFinish();
            countDownTimer.cancel();
        }
    }
}
