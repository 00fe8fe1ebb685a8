package com.drarafen.id.sdk.log;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * Process-wide singleton that prefixes every message with one shared tag, so a single logcat
 * filter can capture all of them.
 */
public class Logger2 {


    private static final Logger2 instance = new Logger2();
    private static final String TAG = "(BCLOG)-";

    private Logger2() {
    }

    public static Logger2 getInstance() {
        return instance;
    }

    /**
     * Writes a debug message to logcat under the shared tag.
     */
    public void logDebug(String TAG, String message) {
        Log.d(Logger2.TAG,TAG + ": " + message);
    }

    /**
     * This will export the logcat messages for the shared tag to external storage
     */
    public void exportToExternal() {
        File logFile = new File(Environment.getExternalStorageDirectory() + "/drarafen.log");
        writeLogcat(logFile);
    }

    /**
     * Writes an error message to logcat under the shared tag.
     */
    public void logError(String TAG, String message) {
        Log.e(Logger2.TAG,TAG + ": " + message);
    }

    /**
     * This will export the logcat messages for the shared tag to internal storage
     */
    public void exportToInternal(Context context) {
        File logFile = new File(context.getFilesDir() + "/drarafen.log");
        writeLogcat(logFile);
    }

    /**
     * Will export logcat to output file
     */
    private void writeLogcat(File logFile) {
        try {
            // createNewFile returning false is only logged; the export still runs.
            if (!logFile.exists()) {
                if (!logFile.createNewFile()) {
                    Log.d(Logger2.TAG, "Cannot create log file, log file may not exist.");
                }
            }
            // Builds a logcat command that dumps the buffer once (-d), keeps every level for the
            // shared tag (V) and silences all other tags (*:S).
            String cmd = String.format("logcat -d %s:V *:S -f", TAG) + logFile.getAbsolutePath();
            Runtime.getRuntime().exec(cmd).waitFor();

        } catch (IOException | InterruptedException e) {
            Log.d(Logger2.TAG, "Cannot write log file");
            e.printStackTrace();
        }
    }

    /**
     * This will export and then return the contents of the drarafen log file.
     *
     * @return null if no file exists or it cannot be read.
     */
    public String readLog(Context context) {
        // Stays null unless the file exists and is read without an IOException.
        String output = null;

        // Starts a fresh export into the same internal file that is read below.
        exportToInternal(context);

        File file = new File(context.getFilesDir() + "/drarafen.log");

        if (file.exists()) {
            StringBuilder text = new StringBuilder();

            try {
                BufferedReader br = new BufferedReader(new FileReader(file));
                String line;

                // readLine drops line terminators, so each line is re-joined with a single '\n',
                // including after the last line.
                while ((line = br.readLine()) != null) {
                    text.append(line);
                    text.append('\n');
                }

                br.close();
                output = text.toString();
            } catch (IOException e) {
                Log.d(Logger2.TAG, "Cannot read log data");
                output = null;
            }
        }

        return output;
    }
}
