/*
 * Shows a list of news items fetched as JSON from a server, with the first item promoted to a
 * header that carries an image and a title. onCreateView inflates the layout and starts
 * NewsAsyncTask. Its background step downloads and parses the array into CategorieList and picks
 * the header image URL. onPostExecute then hands that same list to setItems. setItems removes the
 * first item for the header, so each list row sits at its CategorieList index plus one, and
 * tapping the header or a row opens an audio, video or article screen with the item's fields as
 * intent extras.
 */
package ir.valvitia.online.Fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import ir.valvitia.online.Adapters.NewsListAdapter;
import ir.valvitia.online.Audio;
import ir.valvitia.online.NewsDetail;
import ir.valvitia.online.R;
import ir.valvitia.online.Utils.Constants;
import ir.valvitia.online.Utils.ImageDownloader;
import ir.valvitia.online.Utils.NewsItems;
import ir.valvitia.online.Video;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;

@SuppressLint({ "ValidFragment", "NewApi" })
public class LatestNews extends Fragment {

    // Relative path set only by the constructors; the background task turns it into a full address
    // through Constants.server.
    private String URL = "";

    // Filled by NewsAsyncTask and then shared with setItems, which removes its first entry in
    // place; after that, index i holds the item shown at ListView position i + 1.
    private List<NewsItems> CategorieList = new ArrayList<NewsItems>();

    // Written on the background thread from the first JSON object and read in setItems, so it only
    // holds a usable value once a load has succeeded.
    private String breakingNewsImageUrl;

    private View rootView, header;
    private ListView mListView;
    private LayoutInflater mInflator;
    private NewsListAdapter mListAdapter;
    private ImageDownloader mImageDL;
    private ProgressBar mProgressBar;
    private TextView mBreakingNews;
    // Passed through unchanged as extras to every screen opened from this list.
    private String serviceTitle, barColor;
    private String lid;
    private String mTitle;
    private String TAG = "LatestNews";

    private ImageView mBreakingNewsImage;

    // With this form serviceTitle repeats the title and the bar color is a fixed default.
    public LatestNews(String url, String Title) {
        this.URL = url;
        this.mTitle = Title;
        this.serviceTitle = Title;
        this.barColor = "#282828";
    }

