/*
 * Copies bundled asset files to device storage, mainly the xtts asset folder, into an xtts folder
 * at the root of external storage. createXttsDirAndCopyFile makes the target folder, checks
 * whether it is empty and only then walks the asset tree. copyFiles walks it recursively, copyFile
 * streams each file, and a failure removes the folder so that a later run can copy again. It also
 * has a helper that checks for write permission on external storage.
 */
package com.valrerio.ryzc2ching.iflyTtsAikit;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {
    private static final String TAG = "FileUtils";

    // 复制文件
    public static void copyFile(Context context, String assetPath, String destPath) throws IOException {
        InputStream in = null;
        OutputStream out = null;

        try {
            in = context.getAssets().open(assetPath);
            out = new FileOutputStream(destPath);

            byte[] buffer = new byte[4096];
            int read;

            // read returns -1 at end of stream; the > 0 test also stops on a zero-length read.
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            Log.d(TAG, "File copied: " + destPath);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Log.e(TAG, "Failed to close input stream", e);
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Log.e(TAG, "Failed to close output stream", e);
                }
            }
        }
    }

    // 复制文件夹及其子目录中的文件
    public static void copyFiles(Context context, String assetPath, String destPath) throws IOException {
        AssetManager assetManager = context.getAssets();
        String[] files = assetManager.list(assetPath);

        if (files != null && files.length > 0) {
            createDirectory(destPath);

            for (String file : files) {
                String assetFilePath = assetPath + File.separator + file;
                String destFilePath = destPath + File.separator + file;

                // The asset API has no directory flag, so an entry with children is treated as a
                // folder and recursed into. An entry with none is copied as a file.
                String[] assetSubFiles = assetManager.list(assetFilePath);
                if (assetSubFiles.length > 0) {
                    copyFiles(context, assetFilePath, destFilePath);
                } else {
                    copyFile(context, assetFilePath, destFilePath);
                }
            }
        }
    }

    // 创建目录
    public static void createDirectory(String directoryPath) {
        File directory = new File(directoryPath);
        if (!directory.exists()) {
            if (directory.mkdirs()) {
                Log.d(TAG, "Directory created: " + directoryPath);
            } else {
                Log.e(TAG, "Failed to create directory: " + directoryPath);
            }
        } else {
            Log.d(TAG, "Directory already exists: " + directoryPath);
        }
    }

    // 创建 xtts 目录并复制文件
    public static void createXttsDirAndCopyFile(Context context) {
        String xttsDirPath = getExternalStoragePath() + File.separator + "xtts";
        createDirectory(xttsDirPath);

        // The copy runs only when the folder is empty; a failed copy removes the folder, so the
        // next call copies again.
        if (isDirectoryEmpty(xttsDirPath)) {
            try {
                copyFiles(context, "xtts", xttsDirPath);
            } catch (IOException e) {
                Log.e(TAG, "文件复制失败"+e.getMessage());
                DataTool.rmDir(new File(xttsDirPath));
            }
        } else {
            Log.d(TAG, "xtts folder is not empty. Skipping the operation.");
        }
    }

    // 检查目录是否为空
    public static boolean isDirectoryEmpty(String directoryPath) {
        File directory = new File(directoryPath);
        // Reports empty also when the path is missing, is a file, or cannot be listed (listFiles
        // returns null). So true means there is nothing usable in it, not only zero entries.
        return !directory.exists() || !directory.isDirectory() || directory.listFiles() == null || directory.listFiles().length == 0;
    }

    // 获取外部存储路径
    public static String getExternalStoragePath() {
        // Uses the shared external storage root, not app-private storage, so access depends on
        // storage permission.
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    // 检查是否有存储权限
    public static boolean hasStoragePermission(Context context) {
        // From API 23 (M) storage permission is granted at run time and must be checked. On older
        // versions it is granted at install, so the method returns true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return context.checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        } else {
            return true;
        }
    }
}
