/*
 * Base for dialogs that pair a ConvertDialog window with a presenter and act as that presenter's
 * view. Each constructor registers the dialog with DialogManager, builds the ConvertDialog,
 * creates and attaches the presenter, and shows the dialog at once, passing the layout id and a
 * listener whose onConvert calls bindView. hideDiglogView and dismissDiglogView both pop the
 * dialog from DialogManager before dismissing it. Both showProgressDialog variants share one
 * progress dialog that is built on first use.
 */
package com.dornebex.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.dornebex.manager.DialogManager;
import com.dornebex.util.ResourceUtil;
import com.dornebex.util.widget.ConvertDialog;

public abstract class BaseDialog<V extends DialogView, T extends BasePresenter<V>> implements CommonDialogView {

	private ConvertDialog dialog;
	private Context mContext;
	protected T presenter;
	
	protected abstract void bindView(ConvertDialog view);

	protected abstract int getLayoutId();

	protected abstract T createPresenter();
	
	
	/**
	 * createPresenter and getLayoutId run from this constructor, before the subclass's field
	 * initialisers and constructor body, so they must not rely on subclass fields.
	 */
	public BaseDialog(Context context){
		mContext = context;
		DialogManager.getInstance().pushOneDialogView(this);
		DialogHelper.i("LocalClassName:" + this.getClass().getName());
		dialog = new ConvertDialog(context);
	    presenter = createPresenter();
	    if (presenter != null) {
	    	// The cast to V is unchecked; the subclass has to implement V for the presenter's view
	    	// calls to work.
	    	presenter.attachView((V) this);
	    }
	    showDiglogView();
    }
	
	/**
	 * Same steps as the other constructor, with the theme passed on to ConvertDialog.
	 */
	public BaseDialog(Context context, int themeResId){
		mContext = context;
		DialogManager.getInstance().pushOneDialogView(this);
		DialogHelper.i("LocalClassName:" + this.getClass().getName());
		dialog = new ConvertDialog(context,themeResId);
	    presenter = createPresenter();
	    if (presenter != null) {
	    	presenter.attachView((V) this);
	    }
	    showDiglogView();
    }
	
	public void setCancelable(boolean flag){
		if(dialog != null){
			dialog.setCancelable(flag);
		}
	}
	
	public void setCanceledOnTouchOutside(boolean flag){
		if(dialog != null){
			dialog.setCanceledOnTouchOutside(flag);
		}
	}
	
	public void setOnKeyListener(DialogInterface.OnKeyListener onKeyListener){
		if(dialog != null){
			dialog.setOnKeyListener(onKeyListener);
		}
	}
	
	/**
	 * Passes DialogHelper as the listener instead of ExitDialogHelper; both forward onConvert to
	 * bindView.
	 */
	public Dialog setDiglogView(){
		return dialog.setDialogView(mContext, getLayoutId(), new DialogHelper(this));
	}
	
	public void showDiglogView(){
		dialog.showDialogView(mContext, getLayoutId(), new ExitDialogHelper(this));
	}
	
	/**
	 * Does the same as dismissDiglogView: the DialogManager entry is popped before the window is
	 * dismissed.
	 */
	public void hideDiglogView(){
		DialogManager.getInstance().popOneDialogView(this);
		dialog.dismissDialogView();
	}
	
	public void dismissDiglogView(){
		DialogManager.getInstance().popOneDialogView(this);
		dialog.dismissDialogView();
	}
	
	@Override
	public void showProgressDialog() {
		// A showing dialog is dismissed and shown again; the dialog is built on the first call.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		if (progressDialog == null) {
			progressDialog = new Dialog(mContext, ResourceUtil.getStyleId(mContext, "sh_progress_dialog"));
			progressDialog.setContentView(ResourceUtil.getLayoutId(mContext, "sh_dialog_progress"));
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		}
		TextView tv_loadingmsg = (TextView) progressDialog.findViewById(ResourceUtil.getId(mContext, "id_tv_loadingmsg"));
		// Uses a string resource id looked up by name, where the String variant sets the text it
		// is given.
		tv_loadingmsg.setText(ResourceUtil.getStringId(mContext, "shsdk_loading"));
		// mContext must be an Activity, or this cast throws ClassCastException; when the activity
		// is finishing, the text is set but the dialog is not shown.
		if(!((Activity)mContext).isFinishing())progressDialog.show();
	}

	public void showLoadingView() {
		
	}

	public void showErrorView() {
		
	}

	/**
	 * One progress dialog per BaseDialog, created lazily and shown again for each request.
	 */
	private Dialog progressDialog;

	@Override
	public void showProgressDialog(String message) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		if (progressDialog == null) {
			progressDialog = new Dialog(mContext, ResourceUtil.getStyleId(mContext, "sh_progress_dialog"));
			progressDialog.setContentView(ResourceUtil.getLayoutId(mContext, "sh_dialog_progress"));
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		}
		TextView tv_loadingmsg = (TextView) progressDialog.findViewById(ResourceUtil.getId(mContext, "id_tv_loadingmsg"));
		tv_loadingmsg.setText(message);
		if(!((Activity)mContext).isFinishing())progressDialog.show();
	}

	@Override
	public void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	public void showToast(String message) {
		if (!TextUtils.isEmpty(message)) {
			Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void showToastRes(String srtId) {
		if (!TextUtils.isEmpty(srtId)) {
			// srtId is a string resource name, resolved to an id by ResourceUtil and then to text.
			Toast.makeText(mContext, mContext.getString(ResourceUtil.getStringId(mContext, srtId)), Toast.LENGTH_SHORT).show();
		}
	}

	public Dialog getDialogView(){
		return dialog;
	}

	@Override
	public Context getViewContext() {
		return mContext;
	}
	
	
}
