/*
 * Holds a reference to the login activity and exposes account, login and payment entry points.
 * startLogin, switchAccount, quitGame and showPlatformSign only print a console line. The other
 * entry points have empty bodies, except pay, which parses its JSON argument. The static
 * getPackageName asks PackageManager for the calling context's own package.
 */
package com.valrerio.ryzc2ching.webv;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.valrerio.ryzc2ching.MainLoginWebViewActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformAndroid {

    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;
    private String uId;

    private MainLoginWebViewActivity activity;

    /**
     * Keeps the activity passed in; callers supply the one instance.
     */
    public PlatformAndroid(MainLoginWebViewActivity pActivity)
    {
        activity = pActivity;
    }

    private void loginPlatform()
    {

    }

    public void startLogin()
    {
        System.out.println("调用sdk初始化方法");
    }

    public void switchAccount()
    {
        System.out.println("请求平台切换账号");
    }

    public void quitGame()
    {
        System.out.println("用户选择退出游戏");
    }

    public void showPlatformSign()
    {
        System.out.println("显示渠道浮标");
    }

    public void aliPay(String appinfo)
    {

    }

    public void dyLogin()
    {

    }

    public void reportUserData(String uid, String roleName, String roleType)
    {

    }

    public void phoneLogin()
    {

    }

    public void QQLogin()
    {

    }

    public void weChatLogin()
    {

    }

    public void loginSuc(String uId)
    {

    }

    private void consume(String orderId, String roleId)
    {

    }

    /**
     * Static synchronized, so concurrent calls serialize on the class. Looks up the context's own
     * package and returns its packageName. Any exception, such as NameNotFoundException, is
     * printed, and null is returned.
     */
    public static synchronized String getPackageName(final Context context) {
        try {
            final PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.packageName;
        } catch (final Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public Integer price;
    public String orderId;

    /**
     * Expects an object whose "product" and "transaction" values are text that parses as JSON
     * objects. An example is {"product":"{}","transaction":"{\"vorderId\":\"A1\"}"}. A missing key
     * or bad text throws JSONException, which is printed and swallowed. Nothing parsed is stored
     * on this instance.
     */
    public void pay(String param) {
        try {
            JSONObject jsonObject = new JSONObject(param);
            JSONObject product = new JSONObject(jsonObject.getString("product"));
            JSONObject transaction = new JSONObject(jsonObject.getString("transaction"));

            transaction.getString("vorderId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void trackingSetPayment(String orderId, String currency, String paymentName, float price)
    {

    }

    public void tryLastLogin(String param) {
    }

    public void weChatPay(String param)
    {

    }
}
