/*
 * Robolectric checks of AppActivity: its static hooks, the JS bridge's quoting, the local log file
 * and its rename, the voice-engine callbacks, the remote-config login flow and the APK install
 * intent. What JS was sent is read through TestSupport.jsCalls, which collects the scripts logged
 * under the bridge's tag. Network traffic goes to a MockWebServer whose URL replaces the static
 * HttpTool.urlHeadRun before startApp, since onCreate sends the config request at once. Background
 * replies are awaited with waitUntil, which also drives the main looper, and tearDown puts the
 * static URL back for later tests in the same JVM.
 */
package com.valrerio.ryzc2ching;

import static com.valrerio.ryzc2ching.TestSupport.field;
import static com.valrerio.ryzc2ching.TestSupport.js;
import static com.valrerio.ryzc2ching.TestSupport.jsCalls;
import static com.valrerio.ryzc2ching.TestSupport.read;
import static com.valrerio.ryzc2ching.TestSupport.startApp;
import static com.valrerio.ryzc2ching.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.gcloudsdk.gcloud.voice.GCloudVoiceEngine;
import com.gcloudsdk.gcloud.voice.IGCloudVoiceNotify;
import com.valrerio.ryzc2ching.gvoice.GvoiceNotify;
import com.valrerio.ryzc2ching.iflyTtsAikit.TTSManager;
import com.valrerio.ryzc2ching.tools.AnZhanUtil;
import com.valrerio.ryzc2ching.tools.HttpTool;
import com.valrerio.ryzc2ching.tools.LogWriteUploadUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    /**
     * Responses are queued in the order the app will request them: config first, then the login
     * page.
     */
    private final MockWebServer server = new MockWebServer();
    /**
     * Read when the instance is built, before any test changes it, so tearDown can restore the
     * real value.
     */
    private final String defaultConfigUrl = HttpTool.urlHeadRun;

    @After
    public void tearDown() throws Exception {
        HttpTool.urlHeadRun = defaultConfigUrl;
        server.shutdown();
    }

    @Test
    public void startSetsStaticsAndHandsGvoiceNotifyToEngine() throws Exception {
        AppActivity app = startApp();
        assertSame(app, AppActivity.activity);
        assertSame(app, AnZhanUtil.activity);
        assertSame(app, LogWriteUploadUtil.app);
        // m_activity is private to TTSManager, so it is read reflectively; it must be the same
        // activity onCreate published to the other hooks.
        assertSame(app, field(TTSManager.getInstance(), "m_activity"));
        assertTrue(field(GCloudVoiceEngine.getInstance(), "notify") instanceof GvoiceNotify);
    }

    @Test
    public void javaGoJsCallsTheJsFunctionWithAQuotedString() {
        startApp();
        // The expected text is the Java literal for onTest("say \"hi\"\n"): outer quotes added,
        // inner quotes and the newline escaped.
        AppActivity.JavaGoJS("onTest", "say \"hi\"\n");
        assertEquals(Arrays.asList("onTest(\"say \\\"hi\\\"\\n\")"), jsCalls());
    }

    @Test
    public void localLogAppendsLinesAndFollowsTheRenamedFile() throws Exception {
        AppActivity app = startApp();
        AppActivity.JsToJavaWriteLocalLog("dev1", "one");
        AppActivity.JsToJavaWriteLocalLog("dev1", "two");
        File dir = new File(app.getFilesDir(), "log");
        // Each write appends the text and a newline, so two writes give one\ntwo\n.
        assertEquals("one\ntwo\n", read(new File(dir, "dev1.txt")));

        // Moves dev1.txt to player9.txt and saves the new name; the next write with the old id
        // dev1 still lands in player9.txt because localLogFile now finds the saved name.
        LogWriteUploadUtil.renameLogFile("dev1", "player9");
        AppActivity.JsToJavaWriteLocalLog("dev1", "three");
        assertFalse(new File(dir, "dev1.txt").exists());
        assertEquals("one\ntwo\nthree\n", read(new File(dir, "player9.txt")));
    }

    @Test
    public void gvoiceCallbacksReachJs() throws Exception {
        startApp();
        // The notify object AppActivity registered, called here as the SDK would call it.
        IGCloudVoiceNotify sdk = (IGCloudVoiceNotify) field(GCloudVoiceEngine.getInstance(), "notify");
        sdk.OnApplyMessageKey(0);
        sdk.OnUploadFile(0, "f1", "a.amr");
        sdk.OnDownloadFile(1, "f2", "b.amr");
        sdk.OnPlayRecordedFile(0, "b.amr");
        sdk.OnSpeechTranslate(0, "ni hao", "zh", "en", 3);
        // OnJoinRoom has no JS counterpart, so six callbacks yield only five JS calls.
        sdk.OnJoinRoom(0, "room", 1);
        // Each argument is the JSON array from values, e.g. [0,"f1","a.amr"], then quoted once
        // more by js.
        assertEquals(Arrays.asList(
                js("OnApplyMessageKeyComplete", "[0]"),
                js("OnUploadReccordFileComplete", "[0,\"f1\",\"a.amr\"]"),
                js("OnDownloadRecordFileComplete", "[1,\"f2\",\"b.amr\"]"),
                js("OnPlayRecordFilComplete", "[0,\"b.amr\"]"),
                js("OnSpeechTranslateComplete", "[0,\"ni hao\",\"zh\",\"en\",3]")), jsCalls());
    }

    @Test
    public void remoteConfigOpensLoginScreenWhichLoadsTheLoginPage() throws Exception {
        String loginUrl = server.url("/login").toString();
        // The config names the server's /login as the webview URL; the second response's body is
        // the page the WebView should finally load.
        server.enqueue(new MockResponse().setBody("{\"webview\":\"" + loginUrl + "\"}"));
        server.enqueue(new MockResponse().setBody("https://login.example/page"));
        HttpTool.urlHeadRun = server.url("/config").toString();

        AppActivity app = startApp();
        // The start follows the background reply, so the looper is driven until it appears.
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(MainLoginWebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(loginUrl, HttpTool.webview);

        // Robolectric records the start without performing it, so the screen is built from the
        // recorded intent.
        MainLoginWebViewActivity screen =
                Robolectric.buildActivity(MainLoginWebViewActivity.class, intent).setup().get();
        // The loaded URL comes from the /login response body, not from the config itself.
        waitUntil(() -> "https://login.example/page".equals(shadowOf(screen.webView).getLastLoadedUrl()));
        assertEquals("/config", server.takeRequest().getPath());
        RecordedRequest login = server.takeRequest();
        assertEquals("/login", login.getPath());
        // The login-page request must carry the header ai set to ryzc.
        assertEquals("ryzc", login.getHeader("ai"));
    }

    @Test
    public void badOrUnreachableConfigIsLoggedAndOpensNothing() throws Exception {
        server.enqueue(new MockResponse().setBody("<html>not json</html>"));
        HttpTool.urlHeadRun = server.url("/config").toString();
        // Fixing ANDROID_ID fixes the log file name: files/log/dev7.txt.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "dev7");
        AppActivity app = startApp();
        File log = new File(app.getFilesDir(), "log/dev7.txt");
        waitUntil(() -> read(log).contains("bad json"));
        server.shutdown();
        // With the server down, a second download cannot connect and must log its null result
        // instead.
        HttpTool.downloadJson();
        waitUntil(() -> read(log).contains("httpJsonData：null"));
        // Neither the bad JSON nor the failed request may open the login screen.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void loginUrlFailureShowsItsNetToast() {
        server.enqueue(new MockResponse().setResponseCode(500));
        // MainLoginWebViewActivity requests HttpTool.webview in onCreate, so the field is set
        // before it is built.
        HttpTool.webview = server.url("/login").toString();
        Robolectric.buildActivity(MainLoginWebViewActivity.class).setup();
        // The failed login-page request is reported as this toast text, awaited for up to 15
        // seconds.
        waitUntil(() -> "net1:ERR_NAME_NOT_RESOLVED".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void installAllApkStartsTheSystemInstaller() {
        AppActivity app = startApp();
        // Nothing exists at this path; only the intent built from it is checked.
        app.InstallAllApk("/data/pck/update.apk");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.fromFile(new File("/data/pck/update.apk")), intent.getData());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        // Checked as a bit, since other flags may be set as well.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
