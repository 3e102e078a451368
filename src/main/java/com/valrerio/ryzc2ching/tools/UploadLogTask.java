/*
 * Uploads one local file to an FTP server on a background thread and logs the outcome. The
 * parameters come in a fixed order: server, user, password, local path and remote path. After
 * connecting, logging in and switching to passive binary mode, it stores the file. A store that
 * completes without throwing is followed by a size check that may delete the local file. Any
 * IOException yields false, and the session is logged out and closed in finally.
 */
package com.valrerio.ryzc2ching.tools;

import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;

public class UploadLogTask extends AsyncTask<String, Void, Boolean> {

    private static final String TAG = "UploadLogTask";

    /**
     * Deletes only when the size is strictly above 10 * 1024 * 1024 = 10485760 bytes; a file of
     * exactly that size is kept, and a missing file is ignored.
     */
    protected void delLog10(String path)
    {
        File file = new File(path);
        if (file.exists()) {
            if (file.length() > 10 * 1024 * 1024) { // 10MB in bytes
                if (file.delete()) {
                    System.out.println("Deleted file: " + file.getName());
                }
                else
                {
                    System.out.println("Failed to delete file: " + file.getName());
                }
            }
        }

    }

    @Override
    protected Boolean doInBackground(String... params) {
        // Requires at least five parameters, in this order.
        String server = params[0];
        String user = params[1];
        String pass = params[2];
        String localFilePath = params[3];
        String remoteFilePath = params[4];

        FTPClient ftpClient = new FTPClient();
        try {
            // 连接FTP服务器
            ftpClient.connect(server);
            ftpClient.login(user, pass);
            ftpClient.enterLocalPassiveMode();
            // Binary type sends bytes unchanged, with no line-ending translation of the log
            // contents.
            ftpClient.setFileType(FTP.BINARY_FILE_TYPE);

            // 上传文件
            boolean done;
            // try-with-resources closes the input stream before delLog10 runs, so the file is no
            // longer held open when it may be deleted.
            try (FileInputStream fis = new FileInputStream(localFilePath)) {
                done = ftpClient.storeFile(remoteFilePath, fis);
            }
            // Runs whether storeFile returned true or false, but is skipped if the upload threw.
            delLog10(localFilePath);
            return done;

        } catch (IOException ex) {
            Log.e(TAG, "FTP upload error", ex);
        } finally {
            try {
                // Logs out before dropping the socket; either failing is only logged and does not
                // change the returned value.
                if (ftpClient.isConnected()) {
                    ftpClient.logout();
                    ftpClient.disconnect();
                }
            } catch (IOException ex) {
                Log.e(TAG, "Error disconnecting from FTP", ex);
            }
        }

        return false;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // True only when storeFile reported success and no IOException occurred.
        if (result) {
            Log.i(TAG, "File uploaded successfully.");
        } else {
            Log.e(TAG, "File upload failed.");
        }
    }
}
