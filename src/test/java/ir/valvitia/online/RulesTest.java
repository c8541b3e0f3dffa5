package ir.valvitia.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import android.database.sqlite.SQLiteException;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import ir.valvitia.online.Adapters.TabsPagerAdapter;
import ir.valvitia.online.DB.DBHandler;
import ir.valvitia.online.Model.News;
import ir.valvitia.online.Utils.NewsItems;

/** The rules the screens rest on: stored tabs, item types, tab URLs and the players' times. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void siteTablesPairUpAndAreClearedByServiceCode() {
        DBHandler db = new DBHandler(RuntimeEnvironment.getApplication());
        assertEquals(Arrays.asList("Default"), db.getTitles("ayam"));
        assertEquals(Arrays.asList("Default"), db.getUrls("ayam2"));
        db.AddTitles("ayam", "ayamtitles", "a", "ayamurl", "u1");
        db.AddTitles("ayam", "ayamtitles", "b", "ayamurl", "u2");
        db.AddTitles("ayam2", "ayamtitles2", "b", "ayamurl2", "u2");
        db.AddTitles("sima2", "simatitles2", "s", "simaurl2", "u3");
        assertEquals(Arrays.asList("a", "b"), db.getTitles("ayam"));
        assertEquals(Arrays.asList("u1", "u2"), db.getUrls("ayam"));

        db.clearDataForSite("110");
        assertEquals(Arrays.asList("Default"), db.getTitles("ayam"));
        assertEquals(Arrays.asList("Default"), db.getTitles("ayam2"));
        assertEquals(Arrays.asList("s"), db.getTitles("sima2"));
        assertThrows(SQLiteException.class, () -> db.getTitles("nosuchtable"));
        assertThrows(NumberFormatException.class, () -> db.clearDataForSite("ayam"));
    }

    @Test
    public void typesSplitIntoAudioVideoAndPlainNews() {
        NewsItems item = new NewsItems();
        News news = new News();
        for (int type : new int[]{6, 7, 8, 22, 1}) {
            item.setType(type);
            news.setType(type);
            assertEquals(type != 1, item.isMedia());
            assertEquals(type == 7 || type == 8 || type == 22, news.isMedia());
            assertEquals(type == 8 || type == 1 ? "video" : "audio", item.getType());
            assertEquals(type == 7 || type == 22 ? "audio" : "video", news.getType());
        }
    }

    private static String url(TabsPagerAdapter adapter, int position) {
        return ReflectionHelpers.getField(adapter.getItem(position), "URL");
    }

    @Test
    public void tabUrlsGetTheItemCountButThePopularTab() {
        ArrayList<String> titles = new ArrayList<>(Arrays.asList("new", "popular", "section"));
        ArrayList<String> urls = new ArrayList<>(Arrays.asList("http://h/D?fn=getLast&Code=05",
                "http://h/D?fn=getPopular&Code=05", "http://h/D?fn=getLast&Code=05-301"));
        TabsPagerAdapter tabs = new TabsPagerAdapter(RuntimeEnvironment.getApplication(), null, titles, urls, "T", "#941A6F");
        assertEquals(3, tabs.getCount());
        assertEquals("section", tabs.getPageTitle(2));
        assertEquals("http://h/D?fn=getLast&Code=05&top=50&nf=28", url(tabs, 0));
        assertEquals("http://h/D?fn=getPopular&Code=05&nf=28", url(tabs, 1));
        assertEquals("http://h/D?fn=getLast&Code=05-301&top=50&nf=28", url(tabs, 2));
        urls.set(1, "http://h/D?fn=getPopular&Code=05&nf=28");
        assertEquals("http://h/D?fn=getPopular&Code=05&nf=28", url(tabs, 1));

        TabsPagerAdapter service = new TabsPagerAdapter(RuntimeEnvironment.getApplication(), null, "Football", "03-151");
        assertEquals(1, service.getCount());
        assertEquals("Football", service.getPageTitle(0));
        assertEquals("http://203.0.113.26/DoCommand.aspx?fn=getLast&Code=03-151&top=50&nf=28", url(service, 0));
    }

    @Test
    public void playerTimesConvertBothWays() {
        Utilities utils = new Utilities();
        assertEquals("0:00", utils.milliSecondsToTimer(999));
        assertEquals("1:05", utils.milliSecondsToTimer(65000));
        assertEquals("1:01:01", utils.milliSecondsToTimer(3661000));
        assertEquals(25, utils.getProgressPercentage(15000, 60000));
        assertEquals(0, utils.getProgressPercentage(15000, 0));
        assertEquals(30000, utils.progressToTimer(50, 60000));
        assertEquals(100, utils.getProgressPercentage(60000, 60000));
    }
}
