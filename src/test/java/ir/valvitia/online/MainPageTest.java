/*
 * Robolectric tests of MainPage against the shared NewsServer. They cover the first-run table
 * reset, the label, grid and drawer counts, the two HorizontalListView rows, grid and drawer
 * navigation, and refresh. withFailing breaks one site's popular list or the first-page call. The
 * rows fill from background loads, so loaded waits until a row has children. Row taps go through
 * AppTest.tap, which sends real down and up events, so the row's own touch handling decides
 * between an item click and a child's click.
 */
package ir.valvitia.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import ir.valvitia.online.DB.DBHandler;
import ir.valvitia.online.Slider.HorizontalListView;

@RunWith(RobolectricTestRunner.class)
public class MainPageTest extends AppTest {

    /**
     * setup runs the whole create, start and resume sequence, so each test gets a freshly loading
     * page.
     */
    private MainPage start() {
        return Robolectric.buildActivity(MainPage.class).setup().get();
    }

    /**
     * HorizontalListView creates children only when it lays out with an adapter, so children
     * appearing means the data has arrived and been laid out.
     */
    private static HorizontalListView loaded(MainPage page, int id) {
        HorizontalListView list = (HorizontalListView) page.findViewById(id);
        waitFor(() -> list.getChildCount() > 0);
        return list;
    }

    @Test
    public void firstRunEmptiesTablesOnceAndShowsLabelsGridAndDrawer() {
        DBHandler db = new DBHandler(RuntimeEnvironment.getApplication());
        // Added before the first start, this row must be gone afterwards, leaving only Default.
        db.AddTitles("sport2", "sporttitles2", "kept?", "sporturl2", "u");
        MainPage page = start();
        assertEquals(Arrays.asList("Default"), db.getTitles("sport2"));
        // FIRST_RUN is stored as false, so a later start leaves the tables alone.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(page).getBoolean("FIRST_RUN", true));
        assertEquals(page.getString(R.string.service_label),
                ((TextView) page.findViewById(R.id.serviceLblText)).getText().toString());
        assertEquals(19, ((GridView) page.findViewById(R.id.serviceList)).getAdapter().getCount());
        assertEquals(8, ((ListView) page.findViewById(R.id.left_drawer)).getAdapter().getCount());

        // Added after the first run, this row survives the second start, which shows the tables
        // are emptied only once.
        db.AddTitles("sport2", "sporttitles2", "kept", "sporturl2", "u");
        start();
        assertEquals(Arrays.asList("kept"), db.getTitles("sport2"));
    }

