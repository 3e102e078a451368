/*
 * Static helpers for an Android app that cover three areas: typed SharedPreferences access,
 * storage directory lookup, and file and data conversion. Preferences go to the default
 * preferences file, which is placed in device-protected storage on Android N and later. Each
 * directory getter builds a path from a fixed suffix, creates the folder, and caches the absolute
 * result in a static field, so only the first successful call touches the file system. The file
 * helpers zip and unzip to files, streams and Base64, hex-encode Deflater output, and copy, share
 * and delete files. downloadFile fetches an archive with OkHttp on a background thread and then
 * hands it to unZip, which checks every entry name through entryFile.
 */
package com.valrerio.ryzc2ching.iflyTtsAikit;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;
import android.webkit.MimeTypeMap;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.zip.Adler32;
import java.util.zip.CheckedOutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.cocos2dx.okhttp3.Call;
import org.cocos2dx.okhttp3.Callback;
import org.cocos2dx.okhttp3.OkHttpClient;
import org.cocos2dx.okhttp3.Request;
import org.cocos2dx.okhttp3.Response;
import org.json.JSONArray;

public class DataTool {
    private static final String TAG = "DataTool";
    private static Context mContext;
    /**
     * Each xxxPath field caches the absolute directory built from its matching xxxPathReal suffix.
     * An empty string means not yet resolved, and a failed lookup leaves it empty so the next call
     * tries again.
     */
    private static String asrPath = "";
    /**
     * asrPathReal and jetPathReal hold the same suffix, so getAsrPath and getJetPathShort resolve
     * the same folder under the external storage root, though they fill separate caches.
     */
    private static String asrPathReal = "/xzhd/tts/";
    private static String jetPath = "";
    private static String jetPathReal = "/xzhd/tts/";
    private static String xjetPath = "";
    private static String xjetPathReal = "/xzhd/xtts/";
    private static String ytImgPath = "";
    private static String ytImgPathReal = "/xzhd/yt/img/";
    private static String uriPath = "";
    private static String uriPathReal = "/xzhd/uri/";
    private static String vmsPath = "";
    private static String vmsPathReal = "/xzhd/vms/";
    private static String screenShotPath = "";
    private static String screenShotPathReal = "/xzhd/shot/";
    private static String xzscreenShotPath = "";
    private static String xzscreenShotPathReal = "/Pictures/";

    private static int my_mode = 4;

    public static final String KEY_NoticeBlackList = "KEY_Notice_Black_List";
    public static final String KEY_NoticeBlackListData = "KEY_Notice_Black_List_Data";
    public static final String KEY_NoticeWhiteList = "KEY_Notice_White_List";
    public static final String KEY_NoticeWhiteListData = "KEY_Notice_White_List_Data";
    public static final String KEY_NoticeReadToast = "KEY_NoticeReadToast";
    public static final String KEY_NoticeReadSource = "KEY_NoticeReadSource";
    public static final String KEY_NoticeReadInQueue = "KEY_NoticeReadInQueue";
    public static final String KEY_NoticeReadStopByTouch = "KEY_NoticeReadStopByTouch";
    public static final String SharedPreferencesName = "xzhd_tool_data";

    public static final String KEY_Call_Gesture = "KEY_Call_Gesture";
    public static final String KEY_Count_Down_Gesture = "KEY_Count_Down_Gesture";
    public static final String KEY_Count_Down_Time_Start = "KEY_Count_Down_Time_Start";
    public static final String KEY_Count_Down_Id = "KEY_Count_Down_Id";
    public static final String KEY_Count_Down_Data = "KEY_Count_Down_Data_";
    public static final String KEY_Clock_Active = "KEY_Clock_Active";
    public static final String KEY_Clock_Data = "KEY_Clock_Data";
    public static final String Key_FirstInit = "Key_FirstInit";
    public static final String KEY_Tip_Gesture = "KEY_Tip_Gesture";
    public static final String KEY_Tip_Gesture_Scroll = "KEY_Tip_Gesture_Scroll";
    public static final String KEY_Tip_Emoji = "KEY_Tip_Emoji";
    public static final String KEY_Tip_View_Id = "KEY_Tip_View_Id";
    public static final String KEY_Tip_Health_Punch = "KEY_Tip_Health_Punch";
    public static final String KEY_Update_Auto_State = "KEY_Update_Auto_State";
    public static final String KEY_Speed_Xiaozhi = "KEY_Speed_Xiaozhi";
    public static final String KEY_Dict_Auto_Speak = "KEY_Dict_Auto_Speak";
    public static final String KEY_Dict_Speaker = "KEY_Dict_Speaker";
    public static final String KEY_Home_Page_Auto_Open = "KEY_Home_Page_Auto_Open";
    public static final String KEY_Remeber_Last_Focus = "KEY_Remeber_Last_Focus";

    public static final String KEY_Use_Real_Count_Down_Sound = "KEY_Use_Real_Count_Down_Sound";
    public static final String KEY_Use_Real_Sound = "KEY_Use_Real_Sound";
    public static final String KEY_Real_Sound_Name = "KEY_Real_Sound_Name";

    public static final String KEY_Use_Sound_Screen_On = "KEY_Use_Sound_Screen_On";
    public static final String KEY_Use_Sound_Screen_Off = "KEY_Use_Sound_Screen_Off";
    public static final String KEY_Use_Sound_Input = "KEY_Use_Sound_Input";

    public static final String KEY_resume_screen = "KEY_resume_screen";
    public static final String KEY_resume_notification = "KEY_resume_notification";
    public static final String KEY_resume_incall = "KEY_resume_incall";
    public static final String KEY_sound_path = "KEY_sound_path";

    public static final String KEY_Gesture_swipe_input = "KEY_Gesture_swipe_input";
    public static final String KEY_Dy_Swipe = "KEY_Dy_Swipe";
    public static final String KEY_incall_mode_status = "KEY_incall_mode_status";
    public static final String KEY_incall_audio_focus = "KEY_incall_audio_focus";

    public static final String KEY_notification_read_status = "KEY_notification_read_status";
    public static final String KEY_qq_notification_read_status = "KEY_qq_notification_read_status";
    public static final String KEY_wx_notification_read_status = "KEY_wx_notification_read_status";
    public static final String KEY_Listen_Package_Name = "KEY_Listen_Package_Name";
    public static final String KEY_Listen_Object_Name = "KEY_Listen_Object_Name";
    public static final String KEY_Listen_Status = "KEY_Listen_Status";
    public static final String KEY_Trans_Func = "KEY_Trans_Func";

    public static final String KEY_Trans_From = "KEY_Trans_From";
    public static final String KEY_Trans_To = "KEY_Trans_To";
    public static final String KEY_Trans_Copy = "KEY_Trans_Copy";
    public static final String KEY_ocr_caption = "KEY_ocr_caption";

    public static final String KEY_Home_Page_Style = "KEY_Home_Page_Style";
    public static final int V_Home_Page_Style_Yes = 1;
    public static final int V_Home_Page_Style_No = 2;
    public static final int V_Home_Page_Style_Next = 3;
    public static final String KEY_Gesture_Up_Status_ = "KEY_Gesture_Up_Status_";
    public static final String KEY_Granularity_Menu_Status_ = "KEY_Granularity_Menu_Status_";
    public static final String KEY_LOGIN_TOKEN = "KEY_LOGIN_TOKEN";
    public static final String KEY_LOGIN_PHONE = "KEY_LOGIN_PHONE";
    public static final String KEY_LOGIN_NEVER_SHOW_TIP = "KEY_LOGIN_NEVER_SHOW_TIP";
    public static final String KEY_USER_NAME = "KEY_USER_NAME";
    public static final String KEY_USER_EMAIL = "KEY_USER_EMAIL";
    public static final String KEY_SERVER_CONTENT_RESULT = "KEY_SERVER_CONTENT_RESULT";
    public static final String KEY_SERVER_CONTENT_TIME = "KEY_SERVER_CONTENT_TIME";

