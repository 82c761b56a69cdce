package deepsea.register;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.dornebex.manager.DialogManager;

import qs921.deepsea.login.LoginView;

/**
 * Back on the registration dialog goes to the account login, like its back button.
 */
final class BackKeyListener implements DialogInterface.OnKeyListener {

	private RegistView view;

	BackKeyListener(RegistView view) {
		this.view = view;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Other keys get the dialog's default handling.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return false;
		}
		// Acts on key up only, so one press opens the login once; key down is consumed too, so
		// back never just closes the dialog.
		if (event.getAction() == KeyEvent.ACTION_UP) {
			// The login opens before this dialog is dismissed.
			DialogManager.getInstance().startDialogView(view.getViewContext(), LoginView.class);
			view.dismissDiglogView();
		}
		return true;
	}
}
