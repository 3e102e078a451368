/*
 * Hosts the game and bridges its JavaScript to Android services. onCreate publishes the activity
 * through static fields that AnZhanUtil, LogWriteUploadUtil and the JsToJava methods read, hands
 * TTSManager the activity, registers GvoiceNotify with the voice engine and starts the remote
 * config download, whose JSON downloadJsonOver turns into a login screen. JS calls the static
 * JsToJava methods for local logs, log upload and speech. Voice-engine results come back through
 * the On...Complete methods, which call JS via JavaGoJS with all their arguments packed into one
 * JSON array string. The static methods dereference activity, so none may run before onCreate.
 */
package com.valrerio.ryzc2ching;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import com.gcloudsdk.gcloud.voice.GCloudVoiceEngine;
import com.valrerio.ryzc2ching.gvoice.GvoiceNotify;
import com.valrerio.ryzc2ching.iflyTtsAikit.DataTool;
import com.valrerio.ryzc2ching.iflyTtsAikit.TTSManager;
import com.valrerio.ryzc2ching.iflyTtsAikit.TextToSpeak;
import com.valrerio.ryzc2ching.tools.AnZhanUtil;
import com.valrerio.ryzc2ching.tools.HttpTool;
import com.valrerio.ryzc2ching.tools.LogWriteUploadUtil;
import com.valrerio.ryzc2ching.tools.UploadLogTask;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.Arrays;

/**
 * The game's activity. The game's JavaScript calls the static JsToJava... methods; Java answers
 * through JavaGoJS.
 */
public class AppActivity extends Cocos2dxActivity {
    /**
     * Set in onCreate and read by every static method here; each new instance replaces it.
     */
    public static AppActivity activity;
    /**
     * Created by JsToJavaStartSpeak and used by JsToJavaSpeakText and JsToJavaStopSpeak, so
     * StartSpeak must come first; all three touch it only on the UI thread, so they see each
     * other's writes in call order.
     */
    private static TextToSpeak textToSpeak;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // activity must be set before downloadJson runs, because the bad-JSON branch of
        // downloadJsonOver logs through localLogFile, which reads activity.
        activity = this;
        AnZhanUtil.activity = this;
        LogWriteUploadUtil.app = this;
        TTSManager.getInstance().init(this);
        GCloudVoiceEngine.getInstance().SetNotify(new GvoiceNotify());
        HttpTool.downloadJson();
    }

    /**
     * Calls the JS function name with param as its one string argument, on the GL thread.
     */
    public static void JavaGoJS(final String name, final String param) {
        // JSONObject.quote escapes quotes, backslashes and newlines and adds the outer quotes, so
        // param reaches JS as one string literal: onTest with say "hi" and a newline becomes
        // onTest("say \"hi\"\n"). name goes in unescaped and must be a plain function name.
        activity.runOnGLThread(() -> Cocos2dxJavascriptJavaBridge.evalString(name + "(" + JSONObject.quote(param) + ")"));
    }

    /**
     * The log goes to files/log/NAME.txt: NAME is the name renameLogFile saved, else androidId.
     */
    public static void JsToJavaWriteLocalLog(String androidId, String log) {
        LogWriteUploadUtil.writeLogData(localLogFile(androidId), log);
    }

    /**
     * Uploads the local log file over FTP (UploadLogTask).
     */
    public static void JsToJavaUploadLog(String server, String user, String password, String remotePath) {
        // The uploaded file is found as localLogFile finds it, with this device's ANDROID_ID as
        // the fallback name, not with the id JS wrote under.
        new UploadLogTask().execute(server, user, password, localLogFile(getAndroidId()), remotePath);
    }

    private static String localLogFile(String androidId) {
        File directory = new File(activity.getFilesDir().getPath(), "log");
        // Creates files/log on first use; later calls find it already there.
        directory.mkdirs();
        // newFileName is one key for every id: once it holds a name, as after
        // renameLogFile("dev1", "player9"), any androidId writes to player9.txt. androidId only
        // names the file while the key is unset.
        String name = DataTool.loadDataString(activity, "newFileName", androidId);
        return new File(directory, name + ".txt").getPath();
    }

    /**
     * engine: "system", or "aikit" and a voice such as "aikitxiaoyan". Both engines need the UI
     * thread's Looper, so speech runs there.
     */
    public static void JsToJavaStartSpeak(final String engine) {
        // Each call builds a fresh TextToSpeak that replaces the previous one in the static field.
        activity.runOnUiThread(() -> textToSpeak = new TextToSpeak(activity, engine));
    }

    public static void JsToJavaSpeakText(final String text, final String voicer, final int ttsid) {
        // ttsid is passed on unchanged; it returns to JS as the argument of onSpeakCompleted or
        // Android_StopSpeaking.
        activity.runOnUiThread(() -> textToSpeak.speakText(text, voicer, ttsid));
    }

    public static void JsToJavaStopSpeak() {
        activity.runOnUiThread(() -> textToSpeak.stop());
    }

    public static String getAndroidId() {
        return Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public void InstallAllApk(String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The package-archive MIME type on a plain file Uri makes ACTION_VIEW resolve to the
        // system installer.
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Keeps the remote config's webview URL and, when there is one, opens the login screen.
     */
    public void downloadJsonOver(String json) {
        if (json == null) {
            return; // the request failed; HttpTool.downloadJson has logged it
        }
        try {
            // optString gives "" when the key is absent, so webview is never null after this line;
            // a body that is not a JSON object throws instead and skips the assignment.
            HttpTool.webview = new JSONObject(json).optString("webview");
        } catch (JSONException e) {
            // HttpTool.webview keeps whatever it held before; the message lands in the log file
            // named by ANDROID_ID.
            JsToJavaWriteLocalLog(getAndroidId(), "downloadJsonOver bad json: " + e.getMessage());
            return;
        }
        // No or empty webview URL means no login screen is opened.
        if (!HttpTool.webview.isEmpty()) {
            // MainLoginWebViewActivity reads HttpTool.webview in its own onCreate, so the field
            // has to be set before this start.
            startActivity(new Intent(this, MainLoginWebViewActivity.class));
        }
    }

    private static String values(Object... values) {
        // values(0, "f1", "a.amr") gives [0,"f1","a.amr"]; JavaGoJS quotes that again, so the JS
        // function receives one string that it must parse as JSON.
        return new JSONArray(Arrays.asList(values)).toString();
    }

    /**
     * The JS function names are sent exactly as written here and must match the JS side character
     * for character.
     */
    public void OnApplyMessageKeyComplete(int nRet) {
        JavaGoJS("OnApplyMessageKeyComplete", values(nRet));
    }

    public void OnDownloadRecordFileComplete(int nRet, String fileId, String savePath) {
        JavaGoJS("OnDownloadRecordFileComplete", values(nRet, fileId, savePath));
    }

    public void OnPlayRecordFilComplete(int nRet, String filePath) {
        JavaGoJS("OnPlayRecordFilComplete", values(nRet, filePath));
    }

    public void OnSpeechTranslateComplete(int error, String text, String srcLang, String destLang, int langId) {
        JavaGoJS("OnSpeechTranslateComplete", values(error, text, srcLang, destLang, langId));
    }

    public void OnUploadReccordFileComplete(int nRet, String fileId, String filePath) {
        JavaGoJS("OnUploadReccordFileComplete", values(nRet, fileId, filePath));
    }
}
