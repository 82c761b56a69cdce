package qs921.deepsea.util.widget;

import android.app.Dialog;
import android.view.View;

/**
 * The views of a dialog's layout, looked up by id.
 */
public class ViewHolder {

	private Dialog dialog;

	public ViewHolder(Dialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * Returns null when the dialog's layout has no view with this id, which is why setInVisible
	 * checks for null.
	 */
	public View getView(int id) {
		return dialog.findViewById(id);
	}

	/**
	 * Hides a view but keeps its place in the layout.
	 */
	public void setInVisible(int id) {
		View view = getView(id);
		if (view != null) {
			view.setVisibility(View.INVISIBLE);
		}
	}
}
