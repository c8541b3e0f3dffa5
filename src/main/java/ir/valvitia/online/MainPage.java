/*
 * Builds the app's home screen: a drawer of sites, a grid of services, a top slider of first-page
 * items and a row holding each site's popular items. onCreate loads the font, calls
 * DBHandler.clearData on a first run, wires the views in initUI and then starts ServicesAsyncTask
 * and LastNewsGetService, which fetch JSON for each site code in the background. Each task fills a
 * list of its own and, on success, swaps it into the activity's field on the UI thread before
 * rebuilding its view. Click handlers index back into those same lists, and into two parallel code
 * and name tables, to start ValviTiaMain, ServicePage, NewsDetail, Audio or Video with extras. The
 * refresh menu item runs both tasks again.
 */
package ir.valvitia.online;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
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
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import ir.valvitia.online.Adapters.FirstPageAdapter;
import ir.valvitia.online.Adapters.SiteListAdapter;
import ir.valvitia.online.DB.DBHandler;
import ir.valvitia.online.Model.News;
import ir.valvitia.online.Slider.CustomArrayAdapter;
import ir.valvitia.online.Slider.CustomData;
import ir.valvitia.online.Slider.HorizontalListView;
import ir.valvitia.online.Slider.ImageAdapter;
import ir.valvitia.online.Slider.LastNewsData;
import ir.valvitia.online.Slider.LastNewsDataAdapter;
import ir.valvitia.online.Slider.MyGridView;
import ir.valvitia.online.Utils.Constants;
import ir.valvitia.online.Utils.ImageDownloader;
import ir.valvitia.online.Utils.NewsItems;
import ir.valvitia.online.Utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class MainPage extends ActionBarActivity {
    // DrawerLayout
    private DrawerLayout mDrawer;

    // Actionbar Drawer Layout
    private ActionBarDrawerToggle mDrawerToggle;
    /**
     * Support action bar taken in initUI; its home button opens and closes the drawer through
     * onOptionsItemSelected.
     */
    private ActionBar mActionBar;
    // Drawer list
    private ListView mList;

    // Font face
    private Typeface mFace;
    /**
     * Adapter for the drawer list; a row's position is sent unchanged as the SiteCode extra.
     */
    private SiteListAdapter mSiteAdapter;

    /**
     * Shared by both background tasks: each shows it in onPreExecute and hides it in
     * onPostExecute, so it is hidden as soon as either task finishes.
     */
    private ProgressBar mProgress;

    private FirstPageAdapter mAdapter;

    // initialize our array
    private List<NewsItems> mCategory = new ArrayList<NewsItems>();

    /**
     * Top slider; its adapter is built from mCustomData, whose entries follow mCategory index for
     * index.
     */
    private HorizontalListView mHlvCustomList;

    /**
     * Slider rows rebuilt from mCategory by initTopSlider, so slider position n and
     * mCategory.get(n) are the same item.
     */
    private ArrayList<CustomData> mCustomData = new ArrayList<CustomData>();
    /**
     * One entry per site, built by initLastNewsSlider from siteNewsList in the same order.
     */
    private ArrayList<LastNewsData> lastNewsData = new ArrayList<LastNewsData>();

    private ImageDownloader mImageDL;
    /**
     * Holds the code from the last matched getServiceCode call; it is also what an unmatched call
     * returns.
     */
    private String mServiceCode;
    private String mName;
    /**
     * Holds the last title chosen by getSiteTitle and is null until a case matches.
     */
    private String mTitle;

    /**
     * Scroll view that initUI moves to a vertical offset of 100 pixels.
     */
    ScrollView sv;
    /**
     * Filled by initWidthHeight: density-independent units on API 13 and up, raw pixels below
     * that.
     */
    private float Measuredwidth = 0, Measuredheight = 0;

    /**
     * Service grid; a tapped position indexes servicesCodeTable and servicesNameTable.
     */
    private GridView gridview;
    private HorizontalListView lastNewsListView;

    private TextView serviceLblText;
    private TextView importantLblText;
    private TextView latestLblText;

    /**
     * Replaced by LastNewsGetService.onPostExecute; each element is the List<News> for one site,
     * in siteCode order.
     */
    private List<Object> siteNewsList = new ArrayList<Object>();
    /**
     * Sent as the serviceTitle extra to each detail activity opened from the top slider.
     */
    private String serviceTitle = "آخرین های آنلاین";
    /**
     * Set in initUI to the same color the action bar is painted with and forwarded as the barColor
     * extra, so detail screens can match it.
     */
    private String barColor;
    /**
     * Drawer background color, applied in initUI.
     */
    private String bgColor;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initUI, whose findViewById calls would otherwise return
        // null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_page);

        // Loaded before initUI because initUI applies mFace to the three section labels.
        mFace = Typeface.createFromAsset(getAssets(), "font/valvitiaFont.ttf");

        // On the run that Utils.isFirstRun reports as first, stored data is cleared and only then
        // is Utils.firstRun called; other runs just log.
        if (Utils.isFirstRun(getApplicationContext())) {

            Log.d("Mr", "Is first run for App");

            DBHandler dbhandler = new DBHandler(getApplicationContext());
            dbhandler.clearData();

            Utils.firstRun(getApplicationContext());
        } else {
            Log.d("Mr", "Is not first run for App");
        }

        // initUI must come before the tasks: their onPreExecute touches mProgress and their
        // onPostExecute sets adapters on views found here.
        initUI();

        // The measured size is stored in Measuredwidth and Measuredheight.
        initWidthHeight();

        // From Honeycomb on, plain execute() runs AsyncTasks one after another, so the thread pool
        // executor lets this task and LastNewsGetService fetch at the same time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            new ServicesAsyncTask().executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
        else
            new ServicesAsyncTask().execute(new String[0]);

        // Second loader, started on the same pool so the per-site popular lists download alongside
        // the first-page items.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            new LastNewsGetService().executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
        else
            new LastNewsGetService().execute(new String[0]);

    }

    /**
     * Eight site codes, requested in this order. Indices 0..7 here match the eight cases of
     * getSiteTitle and are passed as the SiteCode extra.
     */
    String[] siteCode = {"01", "03", "10", "05", "04", "07", "08",
            "09"};

    /**
     * here we initialize our user interface.
     */
    private void initUI() {
        // Both horizontal lists stay empty until their task's onPostExecute sets an adapter.
        mHlvCustomList = (HorizontalListView) findViewById(R.id.hlvCustomList);
        lastNewsListView = (HorizontalListView) findViewById(R.id.latestCustomList);

        serviceLblText = (TextView) (findViewById(R.id.serviceLblText));
        importantLblText = (TextView) (findViewById(R.id.importantLblText));
        latestLblText = (TextView) (findViewById(R.id.latestLblText));

        // mFace was created in onCreate before initUI was called, so it is not null here.
        serviceLblText.setTypeface(mFace);
        importantLblText.setTypeface(mFace);
        latestLblText.setTypeface(mFace);

        getResources().getDimensionPixelSize(R.dimen.margin);

        // Found here because both tasks' onPreExecute make it visible as soon as they start.
        mProgress = (ProgressBar) findViewById(R.id.progressBar);

        mDrawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        mList = (ListView) findViewById(R.id.left_drawer);

        // setDisplayHomeAsUpEnabled shows the home indicator; its taps arrive in
        // onOptionsItemSelected as android.R.id.home.
        mActionBar = getSupportActionBar();
        mActionBar.setHomeButtonEnabled(true);
        mActionBar.setDisplayHomeAsUpEnabled(true);
        // Same value as barColor on the next line, so the bar and the color passed to detail
        // screens agree.
        mActionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#D41B31")));
        barColor = "#D41B31";
        bgColor = "#0f0f0f";
        mDrawer.setBackgroundColor(Color.parseColor(bgColor));

        /* ACTION BAR DRAWER TOGGLE */
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawer,
                R.drawable.ic_navigation_drawer, R.string.drawer_open,
                R.string.drawer_close) {

            // Rebuilding the options menu on close and on open lets the action bar reflect the
            // drawer's state.
            @Override
            public void onDrawerClosed(View view) {
                supportInvalidateOptionsMenu(); // calls onPrepareOptionsMenu()
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                supportInvalidateOptionsMenu(); // calls onPrepareOptionsMenu()
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }
        };

        // Set actionBarDrawerToggle as the DrawerListener
        mDrawer.setDrawerListener(mDrawerToggle);

        // ADAPTER OF SITE LIST ITEMS
        mSiteAdapter = new SiteListAdapter(getApplicationContext());

        // scrollTo takes pixels, so the offset of 100 scales differently across screen densities.
        sv = (ScrollView) findViewById(R.id.slider_one_scroll);
        sv.scrollTo(0, 100);
        // The view is a MyGridView, held through the GridView type of the field.
        gridview = (MyGridView) findViewById(R.id.serviceList);
        gridview.setAdapter(new ImageAdapter(this));
        gridview.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Positions whose table code is a bare three-digit code (0, 3, 4, 5, 7, 13, 14,
                // 18) open ValviTiaMain with the SiteCode index that getServiceCode maps to that
                // code; positions holding dashed codes open ServicePage with the code and name at
                // the same index.
                switch (position) {
                    // Position 13 holds "102" in servicesCodeTable, which getServiceCode returns
                    // for 2.
                    case 13:
                        startActivity(new Intent(getApplicationContext(), ValviTiaMain.class)
                                .putExtra("SiteCode", 2).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                        break;

                    // Position 18 holds "112", which getServiceCode returns for 1.
                    case 18:
                        startActivity(new Intent(getApplicationContext(), ValviTiaMain.class)
                                .putExtra("SiteCode", 1).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                        break;


                    // The SiteCode values agree with getServiceCode. For example, position 0 has
                    // code "107", and getServiceCode(3) is "107". Position 4 has "111", which is
                    // getServiceCode(0).
                    case 0:
                        startActivity(new Intent(getApplicationContext(), ValviTiaMain.class)
                                .putExtra("SiteCode", 3).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                        break;

                    // Position 14 holds "110", which getServiceCode returns for 7.
                    case 14:
                        startActivity(new Intent(getApplicationContext(), ValviTiaMain.class)
                                .putExtra("SiteCode", 7).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                        break;

                    // For example, position 10 sends serviceCode "01-01-05-118-142" and the name
                    // at index 10 of servicesNameTable.
                    case 10:
                        startActivity(new Intent(getApplicationContext(), ServicePage.class)
                                .putExtra("serviceCode", servicesCodeTable[position])
                                .putExtra("serviceName", servicesNameTable[position])
                                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                        break;

                    case 4:
                        startActivity(new Intent(getApplicationContext(), ValviTiaMain.class)
                                .putExtra("SiteCode", 0).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                        break;

                    // Position 5 holds "109", which getServiceCode returns for 6.
                    case 5:
                        startActivity(new Intent(getApplicationContext(), ValviTiaMain.class)
                                .putExtra("SiteCode", 6).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                        break;

                    // Position 7 holds "113", which getServiceCode returns for 5.
                    case 7:
                        startActivity(new Intent(getApplicationContext(), ValviTiaMain.class)
                                .putExtra("SiteCode", 5).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                        break;

                    // Position 3 holds "108", which getServiceCode returns for 4.
                    case 3:
                        startActivity(new Intent(getApplicationContext(), ValviTiaMain.class)
                                .putExtra("SiteCode", 4).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                        break;

                    case 17:
                        startActivity(new Intent(getApplicationContext(), ServicePage.class)
                                .putExtra("serviceCode", servicesCodeTable[position])
                                .putExtra("serviceName", servicesNameTable[position])
                                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                        break;

                    case 8:
                        startActivity(new Intent(getApplicationContext(), ServicePage.class)
                                .putExtra("serviceCode", servicesCodeTable[position])
                                .putExtra("serviceName", servicesNameTable[position])
                                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                        break;

                    case 12:
                        startActivity(new Intent(getApplicationContext(), ServicePage.class)
                                .putExtra("serviceCode", servicesCodeTable[position])
                                .putExtra("serviceName", servicesNameTable[position])
                                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                        break;

                    case 6:
                        startActivity(new Intent(getApplicationContext(), ServicePage.class)
                                .putExtra("serviceCode", servicesCodeTable[position])
                                .putExtra("serviceName", servicesNameTable[position])
                                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                        break;

                    case 16:
                        startActivity(new Intent(getApplicationContext(), ServicePage.class)
                                .putExtra("serviceCode", servicesCodeTable[position])
                                .putExtra("serviceName", servicesNameTable[position])
                                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                        break;

                    case 2:
                        startActivity(new Intent(getApplicationContext(), ServicePage.class)
                                .putExtra("serviceCode", servicesCodeTable[position])
                                .putExtra("serviceName", servicesNameTable[position])
                                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                        break;

                    case 9:
                        startActivity(new Intent(getApplicationContext(), ServicePage.class)
                                .putExtra("serviceCode", servicesCodeTable[position])
                                .putExtra("serviceName", servicesNameTable[position])
                                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                        break;

                    case 1:
                        startActivity(new Intent(getApplicationContext(), ServicePage.class)
                                .putExtra("serviceCode", servicesCodeTable[position])
                                .putExtra("serviceName", servicesNameTable[position])
                                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                        break;

                    case 11:
                        startActivity(new Intent(getApplicationContext(), ServicePage.class)
                                .putExtra("serviceCode", servicesCodeTable[position])
                                .putExtra("serviceName", servicesNameTable[position])
                                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                        break;

                    case 15:
                        startActivity(new Intent(getApplicationContext(), ServicePage.class)
                                .putExtra("serviceCode", servicesCodeTable[position])
                                .putExtra("serviceName", servicesNameTable[position])
                                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                        break;

                    // Each position from 0 to 18 has a case of its own, so this branch handles
                    // only other positions; unlike the cases, it starts ServicePage without
                    // FLAG_ACTIVITY_CLEAR_TOP.
                    default:
                        Intent i = new Intent(getApplicationContext(),
                                ServicePage.class);
                        i.putExtra("serviceCode", servicesCodeTable[position]);
                        i.putExtra("serviceName", servicesNameTable[position]);
                        startActivity(i);
                        break;
                }
            }
        });

        mList.setAdapter(mSiteAdapter);

        // The drawer row position is sent directly as SiteCode, with FLAG_ACTIVITY_CLEAR_TOP so
        // that an existing ValviTiaMain in the back stack is reused rather than stacked.
        mList.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // TOGGLE ON ITEMS IN DRAWER
                startActivity(new Intent(getApplicationContext(),
                        ValviTiaMain.class).putExtra("SiteCode", position)
                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                // The drawer is closed after the activity starts so that it is shut when the user
                // comes back.
                mDrawer.closeDrawer(mList);
            }
        });

    }

    /**
     * Same rule as getSiteTitle. An unmatched code returns the last stored mServiceCode and leaves
     * mName unchanged.
     */
    private String getServiceCode(int code) {
        switch (code) {
            case 0:
                mServiceCode = "111";
                mName = "valvitia";
                break;

            case 1:
                mServiceCode = "112";
                mName = "sport";
                break;

            case 2:
                mServiceCode = "102";
                mName = "click";
                break;

            case 3:
                mServiceCode = "107";
                mName = "nama";
                break;

            case 4:
                mServiceCode = "108";
                mName = "nava";
                break;

            case 5:
                mServiceCode = "113";
                mName = "sara";
                break;

            case 6:
                mServiceCode = "109";
                mName = "sima";
                break;

            case 7:
                mServiceCode = "110";
                mName = "ayam";
                break;
        }
        // The field is returned instead of a local value, so the result is null until a case has
        // matched at least once.
        return mServiceCode;

    }

    /**
     * Nineteen codes indexed by grid position in the click handler; servicesNameTable must keep
     * the same length and order, because both arrays are read with the same position.
     */
    String[] servicesCodeTable = {"107", "01-07-356", "07-272", "108",
            "111", "109", "01-10-95", "113", "01-03-01-119", "07-386",
            "01-01-05-118-142", "01-07-260", "01-04-102-137", "102", "110",
            "03-151", "01-06-91", "07-645", "112"};

    /**
     * Display names paired index for index with servicesCodeTable and sent as the serviceName
     * extra.
     */
    String[] servicesNameTable = {"فیلم", "کاریکاتور", "آشپزی", "موسیقی",
            "خبر", "رادیو", "دانش", "سبک زندگی", "اقتصاد", "سلامت", "دفاع مقدس",
            "سرگرمی و خواندنی ها", "سفر و گردشگری", "فناوری اطلاعات", "تاریخ", "فوتبال",
            "حوادث", "جملات ناب", "ورزشی"};


    /**
     * Called by initLastNewsSlider with a list's index, so title n belongs to siteCode entry n; an
     * unmatched position returns the previous mTitle, or null if no title was set yet.
     */
    private String getSiteTitle(int position) {
        switch (position) {
            case 0:
                mTitle = "جام جم آنلاین";
                break;
            case 1:
                mTitle = "جام جم ورزشی";
                break;
            case 2:
                mTitle = "کلیک";
                break;
            case 3:
                mTitle = "جام جم نما";
                break;
            case 4:
                mTitle = "جام جم نوا";
                break;
            case 5:
                mTitle = "جام جم سرا";
                break;
            case 6:
                mTitle = "جام جم سیما";
                break;
            case 7:
                mTitle = "جام جم ایام";
                break;
        }
        return mTitle;
    }

    /**
     * fill the custom data of the top slider
     */
    private void initTopSlider() {

        // Rebuilt from scratch on each load, as lastNewsData is, so a refresh replaces the slider.
        mCustomData.clear();
        // pass the string values to our array
        for (NewsItems sliderItem : mCategory) {
            // One slider row per loaded item, holding its image URL and title and an empty third
            // value, so slider position n maps back to mCategory.get(n) in the click handler.
            mCustomData.add(new CustomData(sliderItem.getImageURL(), sliderItem.getTitle(), ""));
        }
        // initialize our custom list items.
        setupCustomLists();
    }

    /**
     * Turns each site's List<News> into a LastNewsData row titled by its index, then attaches the
     * row list to lastNewsListView.
     */
    private void initLastNewsSlider() {

        // Cleared first so that a refresh replaces the rows instead of adding eight more.
        lastNewsData.clear();

        int index = 0;
        for (Object newsItems : siteNewsList) {

            // Each element of siteNewsList is the List<News> built for one site, so this cast
            // holds as long as only those lists are added to it. The index is passed to
            // getSiteTitle, so a site's title depends on where its list sits in siteNewsList.
            List<News> item = (ArrayList<News>) newsItems;
            // siteNewsList always holds eight lists after a load, so the index runs from 0 to 7
            // and every index hits a case in getSiteTitle.
            String siteName = getSiteTitle(index);

            lastNewsData.add(new LastNewsData(siteName, item));
            index++;
        }

        // initialize our custom list items.
        setupLastNewsList();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button toggles the drawer, and refresh starts both loaders again; the
        // superclass is still called afterwards in both cases.
        switch (item.getItemId()) {
            case android.R.id.home:
                if (mDrawer.isDrawerOpen(mList))
                    mDrawer.closeDrawer(mList);
                else
                    mDrawer.openDrawer(mList);
                break;

            case R.id.action_refresh:
                // Each load gathers its own list, so the items shown stay until the new ones are
                // in. Start our background threads here.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    // A new task instance is needed because an AsyncTask can be executed only
                    // once.
                    new ServicesAsyncTask()
                            .executeOnExecutor(
                                    AsyncTask.THREAD_POOL_EXECUTOR,
                                    "http://203.0.113.10/DoCommand.aspx?fn=getLast&Code=-1&top=100&nf=28");
                } else {
                    new ServicesAsyncTask()
                            .execute("http://203.0.113.10/DoCommand.aspx?fn=getLast&Code=01-01-01-118&top=10&nf=28");
                }

                // Started as in onCreate so the popular lists reload alongside the slider.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                    new LastNewsGetService().executeOnExecutor(
                            AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                else
                    new LastNewsGetService().execute(new String[0]);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Matches the toggle's indicator to the drawer's open or closed state after the activity's
        // state has been restored.
        mDrawerToggle.syncState();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private void initWidthHeight() {
        Point size = new Point();
        WindowManager w = getWindowManager();
        // Display.getSize is only available from API 13, so older devices fall back to the
        // deprecated getWidth and getHeight.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            w.getDefaultDisplay().getSize(size);

            float density = getResources().getDisplayMetrics().density;
            // Pixels divided by density; for example, 1080 pixels at density 3.0 gives 360.
            Measuredwidth = size.x / density;
            Measuredheight = size.y / density;
            Log.i("Size",
                    (String.valueOf(Measuredheight) + "-" + String
                            .valueOf(Measuredwidth)));
        } else {
            Display d = w.getDefaultDisplay();
            // Unlike the branch above, these values stay in raw pixels.
            Measuredwidth = d.getWidth();
            Measuredheight = d.getHeight();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.jame_jam_main, menu);
        // Returning true lets the inflated menu be shown.
        return true;
    }

    /* Here we initialize the custom lists */
    private void setupCustomLists() {

        // The adapter reads mCustomData, which initTopSlider has just rebuilt from the current
        // mCategory.
        mHlvCustomList.setAdapter(new CustomArrayAdapter(MainPage.this, mCustomData));

        mHlvCustomList.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The position indexes mCategory directly; this holds because the page's mCategory
                // is replaced only in ServicesAsyncTask.onPostExecute, immediately before the
                // slider is rebuilt from it.
                if (mCategory.get(position).isMedia()) {

                    try {
                        // A media item of type "audio" opens Audio, and any other media type opens
                        // Video; both get the same extras, with the item ID sent as both UrlLink
                        // and newsID.
                        if (mCategory.get(position).getType().equals("audio")) {
                            startActivity(new Intent(getApplicationContext(),
                                    Audio.class).putExtra("UrlLink",
                                    mCategory.get(position).getID())
                                    .putExtra("Title", mCategory.get(position).getTitle())
                                    .putExtra("Lid",
                                            mCategory.get(position).getLid())
                                    .putExtra("serviceTitle",
                                            serviceTitle)
                                    .putExtra("barColor",
                                            barColor)
                                    .putExtra("Header", mCategory.get(position).getTitle())
                                    .putExtra("newsID", mCategory.get(position).getID())
                                    .putExtra("shareURL", mCategory.get(position).getLink())
                                    .putExtra("newsType",
                                            mCategory.get(position).getType()));
                        } else {
                            startActivity(new Intent(getApplicationContext(),
                                    Video.class).putExtra("UrlLink",
                                    mCategory.get(position).getID())
                                    .putExtra("Title", mCategory.get(position).getTitle())
                                    .putExtra("Lid",
                                            mCategory.get(position).getLid())
                                    .putExtra("serviceTitle",
                                            serviceTitle)
                                    .putExtra("barColor",
                                            barColor).putExtra("Header",
                                            mCategory.get(position).getTitle())
                                    .putExtra("newsID", mCategory.get(position).getID())
                                    .putExtra("shareURL", mCategory.get(position).getLink())
                                    .putExtra("newsType",
                                            mCategory.get(position).getType()));
                        }
                    } catch (Exception ex) {
                        // A failure while building or starting either intent is logged, and the
                        // tap then does nothing beyond the transition below.
                        Log.d("Mr", ex.getMessage());
                    }
                } else {
                    // Open NewsDetail if News
                    startActivity(new Intent(getApplicationContext(),
                            NewsDetail.class)
                            .putExtra("UrlLink",
                                    mCategory.get(position).getID())
                            .putExtra("Title", "").putExtra("serviceTitle",
                                    serviceTitle)
                            .putExtra("barColor", barColor)
                            .putExtra("newsID", mCategory.get(position).getID())
                            .putExtra("Header", mCategory.get(position).getTitle())
                            .putExtra("shareURL", mCategory.get(position).getLink())
                    );
                }
                // Runs after either branch, so the custom slide animation applies to whichever
                // screen was started.
                overridePendingTransition(R.anim.ltranim, R.anim.rtlanim);
            }
        });

    }

    /* Here we initialize the last news list */
    private void setupLastNewsList() {
        // Row position n is the index of the site in siteCode, which is why the position can be
        // sent as SiteCode below.
        lastNewsListView.setAdapter(new LastNewsDataAdapter(this, lastNewsData));

        lastNewsListView.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // Open the site on its second tab
                startActivity(new Intent(getApplicationContext(),
                        ValviTiaMain.class)
                        .putExtra("SiteCode", position)
                        .putExtra("tabP", 1).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));

            }
        });

    }

    /* Here we get our last news list for each site */
    class LastNewsGetService extends AsyncTask<String, Void, Boolean> {

        /**
         * This copy must keep the same order as the outer siteCode. The position of a site's list
         * feeds getSiteTitle(index) and the SiteCode extra in setupLastNewsList.
         */
        String[] siteCode = {"01", "03", "10", "05", "04", "07", "08",
                "09"};

        /**
         * This load's own lists; onPostExecute hands them to the page, so two loads never fill or
         * empty the same list.
         */
        List<Object> siteNewsList = new ArrayList<Object>();

        /**
         * Starts false and becomes true once any site's array parses through to its end; a later
         * failure does not reset it.
         */
        boolean status = false;

        @Override
        protected void onPreExecute() {
            // onPreExecute runs on the UI thread, so the progress bar can be shown here directly.
            mProgress.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... Url) {

            // A single client is reused for all eight requests, which run one after another on
            // this background thread.
            DefaultHttpClient httpClient = new DefaultHttpClient();

            for (int i = 0; i < siteCode.length; i++) {
                // A fresh list for each site, so each site's items stay separate.
                List<News> lastNewsList = new ArrayList<News>();
                // Every site keeps its place, so a list's index is its site's even when the
                // request or parsing fails; the list then holds the items parsed before that.
                siteNewsList.add(lastNewsList);

                // Asks the server for at most five popular items from the current site code.
                String URL = "http://203.0.113.10/DoCommand.aspx?fn=getPopular"
                        + "&Code=" + siteCode[i] + "&top=5&nf=28";
                String items = "";
                try {
                    HttpGet httpGet = new HttpGet(Constants.server(URL));
                    HttpResponse httpResponse = httpClient.execute(httpGet);
                    HttpEntity httpEntity = httpResponse.getEntity();

                    // The whole response body is read as a string and parsed as a JSON array; a
                    // body that is not an array throws, and that site is left with an empty list.
                    items = EntityUtils.toString(httpEntity);
                    JSONArray jsonArray = new JSONArray(items);

                    for (int j = 0; j < jsonArray.length(); j++) {
                        // Caps each site at five items even if the server returns more.
                        if (j >= 5)
                            break;

                        News mItems = new News();

                        // Items carrying Name get the title "Name - SingerName"; in that case
                        // SingerName is required, and if it is missing the JSON exception ends
                        // this site's loop, keeping only the items added before it.
                        if (jsonArray.getJSONObject(j).has("Name"))
                            mItems.setTitle((jsonArray.getJSONObject(j).getString("Name").replaceAll(
                                    "&quot;", "\"")) + " - " + jsonArray.getJSONObject(j).getString("SingerName"));
                        else
                            mItems.setTitle(jsonArray.getJSONObject(j)
                                    .getString("Title")
                                    .replaceAll("&quot;", "\""));


                        // Lid falls back to SingerName and then to an empty string, so this field
                        // never throws.
                        if (jsonArray.getJSONObject(j).has("Lid"))
                            mItems.setLid(jsonArray.getJSONObject(j).getString("Lid").replaceAll("&quot;", "\""));
                        else if (jsonArray.getJSONObject(j).has("SingerName"))
                            mItems.setLid(jsonArray.getJSONObject(j).getString("SingerName").replaceAll("&quot;", "\""));
                        else
                            mItems.setLid("");

                        if (jsonArray.getJSONObject(j).has("Url"))
                            mItems.setLink(jsonArray.getJSONObject(j).getString("Url"));
                        else
                            mItems.setLink("");

                        // NewsId, Type and ImgMedium are required; an item without one of them
                        // throws and ends this site's parsing.
                        mItems.setID(jsonArray.getJSONObject(j).getString("NewsId"));
                        mItems.setType(jsonArray.getJSONObject(j).getInt("Type"));

                        // The image path is always joined after a slash, with no check for a
                        // leading slash as ServicesAsyncTask makes.
                        mItems.setImageUrl("http://news-site.example/" + jsonArray.getJSONObject(j).getString("ImgMedium"));

                        // The printable date is optional here, and an empty string stands in when
                        // it is missing.
                        if (jsonArray.getJSONObject(j).has("ShamsiDatePrintable"))
                            mItems.setTime(jsonArray.getJSONObject(j).getString("ShamsiDatePrintable"));
                        else
                            mItems.setTime("");


                        lastNewsList.add(mItems);

                    }

                    // Reached only when this site's whole array parsed, which is enough to make
                    // the task report success.
                    status = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // True when at least one of the eight sites parsed completely.
            return status;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Hidden whatever the result, even though ServicesAsyncTask may still be loading.
            mProgress.setVisibility(View.GONE);

            // Each loop step adds its list before the request is made, so after doInBackground the
            // size is eight, and in practice the result alone decides.
            if (result && siteNewsList.size() != 0) {

                // Swapping the reference hands the finished lists to the page; the rebuild below
                // then reads the page's field.
                MainPage.this.siteNewsList = siteNewsList;
                initLastNewsSlider();
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Fetches the first page of every outer siteCode entry and concatenates the items, in site
     * order, into one list for the top slider.
     */
    class ServicesAsyncTask extends AsyncTask<String, Void, Boolean> {

        /**
         * This load's own items; onPostExecute hands them to the page, so the slider's list is
         * never changed while it is shown.
         */
        List<NewsItems> mCategory = new ArrayList<NewsItems>();

        /**
         * As in LastNewsGetService, this becomes true once any site's array has been parsed
         * completely.
         */
        boolean status = false;

        @Override
        protected void onPreExecute() {
            mProgress.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // siteCode here is MainPage's field, which lists the same codes in the same order as
            // LastNewsGetService's copy.
            for (int i = 0; i < siteCode.length; i++) {

                // The first-page request for one site; the arguments passed to execute are not
                // read here.
                String URL = "http://203.0.113.10/DoCommand.aspx?fn=getFirstPage&nf=28&Code=" + siteCode[i];
                String items = "";

                try {
                    // Get the JSON data of the first page
                    DefaultHttpClient mHttpClient = new DefaultHttpClient();
                    HttpGet mHttpGet = new HttpGet(Constants.server(URL));
                    HttpResponse mHttpResponse = mHttpClient.execute(mHttpGet);
                    HttpEntity mHttpEntity = mHttpResponse.getEntity();
                    items = EntityUtils.toString(mHttpEntity);

                    // A failure on one site is caught below, and the loop goes on to the next
                    // site, so one failed request does not stop the others from loading.
                    JSONArray jsonArray = new JSONArray(items);

                    for (int j = 0; j < jsonArray.length(); j++) {

                        // Items whose Url contains either of the two excluded site addresses are
                        // skipped; this is a substring test, so the address can appear anywhere in
                        // the URL.
                        if (!jsonArray.getJSONObject(j).getString("Url")
                                .contains("http://press.news-site.example"))
                            if (!jsonArray.getJSONObject(j).getString("Url")
                                    .contains("http://image.news-site.example")) {
                                NewsItems mItems = new NewsItems();

                                mItems.setTitle(jsonArray.getJSONObject(j)
                                        .getString("Title"));

                                mItems.setLink(jsonArray.getJSONObject(j)
                                        .getString("Url"));
                                mItems.setID(jsonArray.getJSONObject(j).getString("NewsId"));
                                mItems.setType(jsonArray.getJSONObject(j).getInt("Type"));
                                // Unlike LastNewsGetService, ShamsiDatePrintable is required here;
                                // a missing value throws and ends this site's items.
                                mItems.setTime(jsonArray.getJSONObject(j).getString("ShamsiDatePrintable"));

                                // even items use the medium image, odd items the large one
                                String imagePath;
                                // The parity of j is taken over the whole JSON array, skipped
                                // items included. For example, items 0 and 2 get ImgMedium and
                                // item 1 gets ImgLarge, even if item 1 is filtered out.
                                if (j % 2 == 0) {
                                    imagePath = jsonArray.getJSONObject(j).getString("ImgMedium");
                                    // A leading slash is kept as it is, and one is added when it
                                    // is missing, so "/a.jpg" and "a.jpg" both end up as the host
                                    // followed by "/a.jpg".
                                    if (imagePath.startsWith("/"))
                                        mItems.setImageUrl("http://news-site.example" + imagePath);
                                    else
                                        mItems.setImageUrl("http://news-site.example/" + imagePath);
                                } else {
                                    imagePath = jsonArray.getJSONObject(j).getString("ImgLarge");
                                    if (imagePath.startsWith("/"))
                                        mItems.setImageUrl("http://news-site.example" + imagePath);
                                    else
                                        mItems.setImageUrl("http://news-site.example/" + imagePath);
                                }

                                mCategory.add(mItems);
                            }
                    }

                    // Marks success only after this site's whole array has been parsed; an
                    // exception skips it.
                    status = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            // True when any site loaded, even if the filter left no item to show.
            return status;
        }

        @Override
        protected void onPostExecute(Boolean result) {

            mProgress.setVisibility(View.GONE);

            // When every request failed or no item passed the filter, the page keeps its previous
            // mCategory and slider unchanged.
            if (result && mCategory.size() != 0) {

                // The new list replaces the page's field before initTopSlider reads it, which
                // keeps the slider's positions matching mCategory for the click handler.
                MainPage.this.mCategory = mCategory;
                initTopSlider();

            }
            super.onPostExecute(result);
        }
    }

}
