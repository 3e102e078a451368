/*
 * Holds app-wide networking and device helpers: a file download that runs on the thread pool and
 * reports percent progress through AppActivity.JavaGoJS, an update-APK download that installs the
 * file once it is fully written, and a fetch of the remote JSON config at urlHeadRun whose result
 * goes to AppActivity.downloadJsonOver. It also rates the device as low-end by combining memory,
 * OS level and CPU checks. Several methods reach the app through the static AppActivity.activity,
 * which must be set before they are called.
 */
package com.valrerio.ryzc2ching.tools;

import android.app.ActivityManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.valrerio.ryzc2ching.AppActivity;
import com.valrerio.ryzc2ching.iflyTtsAikit.AsynHttp;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class HttpTool {

    /**
     * Shared by all downloadJson calls.
     */
    static AsynHttp<String> asynHttp = new AsynHttp<>();

    public static String urlHeadRun = "https://app-config.example/ryzc2_cn/an_ryzc2.json";
    public static String webview = "";
    public static String dupingname = "";

    public static boolean isInBackground;

    public static int xunfeiAuthorize;

    public interface Callback {
        void result(String text);
    }

    /**
     * Downloads url into the file at path and calls callback on the UI thread with path on success
     * or null on any exception. executeOnExecutor runs it on the thread pool, so it can overlap
     * other AsyncTasks instead of waiting in the default serial queue.
     */
    public static void asyncDownload(String url, String path, Callback callback) {
        new AsyncTask<String, String, String>() {
            @Override
            protected String doInBackground(String... params) {
                InputStream is = null;
                OutputStream os = null;
                try {
                    URL filehttpUrl = new URL(url);
                    URLConnection conn = filehttpUrl.openConnection();
                    conn.setRequestProperty("accept", "*/*");
                    conn.setRequestProperty("connection", "Keep-Alive");
                    conn.connect();
                    //获取文件大小
                    long length = conn.getContentLength();
                    //创建输入流
                    is = conn.getInputStream();
                    // Creates or truncates the target file; a failed download can leave a partial
                    // file behind.
                    os = new FileOutputStream(path);
                    byte[] bs = new byte[419600];
                    int len;
                    //当前写到本地的长度
                    long curLen = 0;
                    //上一次发送消息时下载的长度
                    int progress = -1;
                    //开始读取
                    while ((len = is.read(bs)) != -1) {
                        // Only len bytes of the buffer are valid on each read, so only those are
                        // written.
                        os.write(bs, 0, len);
                        curLen += len;
                        //当前进度
                        int p = (int) ((curLen * 1f / length) * 100);
                        // Without a content length there is no progress to report.
                        if (length > 0 && p != progress) {
                            // Progress is sent only when the whole percent changes, so a large
                            // file emits about 101 updates, not one per read.
                            progress = p;
                            System.out.print("---------------progress：" + p+"\n");
                            AppActivity.JavaGoJS("downloadApkprogress", p + "");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Returning null tells the callback the download failed.
                    return null;
                } finally {
                    try {
                        if (is != null)
                            is.close();
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                    try {
                        if (os != null)
                            os.close();
                    } catch (Exception e) {

                        e.printStackTrace();
                    }

                }
                return path;
            }
            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                callback.result(s);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public static String downLoadApk(String url) {

        // Ensures the pck folder under the app's files directory exists before the download writes
        // into it.
        String dir = AppActivity.activity.getFilesDir().getPath() + "/pck";
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }

        //本地文件路径
        String filepath = AppActivity.activity.getFilesDir().getPath() + "/pck" + "/update.apk";

        // Installs only when the download callback reports a path; a null result is ignored.
        HttpTool.asyncDownload(url, filepath, new Callback() {
            @Override
            public void result(String text) {
                if (text != null) {
                    try {
                        System.out.print("--------downLoadApk-----text:" + text + ",filepath:" + filepath);
                        //安装
                        AppActivity.activity.InstallAllApk(filepath);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // Returns the input url at once, before the download has finished.
        return url;
    }

    public static void downloadJson() {
        // Logs the fetched config text and passes it to the activity; the shown code does not
        // check it for empty or failed responses.
        asynHttp.getAsynHttp(urlHeadRun, new AsynHttp.AnsyCallback<String>() {
            @Override
            public void AnsyLoader(String httpJsonData,String postData) {
                AppActivity.JsToJavaWriteLocalLog(AppActivity.getAndroidId(),urlHeadRun + "加载over。 httpJsonData：" + httpJsonData + "\n");
                AppActivity.activity.downloadJsonOver(httpJsonData);
            }
        });
    }

    /**
     * Rates the device low-end when at least two of three signals hold: under 4 GiB total RAM or a
     * low-RAM flag, an OS below Android 12 (API 31), and a slow CPU. For example, 3 GiB on Android
     * 11 counts as low-end even with a fast CPU.
     */
    public static boolean isLowEndDevice(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        // 检查内存信息
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        boolean lowMemory = memoryInfo.totalMem < 4L * 1024 * 1024 * 1024 || activityManager.isLowRamDevice();

        // API版本检查
        boolean oldVersion = Build.VERSION.SDK_INT < Build.VERSION_CODES.S;

        // CPU核心数与最大频率检查，读取失败时不视为低性能
        boolean isLowCpu;
        try {
            int cpuCores = Runtime.getRuntime().availableProcessors();
            // A failed frequency read returns 0, and the maxCpuFreq > 0 test then makes isLowCpu
            // false, so the CPU test cannot mark the device low-end.
            long maxCpuFreq = getMaxCpuFreq();
            // 判断是否为低性能设备的标准
            isLowCpu = (cpuCores <= 4) &&
                    (maxCpuFreq > 0 && maxCpuFreq < 2000000); // 低于2GHz视为低频
        } catch (Exception e) {
            isLowCpu = false;
        }

        System.out.println("--------------HttpTool---------------" +
                "lowMemory="+lowMemory+",oldVersion:"+oldVersion+",oldVersion:"+oldVersion+"\n");

        // 综合判断条件
        boolean isLowEnd = (lowMemory && oldVersion) ||
                (lowMemory && isLowCpu) ||
                (oldVersion && isLowCpu);

        return isLowEnd;
    }

    // 获取CPU最大频率的辅助方法
    private static long getMaxCpuFreq() {
        // Reads cpu0's maximum frequency from sysfs, where the value is in kHz, so 2000000 is 2
        // GHz. A missing file returns 0; a null line or a non-numeric value throws out to the
        // caller's catch.
        try (BufferedReader reader = new BufferedReader(
                new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"))) {
            return Long.parseLong(reader.readLine().trim());
        } catch (IOException e) {
            return 0;
        }
    }



}
