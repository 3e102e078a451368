/*
 * Static helpers around the app's activity. They fetch a language resource archive and unpack it
 * under the app's files folder, check whether a resource folder already has content, and read
 * volume, speed and pitch from shared preferences. The activity field must be set before any
 * method that uses it is called. Both downloadFileLanguage and isPathDirectoryEmpty overwrite the
 * shared aikitPathInData field.
 */
package com.valrerio.ryzc2ching.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import com.valrerio.ryzc2ching.AppActivity;
import com.valrerio.ryzc2ching.iflyTtsAikit.DataTool;
import com.valrerio.ryzc2ching.iflyTtsAikit.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class AnZhanUtil {
    /**
     * Relative folder that File joins as a child of getFilesDir(), giving <filesDir>/xzhd/aikit.
     */
    private static  String aikitPathReal = "/xzhd/aikit/";
    /**
     * Last folder computed, with a trailing slash; each download and each folder check overwrites
     * it.
     */
    private static  String aikitPathInData = "";
    public static AppActivity activity;
    //下载科大讯飞资源文件
    public static void downloadFileLanguage(String language){
        System.out.print("-------java---downloadFileLanguage------path:"+language+"\n");
        File fileDir_aikit = new File(activity.getFilesDir(), aikitPathReal);
        // The download callback extracts into the folder fixed here, even if isPathDirectoryEmpty
        // rewrites this field before the download finishes.
        aikitPathInData = fileDir_aikit.getAbsolutePath();
        // getAbsolutePath drops the trailing slash, so it is appended back.
        aikitPathInData = aikitPathInData + "/";
        final String unzipDir = aikitPathInData;
        boolean isDirectoryEmpty = FileUtils.isDirectoryEmpty(aikitPathInData);
        // The folder is created only when it is missing or empty; an existing folder is kept as it
        // is.
        if (isDirectoryEmpty){
            FileUtils.createDirectory(aikitPathInData);
        }

        String url = "https://downloads.example/client/LandHengHonor/webPC5/RES_XTTS/" + language + ".zip";
        // Every download writes to this same cache file name, replacing the previous archive.
        File file = new File(activity.getExternalCacheDir(),"1_aikitxiaoyan.zip");
        String zipPath = file.getAbsolutePath();
        System.out.print("--------aikitPathInData1:"+zipPath);
        HttpTool.asyncDownload(url,zipPath, new HttpTool.Callback() {
            @Override
            public void result(String value) {
                // A null value means no file arrived, so nothing is unpacked.
                if (value == null){
                    return;
                }
                try {
                    System.out.print("--------开始解压------text:"+value+",aikitPathInData:"+unzipDir);
                    // The whole archive is skipped if any of its entries would land outside the
                    // target folder.
                    if (!entriesStayInside(value, unzipDir)) {
                        return;
                    }
                    DataTool.unZip(value,unzipDir);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }




    /**
     * Resolves each entry name against the canonical target and accepts it only if it is the
     * target itself or lies below it. For example, an entry ../x.txt canonicalises to the target's
     * parent, so false is returned. An archive that can't be opened throws IOException, which the
     * caller catches.
     */
    private static boolean entriesStayInside(String zipPath, String destDir) throws IOException {
        File base = new File(destDir).getCanonicalFile();
        try (ZipFile zip = new ZipFile(zipPath)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                File out = new File(base, entries.nextElement().getName()).getCanonicalFile();
                if (!out.equals(base) && !out.getPath().startsWith(base.getPath() + File.separator)) {
                    return false;
                }
            }
        }
        return true;
    }

    //是否开启过语音功能
    public static String isPathDirectoryEmpty(String aikitPath){
        // For aikitPath "en" this checks <filesDir>/xzhd/aikit/en/ and leaves that path in
        // aikitPathInData. It returns "1" when the folder has content and "0" otherwise.
        aikitPath = aikitPath + "/";
        File fileDir_aikit = new File(activity.getFilesDir(), aikitPathReal + aikitPath);
        aikitPathInData = fileDir_aikit.getAbsolutePath();
        aikitPathInData = aikitPathInData + "/";
        boolean isDirectoryEmpty = FileUtils.isDirectoryEmpty(aikitPathInData);
        if (isDirectoryEmpty) {
            return "0";//false
        } else {
            return "1";
        }
    }


    public static  SharedPreferences getSharedPreferences(Context context)
    {
        if (null == context)
        {
            return null;
        }
        Context storageContext = null;
        // On Android N and later, device-protected storage is used, so the preferences can be read
        // before the user first unlocks the device.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            storageContext = context.createDeviceProtectedStorageContext();
        }
        return PreferenceManager.getDefaultSharedPreferences(null != storageContext ? storageContext : context);
    }

    /**
     * 获取音量
     */
    public static int getVolume(){
        SharedPreferences pref = getSharedPreferences(activity);
        if (pref == null) {
            // Defaults to 100 when there is no context or no stored value.
            return 100;
        }
        return pref.getInt("volume", 100);
    }

    /**
     * 获取语速
     */
    public static int getSpeed(){
        SharedPreferences pref = getSharedPreferences(activity);
        if (pref == null) {
            return 50;
        }
        // Defaults to 50, which TextToSpeakSystem maps to a speech rate of 1.0.
        return pref.getInt("speed", 50);
    }
    /**
     * 获取语调
     */
    public static int getPitch(){
        SharedPreferences pref = getSharedPreferences(activity);
        if (pref == null) {
            return 50;
        }
        // Defaults to 50, which TextToSpeakSystem maps to pitch 1.0.
        return pref.getInt("pitch", 50);
    }

}
