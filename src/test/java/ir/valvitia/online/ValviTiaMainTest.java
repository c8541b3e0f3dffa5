package ir.valvitia.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import ir.valvitia.online.DB.DBHandler;

@RunWith(RobolectricTestRunner.class)
public class ValviTiaMainTest extends AppTest {

    private static ValviTiaMain open(int siteCode) {
        return Robolectric.buildActivity(ValviTiaMain.class,
                new Intent(RuntimeEnvironment.getApplication(), ValviTiaMain.class).putExtra("SiteCode", siteCode))
                .setup().get();
    }

    private static List<String> tabs(ValviTiaMain site) {
        ViewPager pager = (ViewPager) site.findViewById(R.id.viewPager);
        waitFor(() -> pager.getAdapter() != null);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < pager.getAdapter().getCount(); i++)
            titles.add(pager.getAdapter().getPageTitle(i).toString());
        return titles;
    }

    /** The rows of the current tab's list, header first, once it has loaded. */
    private static List<String> rows(ValviTiaMain site) {
        ViewPager pager = (ViewPager) site.findViewById(R.id.viewPager);
        // A first visit builds the tabs only once its getservices fetch is in.
        waitFor(() -> pager.findViewById(R.id.newslist) != null
                && ((ListView) pager.findViewById(R.id.newslist)).getChildCount() > 1);
        ListView list = (ListView) pager.findViewById(R.id.newslist);
        List<String> rows = new ArrayList<>();
        rows.add(((TextView) list.getChildAt(0).findViewById(R.id.BreakingNews)).getText().toString());
        for (int i = 1; i < list.getAdapter().getCount(); i++)
            rows.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.newsListTitle))
                    .getText().toString());
        return rows;
    }

    /** Opens a site, lets its tabs load and taps a row of its drawer. */
    private static ValviTiaMain openDrawerRow(int siteCode, int row) {
        ValviTiaMain site = open(siteCode);
        tabs(site);
        ListView drawer = (ListView) site.findViewById(R.id.left_drawer);
        drawer.performItemClick(drawer.getChildAt(row), row, 0);
        return site;
    }

    @Test
    public void firstVisitOfSiteZeroFetchesAndStoresItsTabsLaterVisitsReadThem() throws IOException {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long done = pool.getCompletedTaskCount();
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("valvitia.server", "http://127.0.0.1:" + closed.getLocalPort());
        }
        try {
            open(0);
            waitFor(() -> pool.getCompletedTaskCount() > done);
        } finally {
            System.setProperty("valvitia.server", "http://127.0.0.1:" + server.port());
        }

        DBHandler db = new DBHandler(RuntimeEnvironment.getApplication());
        db.AddTitles("valvitia2", "valvitiatitles2", "stale", "valvitiaurl2", "u");
        List<String> expected = Arrays.asList("تازه ها", "پر بازدید ها", "Accidents", "Science", "Economy");
        long fetches = requests("fn=getservices&code=111");
        assertEquals(expected, tabs(open(0)));
        assertEquals(expected, db.getTitles("valvitia"));
        assertEquals(expected, db.getTitles("valvitia2"));
        assertTrue(db.getUrls("valvitia").get(2).endsWith("fn=getLast&Code=01-06-91"));
        assertEquals(fetches + 1, requests("fn=getservices&code=111"));

        assertEquals(expected, tabs(open(0)));
        assertEquals(fetches + 1, requests("fn=getservices&code=111"));
    }

    @Test
    public void tabListsTheFirstItemInTheHeaderAndAudioWithItsLidAndOpensThem() {
        ValviTiaMain site = open(4);
        assertEquals(Arrays.asList("Music school opens", "New album preview - The Quartet", "Concert dates announced",
                "Poetry reading", "Classical evening - City Orchestra"), rows(site));
        assertTrue(requests("fn=getLast&Code=04&top=50&nf=28") > 0);

        ListView list = (ListView) site.findViewById(R.id.newslist);
        list.getChildAt(0).findViewById(R.id.BreakingNewsImage).performClick();
        Intent header = shadowOf(site).getNextStartedActivity();
        assertEquals(NewsDetail.class.getName(), header.getComponent().getClassName());
        assertEquals("405", header.getStringExtra("newsID"));
        assertEquals("Classes for children", header.getStringExtra("Lid"));
        list.performItemClick(list.getChildAt(1), 1, 0);
        Intent audio = shadowOf(site).getNextStartedActivity();
        assertEquals(Audio.class.getName(), audio.getComponent().getClassName());
        assertEquals("404", audio.getStringExtra("newsID"));
    }

    @Test
    public void filteringKeepsOnlyTheCheckedTabs() {
        ValviTiaMain site = openDrawerRow(1, 0);
        Intent filter = shadowOf(site).getNextStartedActivity();
        assertEquals(ServiceFiltering.class.getName(), filter.getComponent().getClassName());

        ServiceFiltering filtering = Robolectric.buildActivity(ServiceFiltering.class, filter).setup().get();
        ViewGroup boxes = (ViewGroup) filtering.findViewById(R.id.filteringLL);
        assertEquals(4, boxes.getChildCount());
        CheckBox volleyball = (CheckBox) ((ViewGroup) boxes.getChildAt(3)).getChildAt(1);
        assertTrue(volleyball.isChecked());
        ((CheckBox) ((ViewGroup) boxes.getChildAt(1)).getChildAt(1)).setChecked(false);
        filtering.onBackPressed();
        Intent back = shadowOf(filtering).getNextStartedActivity();
        assertEquals(1, back.getIntExtra("SiteCode", -1));

        assertEquals(Arrays.asList("تازه ها", "Football", "Volleyball"),
                tabs(Robolectric.buildActivity(ValviTiaMain.class, back).setup().get()));
    }

    @Test
    public void itemCountIsStoredAndTheTabsReloadWithIt() {
        ValviTiaMain site = openDrawerRow(2, 1);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(3, dialog.getListView().getAdapter().getCount());
        shadowOf(dialog).clickOnItem(1);
        assertEquals("20", PreferenceManager.getDefaultSharedPreferences(site).getString("itemCount", null));
        rows(site);
        assertTrue(requests("fn=getLast&Code=10&top=20&nf=28") > 0);
    }

    @Test
    public void refreshRebuildsTabsFromStoredRowsAndHomeCloses() {
        ValviTiaMain site = open(7);
        List<String> first = tabs(site);
        long fetches = requests("fn=getservices&code=110");
        ViewPager pager = (ViewPager) site.findViewById(R.id.viewPager);
        Object before = pager.getAdapter();
        select(site, R.id.action_refresh);
        assertTrue(pager.getAdapter() != before);
        assertEquals(first, tabs(site));
        assertEquals(fetches, requests("fn=getservices&code=110"));
        site.onOptionsItemSelected(new RoboMenuItem(R.id.action_Home));
        assertTrue(site.isFinishing());
    }
}
