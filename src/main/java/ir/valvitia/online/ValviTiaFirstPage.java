/*
 * Shows a staggered grid of the latest news items, fetched as a JSON array over HTTP, beside a
 * navigation drawer that lists sites. onCreate inflates the layout, wires the views and starts a
 * ServicesAsyncTask. The task shows the progress bar, downloads and filters the items on a
 * background thread, then on the UI thread swaps its list into the activity's mCategory and calls
 * initGridView. Tapping a grid item opens a news, audio or video screen with extras copied from
 * that item, and tapping a drawer row opens ValviTiaMain. The home button toggles the drawer, and
 * the refresh action starts another fetch.
 */
package ir.valvitia.online;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.origamilabs.library.views.StaggeredGridView;

import ir.valvitia.online.Adapters.FirstPageAdapter;
import ir.valvitia.online.Adapters.SiteListAdapter;
import ir.valvitia.online.Utils.Constants;
import ir.valvitia.online.Utils.NewsItems;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;

/**
 * TargetApi only quiets lint for Honeycomb calls; the class still checks SDK_INT at runtime to
 * choose how fetches are executed.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ValviTiaFirstPage extends ActionBarActivity {

    private StaggeredGridView mListView;
    private FirstPageAdapter mAdapter;
    private ProgressBar mProgress;
    /**
     * List behind the current grid adapter. A successful fetch replaces this reference rather than
     * editing it, so the click handler's positions always index the same list the adapter was
     * built over.
     */
    private List<NewsItems> mCategory = new ArrayList<NewsItems>();
    private ActionBar mActionBar;
    private DrawerLayout mDrawer;
    private android.support.v4.app.ActionBarDrawerToggle mDrawerToggle;
    private SiteListAdapter mSiteAdapter;
    private ListView mList;
    /**
     * Holds the same hex string given to the action bar in initUI, so the screens opened from the
     * grid can paint their bar to match.
     */
    private String barColor;
    /**
     * Filled by initWidthHeight: density-independent units on API 13 and up, raw pixels on older
     * devices.
     */
    private float Measuredwidth = 0, Measuredheight = 0;
    /**
     * Sent unchanged as the serviceTitle extra to every screen opened from the grid.
     */
    private String serviceTitle = "آخرین های آنلاین";

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initUI, because every findViewById there reads from
        // it.
        setContentView(R.layout.test);
        // initUI must come before the fetch: execute runs onPreExecute at once on this thread, and
        // that touches mProgress.
        initUI();
        initWidthHeight();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // THREAD_POOL_EXECUTOR lets this fetch run beside other AsyncTasks rather than
            // queueing behind them on the default serial executor. The pre-Honeycomb branch sends
            // a different Code and top=10.
            new ServicesAsyncTask().executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR,
                    new String[]{"http://203.0.113.10/DoCommand.aspx?fn=getLast&Code=-1&top=50&nf=28"});
        } else {
            new ServicesAsyncTask().execute("http://203.0.113.10/DoCommand.aspx?fn=getLast&Code=01-01-01-118&top=10&nf=28");
        }

    }

    private void initUI() {
        mListView = (StaggeredGridView) findViewById(R.id.firstGridview);
        // One dimension serves as the gap between grid items and as the left and right padding, so
        // the outer edges match the inner gaps.
        int margin = getResources().getDimensionPixelSize(R.dimen.margin);

        mListView.setItemMargin(margin);
        mListView.setPadding(margin, 0, margin, 0);
        mProgress = (ProgressBar) findViewById(R.id.progressBar);
        mDrawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        mList = (ListView) findViewById(R.id.left_drawer);

        // The activity theme must supply an action bar; otherwise this returns null and the next
        // line throws.
        mActionBar = getSupportActionBar();
        mActionBar.setHomeButtonEnabled(true);
        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.setBackgroundDrawable(new ColorDrawable(Color
                .parseColor("#D41B31")));
        barColor = "#D41B31";

        // The toggle draws the drawer icon on the home button and is fed drawer events through
        // setDrawerListener below.
        mDrawerToggle = new android.support.v4.app.ActionBarDrawerToggle(this,
                mDrawer, R.drawable.ic_navigation_drawer, R.string.drawer_open,
                R.string.drawer_close) {

            @Override
            public void onDrawerClosed(View view) {
                // Makes the menu get rebuilt each time the drawer settles closed or open.
                supportInvalidateOptionsMenu();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                supportInvalidateOptionsMenu();
            }

            // Overriding with an empty body, and not calling super, stops the toggle's indicator
            // from following the drag.
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }
        };
        mDrawer.setDrawerListener(mDrawerToggle);

        mSiteAdapter = new SiteListAdapter(getApplicationContext());
        mList.setAdapter(mSiteAdapter);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The drawer row position is passed as SiteCode. CLEAR_TOP reuses an existing
                // ValviTiaMain in the back stack instead of stacking a new one.
                startActivity(new Intent(getApplicationContext(),
                        ValviTiaMain.class).putExtra("SiteCode", position).setFlags(
                        Intent.FLAG_ACTIVITY_CLEAR_TOP));
                // The drawer is closed after the launch, so it is shut when the user comes back
                // here.
                mDrawer.closeDrawer(mList);
            }
        });
    }

    private void initGridView() {
        // A new adapter is created over the fetch's mCategory list on every successful fetch.
        mAdapter = new FirstPageAdapter(getApplicationContext(), mCategory);
        mListView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        // Each call replaces the earlier listener, and it reads from whatever list mCategory
        // points to at click time.
        mListView
                .setOnItemClickListener(new StaggeredGridView.OnItemClickListener() {

                    @Override
                    public void onItemClick(StaggeredGridView parent, View view,
                                            int position, long id) {
                        // Plain news goes to NewsDetail. The item ID is sent as both UrlLink and
                        // newsID, Title is empty, and the title travels as Header.
                        if (!mCategory.get(position).isMedia()) {
                            startActivity(new Intent(
                                            getApplicationContext(), NewsDetail.class)
                                            .putExtra("UrlLink",
                                                    mCategory.get(position).getID())
                                            .putExtra("Title", "")
                                            .putExtra("serviceTitle", serviceTitle)
                                            .putExtra("barColor", barColor)
                                            .putExtra("newsID", mCategory.get(position).getID())
                                            .putExtra("Header",
                                                    mCategory.get(position).getTitle())
                                            .putExtra("shareURL",
                                                    mCategory.get(position)
                                                            .getLink())

                            );
                        } else {
                            // Only the media branch is guarded; an exception there is logged and
                            // no screen opens.
                            try {

                                // A type string of exactly "audio" opens Audio, and any other
                                // media type opens Video. Both get the same extras, including Lid
                                // and newsType.
                                if (mCategory.get(position).getType().equals("audio")) {

                                    startActivity(new Intent(getApplicationContext(),
                                            Audio.class)
                                            .putExtra("UrlLink",
                                                    mCategory.get(position).getID())
                                            .putExtra("Title",
                                                    mCategory.get(position).getTitle())
                                            .putExtra("Lid",
                                                    mCategory.get(position).getLid())
                                            .putExtra("serviceTitle", serviceTitle)
                                            .putExtra("barColor", barColor)
                                            .putExtra("Header", mCategory.get(position).getTitle())
                                            .putExtra("newsID", mCategory.get(position).getID())
                                            .putExtra("shareURL",
                                                    mCategory.get(position)
                                                            .getLink())
                                            .putExtra("newsType",
                                                    mCategory
                                                            .get(position).getType()));
                                } else {
                                    startActivity(new Intent(getApplicationContext(),
                                            Video.class)
                                            .putExtra("UrlLink",
                                                    mCategory.get(position).getID())
                                            .putExtra("Title",
                                                    mCategory.get(position).getTitle())
                                            .putExtra("Lid",
                                                    mCategory.get(position).getLid())
                                            .putExtra("serviceTitle", serviceTitle)
                                            .putExtra("barColor", barColor)
                                            .putExtra("Header", mCategory.get(position).getTitle())
                                            .putExtra("newsID", mCategory.get(position).getID())
                                            .putExtra("shareURL",
                                                    mCategory.get(position)
                                                            .getLink())
                                            .putExtra("newsType",
                                                    mCategory
                                                            .get(position).getType()));
                                }
                            } catch (Exception e) {
                                Log.d("Mr", e.getMessage());
                            }

                        }
                        // Applies the slide animations to whichever screen was just started; it
                        // has to follow startActivity directly.
                        overridePendingTransition(R.anim.ltranim, R.anim.rtlanim);
                    }

                });

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // The home button only toggles the drawer, using the open state of the drawer's
                // list view.
                if (mDrawer.isDrawerOpen(mList)) {
                    mDrawer.closeDrawer(mList);
                } else {
                    mDrawer.openDrawer(mList);
                }
                break;
            case R.id.action_refresh:
                // The task gathers its own list, so the grid's items stay until the new ones are
                // in. On API 11+ a refresh asks for top=100, while onCreate asks for top=50.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    new ServicesAsyncTask().executeOnExecutor(
                            AsyncTask.THREAD_POOL_EXECUTOR,
                            new String[]{"http://203.0.113.10/DoCommand.aspx?fn=getLast&Code=-1&top=100&nf=28"});
                } else {
                    new ServicesAsyncTask().execute("http://203.0.113.10/DoCommand.aspx?fn=getLast&Code=01-01-01-118&top=10&nf=28");
                }
                break;
            default:
                break;

        }
        // Falls through to the superclass for every item, including the two handled above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {

        super.onPostCreate(savedInstanceState);
        // Runs after the saved state is restored, so the drawer indicator matches a drawer that
        // was left open.
        mDrawerToggle.syncState();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private void initWidthHeight() {
        Point size = new Point();
        WindowManager w = getWindowManager();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            w.getDefaultDisplay().getSize(size);
            float density = getResources().getDisplayMetrics().density;
            Measuredwidth = size.x / density;
            Measuredheight = size.y / density;
            Log.i("Size", String.valueOf(Measuredheight) + "-"
                    + String.valueOf(Measuredwidth));
        } else {
            Display d = w.getDefaultDisplay();
            Measuredwidth = d.getWidth();
            Measuredheight = d.getHeight();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.jame_jam_main, menu);
        // Returning true makes the inflated menu show.
        return true;
    }

    /**
     * Fetches one JSON array URL, appends the filtered items to its own mCategory, and reports
     * success to onPostExecute, which hands that list to the page.
     */
    class ServicesAsyncTask extends
            AsyncTask<String, Void, Boolean> {

        /**
         * This fetch's own items, so the grid's list is never changed while it is shown and two
         * fetches never fill the same list.
         */
        List<NewsItems> mCategory = new ArrayList<NewsItems>();

        /**
         * Starts false and is set true only after the whole response has been parsed.
         */
        boolean status = false;

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the background work. With two fetches in flight, the
            // first to finish hides the bar while the other is still loading.
            mProgress.setVisibility(ProgressBar.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // Only the first URL is used, and it goes through Constants.server before the request
            // is built.
            String URL = params[0];
            try {
                final DefaultHttpClient httpClient = new DefaultHttpClient();
                final HttpGet httpGet = new HttpGet(Constants.server(URL));
                final HttpResponse httpResponse = httpClient
                        .execute(httpGet);
                final HttpEntity httpEntity = httpResponse.getEntity();
                // Reads the whole body into memory. When the response names no charset, HttpClient
                // decodes it as ISO-8859-1.
                String responseText = EntityUtils.toString(httpEntity);
                // The body must be a top-level JSON array; anything else throws JSONException, and
                // the fetch reports failure.
                JSONArray mArray = new JSONArray(responseText);
                for (int i = 0; i < mArray.length(); i++) {
                    // Items whose Url contains either of the two fixed host prefixes are skipped.
                    // For every other item, a missing key among those read below throws and fails
                    // the whole fetch.
                    if (!mArray.getJSONObject(i).getString("Url")
                            .contains("http://press.newsportal.example") &&
                            !mArray.getJSONObject(i).getString("Url")
                                    .contains("http://image.newsportal.example")) {
                        NewsItems mItems = new NewsItems();
                        mItems.setTitle(mArray.getJSONObject(i).getString(
                                "Title"));
                        mItems.setLink(mArray.getJSONObject(i).getString(
                                "Url"));
                        mItems.setID(mArray.getJSONObject(i).getString(
                                "NewsId"));
                        // Type is read as an int, even though the click handler later compares
                        // getType() with a string.
                        mItems.setType(mArray.getJSONObject(i).getInt("Type"));
                        mItems.setTime(mArray.getJSONObject(i).getString("ShamsiDatePrintable"));
                        // Prefers ImgLarge, then ImgMedium, then ImgSmall, passing over each
                        // size's placeholder path. Example: a placeholder ImgLarge and an
                        // ImgMedium of "/a/b.jpg" give "/a/b.jpg". If all three are placeholders,
                        // the large placeholder is used.
                        String imagePath;
                        if (!mArray.getJSONObject(i).getString(
                                "ImgLarge").equals("/shared/shared/css/image/No_image_available.jpg")) {
                            imagePath = mArray.getJSONObject(i).getString(
                                    "ImgLarge");
                        } else {
                            if (!mArray.getJSONObject(i).getString(
                                    "ImgMedium").equals("/shared/shared/css/image/No_image_available_M.jpg")) {
                                imagePath = mArray.getJSONObject(i).getString(
                                        "ImgMedium");
                            } else {
                                if (!mArray.getJSONObject(i).getString(
                                        "ImgSmall").equals("/shared/shared/css/image/No_image_available_S.jpg")) {
                                    imagePath = mArray.getJSONObject(i).getString(
                                            "ImgSmall");
                                } else {
                                    imagePath = mArray.getJSONObject(i).getString(
                                            "ImgLarge");
                                }
                            }
                        }
                        // Joins the path to the site root with exactly one slash: "/a/b.jpg" is
                        // appended as is, while "a/b.jpg" gets a slash added in front.
                        if (imagePath.startsWith("/")) {
                            mItems.setImageUrl("http://newsportal.example".concat(imagePath));
                        } else {
                            mItems.setImageUrl("http://newsportal.example/".concat(imagePath));
                        }
                        mCategory.add(mItems);

                    }
                }
                // Reached only if the whole response parsed. Any network, JSON or missing-key
                // exception leaves status false, and items added before the failure are never
                // shown.
                status = true;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Returned to onPostExecute on the UI thread; the list itself is read there straight
            // from this task's field.
            return status;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // The bar is hidden on success and on failure alike.
            mProgress.setVisibility(ProgressBar.GONE);
            if (result) {
                // A successful but empty result keeps the old grid, adapter and list as they were.
                if (mCategory.size() != 0) {
                    // Swaps the activity's list for this task's list, then initGridView builds a
                    // fresh adapter over it.
                    ValviTiaFirstPage.this.mCategory = mCategory;
                    initGridView();
                }
            }

            super.onPostExecute(result);
        }
    }

}
