/*
 * Drives Countly through AppInterface.jsonCall string commands, as script code would. The commands
 * switch logging on, write level-tagged lines to log files, roll files by size and cap how many
 * exist, and clear them. After a delay, closed files are pushed to a report URL through
 * CountlyService, and a native crash dump goes to an upload URL. A local HttpServer on a free port
 * records each post as its path and body. Each test starts a GameActivity before making calls, and
 * Countly's static settings are reset beforehand.
 */
package org.cocos2dx.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileWriter;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CountlyTest {
    @Before
    public void setUp() {
        // Countly's settings are static and outlive a test in the same sandbox.
        Countly._enable = false;
        // The push delay, size limit and file limit are put back to the values that tests rely on
        // when they set none.
        Countly._pushDelay = 60;
        Countly._sizeLimit = 64 * 1024;
        Countly._fileLimit = 10;
    }

    private static String call(String fun, String args) {
        // Every command passes the same key "k". Commands that succeed here answer with the string
        // "true".
        return AppInterface.jsonCall(fun, args, "k");
    }

    private static String text(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }

    @Test
    public void logsLinesOnlyWhileEnabledAndClears() throws Exception {
        Robolectric.buildActivity(GameActivity.class).setup();
        // Logging while disabled still answers "true" but creates no file.
        assertEquals("true", call("call_countly_log_info", "{\"msg\":\"off\"}"));
        assertEquals(0, Countly.files().length);

        assertEquals("true", call("call_countly_enable_log", "{\"enable\":true}"));
        assertEquals("true", call("call_countly_log_step", "{\"msg\":\"s\"}"));
        assertEquals("true", call("call_countly_log_info", "{\"msg\":\"i\"}"));
        assertEquals("true", call("call_countly_log_warn", "{\"msg\":\"w\"}"));
        assertEquals("true", call("call_countly_script_error", "{\"msg\":\"e\"}"));
        File[] files = Countly.files();
        assertEquals(1, files.length);
        String[] lines = text(files[0]).split("\n");
        // Each line is the level, a space, a millisecond timestamp, a space and the message.
        String time = " \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d{3} ";
        // The four level calls write one line each, in call order, all into a single file.
        assertTrue(lines[0], lines[0].matches("STEP" + time + "s"));
        assertTrue(lines[1], lines[1].matches("INFO" + time + "i"));
        assertTrue(lines[2], lines[2].matches("WARN" + time + "w"));
        assertTrue(lines[3], lines[3].matches("ERROR" + time + "e"));

        assertEquals("true", call("call_countly_enable_log", "{\"enable\":false}"));
        call("call_countly_log_info", "{\"msg\":\"off\"}");
        // After logging is disabled, the file still holds exactly the four earlier lines.
        assertEquals(4, text(files[0]).split("\n").length);

        assertEquals("true", call("call_countly_clear_data", ""));
        assertEquals(0, Countly.files().length);
    }

    @Test
    public void rollsAtSizeLimitAndDropsOldestAtFileLimit() throws Exception {
        Robolectric.buildActivity(GameActivity.class).setup();
        call("call_countly_enable_log", "{\"enable\":true}");
        // The size check runs before a line is written. After "a" the file has 31 bytes, under 40,
        // so "b" joins it and brings it to 62. "c" then finds 62 of 40 used and starts a new file.
        assertEquals("true", call("call_countly_set_size_limit", "{\"size\":40}"));
        assertEquals("true", call("call_countly_set_file_limit", "{\"count\":2}"));
        // A line is 31 bytes, so a file takes two lines: [a b] [c d] [e], and [a b] is dropped.
        for (String msg : new String[] {"a", "b", "c", "d", "e"}) call("call_countly_log_info", "{\"msg\":\"" + msg + "\"}");
        File[] files = Countly.files();
        assertEquals(2, files.length);
        // files() lists the oldest kept file first.
        assertTrue(text(files[0]), text(files[0]).matches("INFO [^\n]* c\nINFO [^\n]* d\n"));
        assertTrue(text(files[1]), text(files[1]).matches("INFO [^\n]* e\n"));
    }

    @Test
    public void pushesLogsToReportUrlAndCrashToUploadUrl() throws Exception {
        final List<String> posts = new ArrayList<String>();
        // Port 0 lets the system pick a free port, which is read back into base below.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws java.io.IOException {
                String body = new String(ex.getRequestBody().readAllBytes(), "UTF-8");
                int code;
                synchronized (posts) {
                    posts.add(ex.getRequestURI().getPath() + " " + body);
                    // The first report gets a 500, every later post a 200.
                    code = posts.size() == 1 ? 500 : 200;
                }
                // A length of -1 sends the status with no response body.
                ex.sendResponseHeaders(code, -1);
                ex.close();
            }
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            Robolectric.buildActivity(GameActivity.class).setup();
            Application app = RuntimeEnvironment.getApplication();
            assertEquals("true", call("call_countly_set_reprot_url", "{\"url\":\"" + base + "/report\"}"));
            assertEquals("true", call("call_countly_set_upload_url", "{\"url\":\"" + base + "/upload\"}"));
            assertEquals("true", call("call_countly_set_push_delay", "{\"delay\":5}"));
            call("call_countly_enable_log", "{\"enable\":true}");
            // A 1-byte limit is reached by every line, so "first" and "second" end up in separate
            // files.
            call("call_countly_set_size_limit", "{\"size\":1}");
            call("call_countly_log_info", "{\"msg\":\"first\"}");
            call("call_countly_log_info", "{\"msg\":\"second\"}");
            // The two files are captured now, so their deletion can be checked after the push.
            File[] files = Countly.files();
            // The second file is still open; the push must close it.
            call("call_countly_set_size_limit", "{\"size\":1000}");

            // With a 5-second delay, nothing has started after 4 seconds. The service starts only
            // once the fifth second passes.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            assertNull(shadowOf(app).getNextStartedService());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            runService(shadowOf(app).getNextStartedService());
            // The upload finishes off the test thread, so this polls for up to about ten seconds.
            for (int i = 0; i < 100 && files[1].exists(); i++) Thread.sleep(100);
            // The second file got a 200 and was deleted. The first got the 500 and is kept for a
            // later push.
            assertFalse(files[1].exists());
            assertTrue(files[0].exists());
            assertTrue(posts.get(0), posts.get(0).startsWith("/report INFO ") && posts.get(0).endsWith(" first\n"));
            assertTrue(posts.get(1), posts.get(1).startsWith("/report INFO ") && posts.get(1).endsWith(" second\n"));
            // The first line after the push begins a new file and schedules the next push.
            call("call_countly_log_info", "{\"msg\":\"third\"}");
            assertFalse(files[1].exists());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            // The next push lists two paths: the file kept after its failed post and the new file
            // holding "third".
            assertEquals(2, shadowOf(app).getNextStartedService().getStringArrayExtra("paths").length);

            File crash = new File(AppConfig.EXTERNAL_CACHE_DIR + "crash.dmp");
            FileWriter writer = new FileWriter(crash);
            writer.write("dump");
            writer.close();
            // The crash command starts the upload service. After a successful post the dump file
            // is removed and its bytes are sent to /upload.
            assertEquals("true", call("call_countly_native_crash", "{\"path\":\"" + crash.getPath() + "\"}"));
            runService(shadowOf(app).getNextStartedService());
            for (int i = 0; i < 100 && crash.exists(); i++) Thread.sleep(100);
            assertFalse(crash.exists());
            assertEquals("/upload dump", posts.get(2));
        } finally {
            server.stop(0);
        }
    }

    private static void runService(Intent intent) {
        // Creates the service and runs a single start command with the intent the app recorded.
        Robolectric.buildService(CountlyService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void gameActivityHandsConfigOver() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FileWriter writer = new FileWriter(new File(app.getExternalFilesDir(null), "config.txt"));
        // Port 1 is only compared as a string; nothing in this test connects to it.
        writer.write("{\"countly_report_url\":\"http://127.0.0.1:1/r\",\"countly_upload_url\":\"http://127.0.0.1:1/u\",\"switch_list\":{\"countly_report\":true}}\n");
        writer.close();
        Robolectric.buildActivity(GameActivity.class).setup();
        // At start, GameActivity copies both URLs from config.txt in the external files directory.
        // The countly_report switch turns logging on.
        assertEquals("http://127.0.0.1:1/r", Countly._reportUrl);
        assertEquals("http://127.0.0.1:1/u", Countly._uploadUrl);
        assertTrue(Countly._enable);
    }
}
