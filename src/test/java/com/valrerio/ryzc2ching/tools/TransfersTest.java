/*
 * Runs the app's download, upload-report and HTTP helpers against a MockWebServer under
 * Robolectric, and checks the files, requests, intents, printed text and toasts that result. Each
 * test gets its own server. It is started either on a fixed port or, through server.url, on a free
 * one. setUp installs a captured System.out, and tearDown restores it together with the JVM-wide
 * TLS settings that serveHttps changes. HTTPS cases call serveHttps before server.start, because
 * the certificate must be set before the server listens. Results arrive later, so each test waits
 * on them with waitUntil instead of checking right after the call.
 */
package com.valrerio.ryzc2ching.tools;

import static com.valrerio.ryzc2ching.TestSupport.js;
import static com.valrerio.ryzc2ching.TestSupport.jsCalls;
import static com.valrerio.ryzc2ching.TestSupport.read;
import static com.valrerio.ryzc2ching.TestSupport.runLooperFor;
import static com.valrerio.ryzc2ching.TestSupport.startApp;
import static com.valrerio.ryzc2ching.TestSupport.waitUntil;
import static com.valrerio.ryzc2ching.TestSupport.zip;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.net.Uri;

import com.valrerio.ryzc2ching.AppActivity;
import com.valrerio.ryzc2ching.iflyTtsAikit.AsynHttp;
import com.valrerio.ryzc2ching.iflyTtsAikit.DataTool;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;
import okio.Buffer;

/** Downloads and the event report, each against a real local server. */
@RunWith(RobolectricTestRunner.class)
public class TransfersTest {
    /**
     * Holds the trust-store file and DataTool's target folder; JUnit deletes it after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * JUnit makes a new instance for each test, so each test has its own server, which is shut
     * down in tearDown.
     */
    private final MockWebServer server = new MockWebServer();
    /**
     * Taken before any test runs, so tearDown can put back the JVM-wide default that serveHttps
     * replaces.
     */
    private final SSLSocketFactory defaultSsl = HttpsURLConnection.getDefaultSSLSocketFactory();
    private final PrintStream stdout = System.out;
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private AppActivity app;

    @Before
    public void setUp() {
        // Autoflush is on, so each println reaches the buffer at once and printed() sees it while
        // the test is waiting.
        System.setOut(new PrintStream(printed, true));
        app = startApp();
    }

    @After
    public void tearDown() throws Exception {
        System.setOut(stdout);
        // These settings are global to the JVM. Left in place, later tests would use this test's
        // certificate and a trust-store file that TemporaryFolder deletes.
        HttpsURLConnection.setDefaultSSLSocketFactory(defaultSsl);
        System.clearProperty("javax.net.ssl.trustStore");
        System.clearProperty("javax.net.ssl.trustStorePassword");
        server.shutdown();
    }

    /**
     * Decodes everything captured since setUp, so repeated messages pile up; the debuggable report
     * test counts them.
     */
    private String printed() {
        return new String(printed.toByteArray(), StandardCharsets.UTF_8);
    }

    /**
     * Writing into an okio Buffer sends the bytes unchanged, whereas setBody(String) would encode
     * them as text and could alter zip or apk data.
     */
    private static MockResponse file(byte[] bytes) {
        return new MockResponse().setBody(new Buffer().write(bytes));
    }

