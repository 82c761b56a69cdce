/*
 * Collects a real name and an ID-card number in a non-cancelable dialog and, on commit, writes the
 * trimmed name to the realname column of the user row whose uid is Constants.userId. bindView
 * wires both buttons to onClick, which either closes the dialog or checks the two fields and then
 * updates the existing row or inserts a new one. Only the name is stored; the ID-card text is
 * checked for being non-blank and then dropped.
 */
package com.dornebex.certification;

import android.content.Context;
import android.database.DatabaseUtils;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dornebex.base.BaseDialog;
import com.dornebex.base.BasePresenter;
import com.dornebex.base.DialogView;
import com.dornebex.util.Constants;
import com.dornebex.util.DbHelper;
import com.dornebex.util.ResourceUtil;
import com.dornebex.util.widget.ConvertDialog;

/**
 * Real-name certification: records the name given for the logged-in uid in table user, where
 * ConfirmDialogBuilder.openCertificationTip looks it up.
 */
public class CertificationDialog extends BaseDialog<DialogView, BasePresenter<DialogView>> implements View.OnClickListener {

	private EditText realNameEdit;
	private EditText idCardEdit;

	public CertificationDialog(Context context) {
		super(context, ResourceUtil.getStyleId(context, "sh_dialog"));
	}

	@Override
	protected int getLayoutId() {
		return ResourceUtil.getLayoutId(getViewContext(), "sh_certification_dialog");
	}

	@Override
	protected BasePresenter<DialogView> createPresenter() {
		return null;
	}

	@Override
	protected void bindView(ConvertDialog view) {
		realNameEdit = (EditText) view.findViewById(ResourceUtil.getId(getViewContext(), "sh_et_realname"));
		idCardEdit = (EditText) view.findViewById(ResourceUtil.getId(getViewContext(), "sh_et_idcard"));
		view.findViewById(ResourceUtil.getId(getViewContext(), "sh_certification_commit")).setOnClickListener(this);
		view.findViewById(ResourceUtil.getId(getViewContext(), "sh_certification_close")).setOnClickListener(this);
		// Back cannot close the dialog, so it ends only through the close button or a successful
		// commit.
		setCancelable(false);
	}

	@Override
	public void onClick(View v) {
		// Only the close and commit views get this listener, so every click that is not close is
		// handled as a commit.
		if (v.getId() == ResourceUtil.getId(getViewContext(), "sh_certification_close")) {
			dismissDiglogView();
			return;
		}
		String realName = realNameEdit.getText().toString().trim();
		// Both fields are trimmed before the check, so whitespace-only input counts as empty and
		// nothing is written.
		if (TextUtils.isEmpty(realName) || TextUtils.isEmpty(idCardEdit.getText().toString().trim())) {
			showToastRes("sh_certification_null_tip");
			return;
		}
		DbHelper dbHelper = new DbHelper(getViewContext());
		// String.valueOf turns a null userId into the text "null", which is then matched and
		// stored as that literal.
		String uid = String.valueOf(Constants.userId);
		Object[] args = new Object[]{realName, uid};
		// Counting first keeps one row per uid: an existing row gets only its realname changed,
		// otherwise a row with just realname and uid is inserted and its other columns stay NULL.
		// args lists realName before uid to fit the placeholder order of both statements.
		if (DatabaseUtils.longForQuery(dbHelper.getReadableDatabase(), "select count(*) from user where uid=?", new String[]{uid}) > 0) {
			dbHelper.getWritableDatabase().execSQL("update user set realname=? where uid=?", args);
		} else {
			dbHelper.getWritableDatabase().execSQL("insert into user(realname, uid) values(?, ?)", args);
		}
		showToastRes("sh_certification_success");
		dismissDiglogView();
	}
}
