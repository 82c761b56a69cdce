/*
 * Operations a presenter calls on its view: progress dialog, toasts and the context behind them.
 */
package com.dornebex.base;

import android.content.Context;

public interface DialogView {
	/**
	 * 显示进度加载框
	 */
	void showProgressDialog();

	void showProgressDialog(String message);

	/**
	 * 隐藏进度加载框
	 */
	void dismissProgressDialog();

	void showToast(String message);

	void showToastRes(String srtId);

	Context getViewContext();
}
