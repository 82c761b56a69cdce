/*
 * Exposes methods to web page JavaScript through @JavascriptInterface, so a hosted page can close
 * its activity, hand a view name back to the caller, open a dialog view, or copy text. Navigation
 * sets result code 102 with an "anyView" extra, finishes the activity, and then drops the context
 * reference. The context must be an Activity for every call except copyTextToClipboard.
 */
package qs921.deepsea.usercenter.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.dornebex.manager.DialogManager;

/**
 * 与H5交互接口
 */
public final class H5Bridge{
    private Context context;
    public H5Bridge(Context context) {
		this.context = context;
	}
    /**
     * 关闭Activity
     */
    @JavascriptInterface
    public final void closeFloatH5Activity() {
        ((Activity)context).finish();
        context = null;
    }
    /**
     * 切换登录界面
     */
    @JavascriptInterface
    public final void switchSHLoginView() {
    	Intent intent=new Intent();
		// Passes the login view's class name under the same anyView key that switchSHAnyView uses.
		intent.putExtra("anyView","qs921.deepsea.login.LoginView");
		( (Activity) context).setResult(102,intent);
    	((Activity)context).finish();
        context = null;
    }

    /**
     * 切换界面 key：anyView
     *
     * @param anyView  View name
     */
    @JavascriptInterface
    public final void switchSHAnyView(String anyView) {
       switchSHAnyView(anyView, null);
    }
    /**
     * 切换界面 key：anyView 跳转到相应界面
     *
     * @param anyView  View name
     * @param curViewClose 为空时关闭当前界面，非空时不关闭
     */
    @JavascriptInterface
    public final void  switchSHAnyView(String anyView, String curViewClose) {
    	// Only the keep-open branch checks anyView; the closing branch returns it as the result
    	// even when it is empty.
    	if(!TextUtils.isEmpty(curViewClose)){
    		if(TextUtils.isEmpty(anyView)){
    			return;
    		}
    		DialogManager.getInstance().startDialogViewWithViewName(context,anyView);
    	}else{
    		Intent intent=new Intent();
    		intent.putExtra("anyView", anyView);
    		( (Activity) context).setResult(102,intent);
    		((Activity)context).finish();
            context = null;
    	}
    }
    /**
     * 复制文本到剪贴板
     *
     * @param msg 消息
     */
    @JavascriptInterface
    public final void copyTextToClipboard(String msg) {
    	if(TextUtils.isEmpty(msg)){
    		return;
    	}
    	ClipboardManager clipboard=(ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
    	ClipData data=ClipData.newPlainText("text", msg);
    	clipboard.setPrimaryClip(data);
    }
}
