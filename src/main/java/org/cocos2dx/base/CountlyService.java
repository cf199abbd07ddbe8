/*
 * Uploads each file as its own request, using the url and path array that Countly.send put in the
 * intent. A failure on one file is printed and the loop moves on to the next, so one bad file does
 * not block the rest.
 */
package org.cocos2dx.base;

import android.content.Intent;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * POSTs each file named in the intent's "paths" to its "url", in order, on the service's
 * background thread. A file that got a 2xx answer is deleted; any other stays for the next push.
 */
public class CountlyService extends ServiceHandler {
    @Override
    public void onHandleIntent(int startId, Intent intent) {
        String url = intent.getStringExtra("url");
        for (String path : intent.getStringArrayExtra("paths")) {
            try {
                File file = new File(path);
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
                InputStream in = new FileInputStream(file);
                OutputStream out = conn.getOutputStream();
                byte[] buf = new byte[4096];
                // read returns -1 at end of file, which ends the loop; an empty file sends an
                // empty body.
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                in.close();
                out.close();
                // Reading the code completes the request, and the file's fate is decided only
                // after that.
                int code = conn.getResponseCode();
                conn.disconnect();
                // For example, 204 gives 2 and the file is deleted, while 302 or 500 keeps it.
                if (code / 100 == 2) file.delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Stops only this start, so a later start still queued keeps the service running.
        stopSelf(startId);
    }
}
