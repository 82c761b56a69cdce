/*
 * Shows short messages to the player as toasts through one shared instance, tips.
 */
package qs921.deepsea.login;

import android.content.Context;

import com.dornebex.util.ToastUtil;

/**
 * Short tips to the player.
 */
public class LoginTips {

	public static final LoginTips tips = new LoginTips();

	public void show(Context context, String message) {
		ToastUtil.show(context, message);
	}
}