    @Test
    public void topSliderShowsFirstPagesWithoutPressAndOpensEachType() {
        MainPage page = start();
        HorizontalListView slider = loaded(page, R.id.hlvCustomList);
        // Site 01 first, newest first; its press-host item 106 is left out.
        String[] titles = new String[4];
        for (int i = 0; i < 4; i++)
            titles[i] = ((TextView) slider.getChildAt(i).findViewById(R.id.newsTitle)).getText().toString();
        assertEquals(Arrays.asList("Travel season opens in the north", "Veterans remember the front",
                "Weekend entertainment roundup", "Morning news bulletin"), Arrays.asList(titles));

        // Child 0, the travel item, carries id 108 and opens NewsDetail. Children 2 and 3 open
        // Video and Audio according to their type.
        tap(slider, slider.getChildAt(0));
        Intent news = shadowOf(page).getNextStartedActivity();
        assertEquals(NewsDetail.class.getName(), news.getComponent().getClassName());
        assertEquals("108", news.getStringExtra("newsID"));
        tap(slider, slider.getChildAt(2));
        assertEquals(Video.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        tap(slider, slider.getChildAt(3));
        Intent audio = shadowOf(page).getNextStartedActivity();
        assertEquals(Audio.class.getName(), audio.getComponent().getClassName());
        assertEquals("audio", audio.getStringExtra("newsType"));
    }

    @Test
    public void lastNewsRowOpensItsSiteAndItsTitlesOpenTheirItems() {
        MainPage page = start();
        HorizontalListView row = loaded(page, R.id.latestCustomList);
        assertEquals(8, row.getAdapter().getCount());
        View sport = row.getChildAt(1);
        TextView title = (TextView) sport.findViewById(R.id.newsTitle5);
        assertFalse(title.getText().toString().isEmpty());

        // The image leaves the touch to the row, so the tap becomes the row's item click. Entry 1
        // opens ValviTiaMain with SiteCode 1 and tabP 1.
        tap(row, sport.findViewById(R.id.slide_image));
        Intent site = shadowOf(page).getNextStartedActivity();
        assertEquals(ValviTiaMain.class.getName(), site.getComponent().getClassName());
        assertEquals(1, site.getIntExtra("SiteCode", -1));
        assertEquals(1, site.getIntExtra("tabP", -1));

        // The title handles its own tap: the item opens, and the row's site does not.
        title.performClick();
        // The title's own listener starts the item screen, with the title as Header.
        Intent item = shadowOf(page).getNextStartedActivity();
        assertEquals(title.getText().toString(), item.getStringExtra("Header"));
        assertTrue(item.getStringExtra("newsID").startsWith("30"));
        // The title's click started just that one activity.
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void aSiteWhosePopularListFailsKeepsItsPlaceAndLeavesNoTitlesBehind() throws IOException {
        // Only getPopular calls with code 03 get a body that is no list. Every other site loads as
        // usual.
        withFailing("getPopular", "03", failing -> {
            MainPage page = start();
            HorizontalListView row = loaded(page, R.id.latestCustomList);
            // The failed site keeps its entry, so the row still has eight.
            assertEquals(8, row.getAdapter().getCount());
            assertEquals("", ((TextView) row.getChildAt(1).findViewById(R.id.newsTitle1)).getText().toString());
            // Entry 2 is unaffected, and its first title opens an item whose id starts with 100.
            row.getChildAt(2).findViewById(R.id.newsTitle1).performClick();
            assertTrue(shadowOf(page).getNextStartedActivity().getStringExtra("newsID").startsWith("100"));

            // A row view given again for the failed site keeps none of the titles it showed.
            View recycled = row.getAdapter().getView(1, row.getChildAt(2), row);
            assertEquals("", ((TextView) recycled.findViewById(R.id.newsTitle1)).getText().toString());
            assertEquals("", ((TextView) recycled.findViewById(R.id.newsTitle5)).getText().toString());
        });
    }

    @Test
    public void gridOpensSitesAndServices() {
        MainPage page = start();
        GridView grid = (GridView) page.findViewById(R.id.serviceList);
        // performItemClick goes straight to the grid's listener. Position 4 opens site 0, and
        // position 16 opens ServicePage with the code and name checked below.
        grid.performItemClick(grid.getChildAt(4), 4, 0);
        Intent site = shadowOf(page).getNextStartedActivity();
        assertEquals(ValviTiaMain.class.getName(), site.getComponent().getClassName());
        assertEquals(0, site.getIntExtra("SiteCode", -1));

        grid.performItemClick(grid.getChildAt(16), 16, 0);
        Intent service = shadowOf(page).getNextStartedActivity();
        assertEquals(ServicePage.class.getName(), service.getComponent().getClassName());
        assertEquals("01-06-91", service.getStringExtra("serviceCode"));
        assertEquals("حوادث", service.getStringExtra("serviceName"));
    }

    @Test
    public void homeTogglesDrawerRowsOpenSitesAndRefreshAddsNoDuplicates() {
        MainPage page = start();
        android.support.v4.widget.DrawerLayout drawer =
                (android.support.v4.widget.DrawerLayout) page.findViewById(R.id.drawer_layout);
        ListView sites = (ListView) page.findViewById(R.id.left_drawer);
        // Home toggles the drawer: the first press opens it and the second closes it.
        page.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        // The drawer slides as frames are drawn; computeScroll is what a frame calls.
        waitFor(() -> { drawer.computeScroll(); return drawer.isDrawerOpen(sites); });
        page.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        waitFor(() -> { drawer.computeScroll(); return !drawer.isDrawerOpen(sites); });

        // Drawer row 5 opens site 5.
        sites.performItemClick(sites.getChildAt(5), 5, 0);
        assertEquals(5, shadowOf(page).getNextStartedActivity().getIntExtra("SiteCode", -1));

        HorizontalListView slider = loaded(page, R.id.hlvCustomList);
        HorizontalListView row = loaded(page, R.id.latestCustomList);
        // Refresh sets new adapter objects, so a changed adapter marks the reload as done.
        Object sliderBefore = slider.getAdapter(), rowBefore = row.getAdapter();
        int count = slider.getAdapter().getCount();
        select(page, R.id.action_refresh);
        waitFor(() -> slider.getAdapter() != sliderBefore && row.getAdapter() != rowBefore);
        // The same count after refresh shows the reload replaces the items instead of appending to
        // them.
        assertEquals(count, slider.getAdapter().getCount());
        assertEquals(8, row.getAdapter().getCount());
    }

    @Test
    public void aRefreshThatFailsKeepsTheSliderItemsAndTheirTaps() throws IOException {
        MainPage page = start();
        HorizontalListView slider = loaded(page, R.id.hlvCustomList);
        withFailing("getFirstPage", null, failing -> {
            select(page, R.id.action_refresh);
            // Counted on the failing server's own request list: eight getFirstPage calls mean the
            // refresh has sent them all.
            waitFor(() -> failing.requests.stream().filter(r -> r.contains("fn=getFirstPage")).count() == 8);
            // The slider keeps its earlier items, so child 0 still opens 108.
            tap(slider, slider.getChildAt(0));
            assertEquals("108", shadowOf(page).getNextStartedActivity().getStringExtra("newsID"));
        });
    }
}
