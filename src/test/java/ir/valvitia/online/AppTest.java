package ir.valvitia.online;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupMenu;

import java.io.IOException;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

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

    /** A finger's tap on child, sent to parent as a user's touch would be. */
    protected static void tap(View parent, View child) {
        float x = child.getWidth() / 2f, y = child.getHeight() / 2f;
        for (View v = child; v != parent; v = (View) v.getParent()) {
            x += v.getLeft() - ((View) v.getParent()).getScrollX();
            y += v.getTop() - ((View) v.getParent()).getScrollY();
        }
        long now = SystemClock.uptimeMillis();
        parent.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        parent.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Chooses an item of the activity's own options menu. */
    protected static void select(Activity activity, int id) {
        Menu menu = new PopupMenu(activity, activity.getWindow().getDecorView()).getMenu();
        activity.onCreateOptionsMenu(menu);
        activity.onOptionsItemSelected(menu.findItem(id));
    }

    /**
     * Runs step while the app is pointed at a second stand-in that answers the call fn (with that
     * code, unless code is null) with a body that is no list, and every other call as usual.
     */
    protected static void withFailing(String fn, String code, Consumer<NewsServer> step) throws IOException {
        NewsServer failing = new NewsServer(Paths.get("stubs/newsserver/news-data.tsv"), 0) {
            @Override
            protected Object answer(Map<String, String> q) {
                boolean fails = fn.equalsIgnoreCase(q.get("fn")) && (code == null || code.equals(q.get("code")));
                return fails ? "Error" : super.answer(q);
            }
        };
        System.setProperty("valvitia.server", "http://127.0.0.1:" + failing.port());
        try {
            step.accept(failing);
        } finally {
            System.setProperty("valvitia.server", "http://127.0.0.1:" + server.port());
            failing.stop();
        }
    }

    /** How many requests so far carry that text. */
    protected static long requests(String text) {
        return server.requests.stream().filter(r -> r.contains(text)).count();
    }
}
