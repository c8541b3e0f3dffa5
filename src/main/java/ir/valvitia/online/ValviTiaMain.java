/*
 * Shows one news section as tabbed pages, chosen by an integer position passed in the launching
 * intent. onCreate maps that position to codes, a key prefix, a title and a colour. On a service's
 * first run it downloads the service list in the background and stores tab titles and URLs in the
 * local database; otherwise it builds the pager straight from stored rows. A ViewPager with a
 * TitlePageIndicator shows the tabs, and a navigation drawer and menu items offer filtering,
 * item-count choice, page rebuilding and closing. All parts share instance fields filled in
 * onCreate.
 */
package ir.valvitia.online;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.viewpagerindicator.TitlePageIndicator;

import ir.valvitia.online.Adapters.NavigationAdapter;
import ir.valvitia.online.Adapters.TabsPagerAdapter;
import ir.valvitia.online.DB.DBHandler;
import ir.valvitia.online.Utils.Constants;
import ir.valvitia.online.Utils.ImageDownloader;
import ir.valvitia.online.Utils.Utils;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;

/**
 * Activity holding the pager, indicator and drawer; the nested task and listeners read and write
 * its fields directly, so those fields must be set before any of them run.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ValviTiaMain extends ActionBarActivity {

    private DrawerLayout mDrawer;
    private ActionBarDrawerToggle mDrawerToggle;
    private ListView mDrawerListView;
    private ActionBar mActionBar;
    private Context mContext;
    private TabsPagerAdapter mTabAdapter;
    private ViewPager mViewPager;
    /**
     * Two-digit code appended to the "getLast" URLs of the two default tabs.
     */
    private String mCode;
    /**
     * Code used in the "getPopular" URL; after onCreate it equals mCode because both come from the
     * same switch.
     */
    private String mPCode;
    /**
     * Prefix for database keys and the shared-preference flag, for example "sport" for position 1.
     */
    private String mName;
    private String mTitle;
    /**
     * Section index 0 to 7 from the "SiteCode" extra, defaulting to 0; it selects the codes, title
     * and colour in every helper switch.
     */
    private int mPosition;
    /**
     * Page to select after the adapter is set, from the "tabP" extra, defaulting to 0.
     */
    private int tabPosition;
    /**
     * Three-digit code used for the first-run check, the data clearing and the services request,
     * for example "112" for position 1.
     */
    private String mServiceCode;
    private DBHandler DH;
    private SharedPreferences mSharedPrefer;
    private ProgressDialog mProgress;
    private ImageDownloader imagedl;
    private TitlePageIndicator titleIndicator;
    private Typeface mFace;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mSharedPrefer = PreferenceManager.getDefaultSharedPreferences(this);
        mFace=Typeface.createFromAsset(getAssets(),"font/valvitiaFont.ttf");
        imagedl=new ImageDownloader(this);

        Intent mIntent=getIntent();
        // A missing extra gives 0, so the first section is shown by default.
        mPosition=mIntent.getIntExtra("SiteCode",0);
        tabPosition=mIntent.getIntExtra("tabP",0);
        // Each helper below writes mName, and mCode or mServiceCode, as a side effect, so call
        // order fixes the final field values. After the getSiteCode call, mCode holds the two-digit
        // code (position 1 gives "03", not "112").
        mCode=getServiceCode(mPosition);
        mPCode=getSiteCode(mPosition);
        mName=getSiteName(mPosition);
        mTitle=getSiteTitle(mPosition);
        mServiceCode=getServiceCode(mPosition);
        // Set before initDB and initUI, which pass it to DBHandler and NavigationAdapter.
        mContext=this;

        mActionBar=getSupportActionBar();

        // The layout must be inflated before initUI, because initUI looks its views up with
        // findViewById.
        setContentView(R.layout.valvitia_main);

        initDB();
        initUI();

        if(!isNetworkAvailable()) {
            Toast.makeText(this, "لطفا به شبکه متصل شوید", Toast.LENGTH_LONG).show();
        }else {
            // The first-run check is keyed by mServiceCode, so each section is fetched separately.
            if(Utils.isFirstRunForService(getApplicationContext(),mServiceCode)){
                Log.d("Mr","Is first run Service");

                // Stored data for this service is cleared before the download writes the tab rows
                // again.
                new DBHandler(getApplicationContext()).clearDataForSite(mServiceCode);
                // From Honeycomb on, AsyncTasks run one after another by default, so the thread
                // pool executor lets this fetch run alongside other tasks.
                if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
                    new ServicesAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,"http://203.0.113.10/DoCommand.aspx?fn=getservices&code="+mServiceCode);
                }else {
                    new ServicesAsyncTask().execute("http://203.0.113.10/DoCommand.aspx?fn=getservices&code="+mServiceCode);
                }
            } else {
                Log.d("Mr","Is not first run service");
                // Later visits skip the network and build tabs from the rows stored under the
                // mName plus "2" keys.
                mTabAdapter=new TabsPagerAdapter(mContext,getSupportFragmentManager(),DH.getTitles(mName+"2"),DH.getUrls(mName+"2"),mTitle, getActionBarColor(mPosition));
                mViewPager.setAdapter(mTabAdapter);
                titleIndicator = (TitlePageIndicator) findViewById(R.id.titles);
                titleIndicator.setViewPager(mViewPager);
                titleIndicator.setBackgroundColor(Color.parseColor(getActionBarColor(mPosition)));
                titleIndicator.setTypeface(mFace);
                // Selecting the page after setAdapter matters; the earlier call in initUI ran
                // while the pager had no adapter.
                mViewPager.setCurrentItem(tabPosition);
            }
        }

    }

    /**
     * Reads the boolean that onPostExecute stores under mName; false when the key was never
     * written.
     */
    private boolean isFetchedBefore(String Service) {
        return mSharedPrefer.getBoolean(Service,false);
    }

    private void initUI(){
        mActionBar.setTitle(mTitle);
        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.setHomeButtonEnabled(true);
        mViewPager=(ViewPager) findViewById(R.id.viewPager);
        // At this point the pager has no adapter yet; the page is selected again once one is
        // attached.
        mViewPager.setCurrentItem(tabPosition);

        mDrawerListView = (ListView) findViewById(R.id.left_drawer);
        mDrawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerListView.setAdapter(new NavigationAdapter(mContext));
        // The bar colour comes from getActionBarColor, for example "#59C7FB" for position 1.
        mActionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(getActionBarColor(mPosition))));

        // The toggle is registered as the drawer listener, so its overrides run on every open and
        // close.
        mDrawerToggle=new ActionBarDrawerToggle(this,
                mDrawer,
                R.drawable.ic_launcher,
                R.string.drawer_open,
                R.string.drawer_close){
            public void onDrawerClosed(View view){
                // Asks for the options menu to be rebuilt so onCreateOptionsMenu runs again.
                supportInvalidateOptionsMenu();
            }

            public void onDrawerOpened(View drawerView){
                supportInvalidateOptionsMenu();
            }
        };
        mDrawer.setDrawerListener(mDrawerToggle);

        mDrawerListView.setOnItemClickListener(new DrawerItemClickListener());

    }

    private void initDB(){
        DH=new DBHandler(mContext);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.jame_jam_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Home toggles the drawer, refresh rebuilds the pages, and the home action item finishes
        // the activity; only the home case returns early, the others fall through to super.
        switch (item.getItemId()){
            case android.R.id.home:
                if(mDrawer.isDrawerOpen(mDrawerListView)){
                    mDrawer.closeDrawer(mDrawerListView);
                }else {
                    mDrawer.openDrawer(mDrawerListView);
                }
                return true;

            case R.id.action_refresh:
                // Refresh needs a connection, but it only rebuilds the adapter from stored rows;
                // it sends no request here.
                if(!isNetworkAvailable()) {
                    Toast.makeText(this, "لطفا به شبکه متصل شوید", Toast.LENGTH_LONG).show();
                }else {
                    Toast.makeText(getApplicationContext(), "صفحه به روز رسانی شد", Toast.LENGTH_LONG).show();

                    // A new adapter replaces the old one, so its pages are created again.
                    mTabAdapter=new TabsPagerAdapter(mContext,getSupportFragmentManager(),DH.getTitles(mName+"2"),DH.getUrls(mName+"2"),mTitle, getActionBarColor(mPosition));
                    mViewPager.setAdapter(mTabAdapter);
                    titleIndicator = (TitlePageIndicator) findViewById(R.id.titles);
                    titleIndicator.setViewPager(mViewPager);
                    titleIndicator.setBackgroundColor(Color.parseColor(getActionBarColor(mPosition)));


                }
                break;

            case R.id.action_Home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public boolean isNetworkAvailable() {

        // getActiveNetworkInfo returns null when no network is active, which the first check turns
        // into false.
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
        if (netInfo == null){
            return false;
        }
        if (!netInfo.isConnected()){
            return false;
        }
        // Reports true only when a network exists, is connected and is available.
        return netInfo.isAvailable();
    }

    /**
     * Sets mCode and mName and returns the two-digit code; any position outside 0 to 7 leaves both
     * fields as they were and returns the current mCode.
     */
    private String getSiteCode(int mPosition){
        switch (mPosition) {
            case 0:
                mCode="01";
                mName="valvitia";
                break;
            case 1:
                mCode="03";
                mName="sport";
                break;
            case 2:
                mCode="10";
                mName="click";
                break;
            case 3:
                mCode="05";
                mName="nama";
                break;
            case 4:
                mCode="04";
                mName="nava";
                break;
            case 5:
                mCode="07";
                mName="sara";
                break;
            case 6:
                mCode="08";
                mName="sima";
                break;
            case 7:
                mCode="09";
                mName="ayam";
                break;
        }
        return mCode;
    }

    /**
     * Sets mServiceCode and mName and returns the three-digit service code; for example position 4
     * gives "108" and "nava".
     */
    private String getServiceCode(int mPosition){
        switch (mPosition) {
            case 0:
                mServiceCode="111";
                mName="valvitia";
                break;
            case 1:
                mServiceCode="112";
                mName="sport";
                break;
            case 2:
                mServiceCode="102";
                mName="click";
                break;
            case 3:
                mServiceCode="107";
                mName="nama";
                break;
            case 4:
                mServiceCode="108";
                mName="nava";
                break;
            case 5:
                mServiceCode="113";
                mName="sara";
                break;
            case 6:
                mServiceCode="109";
                mName="sima";
                break;
            case 7:
                mServiceCode="110";
                mName="ayam";
                break;
        }
        return mServiceCode;
    }

    /**
     * Returns the Persian display title for the position; outside 0 to 7 it returns whatever
     * mTitle held, which is null on the first call.
     */
    private String getSiteTitle(int mPosition){
        switch (mPosition) {
            case 0:
                mTitle="جام جم آنلاین";
                break;
            case 1:
                mTitle="جام جم ورزشی";
                break;
            case 2:
                mTitle="کلیک";
                break;
            case 3:
                mTitle="جام جم نما";
                break;
            case 4:
                mTitle="جام جم نوا";
                break;
            case 5:
                mTitle="جام جم سرا";
                break;
            case 6:
                mTitle="جام جم سیما";
                break;
            case 7:
                mTitle="جام جم ایام";
                break;
        }
        return mTitle;
    }

    /**
     * Same switch as getSiteCode, setting mCode and mName, but returns the name instead of the
     * code.
     */
    private String getSiteName(int mPosition){
        switch (mPosition) {
            case 0:
                mCode="01";
                mName="valvitia";
                break;
            case 1:
                mCode="03";
                mName="sport";
                break;
            case 2:
                mCode="10";
                mName="click";
                break;
            case 3:
                mCode="05";
                mName="nama";
                break;
            case 4:
                mCode="04";
                mName="nava";
                break;
            case 5:
                mCode="07";
                mName="sara";
                break;
            case 6:
                mCode="08";
                mName="sima";
                break;
            case 7:
                mCode="09";
                mName="ayam";
                break;
        }
        return mName;
    }

    /**
     * Returns a hex colour string that Color.parseColor can read; positions outside 0 to 7 fall
     * back to white, "#FFFFFF".
     */
    private String getActionBarColor(int mPosition){
        String color="#FFFFFF";
        switch (mPosition){
            case 0:
                color="#CB142A";//Valvitia
                break;
            case 1:
                color="#59C7FB";//sport
                break;
            case 2:
                color="#CF7F02";//click
                break;
            case 3:
                color="#941A6F";//nama
                break;
            case 4:
                color="#1088C0";//nava
                break;
            case 5:
                color="#877EBD";//sara
                break;
            case 6:
                color="#F3DA01";//sima
                break;
            case 7:
                color="#732424";//ayam
                break;
        }
        return color;
    }

    /**
     * Downloads the section's service list, writes the tab rows to the database, and on success
     * attaches the pager on the UI thread.
     */
    class ServicesAsyncTask extends AsyncTask<String, Void, Boolean> {

        /**
         * Set to true only when the whole try block finishes, so any exception from the request,
         * the parse or a database call leaves it false.
         */
        boolean status=false;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Boolean doInBackground(String... params) {
            final String url=params[0];

            //Connecting to data with url
            try{
                DefaultHttpClient httpClient=new DefaultHttpClient();

                // The URL passes through Constants.server before the request is built.
                HttpGet httpGet=new HttpGet(Constants.server(url));

                HttpResponse httpResponse=httpClient.execute(httpGet);

                HttpEntity httpEntity=httpResponse.getEntity();

                String response= EntityUtils.toString(httpEntity);

                // The body must be a JSON array whose elements carry "Name" and "Code" strings;
                // anything else throws and ends the fetch as failed.
                JSONArray servicesArray=new JSONArray(response);

                //First default tab
                DH.AddTitles(mName,mName+"titles","تازه ها",mName+"url","http://203.0.113.10/DoCommand.aspx?fn=getLast&Code="+mCode);

                // Every tab is written twice: once under keys built from mName and once under the
                // same keys with a "2" suffix.
                DH.AddTitles(mName+"2",mName+"titles"+"2","تازه ها",mName+"url"+"2","http://203.0.113.10/DoCommand.aspx?fn=getLast&Code="+mCode);
                //Second default tab
                DH.AddTitles(mName,mName+"titles","پر بازدید ها",mName+"url","http://203.0.113.10/DoCommand.aspx?fn=getPopular&Code="+mPCode);

                // The popular tab uses mPCode; both default tabs come before any downloaded
                // service, so they are always the first two pages.
                DH.AddTitles(mName+"2",mName+"titles"+"2","پر بازدید ها",mName+"url"+"2","http://203.0.113.10/DoCommand.aspx?fn=getPopular&Code="+mPCode);

                // Each array element adds one tab in array order; for example, three elements give
                // five tabs in all.
                for(int i=0 ;i<servicesArray.length() ;i++ ){
                    // The element's "Name" becomes the tab title and its "Code" completes the
                    // "getLast" URL.
                    DH.AddTitles(mName,mName+"titles",servicesArray.getJSONObject(i).getString("Name"),mName+"url","http://203.0.113.10/DoCommand.aspx?fn=getLast&Code="+servicesArray.getJSONObject(i).getString("Code"));

                    DH.AddTitles(mName+"2",mName+"titles"+"2",servicesArray.getJSONObject(i).getString("Name"),mName+"url"+"2","http://203.0.113.10/DoCommand.aspx?fn=getLast&Code="+servicesArray.getJSONObject(i).getString("Code"));
                }
                status=true;
            }catch (Exception e){
                e.printStackTrace();
            }

            // Recorded only after a successful fetch, so a failed first visit fetches again.
            if(status)
                Utils.firstRunService(getApplicationContext(),mServiceCode);
            // The result goes to onPostExecute on the UI thread.
            return status;
        }

        @Override
        protected void onPostExecute(Boolean status) {

            // On failure nothing is attached, so the pager stays empty until the activity is
            // opened again.
            if(status){
                // This first-run path reads the rows stored under plain mName, while later visits
                // read the "2" rows.
                mTabAdapter=new TabsPagerAdapter(mContext,getSupportFragmentManager(),DH.getTitles(mName),DH.getUrls(mName),mTitle,getActionBarColor(mPosition));
                mViewPager.setAdapter(mTabAdapter);
                titleIndicator = (TitlePageIndicator) findViewById(R.id.titles);
                titleIndicator.setViewPager(mViewPager);
                titleIndicator.setBackgroundColor(Color.parseColor(getActionBarColor(mPosition)));
                titleIndicator.setTypeface(mFace);
                SharedPreferences.Editor mEditor=mSharedPrefer.edit();
                // Stores the flag that isFetchedBefore reads, under the mName key; commit writes
                // it synchronously.
                mEditor.putBoolean(mName,true);
                mEditor.commit();

                mViewPager.setCurrentItem(tabPosition);
            }

            super.onPostExecute(status);
        }
    }

    private class DrawerItemClickListener implements ListView.OnItemClickListener{

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Position 0 opens the filtering screen and position 1 opens the item-count dialog;
            // other rows do nothing.
            switch (position){
                case 0:
                    mDrawer.closeDrawer(mDrawerListView);
                    // Passes the name and position so the next screen knows the section; CLEAR_TOP
                    // removes any activities above an existing instance of ServiceFiltering.
                    startActivity(new Intent(getApplicationContext(),ServiceFiltering.class).putExtra("Name",mName).putExtra("Position",mPosition).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    overridePendingTransition(R.anim.ltranim, R.anim.rtlanim);
                    break;

                case 1:
                    mDrawer.closeDrawer(mDrawerListView);
                    chooseNewsItemCount();
                    break;

            }
        }
    }
    /**
     * Lets the user choose how many news items to show, stores the choice, then rebuilds the
     * pager.
     */
    public void chooseNewsItemCount()
    {
        AlertDialog.Builder itemCountDialog=new AlertDialog.Builder(this);
        itemCountDialog.setTitle("لطفا تعداد نمایش اخبار را انتخاب فرمایید");
        // The tapped index maps straight to a value, for example which = 1 stores "20".
        final String[] itemCounts={"10","20","30"};
        itemCountDialog.setItems(itemCounts, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Saved as a string under "itemCount"; apply writes to disk in the background, but
                // the new value is readable at once.
                mSharedPrefer.edit().putString("itemCount",itemCounts[which]).apply();
                Toast.makeText(getApplicationContext(),"تغییرات اعمال شد",Toast.LENGTH_LONG).show();
                // The adapter is rebuilt from the "2" rows so the pages are created again after
                // the count changes.
                mTabAdapter=new TabsPagerAdapter(mContext,getSupportFragmentManager(),DH.getTitles(mName+"2"),DH.getUrls(mName+"2"),mTitle, getActionBarColor(mPosition));
                mViewPager.setAdapter(mTabAdapter);
                titleIndicator = (TitlePageIndicator) findViewById(R.id.titles);
                titleIndicator.setViewPager(mViewPager);
                titleIndicator.setBackgroundColor(Color.parseColor(getActionBarColor(mPosition)));
            }
        });

        itemCountDialog.show();

    }
}
