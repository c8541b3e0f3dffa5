package ir.valvitia.online;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.origamilabs.library.views.StaggeredGridView;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import ir.valvitia.online.Utils.NewsItems;

@RunWith(RobolectricTestRunner.class)
public class ValviTiaFirstPageTest extends AppTest {

    private static View item(StaggeredGridView grid, String title) {
        ViewGroup columns = (ViewGroup) grid.getChildAt(0);
        for (int c = 0; c < columns.getChildCount(); c++) {
            ViewGroup column = (ViewGroup) columns.getChildAt(c);
            for (int i = 0; i < column.getChildCount(); i++)
                if (title.equals(((TextView) column.getChildAt(i).findViewById(R.id.firstPageRowText)).getText().toString()))
                    return column.getChildAt(i);
        }
        throw new AssertionError("no item " + title);
    }

    /** The grid's items, once a fetch has brought some. */
    private static List<NewsItems> shown(ValviTiaFirstPage page) {
        waitFor(() -> !ReflectionHelpers.<List<NewsItems>>getField(page, "mCategory").isEmpty());
        return ReflectionHelpers.getField(page, "mCategory");
    }

    @Test
    public void latestGridOpensEachTypeAndRefreshAddsNoDuplicates() throws IOException {
        ValviTiaFirstPage page = Robolectric.buildActivity(ValviTiaFirstPage.class).setup().get();
        StaggeredGridView grid = (StaggeredGridView) page.findViewById(R.id.firstGridview);
        List<NewsItems> shown = shown(page);
        // Every item of the data but the one on the press host, newest first.
        assertEquals(44, shown.size());
        assertEquals("Tips for safer passwords", shown.get(0).getTitle());

        tap(grid, item(grid, "Tips for safer passwords"));
        Intent news = shadowOf(page).getNextStartedActivity();
        assertEquals(NewsDetail.class.getName(), news.getComponent().getClassName());
        assertEquals("1005", news.getStringExtra("newsID"));
        tap(grid, item(grid, "Evening news program"));
        assertEquals(Video.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        tap(grid, item(grid, "Poetry reading"));
        assertEquals(Audio.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        View progress = page.findViewById(R.id.progressBar);
        select(page, R.id.action_refresh);
        waitFor(() -> requests("Code=-1&top=100") > 0 && progress.getVisibility() == View.GONE);
        assertEquals(44, shown(page).size());

        // A refresh that fails leaves the grid's items and their taps as they were.
        withFailing("getLast", null, failing -> {
            select(page, R.id.action_refresh);
            waitFor(() -> failing.requests.size() > 0 && progress.getVisibility() == View.GONE);
            tap(grid, item(grid, "Tips for safer passwords"));
            assertEquals("1005", shadowOf(page).getNextStartedActivity().getStringExtra("newsID"));
        });
    }

    @Test
    public void imageIsTheFirstSizeThatIsNoPlaceholder() {
        ValviTiaFirstPage page = Robolectric.buildActivity(ValviTiaFirstPage.class).setup().get();
        Map<String, String> images = new HashMap<>();
        for (NewsItems item : shown(page))
            images.put(item.getID(), item.getImageURL());
        assertEquals("http://newsportal.example/Images/News/101_L.jpg", images.get("101"));
        assertEquals("http://newsportal.example/Images/News/103_M.jpg", images.get("103"));
        // All three are placeholders: the large one is kept.
        assertEquals("http://newsportal.example/shared/shared/css/image/No_image_available.jpg", images.get("502"));
    }
}
