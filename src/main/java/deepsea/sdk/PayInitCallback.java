/*
 * Processes the pay-init response for one payment and also provides static drawable and colour
 * helpers. The caller's pay map is kept by reference. On success the order number, "3rdext" and a
 * Bundle of order details are written into it, and SdkManager.sdkPay later reads that Bundle under
 * "bundle" to open the pay window. A parsed 200 reply, a parse failure, a non-200 status and a
 * transport failure each report through SDKEntry's onPayInitCallback. Only a ret of 0 with a
 * non-empty data object counts as success.
 */
package deepsea.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;

import java.net.HttpURLConnection;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import qs921.deepsea.SecondUi.Logger;
import qs921.deepsea.login.LoginTips;
import com.dornebex.net.HttpClientManager;
import qs921.deepsea.util.GlobalConfig;
import com.dornebex.util.ResourceUtil;

/**
 * 支付接口回调信息处理类
 */
public class PayInitCallback implements HttpClientManager.ResponseCallback {

    /**
     * This is the same map the caller passed to SdkManager.requestInitPay, so writes made here are
     * visible to the caller.
     */
    private HashMap payParams;
    private SdkManager manager;
    private Activity activity;

    PayInitCallback(SdkManager sdkManager, HashMap params, Activity activity) {
        this.manager = sdkManager;
        this.payParams = params;
        this.activity = activity;
    }

    public PayInitCallback() {
    }

    /**
     * Builds a solid-colour rounded rectangle with one radius for all corners. color must be a
     * string Color.parseColor accepts, such as "#FF8800", or it throws IllegalArgumentException.
     */
    public static Drawable generateButtonshare(float cornerRadius, String color) {
        int intcolor = Color.parseColor(color);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(intcolor);
        drawable.setCornerRadius(cornerRadius);
        return drawable;
    }
    public static Drawable generateTextViewshare(Context context, String color){
        int intcolor = Color.parseColor(color);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(intcolor);
        // Top corners get 5 dp and bottom corners 6 dp, each converted by DensityUtil.dip2px for
        // the given context.
        float topLeftCornerRadiu = DensityUtil.dip2px(context,5);
        float topRightCornerRadiu = DensityUtil.dip2px(context,5);
        float bottomLeftCornerRadiu = DensityUtil.dip2px(context,6);
        float bottomRightCornerRadiu = DensityUtil.dip2px(context,6); 
        // Radii come in x,y pairs per corner: top-left, top-right, bottom-right, bottom-left.
        float radius[] = { topLeftCornerRadiu,topLeftCornerRadiu,topRightCornerRadiu,topRightCornerRadiu,bottomRightCornerRadiu,bottomRightCornerRadiu,bottomLeftCornerRadiu,bottomLeftCornerRadiu};
        gradientDrawable.setCornerRadii(radius);
        return gradientDrawable;
    }
    public static ColorStateList createColorStateList(Context context) {
        // 依次为：选中、未选中
        final int[][] states = new int[][]{new int[]{android.R.attr.state_checked}, new int[]{-android.R.attr.state_checked}};
        // Checked maps to GlobalConfig.themeColor and unchecked to the nto_sh_little_grey colour
        // resource. This array must keep the same length and order as states.
        final int[] colors = new int[]{Color.parseColor(GlobalConfig.themeColor),context.getResources().getColor(ResourceUtil.getColorId(context, "nto_sh_little_grey"))};
        ColorStateList colorstatelist = new ColorStateList(states, colors);
        return colorstatelist;
    }
    @Override
    public final void onResponse(int state, String responseString, String message) {
        Logger.i("ServerOnResponse === code === " + state + " === response === " + responseString + " === message === " + message);
        manager.dismissProgressDialog();
        // Only HTTP 200 reaches the parsing. Any other status reports failure with the raw
        // response body.
        if (HttpURLConnection.HTTP_OK == state) {
            // Set only after the order number and 3rdext are stored, so a parse error anywhere
            // leaves it false.
            boolean orderCreated = false;
            try {
                JSONObject json = new JSONObject(responseString);
                Logger.i("responseJson === " + json);
                int code = json.getInt("ret");
                String msg = json.getString("msg");
                Logger.i("code=" + code + ",msg=" + msg);
                if (code == 0) {
                    json = new JSONObject(msg);
                    String data = json.optString("data");
                    // A data value of "[]" holds no order: it returns early, and the finally block
                    // reports pay-init failure.
                    if (data.equals("[]"))
                        return;
                    json = new JSONObject(data);
                    // A data object without o_num stores "-1" as the order number and still counts
                    // as success.
                    String orderNumber = json.optString("o_num", "-1");
                    payParams.put("order_num", orderNumber);
                    payParams.put("3rdext", json.optString("3rdext", ""));
                    orderCreated = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                // Each getRequiredParam call shows a tip naming a missing or empty key and yields
                // "". role_id, role_level and server_name are checked this way but not copied into
                // the bundle.
                String username = (String) payParams.get("uname");
                String uid = SdkManager.getRequiredParam(payParams, "uid", activity);
                String role_id = SdkManager.getRequiredParam(payParams, "role_id", activity);
                String role_name = SdkManager.getRequiredParam(payParams, "role_name", activity);
                String server_id = SdkManager.getRequiredParam(payParams, "server_id", activity);
                String role_level = SdkManager.getRequiredParam(payParams, "role_level", activity);
                String server_name = SdkManager.getRequiredParam(payParams, "server_name", activity);
                String game_no = SdkManager.getRequiredParam(payParams, "game_no", activity);
                String pay_money = SdkManager.getRequiredParam(payParams, "pay_money", activity);
                String productName = SdkManager.getRequiredParam(payParams, "product_name", activity);
                String ext = (String) payParams.get("ext");


                Logger.i("sdk payWith921 start");
                Bundle payInfo = new Bundle();
                payInfo.putString("uid", uid);
                payInfo.putString("game_no", game_no);
                payInfo.putString("order_money", pay_money);
                payInfo.putString("order_name", productName);
                payInfo.putString("role_name", role_name);
                payInfo.putString("server_id", server_id);
                payInfo.putString("ext", ext);
                // This is null when this call created no order and the map held no earlier
                // order_num.
                payInfo.putString("o_num", (String) payParams.get("order_num"));
                payParams.put("bundle", payInfo);
                // Reported only after the bundle is stored in payParams, so sdkPay can find it;
                // success only when the server created the order.
                SDKEntry.getSdkInstance().getCallBack().onPayInitCallback(orderCreated, orderCreated ? "requestPayInit" : responseString);
            }
        } else {
            SDKEntry.getSdkInstance().getCallBack().onPayInitCallback(false, responseString);
        }
    }

    @Override
    public final void onFailure(int state, String errorResponse, String message) {
        Logger.i("ServerOnResponse onFailure === code === " + state + " === errorResponse === " + errorResponse + " === message === " + message);
        manager.dismissProgressDialog();
        // Reports the transport message, not the body, as the failure reason.
        SDKEntry.getSdkInstance().getCallBack().onPayInitCallback(false, message);
        if (activity != null)
            LoginTips.tips.show(activity, activity.getString(ResourceUtil.getStringId(activity, "nto_shsdk_request_time_out_tip")));

    }

}