    /** Serves over HTTPS as host, with a certificate that this JVM and OkHttp trust. */
    private void serveHttps(String host) throws Exception {
        // The subject alternative name must match host, or hostname verification fails for
        // requests to that name.
        HeldCertificate certificate = new HeldCertificate.Builder().addSubjectAlternativeName(host).build();
        // Gives trust to clients that use HttpsURLConnection's default socket factory.
        HttpsURLConnection.setDefaultSSLSocketFactory(new HandshakeCertificates.Builder()
                .addTrustedCertificate(certificate.certificate()).build().sslSocketFactory());
        // The same certificate also goes into a PKCS12 file named by the javax.net.ssl properties,
        // for clients that take trust from the default trust store instead of that factory;
        // load(null, null) starts the store empty.
        KeyStore trusted = KeyStore.getInstance("PKCS12");
        trusted.load(null, null);
        trusted.setCertificateEntry(host, certificate.certificate());
        File store = tmp.newFile();
        try (OutputStream out = new FileOutputStream(store)) {
            // This password must equal the trustStorePassword set below, or the store cannot be
            // read back.
            trusted.store(out, "test".toCharArray());
        }
        System.setProperty("javax.net.ssl.trustStore", store.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "test");
        // Must come before server.start; false turns off proxy tunnelling, so the server speaks
        // TLS directly.
        server.useHttps(new HandshakeCertificates.Builder()
                .heldCertificate(certificate).build().sslSocketFactory(), false);
    }

    /** Serves the zip as https://downloads.example/. */
    private void serveVoiceData(byte[] zip) throws Exception {
        serveHttps("downloads.example");
        server.enqueue(file(zip));
        server.start(443);
        // Per these tests, the call answers "0" while the xiaoyan data is absent and "1" once it
        // has been extracted.
        assertEquals("0", AnZhanUtil.isPathDirectoryEmpty("xiaoyan"));
        AnZhanUtil.downloadFileLanguage("xiaoyan");
        assertEquals("/client/LandHengHonor/webPC5/RES_XTTS/xiaoyan.zip", server.takeRequest().getPath());
    }

    /**
     * Waits for the extracted file itself, then expects the folder check to have turned to "1".
     */
    @Test
    public void voiceDataIsDownloadedAndUnzippedIntoTheAikitFolder() throws Exception {
        serveVoiceData(zip("xiaoyan/voice.irf", "voice data"));
        AnZhanUtil.isPathDirectoryEmpty("en"); // JS asks meanwhile
        File voice = new File(app.getFilesDir(), "xzhd/aikit/xiaoyan/voice.irf");
        waitUntil(() -> voice.exists());
        assertEquals("voice data", read(voice));
        assertEquals("1", AnZhanUtil.isPathDirectoryEmpty("xiaoyan"));
    }

    @Test
    public void voiceDataWithAnEntryLeavingTheFolderExtractsNothing() throws Exception {
        // The second entry escapes the target: resolved from xzhd/aikit, ../evil.irf lands at
        // xzhd/evil.irf, which the last assertion checks. The whole archive is expected to be
        // rejected, so even the valid voice.irf must not appear.
        byte[] zip = zip("xiaoyan/voice.irf", "voice data", "../evil.irf", "evil");
        serveVoiceData(zip);
        File cached = new File(app.getExternalCacheDir(), "1_aikitxiaoyan.zip");
        // When the cached zip reaches full length, the download is complete; runLooperFor then
        // gives the extraction step time to run before the checks.
        waitUntil(() -> cached.length() == zip.length);
        runLooperFor(300);
        assertEquals("0", AnZhanUtil.isPathDirectoryEmpty("xiaoyan"));
        assertFalse(new File(app.getFilesDir(), "xzhd/evil.irf").exists());
    }

    @Test
    public void appUpdateIsDownloadedWithProgressAndHandedToTheInstaller() throws Exception {
        // All bytes are zero except one, so a copy that is shifted, truncated or zero-filled fails
        // assertArrayEquals; server.url starts the server on a free port.
        byte[] apk = new byte[50000];
        apk[12345] = 7;
        server.enqueue(file(apk));
        HttpTool.downLoadApk(server.url("/game.apk").toString());
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        File update = new File(app.getFilesDir(), "pck/update.apk");
        assertArrayEquals(apk, Files.readAllBytes(update.toPath()));
        assertEquals(Uri.fromFile(update), shadowOf(app).getNextStartedActivity().getData());
        List<String> calls = jsCalls();
        // Only the last bridge call is checked, and the final progress report must be "100".
        assertEquals(js("downloadApkprogress", "100"), calls.get(calls.size() - 1));
    }