    // Lets the caller set the service title and bar color, which are passed on to opened screens,
    // separately from the title.
    public LatestNews(String url, String Title, String serviceTitle, String barColor) {
        this.URL = url;
        this.mTitle = Title;
        this.serviceTitle = serviceTitle;
        this.barColor = barColor;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(
                R.layout.newslist, container, false);
        // set up & assign reference variables
        mImageDL = new ImageDownloader(getActivity());
        mInflator = LayoutInflater.from(getActivity());
        // initialize views
        initUI();
        // donwload json in an asyncTask
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // From Honeycomb on, plain execute runs tasks one at a time on a shared serial thread,
            // so the thread pool lets this download run alongside other tasks.
            new NewsAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, URL);
        } else {
            // Before Honeycomb executeOnExecutor does not exist, and execute already uses a pool.
            new NewsAsyncTask().execute(URL);
        }
        return rootView;
    }

    private void initUI() {
        mListView = (ListView) rootView.findViewById(R.id.newslist);
        mProgressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
    }

    // Needs a non-empty list. Its only caller passes CategorieList itself from onPostExecute, so
    // the removal below changes the shared list.
    private void setItems(final List<NewsItems> list) {
        header = mInflator.inflate(R.layout.header, null);
        mBreakingNews = (TextView) header.findViewById(R.id.BreakingNews);
        mBreakingNewsImage = (ImageView)header.findViewById(R.id.BreakingNewsImage);
        // The font comes from the activity's assets, so it is skipped when the fragment is no
        // longer attached.
        if (getActivity()!=null) {
            mBreakingNews.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "font/valvitiaFont.ttf"));
        }
        // The title is read before the removal below, so it belongs to the first downloaded item;
        // the markup renders it in white.
        mBreakingNews.setText(Html.fromHtml("</font><font color='#FFFFFF'>" + CategorieList.get(0).getTitle() + "</font>"));
        mImageDL.displayImage(mBreakingNewsImage, breakingNewsImageUrl, null);
        // The header keeps its own reference to the first item, so its click handler still works
        // after the removal that follows.
        final NewsItems mItems = list.get(0);
        // This shifts the remaining items down by one, which lets the row handler use position - 1
        // directly. With items A, B and C, the header shows A, and row position 1 maps to index 0,
        // which is now B.
        list.remove(mItems);
        mBreakingNewsImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Media items of type audio open Audio, other media open Video, and everything
                // else opens NewsDetail; UrlLink and newsID both carry the item ID.
                if (mItems.isMedia()) {
                    if (mItems.getType().equals("audio")) {
                        startActivity(new Intent(getActivity(), Audio.class)
                                .putExtra("UrlLink", mItems.getID()).putExtra("Title", mItems.getTitle())
                                .putExtra("serviceTitle",serviceTitle).putExtra("barColor", barColor).putExtra("Lid", mItems.getLid()).putExtra("Header", mItems.getTitle()).putExtra("newsID", mItems.getID()).putExtra("shareURL",mItems.getLink()).putExtra("newsType",mItems.getType()));
                    }
                    else {
                        startActivity(new Intent(getActivity(), Video.class)
                                .putExtra("UrlLink", mItems.getID()).putExtra("Title", mItems.getTitle())
                                .putExtra("Lid",mItems.getLid()).putExtra("serviceTitle",serviceTitle).putExtra("barColor", barColor).putExtra("Header", mItems.getTitle()).putExtra("newsID", mItems.getID()).putExtra("shareURL",mItems.getLink()).putExtra("newsType",mItems.getType()));
                    }
                } else {
                    // Unlike a row click, the Title extra here is the fragment title, not the
                    // item's title.
                    startActivity(new Intent(getActivity(), NewsDetail.class)
                            .putExtra("UrlLink", mItems.getID()).putExtra("Title", mTitle)
                            .putExtra("Lid",mItems.getLid()).putExtra("serviceTitle",serviceTitle).putExtra("barColor", barColor).putExtra("newsID", mItems.getID()).putExtra("Header", mItems.getTitle()).putExtra("shareURL", mItems.getLink()));
                }
                // Applies the custom slide animation to the activity started just above; it has to
                // follow startActivity to take effect.
                getActivity().overridePendingTransition(R.anim.ltranim, R.anim.rtlanim);
            }
        });
        mListAdapter = new NewsListAdapter(getActivity(), list);
        // The header is added before setAdapter, which older platform versions require.
        mListView.addHeaderView(header);
        mListView.setAdapter(mListAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Position 0 is the header, whose taps the image listener handles instead; every
                // other position is offset by one to index CategorieList.
                if (position != 0) {
                    if (CategorieList.get(position - 1).isMedia()) {
                        if (CategorieList.get(position - 1).getType().equals("audio")) {
                            startActivity(new Intent(getActivity(), Audio.class)
                                    .putExtra("UrlLink", CategorieList.get(position - 1).getID()).putExtra("Title", CategorieList.get(position - 1).getTitle())
                                    .putExtra("Lid",CategorieList.get(position - 1).getLid()).putExtra("serviceTitle",serviceTitle).putExtra("barColor", barColor).putExtra("Header", CategorieList.get(position - 1).getTitle()).putExtra("newsID", CategorieList.get(position - 1).getID()).putExtra("shareURL", CategorieList.get(position - 1).getLink()).putExtra("newsType",CategorieList.get(position - 1).getType()));
                        }
                        else {
                            startActivity(new Intent(getActivity(), Video.class)
                                    .putExtra("UrlLink", CategorieList.get(position - 1).getID()).putExtra("Title", CategorieList.get(position - 1).getTitle())
                                    .putExtra("Lid",CategorieList.get(position - 1).getLid()).putExtra("serviceTitle",serviceTitle).putExtra("barColor", barColor).putExtra("Header", CategorieList.get(position - 1).getTitle()).putExtra("newsID", CategorieList.get(position - 1).getID()).putExtra("shareURL", CategorieList.get(position - 1).getLink()).putExtra("newsType",CategorieList.get(position - 1).getType()));
                        }
                    } else {
                        startActivity(new Intent(getActivity(), NewsDetail.class)
                                .putExtra("UrlLink", CategorieList.get(position - 1).getID()).putExtra("Title", CategorieList.get(position - 1).getTitle()).putExtra("Lid",CategorieList.get(position - 1).getLid()).putExtra("serviceTitle",serviceTitle).putExtra("barColor", barColor).putExtra("Header", CategorieList.get(position - 1).getTitle()).putExtra("newsID", CategorieList.get(position - 1).getID()).putExtra("shareURL", CategorieList.get(position - 1).getLink()).putExtra("newsType",CategorieList.get(position - 1).getType()));
                    }
                    getActivity().overridePendingTransition(R.anim.ltranim, R.anim.rtlanim);
                }
            }
        });
    }

    // As an inner class it writes CategorieList and breakingNewsImageUrl from the background
    // thread and touches the fragment's views only in the pre and post steps, which run on the UI
    // thread.
    @SuppressWarnings("deprecation")
    class NewsAsyncTask extends AsyncTask<String, Void, Boolean> {

        /**
         * Starts false and becomes true only when the request and every parsing step succeed.
         */
        boolean status = false;

        @Override
        protected void onPreExecute() {
            // This runs on the UI thread before the background work, so the spinner is visible for
            // the whole request.
            mProgressBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // This local shadows the URL field; it holds the value passed to execute.
            String URL = params[0];
            try {
                DefaultHttpClient httpClient = new DefaultHttpClient();
                // The body is read whole as a string and must parse as a JSON array.
                HttpGet httpGet = new HttpGet(Constants.server(URL));
                HttpResponse httpResponse = httpClient.execute(httpGet);
                HttpEntity httpEntity = httpResponse.getEntity();
                String response = EntityUtils.toString(httpEntity);
                // An empty array makes getJSONObject(0) throw, so an empty feed ends as a failed
                // load with nothing shown.
                JSONArray jarray = new JSONArray(response);
                // Chooses the header image from the first object, preferring large, then medium,
                // then small, and skips empty values and the site's no-image placeholders. If none
                // is usable it falls back to the large image, even if that is a placeholder. For
                // example, with ImgLarge empty and ImgMedium "a.jpg", the result is the site
                // prefix followed by "a.jpg". A missing ImgMedium or ImgSmall key, once reached,
                // throws and fails the whole load.
                if (jarray.getJSONObject(0).has("ImgLarge")) {
                    if (!jarray.getJSONObject(0).getString("ImgLarge").equals("") && !jarray.getJSONObject(0).getString("ImgLarge").equals("/shared/shared/css/image/No_image_available.jpg"))
                        breakingNewsImageUrl = "http://news.example/" + jarray.getJSONObject(0).getString("ImgLarge");
                    else if (!jarray.getJSONObject(0).getString("ImgMedium").equals("") && !jarray.getJSONObject(0).getString("ImgMedium").equals("/shared/shared/css/image/No_image_available_M.jpg"))
                        breakingNewsImageUrl = "http://news.example/" + jarray.getJSONObject(0).getString("ImgMedium");
                    else if (!jarray.getJSONObject(0).getString("ImgSmall").equals("") && !jarray.getJSONObject(0).getString("ImgSmall").equals("/shared/shared/css/image/No_image_available_S.jpg"))
                        if (jarray.getJSONObject(0).has("ImgSmall"))
                            breakingNewsImageUrl = "http://news.example/" + jarray.getJSONObject(0).getString("ImgSmall");
                        else
                            breakingNewsImageUrl = "http://news.example/" + jarray.getJSONObject(0).getString("ImgMedium");
                    else if (jarray.getJSONObject(0).has("ImgLarge"))
                        breakingNewsImageUrl = "http://news.example/" + jarray.getJSONObject(0).getString("ImgLarge");
                    else
                        breakingNewsImageUrl = "http://news.example/" + jarray.getJSONObject(0).getString("ImgMedium");
                } else {
                    // Without an ImgLarge key the same order starts at medium, and the final
                    // fallback is medium, even if it is a placeholder.
                    if (!jarray.getJSONObject(0).getString("ImgMedium").equals("") && !jarray.getJSONObject(0).getString("ImgMedium").equals("/shared/shared/css/image/No_image_available_M.jpg"))
                        breakingNewsImageUrl = "http://news.example/" + jarray.getJSONObject(0).getString("ImgMedium");
                    else if (!jarray.getJSONObject(0).getString("ImgSmall").equals("") && !jarray.getJSONObject(0).getString("ImgSmall").equals("/shared/shared/css/image/No_image_available_S.jpg"))
                        if (jarray.getJSONObject(0).has("ImgSmall"))
                            breakingNewsImageUrl = "http://news.example/" + jarray.getJSONObject(0).getString("ImgSmall");
                        else
                            breakingNewsImageUrl = "http://news.example/" + jarray.getJSONObject(0).getString("ImgMedium");
                    else if (jarray.getJSONObject(0).has("ImgLarge"))
                        breakingNewsImageUrl = "http://news.example/" + jarray.getJSONObject(0).getString("ImgLarge");
                    else
                        breakingNewsImageUrl = "http://news.example/" + jarray.getJSONObject(0).getString("ImgMedium");
                }
                // Every item needs NewsId, Type and ImgMedium. If any one is missing, a
                // JSONException ends the loop and the whole list is dropped, not just that item.
                // The fragment outlives its view, and a new view loads again, so each load starts
                // from an empty list.
                CategorieList.clear();
                for (int i = 0; i < jarray.length(); i++) {
                    NewsItems mItems = new NewsItems();
                    // Name takes priority over Title, and &quot; entities become literal double
                    // quotes.
                    if (jarray.getJSONObject(i).has("Name"))
                        mItems.setTitle(jarray.getJSONObject(i).getString("Name").replaceAll("&quot;", "\""));
                    else
                        mItems.setTitle(jarray.getJSONObject(i).getString("Title").replaceAll("&quot;", "\""));
                    // Lid comes from Lid, then SingerName, and is the empty string when neither
                    // key exists.
                    if (jarray.getJSONObject(i).has("Lid"))
                        mItems.setLid(jarray.getJSONObject(i).getString("Lid").replaceAll("&quot;", "\""));
                    else if (jarray.getJSONObject(i).has("SingerName"))
                        mItems.setLid(jarray.getJSONObject(i).getString("SingerName").replaceAll("&quot;", "\""));
                    else
                        mItems.setLid("");
                    // Url becomes the link sent as the shareURL extra; it is empty when the key is
                    // absent.
                    if (jarray.getJSONObject(i).has("Url"))
                        mItems.setLink(jarray.getJSONObject(i).getString("Url"));
                    else
                        mItems.setLink("");
                    mItems.setID(jarray.getJSONObject(i).getString("NewsId"));
                    mItems.setType(jarray.getJSONObject(i).getInt("Type"));
                    // List rows use the medium image as given, with none of the placeholder checks
                    // the header image gets.
                    mItems.setImageUrl("http://news.example/" + jarray.getJSONObject(i).getString("ImgMedium"));
                    // The display date is optional and defaults to empty.
                    if (jarray.getJSONObject(i).has("ShamsiDatePrintable"))
                        mItems.setTime(jarray.getJSONObject(i)
                                .getString("ShamsiDatePrintable"));
                    else
                        mItems.setTime("");
                    CategorieList.add(mItems);
                }
                // This is reached only after all items are added. Any exception skips it, and
                // items already added stay in CategorieList, not displayed, until the next load.
                status = true;
            } catch (Exception e) {
                // Errors are only printed; status stays false, so onPostExecute skips setItems and
                // no rows are shown.
                e.printStackTrace();
            }
            return status;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // The spinner is hidden on both success and failure.
            mProgressBar.setVisibility(View.GONE);
            // Only a fully parsed list reaches setItems, and parsing only succeeds when the array
            // has a first object to become the header.
            if (result)
                setItems(CategorieList);
            super.onPostExecute(result);
        }
    }
}
