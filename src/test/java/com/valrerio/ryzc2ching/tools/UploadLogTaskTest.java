/*
 * Starts an Apache FtpServer for each test with one user whose home is a temporary folder. The app
 * then writes its local log and uploads it there through AppActivity's JS-facing methods. The
 * outcome is read from the first log entry under the UploadLogTask tag, which uploadAndWait waits
 * for, and the tests then compare the local and remote files. tearDown stops the server so the
 * next test can bind port 21 again.
 */
package com.valrerio.ryzc2ching.tools;

import static com.valrerio.ryzc2ching.TestSupport.read;
import static com.valrerio.ryzc2ching.TestSupport.startApp;
import static com.valrerio.ryzc2ching.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import com.valrerio.ryzc2ching.AppActivity;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

/** Uploads the local log to a real FTP server on 127.0.0.1:21. */
@RunWith(RobolectricTestRunner.class)
public class UploadLogTaskTest {
    /**
     * The FTP user's home directory; uploads land at its root.
     */
    @Rule
    public TemporaryFolder remote = new TemporaryFolder();
    private FtpServer ftp;
    private File log;

    @Before
    public void setUp() throws Exception {
        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        // JsToJavaUploadLog is given only a host, so the server must listen on the standard FTP
        // port 21.
        listener.setServerAddress("127.0.0.1");
        listener.setPort(21);
        factory.addListener("default", listener.createListener());
        UserManager users = new PropertiesUserManagerFactory().createUserManager();
        BaseUser user = new BaseUser();
        user.setName("game");
        user.setPassword("secret");
        user.setHomeDirectory(remote.getRoot().getPath());
        // Without WritePermission the server refuses to store files, and every upload would fail.
        user.setAuthorities(Collections.singletonList(new WritePermission()));
        users.save(user);
        factory.setUserManager(users);
        ftp = factory.createServer();
        ftp.start();

        AppActivity app = startApp();
        // Sets the device id to dev3, the same name the tests pass to both the log writer and the
        // upload.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "dev3");
        log = new File(app.getFilesDir(), "log/dev3.txt");
    }

    @After
    public void tearDown() {
        ftp.stop();
    }

    private void uploadAndWait(String password) {
        AppActivity.JsToJavaUploadLog("127.0.0.1", "game", password, "dev3.txt");
        // Returns once anything is logged under UploadLogTask, so the result is known before the
        // assertions run.
        waitUntil(() -> !ShadowLog.getLogsForTag("UploadLogTask").isEmpty());
    }

    private static String outcome() {
        // Only the first message under the tag is read, so that message must be the success or
        // failure line.
        return ShadowLog.getLogsForTag("UploadLogTask").get(0).msg;
    }

    @Test
    public void logFileArrivesByteForByteAndASmallLogIsKept() {
        // The non-ASCII character makes the comparison catch any change of encoding during
        // transfer.
        AppActivity.JsToJavaWriteLocalLog("dev3", "first line ü");
        AppActivity.JsToJavaWriteLocalLog("dev3", "second line");
        uploadAndWait("secret");
        assertEquals("File uploaded successfully.", outcome());
        assertEquals(read(log), read(new File(remote.getRoot(), "dev3.txt")));
        // A small log stays on the device after its upload.
        assertTrue(log.exists());
    }

    @Test
    public void wrongPasswordFailsTheUpload() {
        AppActivity.JsToJavaWriteLocalLog("dev3", "line");
        uploadAndWait("wrong");
        assertEquals("File upload failed.", outcome());
        // A refused login must leave nothing on the server.
        assertFalse(new File(remote.getRoot(), "dev3.txt").exists());
    }

    @Test
    public void logOver10MbIsDeletedAfterItsUpload() {
        // 10 * 1024 * 1024 = 10,485,760 characters of 'x'. The writer is expected to add one byte,
        // making 10,485,761, just over 10 MiB, so the local log must be deleted after a successful
        // upload.
        char[] big = new char[10 * 1024 * 1024];
        Arrays.fill(big, 'x');
        AppActivity.JsToJavaWriteLocalLog("dev3", new String(big));
        uploadAndWait("secret");
        assertEquals("File uploaded successfully.", outcome());
        assertEquals(big.length + 1, new File(remote.getRoot(), "dev3.txt").length());
        assertFalse(log.exists());
    }
}
