package com.dornebex.login;

import android.app.Dialog;
import android.content.Context;

import com.dornebex.util.ResourceUtil;

/**
 * The login dialog of the com.dornebex screens; DownloadInfo switches its parts on init's bits.
 */
public class LoginDialog extends Dialog {

	public LoginDialog(Context context) {
		super(context, ResourceUtil.getStyleId(context, "sh_dialog"));
		// The layout is set here, so its views exist as soon as the dialog is built.
		setContentView(ResourceUtil.getLayoutId(context, "sh_login_dialog"));
	}
}
