/*
 * Sends one analytics event to a remote tracking endpoint as JSON, using an AsyncTask so the HTTP
 * call runs off the main thread. The caller builds an EventData, passes it with a Context and a
 * ReportCallback to the constructor, then calls execute with at least four strings. doInBackground
 * builds the JSON body from the event plus device details, wraps it in a POST with fixed headers
 * and a client-IP header, and sends it synchronously with OkHttp. The outcome text is kept in
 * responseMessage, and onPostExecute hands it and the success flag to the callback on the UI
 * thread.
 */
package com.valrerio.ryzc2ching.tools;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.valrerio.ryzc2ching.AppActivity;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class EventReporterTask extends AsyncTask <String, Void, Boolean> {

    /**
     * doInBackground sends here when the app is debuggable and to PROD_OVERSEA_URL otherwise.
     */
    private static final String TEST_URL = "http://aisx02.test.cn-service.example:18000/center/user/track/reportMeta";

    //中国地区地址。
    private static final String PROD_CN_URL = "https://acct.api.cn-service.example:18000/center/user/track/reportMeta";
    //海外地区地址。
    private static final String PROD_OVERSEA_URL = "https://acct.api.oversea-service.example:18000/center/user/track/reportMeta";
    /**
     * Media type given to RequestBody.create in buildRequestBody; buildRequest also sets a
     * Content-Type header on top of it.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private EventReporterTask.ReportCallback callback;

    private EventReporterTask.EventData eventData;

    private Context context;

    /**
     * Written on the background thread by doInBackground and read in onPostExecute. It holds the
     * response body text, or a message built from the caught exception when the request fails.
     */
    private String responseMessage;

    /**
     * Called exactly once per task, from onPostExecute on the UI thread.
     */
    public interface ReportCallback {
        void onResult(boolean success, String message);
    }

    /**
     * Of this object, buildRequestBody reads eventId, eventName and customData; the other values
     * in the payload it gathers from the device itself.
     */
    public static class EventData {
        // 必传字段
        public String eventId;        // 唯一事件ID
        public String eventName;     // 事件名称

        // 可选字段
        public String actionSource;
        public long eventTime;
        public boolean advertiserTrackingEnabled = true;
        public boolean applicationTrackingEnabled = true;
        public String appPackageName; // 应用包名（可选）
        public String extInfoVersion;
        public String shortVersion;
        public String longVersion;
        public String osVersion;
        public String deviceModelName;
        public String locale;
        public String timezoneAbbreviation;
        public String carrier;              // 运营商
        public int screenWidth;
        public int screenHeight;
        public float screenDensity;
        public int cpuCoresCount;
        public int totalDiskGB;
        public int freeDiskGB;
        public String deviceTimeZone;

        // 自定义事件数据（可扩展）
        public Map<String, Object> customData;


    }

    /**
     * Field names match the keys that buildRequestBody writes under appData and appData.extInfo.
     */
    public static class AppData{
        ExtInfo extInfo;
        boolean advertiserTrackingEnabled;

        boolean applicationTrackingEnabled;
    }

    public static class ExtInfo{
        String appPackageName; //APP Package Name
        String extInfoVersion ; //该字段代表extInfo集合字段体系的版本号
        String shortVersion;  //软件短版本信息
        String longVersion;  //软件长版本信息
        String osVersion;  //操作系统版本
        String deviceModelName; //设备型号名称
        String locale;  // 设备当前的语言设置
        String timezoneAbbreviation; //当前时区缩写
        String carrier ;  //运营商名称
        int screenWidth; //屏幕宽度
        int screenHeight; // 屏幕高度
        String screenDensity; // 屏幕密度
        int cpuCoresCount;//CPU核心数
        int totalDiskGB;  //磁盘总容量
        int freeDiskGB;  //磁盘可用容量
        String deviceTimeZone ; //设备时区
    }

    private static class AppEventPayload {
        String actionSource;
        String eventId;
        String eventName;
        long eventTime;

        AppData appData;
    }

    /**
     * All three arguments must be non-null: context is used for system services, package info and
     * the debuggable flag, eventData is dereferenced while the body is built, and callback is
     * invoked in onPostExecute.
     */
    public EventReporterTask(Context context ,EventReporterTask.EventData eventData,EventReporterTask.ReportCallback callback) {
        this.context =context;
        this.eventData = eventData;
        this.callback = callback;
    }

    /**
     * Builds the POST to url with the given body and a fixed set of headers; of the remaining
     * parameters, the shown code reads none.
     */
    private Request buildRequest(String url, RequestBody requestBody, String eventToken, String authorization, String iosId, String language) {
        // 获取时间戳（当前秒数）
        long timestamp = System.currentTimeMillis() / 1000;
        String ip = getBestIpAddress(context);
        System.out.println("-------------buildRequestBody-------------ip1="+ip+"\n");

        // getWifiIpAddress formats with String.format under the default locale, which can yield
        // Arabic-Indic or Thai digits, so the digits are normalized to ASCII before going into the
        // cip header.
        String asciiIp = convertToAsciiDigits(ip);

        System.out.println("-------------buildRequestBody-------------ip2="+asciiIp+"\n");

        return new Request.Builder()
                .url(url)
                .post(requestBody)
                .addHeader("Content-Type", "application/json")
                .addHeader("xzhd_language", "zh-CN")
                .addHeader("c_type", "6")
                .addHeader("ai", "ryzc_oversea")
                .addHeader("timestamp", String.valueOf(timestamp))
                .addHeader("cip",asciiIp)
                .addHeader("fct", "1")
                .build();
    }

    /**
     * Assembles the JSON payload: top-level event fields, then appData with two tracking flags,
     * then extInfo with device details nested inside appData. Throws JSONException if a put fails,
     * which doInBackground turns into a false result.
     */
    private RequestBody buildRequestBody(EventReporterTask.EventData data) throws JSONException {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Carrier display name from TelephonyManager; may be empty on a device with no SIM.
        String network = telephonyManager.getNetworkOperatorName();
        int cpuCoresCount = Runtime.getRuntime().availableProcessors();
        TimeZone defaultTimeZone =  TimeZone.getDefault();
        String ip = getBestIpAddress(context);
        JSONObject payload = new JSONObject();
        payload.put("actionSource", "ryzc2");
        payload.put("eventId", data.eventId);
        payload.put("eventName", data.eventName);
        // Taken from the clock when the body is built, not from EventData.eventTime.
        payload.put("eventTime", System.currentTimeMillis() / 1000L);

        JSONObject appData = new JSONObject();
        appData.put("advertiserTrackingEnabled", true);
        appData.put("applicationTrackingEnabled", true);

        JSONObject extInfo = new JSONObject();
        extInfo.put("appPackageName", "com.valrerio.ryzc2ching");
        extInfo.put("extInfoVersion", "a2");
        extInfo.put("shortVersion", "android." + getVersionCode());
        // longVersion carries the device IP in the raw form returned by getBestIpAddress, not the
        // ASCII-normalized form used for the header.
        extInfo.put("longVersion", ip);
        extInfo.put("osVersion", Build.VERSION.RELEASE);
        extInfo.put("deviceModelName", Build.MODEL);
        extInfo.put("locale", Locale.getDefault().toString());
        extInfo.put("timezoneAbbreviation", "PDT");
        extInfo.put("carrier", network);
        // Resources.getSystem gives the metrics of the whole display in pixels, not of any one
        // window.
        extInfo.put("screenWidth", Resources.getSystem().getDisplayMetrics().widthPixels);
        extInfo.put("screenHeight", Resources.getSystem().getDisplayMetrics().heightPixels);
        extInfo.put("screenDensity",Resources.getSystem().getDisplayMetrics().density);
        extInfo.put("cpuCoresCount", cpuCoresCount);
        extInfo.put("totalDiskGB", 128);
        extInfo.put("freeDiskGB", 20);
        extInfo.put("deviceTimeZone", defaultTimeZone.getID());
        String networkType = "wifi";
        String channel = "1";

        extInfo.put("networkType", networkType);
        extInfo.put("channel", channel);
        appData.put("extInfo", extInfo);
        payload.put("appData", appData);

        // 将自定义数据合并到JSON
        if (data.customData != null) {
            for (Map.Entry<String, Object> entry : data.customData.entrySet()) {
                // Custom entries go at the top level and are put last, so a key such as eventId or
                // appData replaces the value written above.
                payload.put(entry.getKey(), entry.getValue());
            }
        }
        // The JSON text is sent as the request body with the charset set by the JSON media type.
        return RequestBody.create(JSON, payload.toString());
    }

    /**
     * 将字符串中的Unicode数字字符（泰文/阿拉伯文数字）转换为ASCII 0-9
     * @param input 需要转换的字符串
     * @return 转换后的字符串
     */
    private static String convertToAsciiDigits(String input) {
        // Returns null for null input; any other string maps char by char.
        if (input == null) return null;
        StringBuilder output = new StringBuilder();

        for (char c : input.toCharArray()) {
            // 泰文数字 ๐-๙ (U+0E50-U+0E59) 或阿拉伯-印度数字 ٠-٩ (U+0660-U+0669)
            if (Character.isDigit(c)) {
                // A digit in any script maps to its value, so Thai digits for 1, 9, 2 become the
                // ASCII string 192.
                int digit = Character.getNumericValue(c);
                if (digit >= 0 && digit <= 9) {
                    // 按数值追加为ASCII数字
                    output.append(digit);
                } else {
                    // 数值不在0-9范围时保留原样
                    output.append(c);
                }
            } else {
                output.append(c);
            }
        }
        return output.toString();
    }

    public static String getBestIpAddress(Context context) {
        String wifiIp = getWifiIpAddress(context);
        System.out.println("-------------buildRequestBody-------------wifiIp="+wifiIp+"\n");
        // 优先检查Wi-Fi IP是否有效（非默认值）
        if (!wifiIp.equals("0.0.0.0")) {
            return wifiIp;
        }
        // 若Wi-Fi不可用，返回移动网络IP
        String mobileIp = getMobileIpAddress();
        if (!mobileIp.equals("0.0.0.0")) {
            return mobileIp;
        }
        return "0.0.0.0"; // 无网络时的默认值
    }


    /**
     * 获取移动网络（蜂窝数据）的IPv4地址
     */
    public static String getMobileIpAddress() {
        try {
            // Any exception while enumerating is printed and ends the search with the default
            // value.
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                // Returns the first non-loopback IPv4 address on the first up, non-loopback
                // interface in enumeration order, whatever its network type.
                if (intf.isUp() && !intf.isLoopback()) {
                    List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                    for (InetAddress addr : addrs) {
                        if (!addr.isLoopbackAddress() && addr instanceof Inet4Address) {
                            return addr.getHostAddress();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "0.0.0.0"; // 默认值
    }

    /**
     * 获取Wi-Fi网络的IPv4地址
     */
    public static String getWifiIpAddress(Context context) {
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            int ipInt = wifiManager.getConnectionInfo().getIpAddress();
            return String.format("%d.%d.%d.%d",
                    (ipInt & 0xff),
                    (ipInt >> 8 & 0xff),
                    (ipInt >> 16 & 0xff),
                    (ipInt >> 24 & 0xff));
        } catch (Exception e) {
            // Any failure, such as a missing Wi-Fi service, yields the same default as having no
            // address.
            return "0.0.0.0"; // 默认值
        }
    }

    /**
     * Returns the installed versionCode as a string, or an empty string if the package lookup
     * fails, giving a shortVersion of android. with nothing after it.
     */
    public String getVersionCode(){
        String versionCode = "";
        PackageManager packageManager = context.getPackageManager();
        try {
            versionCode = packageManager.getPackageInfo(context.getPackageName(), 0).versionCode + "";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionCode;
    }
    @Override
    protected Boolean doInBackground(String... params) {
        // Precondition: params holds at least four values, or this throws
        // ArrayIndexOutOfBoundsException; values past the fourth are ignored.
        String eventToken = params[0];
        String authorization = params[1];
        String iosId = params[2];
        String language = params[3];

        // 创建 OkHttpClient 实例
        OkHttpClient client = new OkHttpClient();
        // 构建请求
        Request request = null;
        try {
            // A debuggable build reports to the test server; a release, which reports as
            // ryzc_oversea, to the oversea production server.
            boolean debuggable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
            request = buildRequest(debuggable ? TEST_URL : PROD_OVERSEA_URL, buildRequestBody(eventData), eventToken, authorization, iosId, language);
            // 发送请求并获取响应
        Response response = client.newCall(request).execute();
            // The whole body is read as text even for an error status, so the callback gets the
            // server's message on failure as well.
            responseMessage = response.body().string();
            System.out.println("-------------doInBackground-------------responseMessage="+responseMessage+"\n");

            // True only for HTTP status 200 to 299; other statuses return false without going
            // through either catch.
            return response.isSuccessful();
        } catch (JSONException e) {
            responseMessage = "JSON异常: " + e.getMessage();
            System.out.println("--------------doInBackground-----JSON异常---------responseMessage="+responseMessage+"\n");
            return false;
        } catch (IOException e) {
            responseMessage = "网络请求失败: " + e.getMessage();
            // The Toast must be shown on the UI thread, so it is posted through
            // AppActivity.activity, which must be set by then.
            AppActivity.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(AppActivity.activity, "网络请求失败%", Toast.LENGTH_SHORT).show();
                }
            });
            System.out.println("--------------doInBackground----网络请求失败----------responseMessage="+responseMessage+"\n");
            return false;
        }

    }

    @Override
    protected void onPostExecute(Boolean success) {
        // Runs on the UI thread after doInBackground returns.
        callback.onResult(success, responseMessage);
    }
}
