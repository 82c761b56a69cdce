/*
 * Process-wide singleton that creates dialog views by reflection and tracks open ones in a stack.
 * The startDialogView variants look up a public constructor whose parameter types match, then
 * instantiate it and log the result. They neither push, show nor return the object; only
 * startDialogViewFeedbackView returns it. The stack is created on the first push. Removal goes
 * through Stack.remove, which drops the first equal entry counted from the bottom.
 * dismissDialogView is the only method here that also dismisses the dialog it removes.
 */
package com.dornebex.manager;

import android.content.Context;
import android.os.Bundle;

import com.dornebex.base.BaseDialog;
import com.dornebex.base.DialogHelper;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Stack;

/**
 * 窗口管理类
 *
 */
public class DialogManager {

	/**
	 * Null until the first pushOneDialogView; every method except getLastDialogView checks for
	 * that.
	 */
	private Stack<BaseDialog> dialogStack;
	/**
	 * Volatile so the double-checked lookup in getInstance never hands another thread a half-built
	 * manager.
	 */
	private volatile static DialogManager instance = null;

	/**
	 * 单例模式，获取DialogManager对象
	 */
	public static DialogManager getInstance() {
		// The outer check skips locking once the instance exists; the inner one stops two threads
		// that both saw null from creating two managers.
		if (instance == null) {
			synchronized (DialogManager.class) {
				if (instance == null) {
					instance = new DialogManager();
				}
			}
		}
		return instance;
	}

	/**
	 * 利用反射启动窗口视图
	 */
	public void startDialogView(Context context, Class dialogClass){
		DialogHelper.info("startDialogView = " + dialogClass);
		try {
			// getConstructor matches only public constructors with exactly these parameter types;
			// on any reflection failure the stack trace is printed and nothing is created.
			Constructor cons = dialogClass.getConstructor(Context.class);
			Object dialog = cons.newInstance(context);
			DialogHelper.info("startDialogView = " + dialog.getClass().getName());
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 利用反射启动窗口视图
	 */
	public void startDialogView(Context context, Class dialogClass, int styleId){
		DialogHelper.info("startDialogView = " + dialogClass);
		try {
			// int.class matches a primitive int parameter, so a constructor taking Integer is not
			// found.
			Constructor cons = dialogClass.getConstructor(Context.class, int.class);
			Object dialog = cons.newInstance(context, styleId);
			DialogHelper.info("startDialogView = " + dialog.getClass().getName());

		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 利用反射启动窗口视图
	 */
	public void startDialogView(Context context, Class dialogClass, Bundle bundle){
		DialogHelper.info("startDialogView = " + dialogClass);
		try {
			// A null bundle is passed through to the constructor as is.
			Constructor cons = dialogClass.getConstructor(Context.class, Bundle.class);
			Object dialog = cons.newInstance(context, bundle);
			DialogHelper.info("startDialogView = " + dialog.getClass().getName());

		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 利用反射按类名启动窗口视图
	 */
	public void startDialogViewWithViewName(Context context, String dialogViewName){
		DialogHelper.info("startDialogView = " + dialogViewName);
		try {
			// Class.forName needs the fully qualified class name; an unknown name is caught like
			// the other reflection errors.
			Constructor cons = Class.forName(dialogViewName).getConstructor(Context.class);
			Object dialog = cons.newInstance(context);
			DialogHelper.info("startDialogView = " + dialog.getClass().getName());
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 利用反射启动反馈窗口视图
	 */
	public BaseDialog startDialogViewFeedbackView(Context context, Class dialogClass){
		DialogHelper.info("startDialogView = " + dialogClass);
		try {
			Constructor cons = dialogClass.getConstructor(Context.class);
			Object dialog = cons.newInstance(context);
			DialogHelper.info("startDialogView = " + dialog.getClass().getName());

			// The created object is returned as a BaseDialog; every caught reflection failure
			// falls through to return null.
			return (BaseDialog) dialog;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * 将窗口视图推入栈中
	 */
	public void pushOneDialogView(BaseDialog dialogView) {
		if(dialogStack ==null)
			dialogStack =new Stack<BaseDialog>();

		// Duplicates are allowed, so pushing the same dialog twice leaves two entries.
		dialogStack.push(dialogView);
		DialogHelper.info("dialogViewStack size = " + dialogStack.size());
	}

	/**
	 * 将视图移出栈
	 */
	public void popOneDialogView(BaseDialog dialogView) {
		// Nothing happens when the stack is missing or empty, or when the dialog is null;
		// otherwise only the lowest equal entry is removed.
		if(dialogStack !=null && dialogStack.size()>0 ){
			if(dialogView != null){
				DialogHelper.info("dialogView = " + dialogView.getClass().getName());
				dialogStack.remove(dialogView);
			}
		}
	}

	/**
	 * 获取视图栈的栈顶对象
	 */
	public BaseDialog getLastDialogView() {
		// Returns the top without removing it; an empty stack throws NoSuchElementException, so
		// callers below check the size first.
		return dialogStack.lastElement();
	}

	/**
	 * 视图栈大小
	 */
	public int getDialogViewStackSize(){
		// Reports 0 before anything has been pushed.
		int size = 0;
		if(dialogStack!=null) {
			DialogHelper.info("dialogViewStack size = " + dialogStack.size());
			size = dialogStack.size();
		}

		return size;
	}

	/**
	 * 弹出视图栈的元素，count为要弹出的次数
	 */
	public void popMultipleDialogView(int count) {
		// Each pass removes the top only while the size exceeds the remaining count, so the stack
		// ends at max(size - count, 1) when count is at least 1. With size 4 and count 4: 4>4
		// skips, 4>3 pops to 3, 3>2 pops to 2, 2>1 pops to 1.
		if(dialogStack!=null) {
			DialogHelper.info("dialogViewStack size = " + dialogStack.size());

			while (count > 0) {
				// 栈大小大于count时弹出栈顶元素
				if (dialogStack.size() > count) {
					BaseDialog dialog = getLastDialogView();
					if (dialog == null) {
						break;
					}

					// The popped dialog is only dropped from the stack, not dismissed.
					popOneDialogView(dialog);
				}
				count--;
			}
		}
	}

	/**
	 * 关闭视图窗口
	 */
	public void dismissDialogView(BaseDialog dialogView) {
		if(dialogStack !=null && dialogStack.size()>0 ){
			if(dialogView != null){
				DialogHelper.info("dialogView = " + dialogView.getClass().getName());
				dialogStack.remove(dialogView);
				// Dismissal happens only on this path; if the stack is null or empty the dialog is
				// neither removed nor dismissed.
				dialogView.dismissDiglogView();
			}
		}
	}

	/**
	 * 移出所有dialog视图
	 */
	public void dismissAllDialogView(){
		if(dialogStack!=null) {
			DialogHelper.info("dialogViewStack size = " + dialogStack.size());
			// Each pass removes one entry until the stack is empty; dismissDiglogView is never
			// called on the removed dialogs.
			while (dialogStack.size() > 0) {
				BaseDialog dialog = getLastDialogView();
				if (dialog == null) {
					break;
				}

				popOneDialogView(dialog);
			}
		}
	}
}
