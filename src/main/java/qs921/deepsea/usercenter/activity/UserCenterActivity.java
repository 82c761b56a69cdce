/*
 * Runs the user centre screen: it shows the cached account, phone and email from GlobalConfig,
 * asks UserInfoPresenter for fresh values, and writes the reply back into GlobalConfig before
 * redrawing. Entries either start a dialog through DialogManager or open a bind or unbind
 * activity. Returning from an activity triggers onResume and so a refresh, while most dialogs are
 * watched by a dismiss listener for the same reason. Because GlobalConfig is shared state, changes
 * made on other screens show here after the next refresh.
 */
package qs921.deepsea.usercenter.activity;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.dornebex.manager.DialogManager;
import com.dornebex.util.ResourceUtil;
import com.dornebex.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import deepsea.usercenter.UserInfoPresenter;
import deepsea.usercenter.UserInfoView;
import qs921.deepsea.base.BaseActivity;
import qs921.deepsea.base.BasePresenter;
import qs921.deepsea.usercenter.dialog.BandEmailView;
import qs921.deepsea.usercenter.dialog.FindPwdView;
import qs921.deepsea.usercenter.dialog.KFServiceView;
import qs921.deepsea.usercenter.dialog.ModifyPwdView;
import qs921.deepsea.util.GlobalConfig;

/**
 * The user centre: the account with its bound phone and email, refreshed from the server each time
 * it shows or a dialog over it closes, and the ways to the account screens.
 */
public class UserCenterActivity extends BaseActivity implements UserInfoView {

	/**
	 * Every id here gets this activity as its click listener in init, so each must exist in the
	 * layout, or findViewById returns null and the call fails.
	 */
	private static final String[] ENTRIES = {"bt_uc_band_email", "bt_uc_band_phone", "bt_uc_unband_email",
			"bt_uc_unband_phone", "bt_uc_modify_pwd", "bt_uc_find_pwd", "bt_uc_kf"};

	@Override
	protected BasePresenter CreatePresenter() {
		return new UserInfoPresenter();
	}

	@Override
	protected int getLayoutResId() {
		return ResourceUtil.getLayoutId(this, "nto_sh_user_center");
	}

	@Override
	protected void init() {
		baseSetContentView(null);
		getTitleView().setText(getString(ResourceUtil.getStringId(this, "nto_sh_user_center_title")));
		// The right title button opens the same customer-service dialog as bt_uc_kf.
		getRightButton().setOnClickListener(this);
		for (String id : ENTRIES) {
			findViewById(ResourceUtil.getId(this, id)).setOnClickListener(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		refresh();
	}

	private void refresh() {
		// Cached values are drawn first, so the screen is filled before the server answers.
		showAccount();
		((UserInfoPresenter) presenter).requestUserInfo(this, GlobalConfig.userName);
	}

	/**
	 * Refreshes the info when the dialog on top of the centre closes, so a bind made there shows;
	 * a dialog it switched to is watched in turn.
	 */
	private void refreshWhenDialogCloses() {
		final DialogManager dialogs = DialogManager.getInstance();
		// getLastDialogView is taken as the dialog just started, so this must run after
		// startDialogView.
		dialogs.getLastDialogView().getDialogView().setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				refresh();
				// If another dialog is still on top and showing after the close, such as one the
				// closing dialog opened, the listener moves to it so a chain of dialogs keeps
				// refreshing.
				if (dialogs.getDialogViewStackSize() > 0 && dialogs.getLastDialogView().getDialogView().isShowing()) {
					refreshWhenDialogCloses();
				}
			}
		});
	}

	private void showAccount() {
		((TextView) findViewById(ResourceUtil.getId(this, "tv_uc_account"))).setText(GlobalConfig.userName);
		((TextView) findViewById(ResourceUtil.getId(this, "tv_uc_phone"))).setText(GlobalConfig.phone);
		((TextView) findViewById(ResourceUtil.getId(this, "tv_uc_email"))).setText(GlobalConfig.email);
	}

	@Override
	public void receiveGetUserInfo(int code, String data) {
		// A failed request leaves the cached values on screen unchanged.
		if (code != 0) {
			return;
		}
		try {
			JSONObject info = new JSONObject(data);
			// A missing uname keeps the current name, but missing bind flags read as false and a
			// missing phone or mail as "", so an absent field clears the cached value.
			GlobalConfig.userName = info.optString("uname", GlobalConfig.userName);
			GlobalConfig.phoneBound = info.optBoolean("bPhoneBind");
			GlobalConfig.mailBound = info.optBoolean("bMailBind");
			GlobalConfig.phone = info.optString("phone");
			GlobalConfig.email = info.optString("mail");
			showAccount();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == ResourceUtil.getId(this, "bt_uc_band_email")) {
			DialogManager.getInstance().startDialogView(this, BandEmailView.class);
			// The listener is attached after the dialog starts because it goes on the top dialog.
			refreshWhenDialogCloses();
		} else if (id == ResourceUtil.getId(this, "bt_uc_band_phone")) {
			// Activities need no listener: coming back to this one runs onResume, which refreshes.
			Utils.startActivity(this, UserCenterBandPhoneActivity.class, null);
		} else if (id == ResourceUtil.getId(this, "bt_uc_unband_email")) {
			Utils.startActivity(this, UserCenterUnbandEmailActivity.class, null);
		} else if (id == ResourceUtil.getId(this, "bt_uc_unband_phone")) {
			Utils.startActivity(this, UserCenterUnbandPhoneActivity.class, null);
		} else if (id == ResourceUtil.getId(this, "bt_uc_modify_pwd")) {
			DialogManager.getInstance().startDialogView(this, ModifyPwdView.class);
			refreshWhenDialogCloses();
		} else if (id == ResourceUtil.getId(this, "bt_uc_find_pwd")) {
			DialogManager.getInstance().startDialogView(this, FindPwdView.class);
			refreshWhenDialogCloses();
		} else if (id == ResourceUtil.getId(this, "bt_uc_kf") || v == getRightButton()) {
			// This dialog gets no dismiss listener, so closing it does not refresh.
			DialogManager.getInstance().startDialogView(this, KFServiceView.class);
		}
	}
}
