/*
 * Writes game log lines to rotating files and uploads them in batches. log appends under the class
 * lock, a main-thread handler fires push after the delay, and push and send pass file paths to
 * CountlyService, which deletes what the server accepted. The tuning fields are plain statics that
 * script handlers overwrite, and they are read at the next log or push. init and clear only drop
 * the current file or the files; a push already scheduled is not cancelled.
 */
package org.cocos2dx.base;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

/**
 * The game's log reporter. While logging is on, each line is appended to the current file in
 * countly/ under the external cache; files are named by creation time, so name order is age
 * order. The first line after a push schedules the next one, which hands every file to
 * CountlyService for the report url.
 */
class Countly {
    public static boolean _enable = false;
    public static String _reportUrl = "";
    public static String _uploadUrl = "";
    /**
     * Seconds; multiplied by 1000 when the push is scheduled.
     */
    public static int _pushDelay = 60;
    /**
     * Bytes; the check runs before a line is written, so a file can end past this size by up to
     * one line.
     */
    public static long _sizeLimit = 64 * 1024;
    /**
     * Number of files kept, counting the new one being started.
     */
    public static int _fileLimit = 10;

    /**
     * The file lines go to, or null once it is closed (full, pushed or cleared).
     */
    private static File _file;

    /**
     * Its only message is the scheduled push, whose obj is the application context.
     */
    private static final Handler _pushHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            push((Context) msg.obj);
        }
    };

    /**
     * Called by GameActivity once the urls are known; a new activity begins a new file.
     */
    public static synchronized void init(String reportUrl, String uploadUrl) {
        _reportUrl = reportUrl;
        _uploadUrl = uploadUrl;
        _file = null;
    }

    /**
     * Creates the folder if it is missing; sorting by name gives age order because the names log
     * makes are millisecond times of equal digit count.
     */
    public static File[] files() {
        File dir = new File(AppConfig.EXTERNAL_CACHE_DIR + "countly");
        dir.mkdirs();
        File[] files = dir.listFiles();
        Arrays.sort(files);
        return files;
    }

    /**
     * If the write throws, the line is lost and no push is scheduled for it, because scheduling
     * comes after the write.
     */
    public static synchronized void log(Context context, String level, String msg) throws Exception {
        if (!_enable) return;
        if (_file == null || _file.length() >= _sizeLimit) {
            File[] files = files();
            // Past the file limit the oldest files go, leaving room for the new one.
            for (int i = 0; i <= files.length - _fileLimit; i++) files[i].delete();
            // Past the newest name, even within one millisecond or after the oldest was dropped.
            long name = System.currentTimeMillis();
            // For example, if the newest file is 1000.log and the clock reads 990, the new name
            // becomes 1001.
            if (files.length > 0) name = Math.max(name, Long.parseLong(files[files.length - 1].getName().replace(".log", "")) + 1);
            // Only the path is set here; the file itself is created by the first write below.
            _file = new File(AppConfig.EXTERNAL_CACHE_DIR + "countly/" + name + ".log");
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        // Opened and closed for each line, so every line is on disk before log returns.
        FileWriter writer = new FileWriter(_file, true);
        writer.write(level + " " + time + " " + msg + "\n");
        writer.close();
        // At most one push is pending at a time; its message carries the application context, so
        // no activity is held for the delay.
        if (!_pushHandler.hasMessages(0))
            _pushHandler.sendMessageDelayed(_pushHandler.obtainMessage(0, context.getApplicationContext()), _pushDelay * 1000L);
    }

    /**
     * Closes the current file and hands all files, oldest first, to CountlyService.
     */
    public static synchronized void push(Context context) {
        // Dropping the reference makes the next log start a fresh file, so the service is never
        // handed a file that is still growing.
        _file = null;
        File[] files = files();
        String[] paths = new String[files.length];
        for (int i = 0; i < files.length; i++) paths[i] = files[i].getPath();
        // Files that fail to upload remain and are sent again, together with newer ones, at the
        // next push.
        send(context, _reportUrl, paths);
    }

    /**
     * Only starts CountlyService with the url and paths; the upload happens there, not on the
     * caller's thread.
     */
    public static void send(Context context, String url, String[] paths) {
        Intent intent = new Intent(context, CountlyService.class);
        intent.putExtra("url", url);
        intent.putExtra("paths", paths);
        context.startService(intent);
    }

    /**
     * A push that is already scheduled still fires, and then finds no files or only those written
     * since.
     */
    public static synchronized void clear() {
        _file = null;
        for (File file : files()) file.delete();
    }
}