    @Test
    public void eventReportPostsTheEventToTheProductionServerAndItsCallbackHearsSuccess() throws Exception {
        // HTTPS on port 18000 under the production host name, which the test expects a
        // non-debuggable app to use.
        serveHttps("acct.api.oversea-service.example");
        server.enqueue(new MockResponse().setBody("{\"code\":0}"));
        server.start(18000);
        EventReporterTaskTools.EventClientReporter(app, "e1", "login");
        // Returns null if nothing arrives within 10 seconds, which fails the test at the next
        // line.
        RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
        assertEquals("/center/user/track/reportMeta", request.getPath());
        assertEquals("6", request.getHeader("c_type"));
        assertEquals("ryzc_oversea", request.getHeader("ai"));
        JSONObject event = new JSONObject(request.getBody().readUtf8());
        assertEquals("e1", event.getString("eventId"));
        assertEquals("login", event.getString("eventName"));
        waitUntil(() -> printed().contains("上报成功"));
    }

    @Test
    public void eventReportFromADebuggableBuildGoesToTheTestServerAndFailuresReachItsCallback() throws Exception {
        // Sets FLAG_DEBUGGABLE on the running app's info. serveHttps is not called, so the request
        // is expected over plain HTTP on port 18000.
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        // The first failure is an HTTP 500; the callback must print the failure text but show no
        // toast.
        server.enqueue(new MockResponse().setResponseCode(500));
        server.start(18000);
        EventReporterTaskTools.EventClientReporter(app, "e2", "pay");
        waitUntil(() -> printed().contains("上报失败"));
        assertEquals(null, ShadowToast.getTextOfLatestToast());

        // After shutdown nothing listens, so the second report fails to connect.
        server.shutdown();
        EventReporterTaskTools.EventClientReporter(app, "e3", "pay");
        // split with limit -1 keeps empty trailing pieces, so n occurrences give n+1 pieces; three
        // pieces mean two failure messages.
        waitUntil(() -> printed().split("上报失败", -1).length == 3);
        // Only the connection failure is expected to raise this toast.
        assertEquals("网络请求失败%", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dataToolDownloadsAZipAndExtractsItBesideItself() throws Exception {
        // The entry's res/ folder is expected to be created inside dir, beside the downloaded
        // res.zip.
        server.enqueue(file(zip("res/a.txt", "alpha")));
        File dir = tmp.newFolder();
        DataTool.downloadFile(server.url("/res.zip").toString(), dir.getPath() + "/", "res.zip");
        waitUntil(() -> read(new File(dir, "res/a.txt")).equals("alpha"));
    }

    /**
     * Checks the headers this client sends, which differ from the event report's, and that the
     * callback runs on the test's own thread.
     */
    @Test
    public void asynHttpWebviewSendsItsHeadersAndAnswersOnTheCallingThread() throws Exception {
        server.enqueue(new MockResponse().setBody("page"));
        String web = server.url("/web").toString();
        AtomicReference<String> body = new AtomicReference<>();
        AtomicReference<Thread> thread = new AtomicReference<>();
        new AsynHttp<String>().getAsynHttpWebview(web, (text, url) -> {
            thread.set(Thread.currentThread());
            body.set(text);
        });
        waitUntil(() -> body.get() != null);
        assertEquals("page", body.get());
        assertSame(Thread.currentThread(), thread.get());
        RecordedRequest request = server.takeRequest();
        assertEquals("1", request.getHeader("c_type"));
        assertEquals("ryzc", request.getHeader("ai"));

        server.shutdown();
        // The sentinel must be replaced with null: a failed request is expected to still call
        // back, with null text.
        body.set("not answered");
        new AsynHttp<String>().getAsynHttpWebview(web, (text, url) -> body.set(text));
        waitUntil(() -> body.get() == null);
    }
}
