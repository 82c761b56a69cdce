/*
 * Reports game lifecycle, account and payment events to the TeaAgent analytics library through the
 * Advertise callbacks. advertiseInit configures TeaAgent with the app label and with the AID and
 * CHANNEL values that getParamFromCnfByName looks up by name. login, active, callPayment and
 * paymentFinish then send events through EventUtils, and onResume and onPause pass the activity
 * lifecycle on to TeaAgent. active sends the registration event, and registration sends nothing.
 * The private helpers read the app label, the current process name and a permission result.
 */
package com.RalvoTix;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.content.PermissionChecker;
import android.util.Log;

import com.NXBAdvertise.Advertise;
import com.NXBAdvertise.AdvertisePaymentInfo;
import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.applog.TeaConfigBuilder;
import com.ss.android.common.lib.EventUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class TouTiao extends Advertise {

    @Override
    public void advertiseInit(Activity context) {
        Log.e("SHLog","TouTiao-advertiseInit");
        String game_name = getAppName(context);
        // Integer.valueOf throws NumberFormatException when AID is absent or not a whole number,
        // so initialisation stops before TeaAgent.init is reached.
        int aid = Integer.valueOf(getParamFromCnfByName(context, "AID"));
        String ch = getParamFromCnfByName(context, "CHANNEL");
        TeaAgent.init(TeaConfigBuilder.create(context.getApplicationContext()).setAppName(game_name)
                .setChannel(ch)
                .setAid(aid)
                .createTeaConfig());
    }

    @Override
    public void login(Activity context) {
        Log.e("SHLog","TouTiao-login");
        EventUtils.setLogin("login", true);
    }

    @Override
    public void active(Activity context) {
        Log.e("SHLog","TouTiao-active");
        EventUtils.setRegister("registration", true);
    }

    @Override
    public void registration(Activity context) {

    }

    @Override
    public void callPayment(Activity context, AdvertisePaymentInfo paymentInfo) {
        Log.e("SHLog","TouTiao-callPayment-AdvertisePaymentInfo:"+paymentInfo);
        EventUtils.setViewContent("callpayment", paymentInfo.name, paymentInfo.contentId);

    }

    @Override
    public void paymentFinish(Activity context,AdvertisePaymentInfo paymentInfo) {
        // contentId must be a decimal integer string; otherwise NumberFormatException is thrown
        // here and no purchase event is sent.
        int itemNumber = Integer.valueOf(paymentInfo.contentId);
        Log.e("SHLog","TouTiao-paymentFinish-AdvertisePaymentInfo:"+paymentInfo);
        EventUtils.setPurchase(null, null, null, 0, null, null, paymentInfo.success, paymentInfo.amount/100);
    }

    @Override
    public void onResume(Activity context) {
        Log.e("SHLog","TouTiao-onResum");
        TeaAgent.onResume(context);
    }

    @Override
    public void onPause(Activity context) {
        Log.e("SHLog","TouTiao-onPause");
        TeaAgent.onPause(context);
    }

    /**
     * Returns the label that the manifest gives as a string resource, or an empty string when the
     * package lookup fails.
     */
    private String getAppName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        String appName = "";
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            appName = context.getResources().getString(packageInfo.applicationInfo.labelRes);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appName;
    }

    /**
     * Scans the running processes for this process's pid and returns that entry's name, or an
     * empty string when no entry matches.
     */
    private String getCurrentProcessName(Context context) {
        String currentProcessName = "";
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
            if (processInfo.pid == pid) {
                currentProcessName = processInfo.processName;
                break;
            }
        }
        return currentProcessName;
    }

    /**
     * Looks up the public method called name that takes (Context, String) on ActivityCompat by
     * reflection, invokes it on a fresh instance and returns the result as an int. When that
     * method does not exist, PermissionChecker.checkSelfPermission supplies the result instead.
     * The other caught exceptions are only printed.
     */
    private int checkSelfPermission(Activity mActivity,String permission,String name){
        Object object = null;
        try {
            Class<?> classType = Class.forName("android.support.v4.app.ActivityCompat");
            Object objectClass = classType.newInstance();
            Method method = classType.getMethod(name, Context.class, String.class);
            object = method.invoke(objectClass, mActivity, permission);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            object = PermissionChecker.checkSelfPermission(mActivity, permission);
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return Integer.valueOf(object.toString());
    }


}
