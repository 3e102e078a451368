/*
 * Two file helpers for the app's log files. renameLogFile works inside the log folder under the
 * app's files directory, adds .txt to both names, and on success saves the new name with DataTool
 * under the key newFileName. writeLogData appends one line to the file at a full path, creating
 * the file if it is missing; both print failures instead of throwing.
 */
package com.valrerio.ryzc2ching.tools;

import com.valrerio.ryzc2ching.AppActivity;
import com.valrerio.ryzc2ching.iflyTtsAikit.DataTool;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class LogWriteUploadUtil {
    public static AppActivity app;

    public static void renameLogFile(String oldName, String newName) {
        File directory = new File(AppActivity.activity.getFilesDir().getPath(), "log");

        // Check if the directory exists, if not, create it
        if (!directory.exists()) {
            directory.mkdirs();
        }

        File oldFile = new File(directory, oldName + ".txt");
        File newFile = new File(directory, newName + ".txt");

        if (oldFile.exists()) {
            // The saved name changes only if the rename succeeds; a missing old file or a failed
            // rename leaves it as it was.
            boolean success = oldFile.renameTo(newFile);
            if (success) {

                DataTool.saveDataString(AppActivity.activity, "newFileName", newName);
                System.out.println("File renamed successfully.");
            } else {
                System.out.println("Failed to rename the file.");
            }
        } else {
            System.out.println("The old file does not exist.");
        }
    }

    public static void writeLogData(String logFileName, String log) {
        FileWriter writer = null;
        try {
            // Create a FileWriter with append mode
            writer = new FileWriter(logFileName, true);
            writer.write(log + "\n");
            writer.flush();

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