    public static final String KEY_UPLOAD_FILE_ = "KEY_UPLOAD_FILE_";
    public static final String KEY_UPLOAD_TIME = "KEY_UPLOAD_TIME";
    public static final String KEY_Volume_Key_Enabled = "KEY_Volume_Key_Enabled";
    public static final String KEY_Sys_Btn_Active_When_Up_Active = "KEY_Sys_Btn_Active_When_Up_Active";
    public static final String KEY_Volume_Key_Show = "KEY_Volume_Key_Show";
    public static final String KEY_Volume_Key_Speak = "KEY_Volume_Key_Speak";
    public static final String KEY_MISSION_STATE = "KEY_MISSION_STATE_";
    public static final String KEY_MISSION_TIME = "KEY_MISSION_TIME_";
    public static final String KEY_TUTORIAL_STATE = "KEY_TUTORIAL_STATE_";
    public static final String KEY_BOX_NICK_NAME = "KEY_BOX_NICK_NAME";
    public static final String KEY_DEV_STATUS = "KEY_DEV_STATUS";
    public static final String KEY_TES_STATUS = "KEY_TES_STATUS";
    public static final String KEY_Use_A11y = "KEY_Use_A11y";
    public static final String KEY_Use_A11y_Fix = "KEY_Use_A11y_Fix";
    public static final String KEY_Auto_Fail_Active_Boot = "KEY_Auto_Fail_Active_Boot";
    public static final String KEY_Auto_Fail_Set_Ime = "KEY_Auto_Fail_Set_Ime";
    public static final String KEY_Auto_Fail_Pemission_Normal = "KEY_Auto_Fail_Pemission_Normal";
    public static final String KEY_Auto_Fail_Pemission_Import = "KEY_Auto_Fail_Pemission_Import";
    public static final String KEY_Auto_Fail_A11y_Short_Cut = "KEY_Auto_Fail_A11y_Short_Cut";
    public static final String KEY_Auto_Fail_Close_Other_Touch = "KEY_Auto_Fail_Close_Other_Touch";
    public static final String KEY_Auto_Media_Projection = "KEY_Auto_Media_Projection";
    public static final String KEY_Auto_Ocr = "KEY_Auto_Ocr";
    public static final String KEY_Auto_Stream = "KEY_Auto_Stream";
    public static final String KEY_Auto_Set_Install_Status = "KEY_Auto_Set_Install_Status";
    public static final String KEY_INVITE_CODE_I_USE_CODE = "KEY_INVITE_CODE_I_USE_CODE";
    public static final String KEY_INVITE_CODE_I_USE_ID = "KEY_INVITE_CODE_I_USE_ID";
    public static final String KEY_INVITE_CODE_PRICE = "KEY_INVITE_CODE_PRICE";
    public static final String KEY_MSG_ID_LAST = "KEY_MSG_ID_LAST";
    public static final String KEY_MY_FRIEND_SUM = "KEY_MY_FRIEND_SUM";
    public static final String KEY_Diff_Context_Test = "KEY_Diff_Context_Test";
    public static final String KEY_Diff_Context_Test_app = "KEY_Diff_Context_Test_app";
    public static final String KEY_Diff_Context_Test_this = "KEY_Diff_Context_Test_this";
    public static final String KEY_Diff_Context_Test_base = "KEY_Diff_Context_Test_base";
    public static final String KEY_Not_Imei = "KEY_Not_Imei";
    public static final String KEY_Imei = "KEY_Imei";
    public static final String KEY_Push_Id = "KEY_Push_Id";
    public static final String KEY_Temp_Id = "KEY_Temp_Id";
    public static final String KEY_Tts_Not_Install = "KEY_Tts_Not_Install";
    public static final int TYPE_Voicer_Speed_Up_Cn = 1;
    public static final int TYPE_Voicer_Speed_Up_En = 2;
    public static final int TYPE_Voicer_Speed_Up_Notice = 3;
    public static final int TYPE_Voicer_Speed_Up_Listen = 4;
    public static final int TYPE_Voicer_Speed_Up_Ocr = 5;
    public static final int TYPE_Voicer_Speed_Up_Read = 6;
    public static final String KEY_Voicer_Speed_Up_Ocr = "KEY_Voicer_Speed_Up_Ocr";
    public static final String KEY_Voicer_Speed_Up_Listen = "KEY_Voicer_Speed_Up_Listen";
    public static final String KEY_Voicer_Speed_Up_Notice = "KEY_Voicer_Speed_Up_Notice";
    public static final String KEY_Voicer_Speed_Up_Cn = "KEY_Voicer_Speed_Up_Cn";
    public static final String KEY_Voicer_Speed_Up_En = "KEY_Voicer_Speed_Up_En";
    public static final String KEY_Voicer_Speed_Up_Read = "KEY_Voicer_Speed_Up_Read";

    public static final String KEY_Start_Activity_Bundle = "KEY_Start_Activity_Bundle";

    public static final String KEY_Feedback_Sound_Volume_Index = "KEY_Feedback_Sound_Volume_Index";
    public static final String KEY_Feedback_Sound_Type_Index = "KEY_Feedback_Sound_Type_Index";
    public static final int KEY_Voicer_Speed_Up_Default = 10;
    public static final int KEY_Voicer_Speed_Up_Two = 20;
    public static final int KEY_Voicer_Speed_Up_Three = 30;
    public static final int KEY_Voicer_Speed_Up_Four = 40;
    public static final int KEY_Voicer_Speed_Up_Five = 50;
    public static final int KEY_Voicer_Speed_Up_Six = 60;
    public static final int KEY_Voicer_Speed_Up_Seven = 70;
    public static final int KEY_Voicer_Speed_Up_Eight = 80;
    public static final int KEY_Voicer_Speed_Up_Nine = 90;
    public static final int KEY_Voicer_Speed_Up_Ten = 100;
    public static final String KEY_Game_Mode = "KEY_Game_Mode";
    public static final String KEY_Game_List = "KEY_Game_List";
    public static final String KEY_Open_Count = "KEY_Open_Count";
    public static final String KEY_Mode_SpeakWhenScreenOn = "KEY_Mode_SpeakWhenScreenOn";
    public static final String KEY_Mode_SpeakWhenScreenOff = "KEY_Mode_SpeakWhenScreenOff";
    public static final String KEY_Mode_SpeakWhenDeviceLock = "KEY_Mode_SpeakWhenDeviceLock";
    public static final String KEY_Mode_SpeakWhenDeviceUnlock = "KEY_Mode_SpeakWhenDeviceUnlock";
    public static final String KEY_Mode_Auto_Scroll = "KEY_Mode_Auto_Scroll";

