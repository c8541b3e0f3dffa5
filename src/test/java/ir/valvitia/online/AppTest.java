package ir.valvitia.online;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import newsserver.NewsServer;

/**
 * Starts the news server stand-in once and points the app's setting and the image proxy at it.
 */
public abstract class AppTest {

    protected static NewsServer server;

    static {
        try {
            server = new NewsServer(Paths.get("stubs/newsserver/news-data.tsv"), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("valvitia.server", "http://127.0.0.1:" + server.port());
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
    }

    /**
     * Runs the main looper, its clock moving on, until the condition holds; the app's AsyncTasks
     * and image loads run on real threads.
     */
    protected static void waitFor(BooleanSupplier condition) {
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean())
                return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        fail("condition not met in time");
    }
}
