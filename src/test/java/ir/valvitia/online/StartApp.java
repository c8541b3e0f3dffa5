package ir.valvitia.online;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start: launches MainPage, or the activity named by -Dactivity, against the news
 * server stand-in, lets its loads finish, prints the texts the screen shows and writes
 * target/screenshot-NAME.png. Left out of the test run; run it by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        String name = System.getProperty("activity", "MainPage");
        Class<? extends Activity> type = Class.forName(name.contains(".") ? name : "ir.valvitia.online." + name)
                .asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type).setup().get();
        View root = activity.getWindow().getDecorView();
        // Loads are done once the texts have stayed the same for a second.
        List<String> texts = new ArrayList<>();
        long stable = System.currentTimeMillis();
        for (long end = stable + 20000; System.currentTimeMillis() < end && System.currentTimeMillis() - stable < 1000; ) {
            List<String> before = new ArrayList<>(texts);
            waitFor(() -> true);
            Thread.sleep(100);
            texts.clear();
            collect(root, texts);
            if (!texts.equals(before))
                stable = System.currentTimeMillis();
        }
        System.out.println("== " + type.getSimpleName() + " shows:");
        for (String text : texts)
            System.out.println(text);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        String file = "target/screenshot-" + type.getSimpleName() + ".png";
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: " + file);
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown())
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), texts);
    }
}