    /**
     * aikitPath ends with "/" and lies under the app's external files dir; aikitPathInData and
     * realPathInData lie under the device-protected internal files dir instead.
     */
    private static String aikitPath = "";
    private static String aikitPathReal = "/xzhd/aikit/";
    private static String aikitPathInData = "";
    private static String realPathInData = "";
    private static String realPathReal = "/xzhd/real/";
    public static final String KEY_Local_Menu_Status_ = "KEY_Local_Menu_Status_";
    public static final String KEY_MY_LEVEL = "KEY_MY_LEVEL";
    public static final String KEY_MY_SCORE = "KEY_MY_SCORE";
    public static final String KEY_MY_SCORE_TIME = "KEY_MY_SCORE_TIME";
    public static final String KEY_Gesture_Type_Index = "KEY_Gesture_Type_Index";
    public static final int Gesture_Type_Index_DM = 1;
    public static final int Gesture_Type_Index_JS = 3;
    public static final int Gesture_Type_Index_BY = 2;
    public static final int Gesture_Type_Index_TT = 4;
    public static final int Gesture_Type_Index_XZ = 0;
    public static final String KEY_LABEL_STATUS = "key_label_status_";

    public static final String KEY_ANGEL_SHOP_LEVEL = "KEY_ANGEL_SHOP_LEVEL";
    public static final String KEY_menu_items = "KEY_menu_items";
    public static final String KEY_BASE_CMD_TIP_SUM = "KEY_BASE_CMD_TIP_SUM";

    public static final String KEY_Download_File = "KEY_Download_File";

    public static final String KEY_BAG_ADDRESS_INFO_NAME = "KEY_BAG_ADDRESS_INFO_NAME";
    public static final String KEY_BAG_ADDRESS_INFO_ADDRESS = "KEY_BAG_ADDRESS_INFO_ADDRESS";
    public static final String KEY_BAG_ADDRESS_INFO_PHONE = "KEY_BAG_ADDRESS_INFO_PHONE";

    public static final String KEY_Book_Vip_time = "KEY_Book_Vip_time";
    public static final String KEY_Book_Vip_Get_Time = "KEY_Book_Vip_Get_Time";
    public static final String KEY_Book_Vip_Price = "KEY_Book_Vip_Price";
    public static final String KEY_Book_Read_Status_Index = "KEY_Book_Read_Status_Index_";
    public static final String KEY_Book_Read_Status_Chapter = "KEY_Book_Read_Status_Chapter_";
    public static final String KEY_Book_Main_Cur_Page = "KEY_Book_Main_Cur_Page";

    public static final String KEY_Report_Device_Info_Start = "KEY_Report_Device_Info_Start";

    public static final int Confirm_Auto_Config_Mode_All = 0;
    public static final int Confirm_Auto_Config_Mode_Base = 1;
    public static final int Confirm_Auto_Config_Mode_Mini = 2;
    public static final String KEY_Confirm_Auto_Config_Status = "KEY_Confirm_Auto_Config_Status";
    public static final String KEY_Confirm_Auto_Config_Mode = "KEY_Confirm_Auto_Config_Mode";
    public static final String KEY_Confirm_Protocol_Status = "KEY_Confirm_Protocol_Status";

    private static void deleteOldData() {
    }

    /**
     * On API 24 and later the prefs come from a device-protected storage context, so values stay
     * readable before the user first unlocks the device, but they are kept apart from
     * credential-protected prefs. Every load and save method below goes through here. A null
     * context returns null, and callers must handle that.
     */
    public static SharedPreferences getSharedPreferences(Context c) {
        if (c == null) return null;
        Context deviceContext = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            deviceContext = c.createDeviceProtectedStorageContext();
        }
        return PreferenceManager.getDefaultSharedPreferences(deviceContext != null ? deviceContext : c);
    }

    /**
     * A key that was never saved reads as true.
     */
    public static boolean loadDataBoolT(Context c, String key) {
        return loadDataBool(c, key, true);
    }

    /**
     * A null context returns the default v without touching storage; getBoolean's own default
     * covers a missing key.
     */
    public static boolean loadDataBool(Context c, String key, boolean v) {
        SharedPreferences prefs = getSharedPreferences(c);
        if (prefs == null) return v;
        try {
            return prefs.getBoolean(key, v);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * A key that was never saved reads as false.
     */
    public static boolean loadDataBoolF(Context c, String key) {
        return loadDataBool(c, key, false);
    }

    /**
     * Any exception from getStringSet is swallowed and the default v is returned. The returned set
     * belongs to SharedPreferences and must not be modified in place; copy it before changing it
     * and save the copy.
     */
    public static Set<String> loadDataSet(Context c, String key, Set<String> v) {
        SharedPreferences prefs = getSharedPreferences(c);
        if (prefs == null) return v;
        try {
            return prefs.getStringSet(key, v);
        } catch (Exception e) {
        }
        return v;
    }

    /**
     * Exceptions, such as a key stored as another type, are swallowed and the default v is
     * returned.
     */
    public static String loadDataString(Context c, String key, String v) {
        SharedPreferences prefs = getSharedPreferences(c);
        if (prefs == null) return v;
        try {
            return prefs.getString(key, v);
        } catch (Exception e) {
        }
        return v;
    }

    /**
     * A missing key reads as 0.
     */
    public static int loadDataInt(Context c, String key) {
        return loadDataInt(c, key, 0);
    }

    /**
     * There is no try here, so if the key holds a value of another type, getInt's
     * ClassCastException reaches the caller.
     */
    public static int loadDataInt(Context c, String key, int v) {
        SharedPreferences prefs = getSharedPreferences(c);
        if (prefs == null) return v;
        return prefs.getInt(key, v);
    }

    /**
     * The default is an int widened to long; like loadDataInt, a type mismatch throws to the
     * caller.
     */
    public static long loadDataLong(Context c, String key, int v) {
        SharedPreferences prefs = getSharedPreferences(c);
        if (prefs == null) return v;
        return prefs.getLong(key, v);
    }

    /**
     * commit writes synchronously and blocks the calling thread until the value is on disk. With a
     * null context prefs is null, and the resulting exception is caught and printed, so nothing is
     * saved.
     */
    public static void saveDataBool(Context c, String key, boolean v) {
        try {
            SharedPreferences prefs = getSharedPreferences(c);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(key, v);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes v only when the key is absent, so it sets a first-run default without overwriting a
     * value the user already chose. For example, if the key already holds false, calling this with
     * true leaves false.
     */
    public static void saveDataBoolInit(Context c, String key, boolean v) {
        try {
            SharedPreferences prefs = getSharedPreferences(c);
            if (!prefs.contains(key)) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean(key, v);
                editor.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passing a null v to putString removes the key, so a later loadDataString returns its
     * default.
     */
    public static void saveDataString(Context c, String key, String v) {
        try {
            SharedPreferences prefs = getSharedPreferences(c);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(key, v);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns early on a null context, unlike saveDataBool and saveDataString, which reach the
     * catch instead.
     */
    public static void saveDataInt(Context c, String key, int v) {
        if (c == null) return;
        try {
            SharedPreferences prefs = getSharedPreferences(c);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt(key, v);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void saveDataLong(Context c, String key, long v) {
        if (c == null) return;
        try {
            SharedPreferences prefs = getSharedPreferences(c);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong(key, v);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setContext(Context c) {
        mContext = c;
    }

    /**
     * Builds root + "/xzhd/tts/", creates it if missing, and caches the result. File.toString
     * drops the trailing slash, so with a root of "/sdcard" the value is "/sdcard/xzhd/tts". If
     * there is no root, "" is returned and nothing is cached.
     */
    public static String getAsrPath() {
        if (asrPath.length() > 0) return asrPath;
        File sdDir = getExternalStorageDirectory();
        if (sdDir != null) {
            File file = new File(sdDir.toString() + asrPathReal);
            if (!file.exists())
                file.mkdirs();
            asrPath = file.toString();
            return asrPath;
        }
        return "";
    }

    /**
     * getStorageDirectory ignores both of its arguments, so this resolves under the same external
     * root as the other getters, with the suffix "/xzhd/shot/".
     */
    public static String getScreenShotPath(Context c) {
        if (screenShotPath.length() > 0) return screenShotPath;
        File sdDir = getStorageDirectory(c, "shot");
        if (sdDir != null) {
            File file = new File(sdDir.toString() + screenShotPathReal);
            if (!file.exists())
                file.mkdirs();
            screenShotPath = file.toString();
            return screenShotPath;
        }
        return "";
    }

    /**
     * Uses the same root as getScreenShotPath but the suffix "/Pictures/"; a root of "/sdcard"
     * gives "/sdcard/Pictures".
     */
    public static String getXzScreenShotPath(Context c) {
        if (xzscreenShotPath.length() > 0) return xzscreenShotPath;
        File sdDir = getStorageDirectory(c, "shot");
        if (sdDir != null) {
            File file = new File(sdDir.toString() + xzscreenShotPathReal);
            if (!file.exists())
                file.mkdirs();
            xzscreenShotPath = file.toString();
            return xzscreenShotPath;
        }
        return "";
    }

    /**
     * getExternalFilesDir creates the app-specific folder itself and returns null when external
     * storage is unavailable. jetPath is shared with getJetPathShort, so whichever method fills it
     * first fixes the absolute path that both return later.
     */
    public static String getJetPath(Context c) {
        if (jetPath.length() > 0) return jetPath;
        File f = c.getExternalFilesDir(jetPathReal);
        if (f != null) {
            jetPath = f.getAbsolutePath();
            return jetPath;
        }
        return "";
    }

    public static String getJetPath(Context c, String tempPath) {
        return "";
    }

    /**
     * Returns the relative suffix, not an absolute path. As a side effect it fills the shared
     * jetPath cache with a path under the external root, and getJetPath(Context) then returns that
     * cached value.
     */
    public static String getJetPathShort() {
        if (jetPath.length() > 0) return jetPathReal;
        File sdDir = getExternalStorageDirectory();
        if (sdDir != null) {
            File file = new File(sdDir.toString() + jetPathReal);
            if (!file.exists())
                file.mkdirs();
            jetPath = file.toString();
            return jetPathReal;
        }
        return "";
    }

    /**
     * Same resolve, create and cache pattern as getAsrPath, using the suffix "/xzhd/xtts/".
     */
    public static String getJetPathXtts() {
        if (xjetPath.length() > 0) return xjetPath;
        File sdDir = getExternalStorageDirectory();
        if (sdDir != null) {
            File file = new File(sdDir.toString() + xjetPathReal);
            if (!file.exists())
                file.mkdirs();
            xjetPath = file.toString();
            return xjetPath;
        }
        return "";
    }

    /**
     * Same pattern as getAsrPath, using the suffix "/xzhd/vms/".
     */
    public static String getVmsPath() {
        if (vmsPath.length() > 0) return vmsPath;
        File sdDir = getExternalStorageDirectory();
        if (sdDir != null) {
            File file = new File(sdDir.toString() + vmsPathReal);
            if (!file.exists())
                file.mkdirs();
            vmsPath = file.toString();
            return vmsPath;
        }
        return "";
    }

    /**
     * Same pattern as getAsrPath, using the suffix "/xzhd/yt/img/".
     */
    public static String getYtImgPath() {
        if (ytImgPath.length() > 0) return ytImgPath;
        File sdDir = getExternalStorageDirectory();
        if (sdDir != null) {
            File file = new File(sdDir.toString() + ytImgPathReal);
            if (!file.exists())
                file.mkdirs();
            ytImgPath = file.toString();
            return ytImgPath;
        }
        return "";
    }

    /**
     * Same pattern as getAsrPath, using the suffix "/xzhd/uri/".
     */
    public static String getUriPath() {
        if (uriPath.length() > 0) return uriPath;
        File sdDir = getExternalStorageDirectory();
        if (sdDir != null) {
            File file = new File(sdDir.toString() + uriPathReal);
            if (!file.exists())
                file.mkdirs();
            uriPath = file.toString();
            return uriPath;
        }
        return "";
    }

    /**
     * Creates the "/1appxzhd" folder but returns the storage root itself, not that folder. Nothing
     * is cached, and the result is null when there is no root.
     */
    public static String getSDPath() {
        String re = null;
        File sdDir = getExternalStorageDirectory();
        if (sdDir != null) {
            File file = new File(sdDir.toString() + "/1appxzhd");
            if (!file.exists())
                file.mkdirs();
            re = sdDir.toString();
        }
        return re;
    }

    /**
     * The trailing "/" lets callers append a file name directly. When getExternalFilesDir returns
     * null, the cache stays "" and "" is returned, so the next call retries.
     */
    public static String getAikitPath(Context c) {
        if (aikitPath.length() > 0) return aikitPath;
        File d = c.getExternalFilesDir(aikitPathReal);
        if (d != null) {
            d.mkdirs();
            aikitPath = d.getAbsolutePath() + "/";
        }
        return aikitPath;
    }

    /**
     * File(parent, child) treats the child's leading "/" as relative, so the folder lands inside
     * the device-protected files dir. For a files dir "/data/user_de/0/pkg/files" this gives
     * "/data/user_de/0/pkg/files/xzhd/aikit/". The trailing "/" is needed by downloadFile, which
     * joins paths by plain concatenation.
     */
    public static String getAikitPathInDate(Context c) {
        if (aikitPathInData.length() > 0) return aikitPathInData;
        Context deviceContext = c;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Context tempContext = c.createDeviceProtectedStorageContext();
            if (tempContext != null) {
                deviceContext = tempContext;
            }
        }
        File d = new File(deviceContext.getFilesDir(), aikitPathReal);
        d.mkdirs();
        aikitPathInData = d.getAbsolutePath() + "/";
        return aikitPathInData;
    }

    /**
     * Built the same way as getAikitPathInDate, but without a trailing "/", so callers must add a
     * separator themselves.
     */
    public static String getRealPathInDate(Context c) {
        if (realPathInData.length() > 0) return realPathInData;
        Context deviceContext = c;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Context tempContext = c.createDeviceProtectedStorageContext();
            if (tempContext != null) {
                deviceContext = tempContext;
            }
        }
        File d = new File(deviceContext.getFilesDir(), realPathReal);
        d.mkdirs();
        realPathInData = d.getAbsolutePath();
        return realPathInData;
    }

    /**
     * Recomputed on each call; it names a file, not a directory, and does not create it. It is
     * device-protected on API 24 and later, otherwise it sits in the normal files dir.
     */
    public static String getClipboardPath(Context c) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Context deviceContext = c.createDeviceProtectedStorageContext();
            if (deviceContext != null) {
                return new File(deviceContext.getFilesDir(), "clipboard.json").getAbsolutePath();
            }
        }
        return new File(c.getFilesDir(), "clipboard.json").getAbsolutePath();
    }

    /**
     * Unlike getSDPath, this returns the "/1appxzhd" folder itself, or null when there is no
     * external root.
     */
    public static String getSDPathCrash() {
        String re = null;
        File sdDir = getExternalStorageDirectory();
        if (sdDir != null) {
            File file = new File(sdDir.toString() + "/1appxzhd");
            if (!file.exists())
                file.mkdirs();
            re = file.toString();
        }
        return re;
    }

    /**
     * Returns only the relative suffix; use getAikitPath or getAikitPathInDate for an absolute
     * path.
     */
    public static String getAikitPathShot() {
        return aikitPathReal;
    }


    public static File getExternalStorageDirectory() {
        return Environment.getExternalStorageDirectory();
    }

    /**
     * c and tag are not used; the result is always the same as getExternalStorageDirectory.
     */
    public static File getStorageDirectory(Context c, String tag) {
        return getExternalStorageDirectory();
    }

    /**
     * App-specific external folder named "sound", which may be null when external storage is
     * unavailable.
     */
    public static File getSoundPathInData(Context c) {
        return c.getExternalFilesDir("sound");
    }

    /**
     * Returns four fields joined by "|". Any language not listed falls back to the English entry,
     * and the "pt" and "tr" entries hold "system" in the last two fields.
     */
    public static String getLocalLanguageCode() {
        String lcur = Locale.getDefault().getLanguage();
        String re = "en|english|ENUS_Catherine|catherine";
        // getLanguage gives only the lower-case language part, so for example zh_CN and zh_TW both
        // match "zh" and get "zh|china|CnCn_xiaoyan|xiaoyan".
        switch (lcur) {
            case "fr":
                re = "fr|france|FrFr_mariane|mariane";
                break;
            case "ru":
                re = "ru|russian|RuRu_keshu|keshu";
                break;
            case "de":
                re = "de|german|DeDe_christiane|christiance";
                break;
            case "es":
                re = "es|spain|SpEs_felisa|felisa";
                break;
            case "pt":
                re = "pt|portugal|system|system";
                break;
            case "ja":
                re = "ja|japanese|JaJp_xiaolin|xiaolin";
                break;
            case "ko":
                re = "ko|korean|KoKr_kim|kim";
                break;
            case "zh":
                re = "zh|china|CnCn_xiaoyan|xiaoyan";
                break;
            case "tr":
                re = "tr|turkey|system|system";
                break;
        }
        System.out.println("---------getLocalLanguageCode language vcn=" + re);
        return re;
    }

    /**
     * Runs on OkHttp's background thread via enqueue, so this method returns before anything is
     * downloaded. Network failures are dropped in onFailure, and nothing is written or extracted
     * in that case, nor for an error status. aikitPathInData is joined to localfilezip without a
     * separator in the unZip call below, so it must end with "/", as the value from
     * getAikitPathInDate does.
     */
    public static void downloadFile(String url, final String aikitPathInData, final String localfilezip) {
        // The 20 s connect timeout limits connection setup. The 5 s read and write timeouts apply
        // to each single I/O operation, not to the whole transfer, so a slow but steady download
        // is not cut off.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        OkHttpClient client = builder.connectTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(5, TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.SECONDS)
                .build();
        Request request = new Request.Builder().url(url).build();
        // enqueue returns at once; both callbacks run later on an OkHttp worker thread, not on the
        // caller's thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body must be closed even when it is not read, or the connection is not
                // released back to the client.
                if (!response.isSuccessful()) {
                    response.body().close();
                    return;
                }
                InputStream is = null;
                byte[] buf = new byte[4096];
                int len;
                FileOutputStream fos = null;
                try {
                    is = response.body().byteStream();
                    // contentLength is -1 when the server sends no length, so the printed
                    // percentage is meaningful only when the size is known.
                    long total = response.body().contentLength();
                    File file = new File(aikitPathInData, localfilezip);
                    fos = new FileOutputStream(file);
                    long sum = 0;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        // Progress is a share of total scaled to 0–100; for example, 500,000 of
                        // 2,000,000 bytes gives (int)(0.25 × 100) = 25.
                        int progress = (int) (sum * 1.0f / total * 100);
                        System.out.print("---------------progress：" + progress + "\n");
                    }
                    fos.flush();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (is != null)
                            is.close();
                    } catch (IOException e) {
                    }
                    try {
                        if (fos != null)
                            fos.close();
                    } catch (IOException e) {
                    }
                }
                // Also reached when the copy loop threw, because that exception is caught above.
                // An IOException from unZip, such as a damaged archive, leaves onResponse through
                // its throws clause.
                System.out.print("--------下载完成-------\n");
                String zipName = aikitPathInData + localfilezip;
                System.out.print("--------开始解压------zipname:" + zipName);
                // The single-argument unZip extracts next to the archive, into its parent folder,
                // which here is aikitPathInData itself.
                unZip(aikitPathInData + localfilezip);
            }
        });
    }

    /**
     * Writes srcFile, or a whole directory tree, into destFileDir/destFileName and returns false
     * only if the parent folder cannot be made or the output file cannot be opened. Errors for
     * single files are printed inside compress and do not change the result.
     */
    public static boolean zip(String srcFile, String destFileDir, String destFileName) {
        boolean success = false;
        File sourceFile = new File(srcFile);
        File zipFile = new File(destFileDir,
                destFileName);
        File zipParent = zipFile.getParentFile();
        if (!zipParent.exists()) {
            if (!zipParent.mkdirs()) {
                return success;
            }
        }
        // An older archive with the same name is removed first, so the new one never mixes with
        // old entries.
        if (zipFile.exists()) {//删除以前的同名文件
            try {
                zipFile.delete();
            } catch (Exception e) {
                return success;
            }
        }
        ZipOutputStream out = null;
        try {
            FileOutputStream outputStream = new FileOutputStream(zipFile
            );
            CheckedOutputStream csum = new CheckedOutputStream(outputStream,
                    new Adler32());
            out = new ZipOutputStream(
                    new BufferedOutputStream(csum));
            out.setLevel(Deflater.BEST_COMPRESSION);
            // When srcFile is a directory, its own name is not part of the entry paths; its
            // children sit at the top level of the archive.
            compress(sourceFile, out, "");
            csum.getChecksum().getValue();
            success = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            // close must run to write the archive's central directory; without it the zip file
            // cannot be read. closeEntry first ends the last open entry.
            if (out != null) {
                try {
                    out.closeEntry();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return success;
    }

    /**
     * Adds sourceFile to out under the name prefix basedir, recursing into directories. Empty
     * directories produce no entry, and listFiles returning null, as for an unreadable folder, is
     * treated the same as empty.
     */
    private static void compress(File sourceFile, ZipOutputStream out,
                                 String basedir) {

        // A directory whose name starts with "." is skipped together with its whole subtree.
        if (sourceFile.getName().startsWith("."))//不压缩
        {
            return;
        }
        if (sourceFile.isFile()) {
            BufferedInputStream input = null;
            try {
                FileInputStream inputStream = new FileInputStream(sourceFile);
                input = new BufferedInputStream(
                        inputStream, 4096);
                byte[] data = new byte[4096];
                int count;
                // For example, file y.txt reached with basedir "sub/" becomes the entry
                // "sub/y.txt".
                String name = basedir + sourceFile.getName();
                System.out.println(name);
                // putNextEntry closes any entry still open, so each file's data goes under its own
                // name with no explicit closeEntry between files.
                out.putNextEntry(new ZipEntry(name));
                while ((count = input.read(data, 0, 4096)) != -1) {
                    out.write(data, 0, count);
                }

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (input != null)
                    try {
                        input.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
            }
        } else if (sourceFile.isDirectory()) {
            File[] files = sourceFile.listFiles();
            if (files != null && files.length > 0) {
                for (File file : files) {
                    if (file.isFile()) {
                        compress(file, out, basedir);
                    } else {
                        // The prefix grows by one folder at each level. For a source /a/logs with
                        // files x.txt and sub/y.txt, this gives the entries "x.txt" and
                        // "sub/y.txt".
                        compress(file, out, basedir + file.getName() + "/");
                    }
                }
            }
        }
    }


    /**
     * Output alphabet indexed by nibble value 0–15; encodeHex chooses this array when toLowerCase
     * is true.
     */
    private static final char[] DIGITS_LOWER = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd',
            'e', 'f'};

    /**
     * Used to build output as Hex
     */
    private static final char[] DIGITS_UPPER = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D',
            'E', 'F'};

    /**
     * Converts an array of bytes into an array of characters representing the hexadecimal values of each byte in order.
     * The returned array will be double the length of the passed array, as it takes two characters to represent any
     * given byte.
     *
     * @param data a byte[] to convert to Hex characters
     * @return A char[] containing lower-case hexadecimal characters
     */
    public static char[] encodeHex(final byte[] data) {
        return encodeHex(data, true);
    }

    /**
     * Converts an array of bytes into an array of characters representing the hexadecimal values of each byte in order.
     * The returned array will be double the length of the passed array, as it takes two characters to represent any
     * given byte.
     *
     * @param data        a byte[] to convert to Hex characters
     * @param toLowerCase <code>true</code> converts to lowercase, <code>false</code> to uppercase
     * @return A char[] containing hexadecimal characters
     */
    public static char[] encodeHex(final byte[] data, final boolean toLowerCase) {
        return encodeHex(data, toLowerCase ? DIGITS_LOWER : DIGITS_UPPER);
    }

    /**
     * Converts an array of bytes into an array of characters representing the hexadecimal values of each byte in order.
     * The returned array will be double the length of the passed array, as it takes two characters to represent any
     * given byte.
     *
     * @param data     a byte[] to convert to Hex characters
     * @param toDigits the output alphabet
     * @return A char[] containing hexadecimal characters
     */
    protected static char[] encodeHex(final byte[] data, final char[] toDigits) {
        // The output is always twice the input length; for example, {0x1F, (byte) 0xAB} becomes
        // "1fab" with the lower-case alphabet.
        final int l = data.length;
        final char[] out = new char[l << 1];
        // two characters form the hex value.
        for (int i = 0, j = 0; i < l; i++) {
            // The byte is widened to int with its sign, so it is masked before the shift. For byte
            // -1, 0xF0 & 0xFFFFFFFF = 0xF0, and >>> 4 gives 15, which is 'f'; shifting first would
            // carry the sign bits into the index.
            out[j++] = toDigits[(0xF0 & data[i]) >>> 4];
            out[j++] = toDigits[0x0F & data[i]];
        }
        return out;
    }

    /**
     * Converts an array of bytes into a String representing the hexadecimal values of each byte in order. The returned
     * String will be double the length of the passed array, as it takes two characters to represent any given byte.
     *
     * @param data a byte[] to convert to Hex characters
     * @return A String containing lower-case hexadecimal characters
     */
    public static String encodeHexStr(final byte[] data) {
        return encodeHexStr(data, true);
    }

    /**
     * Converts an array of bytes into a String representing the hexadecimal values of each byte in order. The returned
     * String will be double the length of the passed array, as it takes two characters to represent any given byte.
     *
     * @param data        a byte[] to convert to Hex characters
     * @param toLowerCase <code>true</code> converts to lowercase, <code>false</code> to uppercase
     * @return A String containing hexadecimal characters
     */
    public static String encodeHexStr(final byte[] data, final boolean toLowerCase) {
        return encodeHexStr(data, toLowerCase ? DIGITS_LOWER : DIGITS_UPPER);
    }

    /**
     * Converts an array of bytes into a String representing the hexadecimal values of each byte in order. The returned
     * String will be double the length of the passed array, as it takes two characters to represent any given byte.
     *
     * @param data     a byte[] to convert to Hex characters
     * @param toDigits the output alphabet
     * @return A String containing hexadecimal characters
     */
    protected static String encodeHexStr(final byte[] data, final char[] toDigits) {
        return new String(encodeHex(data, toDigits));
    }

    /**
     * Compresses the string's bytes in the platform default charset with a zlib-format Deflater,
     * then hex-encodes the result. decompressHex reverses this when both sides use the same
     * default charset.
     */
    public static String encompressHex(String s) {
        byte[] input = s.getBytes();
        byte[] output = new byte[0];

        Deflater compresser = new Deflater();
        compresser.reset();
        compresser.setInput(input);
        compresser.finish();
        // The input length is only the buffer's starting capacity; it grows if the compressed
        // stream is larger.
        ByteArrayOutputStream bos = new ByteArrayOutputStream(input.length);
        try {
            byte[] buf = new byte[1024];
            while (!compresser.finished()) {
                int i = compresser.deflate(buf);
                // Stops the loop if deflate makes no progress, so it cannot spin. Any bytes
                // already written are kept.
                if (i == 0) break;
                bos.write(buf, 0, i);
            }
            output = bos.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                bos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // end releases the Deflater's native memory, which the garbage collector would otherwise
        // free only late.
        compresser.end();
        // The hex form doubles the compressed size, so the result is longer than the compressed
        // bytes though still text-safe.
        return encodeHexStr(output);
    }

    /**
     * Accepts both upper- and lower-case hex, because Character.digit maps 'A' and 'a' alike; that
     * lets it decode output from either alphabet.
     */
    public static byte[] decodeHex(final char[] data) {
        final int len = data.length;
        // Each byte needs two characters, so an odd length can never be valid and is rejected
        // before any work is done.
        if ((len & 0x01) != 0) {
            throw new RuntimeException("Odd number of characters.");
        }
        final byte[] out = new byte[len >> 1];
        // two characters form the hex value.
        for (int i = 0, j = 0; j < len; i++) {
            // The first character gives the high nibble; for "1f", 1 << 4 = 16, then 16 | 15 = 31,
            // stored as byte 0x1F.
            int f = toDigit(data[j], j) << 4;
            j++;
            f = f | toDigit(data[j], j);
            j++;
            out[i] = (byte) (f & 0xFF);
        }

        return out;
    }
    /**
     * Converts a hexadecimal character to an integer.
     *
     * @param ch    A character to convert to an integer digit
     * @param index The index of the character in the source
     * @return An integer
     * @throws RuntimeException Thrown if ch is an illegal hex character
     */
    protected static int toDigit(final char ch, final int index) {
        final int digit = Character.digit(ch, 16);
        if (digit == -1) {
            throw new RuntimeException("Illegal hexadecimal character " + ch + " at index " + index);
        }
        return digit;
    }

    /**
     * Reverses encompressHex: hex is decoded to bytes, inflated, and the result is read back with
     * the platform default charset. Invalid hex throws before inflation starts. An inflate error,
     * as from a truncated stream, is logged and leaves an empty string.
     */
    public static String decompressHex(String s) {
        byte[] input = decodeHex(s.toCharArray());
        byte[] output = new byte[0];

        Inflater decompresser = new Inflater();
        decompresser.reset();
        decompresser.setInput(input);
        ByteArrayOutputStream o = new ByteArrayOutputStream(input.length);
        try {
            byte[] buf = new byte[1024];
            while (!decompresser.finished()) {
                int i = decompresser.inflate(buf);
                // A truncated stream makes inflate return 0 while it still wants input; this check
                // turns that state into an exception instead of an endless loop.
                if (i == 0 && decompresser.needsInput()) throw new DataFormatException("incomplete data");
                o.write(buf, 0, i);
            }
            output = o.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                o.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        decompresser.end();
        return new String(output);
    }

    /**
     * Reads s back to bytes with CharsetName, inflates them, and decodes the result with the
     * platform default charset. It only works when CharsetName maps each char back to its original
     * byte, as ISO-8859-1 does for chars 0–255. An unknown charset name throws before any
     * inflation.
     */
    public static String decompress(String s, String CharsetName) throws UnsupportedEncodingException {
        byte[] input = s.getBytes(CharsetName);
        byte[] output = new byte[0];

        Inflater decompresser = new Inflater();
        decompresser.reset();
        decompresser.setInput(input);
        ByteArrayOutputStream o = new ByteArrayOutputStream(input.length);
        try {
            byte[] buf = new byte[1024];
            while (!decompresser.finished()) {
                int i = decompresser.inflate(buf);
                if (i == 0 && decompresser.needsInput()) throw new DataFormatException("incomplete data");
                o.write(buf, 0, i);
            }
            output = o.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                o.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        decompresser.end();
        return new String(output);
    }

    /**
     * Extracts every entry, since the prefix is empty, into the folder that holds the archive.
     */
    public static void unZip(String srcFile) throws IOException {
        System.out.print("--------unZip-------SourceDir:" + srcFile + "\n");
        unZip(srcFile, new File(srcFile).getParent(), "");
    }

    public static void unZip(String srcFile, String destFileDir) throws IOException {
        unZip(srcFile, destFileDir, "");
    }

    /**
     * Builds the output file for an entry and throws IOException if the entry's canonical path is
     * outside destFileDir. Canonical paths resolve ".." and symbolic links before the check.
     */
    private static File entryFile(String destFileDir, String entryName) throws IOException {
        String basePath = new File(destFileDir + File.separator).getCanonicalPath();
        File outFile = new File(destFileDir + File.separator + entryName);
        String outPath = outFile.getCanonicalPath();
        // The separator is appended so that a sibling such as "/d2/x" does not pass as inside "/d"
        // only because the strings share a prefix.
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        // With destFileDir "/d", the entry "a/b.txt" gives "/d/a/b.txt" and passes, while
        // "a/../../x" resolves to "/x" and throws. An entry that resolves to "/d" itself is
        // allowed.
        if (!outPath.equals(basePath) && !outPath.startsWith(prefix)) {
            throw new IOException("Entry is outside of the target dir: " + entryName);
        }
        return outFile;
    }

    /**
     * Only entries whose names start with m are extracted, and m is not removed; with m = "res/",
     * the entry "res/a.png" is written to destFileDir/res/a.png. The ZipFile is closed by
     * try-with-resources even when an exception leaves the loop.
     */
    public static void unZip(String srcFile, String destFileDir, String m) throws IOException {
        try (ZipFile zip = new ZipFile(srcFile)) {
            for (Enumeration<? extends ZipEntry> entries = zip.entries(); entries.hasMoreElements(); ) {
                ZipEntry entry = entries.nextElement();
                String zipEntryName = entry.getName();
                if (!zipEntryName.startsWith(m)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    // 在目标目录中也创建此目录
                    entryFile(destFileDir, zipEntryName).mkdirs();
                    continue;
                }
                // This call is outside the inner try, so an entry that resolves outside
                // destFileDir throws out of the method and stops all later entries.
                File outFile = entryFile(destFileDir, zipEntryName);

                File parent = outFile.getParentFile();
                if ((!parent.exists()) && (!parent.mkdirs())) {
                    throw new RuntimeException("create file " + destFileDir + File.separator + zipEntryName + parent.getName() + " fail");
                }

                // CR and LF are removed only from the name of the file written; the parent folder
                // above was created from the unchanged name.
                String fileEntryName = zipEntryName.replaceAll("[\r\n]", "");
                try (OutputStream os = new FileOutputStream(entryFile(destFileDir, fileEntryName));
                     InputStream in = zip.getInputStream(entry)) {
                    int count;
                    byte[] buffer = new byte[8000];

                    while ((count = in.read(buffer)) != -1) {
                        os.write(buffer, 0, count);
                    }

                } catch (Exception e) {
                    // A failure while writing one entry is printed and the loop goes on with the
                    // next entry.
                    e.printStackTrace();
                }
            }
        }
        System.out.print("--------unZip--finish-----SourceDir:" + srcFile + "\n");
    }

    /**
     * The stream is read to the end of the archive; entry names are decoded as UTF-8, the
     * ZipInputStream default.
     */
    public static boolean unZip(final InputStream inputStream, String destFileDir) {
        return unZipEntries(new ZipInputStream(new BufferedInputStream(inputStream)), destFileDir);
    }

    public static boolean unZip(final InputStream inputStream, String destFileDir, Charset charset) {
        // The charset constructor of ZipInputStream exists only from API 24, so older devices
        // ignore charset and use the UTF-8 default.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) return unZip(inputStream, destFileDir);
        return unZipEntries(new ZipInputStream(new BufferedInputStream(inputStream), charset), destFileDir);
    }

    /**
     * Returns true only if every entry was extracted. Any exception, including an entry outside
     * destFileDir from entryFile, stops the loop and returns false, and files already written stay
     * on disk.
     */
    private static boolean unZipEntries(ZipInputStream zipInputStream, String destFileDir) {
        ZipEntry zipEntry;
        try {
            while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                String zipEntryName = zipEntry.getName();
                if (zipEntry.isDirectory()) {
                    // 在目标目录中也创建此目录
                    entryFile(destFileDir, zipEntryName).mkdirs();
                    continue;
                }

                String outPath = destFileDir + File.separator + zipEntryName;
                File outFile = entryFile(destFileDir, zipEntryName);

                File parent = outFile.getParentFile();
                if ((!parent.exists()) && (!parent.mkdirs())) {
                    throw new RuntimeException("create file " + outPath + parent.getName() + " fail");
                }
                try (OutputStream os = new FileOutputStream(outFile)) {
                    int count;
                    byte[] buffer = new byte[8000];
                    // read returns -1 at the end of the current entry, not the end of the archive,
                    // so this loop copies exactly one entry's data.
                    while ((count = zipInputStream.read(buffer)) != -1) {
                        os.write(buffer, 0, count);
                    }
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Reads a file from the APK assets as UTF-8. On IOException it returns the exception's message
     * in place of content, so callers cannot tell content from an error by type.
     */
    public static String readAssets(Context context, String filename) {
        try (InputStream is = context.getAssets().open(filename)) {
            byte[] data = readAll(is);
            return new String(data, "UTF-8");
        } catch (IOException e) {
            return e.getMessage();
        }
    }

    /**
     * Reads until end of stream with a 1 MiB buffer and returns all bytes. The caller owns input
     * and must close it.
     */
    public static byte[] readAll(InputStream input) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream(1024 * 1024);
        byte[] buffer = new byte[1024 * 1024];
        int offset = -1;
        while ((offset = input.read(buffer)) != -1) {
            output.write(buffer, 0, offset);
        }
        byte[] data = output.toByteArray();
        output.close();
        return data;
    }

    /**
     * filePath is looked up in the app's assets, not on the file system. A missing asset or
     * unknown encode name is printed and "" is returned.
     */
    public static String readFile(Context context, String filePath, String encode) {
        String re = "";
        try (InputStream input = context.getAssets().open(filePath)) {
            byte[] data = readAll(input);
            re = new String(data, encode);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return re;
    }

    /**
     * Stores the array as one JSON array string, for example {"a","b"} as ["a","b"]. apply writes
     * asynchronously, unlike the commit used by the other save methods.
     */
    public static void saveStringArray(Context context, String key, String[] list) {
        try {
            SharedPreferences.Editor editor = DataTool.getSharedPreferences(context).edit();
            JSONArray jsonArray = new JSONArray();
            for (String s : list) {
                jsonArray.put(s);
            }
            editor.putString(key, jsonArray.toString());
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null both when the key is absent and when the stored text is not a valid JSON array,
     * so callers cannot tell these cases apart.
     */
    public static String[] loadStringArray(Context context, String key) {
        try {
            String json = DataTool.getSharedPreferences(context).getString(key, null);
            System.out.print("loadStringArray key:" + key + "\n");
            if (json == null) {
                return null;
            }
            JSONArray jsonArray = new JSONArray(json);
            String[] list = new String[jsonArray.length()];
            for (int i = 0; i < jsonArray.length(); i++) {
                list[i] = jsonArray.getString(i);
            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
            System.out.print("loadStringArray e:" + e + "\n");
            return null;
        }
    }

    public static boolean copyDir(String src, String dest) {
        return copyDir(new File(src), new File(dest));
    }

    /**
     * Copies a file or a directory tree from src to dest. A file's contents overwrite any existing
     * dest file, and for a directory the result comes from the recursive calls.
     */
    public static boolean copyDir(File src, File dest) {
        boolean re = false;
        // Creating dest's parent first is what builds nested folders: a non-empty source folder
        // has no dest folder made for it, and its children's recursive calls create it as their
        // parent.
        File parent = dest.getParentFile();
        if (!parent.exists()) {
            parent.mkdirs();
        }
        if (src.isDirectory()) {
            File[] listFiles = src.listFiles();
            // An empty or unreadable source folder becomes an empty dest folder, and true is
            // returned if that folder already exists or is created.
            if (null == listFiles || listFiles.length == 0) {
                if (!dest.exists()) {
                    re = dest.mkdirs();
                } else {
                    re = true;
                }
            } else {
                // For copyDir("/a", "/b") with /a/x/y.txt, the first call recurses with /a/x and
                // /b/x, then with /a/x/y.txt and /b/x/y.txt, which creates /b/x as the parent
                // before it copies.
                for (File srcSubFile : listFiles) {
                    File destSubFile = new File(dest, srcSubFile.getName());
                    re = copyDir(srcSubFile, destSubFile);
                }
            }

        } else {
            try {
                // FileOutputStream truncates an existing file, so dest is overwritten, not
                // appended to.
                if (!dest.exists()) {
                    dest.createNewFile();
                }
                try (InputStream is = new FileInputStream(src); OutputStream os = new FileOutputStream(dest)) {
                    re = copyFile(is, os);
                }
            } catch (IOException e) {
                Log.d("lua", e.getMessage());
            }

        }
        return re;
    }

    /**
     * Copies until end of stream with a 1 MiB buffer and returns false if a read or write fails.
     * It does not close either stream; the caller owns both.
     */
    public static boolean copyFile(InputStream is, OutputStream os) {
        boolean re = false;
        int count = 0;
        byte[] buffer = new byte[1 * 1024 * 1024];
        try {
            while ((count = is.read(buffer)) != -1) {
                os.write(buffer, 0, count);
            }
            re = true;
        } catch (Exception e) {
            Log.d("lua", e.getMessage());
        }
        return re;
    }

    /**
     * Overwrites newPath; errors are only logged, and the caller gets no result.
     */
    public static void copyFile(String oldPath, String newPath) {
        try (InputStream is = new FileInputStream(oldPath); OutputStream os = new FileOutputStream(newPath)) {
            copyFile(is, os);
        } catch (IOException e) {
            Log.d("lua", e.getMessage());
        }
    }

    /**
     * Zips srcFile into the app's external cache folder as <name>.zip, so "/x/logs" becomes
     * "logs.zip", then opens a share chooser for that archive. zip's result is not checked before
     * sharing.
     */
    public static void zipToShare(Context context, String srcFile) {
        File file_zip = new File(context.getExternalCacheDir().getAbsolutePath());
        String filename = new File(srcFile).getName();
        zip(srcFile, file_zip.getAbsolutePath(), filename + ".zip");
        File newFile = new File(context.getExternalCacheDir(), filename + ".zip");
        shareFile(context, newFile.getAbsolutePath());
    }

    /**
     * Shares one file through an ACTION_SEND chooser, with the MIME type taken from the file's
     * extension.
     */
    public static void shareFile(Context context, String zippath) {
        File file = new File(zippath);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        intent.setType(getType(file));
        Intent chooser = Intent.createChooser(intent, file.getName());
        // Needed because context may not be an Activity, and starting an activity from a
        // non-Activity context requires a new task.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }

    /**
     * Only the part after the last '.' counts, so "a.tar.gz" is looked up as "gz". A name without
     * '.', or an extension MimeTypeMap does not know, falls back to application/octet-stream.
     */
    private static String getType(File file) {
        int a = file.getName().lastIndexOf('.');//后缀名前的点的位置
        if (a >= 0) {
            String b = file.getName().substring(a + 1);//后缀名
            String c = MimeTypeMap.getSingleton().getMimeTypeFromExtension(b);
            //根据后缀名获得对应MIME类型
            if (c != null) return c;
        }
        return "application/octet-stream";
    }

    /**
     * 删除目录
     * 该方法直接删除目录或文件
     *
     * @param f
     * @return
     */
    public static boolean rmDir(File f) {
        if (f.isDirectory()) {//目录
            File[] files = f.listFiles();
            if (null == files) {//防止java.lang.NullPointerException
                return false;
            }
            // Children are deleted first because File.delete cannot remove a non-empty directory.
            // The children's results are ignored, and the return value comes only from deleting f
            // itself.
            for (File file : files) {
                rmDir(file);
            }
        }
        return f.delete();
    }

    /**
     * Unlike Map.getOrDefault, a key mapped to null also yields def, as do a missing key and a
     * null map.
     */
    public static String getOrDefault(HashMap<String, String> map, String key, String def) {
        if (null == map) return def;
        String value = map.get(key);
        if (null == value) {
            value = def;
        }
        return value;
    }

    /**
     * Decodes src with Base64.NO_WRAP, the same flag zipToBase64 encodes with, then
     * extracts every entry under SourceDir. Each entry name passes through entryFile, so a name
     * resolving outside SourceDir throws and is logged, and no later entries are extracted.
     */
    public static boolean unZipBase64(String src, String SourceDir) {
        return unZip(new ByteArrayInputStream(Base64.decode(src, Base64.NO_WRAP)), SourceDir);
    }

    /**
     * Zips sourceDir in memory with the same entry naming as zip and returns it as Base64 without
     * line breaks, which unZipBase64 reverses. Errors are printed, and whatever bytes were written
     * are still encoded.
     */
    public static String zipToBase64(String sourceDir) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ZipOutputStream out = null;
        try {
            out = new ZipOutputStream(
                    new BufferedOutputStream(bos));
            out.setLevel(Deflater.BEST_COMPRESSION);
            compress(new File(sourceDir),
                    out,
                    "");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.closeEntry();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }


        }
        // This runs only after the finally block has closed out, which flushes the buffered stream
        // and writes the central directory; encoding bos any earlier would give an incomplete
        // archive.
        return Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP);
    }
}
