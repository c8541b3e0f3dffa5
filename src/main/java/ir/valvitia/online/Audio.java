/*
 * Plays one news item's audio stream on a screen that also fetches the item's media list and sends
 * visit requests. onCreate reads the item's id, title, colour and share text from the launching
 * Intent, builds the player and views, then starts two background requests: one parses a JSON
 * array of media entries to choose a stream URL and a thumbnail, the other sends a news visit
 * request. The play button hands the chosen URL to playSong, which prepares the player
 * asynchronously on the first press and pauses or resumes after that. onPrepared starts playback,
 * and a Handler loop refreshes the seek bar and time labels every 100 milliseconds. Seeking,
 * completion, pausing on leave and release on exit all act on the one player field mp, which is
 * null once released.
 */
package ir.valvitia.online;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import ir.valvitia.online.Utils.CommentsItems;
import ir.valvitia.online.Utils.Constants;
import ir.valvitia.online.Utils.ImageDownloader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;

/**
 * Activity that is also the player's completion and prepared listener and the seek bar's change
 * listener, all registered in initUI; each of these callbacks works on the shared player mp and
 * the views found there.
 */
public class Audio extends ActionBarActivity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, SeekBar.OnSeekBarChangeListener {

    private static final int STREAM_AUDIO = 2;
    private static final int STREAM_VIDEO = 5;
    private static final int RESOURCES_AUDIO = 3;
    private static final int LOCAL_AUDIO = 1;
    private static final int LOCAL_VIDEO = 4;

    private String mType, serviceTitle;


    private TextView newsDetail;
    private ProgressBar mProgressBar;
    private ImageView mImage;
    /**
     * Set by DetailAsyncTask from the last matching media entry and sent with each media visit
     * request; it stays 0 when no entry matched or the list has not arrived yet.
     */
    private int mediaId;
    private TextView publishInfoV;
    private WebView newsDetailV, newsContent;
    private ActionBar mActionBar;
    private LinearLayout titleBack, mCommentsLL;
    private EditText commentText;
    private TextView mCommentsTitle;
    private Button submitComment;
    /**
     * Taken from the Intent; it builds the media-list URL and both visit request URLs.
     */
    private String mNewsID;
    /**
     * Colour text passed to Color.parseColor in initUI for the action bar, title label and header;
     * text parseColor cannot read throws, and onCreate's catch only logs it.
     */
    private String barColor;
    /**
     * Set true in initUI; playSong clears it after the one reset, setDataSource and prepareAsync,
     * so later presses only pause or resume.
     */
    private Boolean firstRun;
    /**
     * Media-list request URL built in onCreate; DetailAsyncTask receives it as its only parameter.
     */
    private String mLink;

    /**
     * Created while the activity is built on the main thread, so mUpdateTimeTask runs there and
     * can update views directly.
     */
    private Handler mHandler = new Handler();

    private static final String TAG = "Audio";
    private static final String MEDIA = "media";

    private ImageButton btnPlay, btnForward, btnBackward;
    private SeekBar songProgressBar;
    private TextView songTitleLabel;
    private TextView songCurrentDurationLabel;
    private TextView songTotalDurationLabel;

    // Media Player
    private MediaPlayer mp;

    private Utilities utils;
    /**
     * The forward and backward buttons move by these amounts, clamped to the ends of the track.
     */
    private int seekForwardTime = 5000; // 5000 milliseconds
    private int seekBackwardTime = 5000; // 5000 milliseconds

    private int currentSongIndex = 0;
    private boolean isShuffle = false;
    private boolean isRepeat = false;
    private Bundle extras;
    private String mNewsContent;
    private String publishInfo, mTitle, mThumbURL;
    private ImageDownloader mImageDL;

    private String mHeader;
    private String path;
    /**
     * Written on a background thread by DetailAsyncTask and read by the play button on the UI
     * thread; it is null until that task sets it.
     */
    private String mAudioURL;
    private String mShareLink;
    private MediaPlayer mediaPlayer;
    private MediaPlayer mMediaPlayer;


    private SurfaceView mPreview;
    private SurfaceHolder holder;

    private int mVideoHeight;
    private int mVideoWidth;
    private boolean mIsVideoSizeKnown = false;
    /**
     * Set by onPrepared and cleared by doCleanUp; playSong calls start itself only once this is
     * true.
     */
    private boolean mIsAudioReadyToBePlayed = false;

    private List<CommentsItems> mCommentItems = new ArrayList<CommentsItems>();
    /**
     * Set by onCompletion; the next resume in playSong sends another media visit request and
     * clears it, and a pause clears it too.
     */
    public boolean isCompleted = false;

    /**
     * Reads the launch extras before initUI, since initUI applies barColor, serviceTitle and
     * mTitle. The whole body sits in one try, so a failure at any step is logged and the steps
     * after it do not run.
     */
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.audio_player);
            this.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            // The player must exist before initUI, which registers its listeners on it.
            mp = new MediaPlayer();
            utils = new Utilities();
            Intent mIntent = getIntent();
            mType = mIntent.getStringExtra("newsType");
            mImageDL = new ImageDownloader(Audio.this);
            mHeader = mIntent.getStringExtra("Header");
            serviceTitle = mIntent.getStringExtra("serviceTitle");
            mNewsID = mIntent.getStringExtra("newsID");
            barColor = mIntent.getStringExtra("barColor");
            // A missing newsID extra appears in this URL as the text null.
            mLink = "http://203.0.113.26/DoCommand.aspx?fn=getNewsMedia&nf=28&newsId=" + mNewsID;
            mTitle = mIntent.getStringExtra("Title");
            mShareLink = mIntent.getStringExtra("shareURL");
            initUI();
            // From Honeycomb on, plain execute runs tasks one at a time on a shared serial
            // executor, so the thread pool lets the media-list fetch and the visit request run
            // side by side.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                new DetailAsyncTask().executeOnExecutor(
                        AsyncTask.THREAD_POOL_EXECUTOR, mLink);
            } else {
                new DetailAsyncTask().execute(mLink);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                new updateNewsTask().executeOnExecutor(
                        AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                // The argument is not read; the task builds its own URL from mNewsID.
                new updateNewsTask().execute(mLink);
            }
        } catch (Exception e) {
            Log.d(TAG, "Error : " + e.getMessage());
        }

    }

    /**
     * Toggles playback for the URL the play button passes: it pauses when playing, otherwise
     * prepares on first use or resumes, then resets the seek bar to 0 of 100 and posts the
     * progress loop. Player errors are printed and otherwise ignored.
     */
    public void playSong(String path) {
        try {
            if (path == "") {
                this.path = "http://news-site.example/Media/Audio/1393/09/24/635542411976246761.mp3";
            } else {
                this.path = path;
            }
            if (this.path == "") {
                // Tell the user to provide a media file URL.
                Toast.makeText(
                        Audio.this,
                        "Please edit MediaPlayerDemo_Video Activity, "
                                + "and set the path variable to your media file URL.",
                        Toast.LENGTH_LONG).show();
                return;
            } else {
                // Pressing while playing pauses; any other state goes to the resume branch.
                if (mp.isPlaying()) {
                    if (mp != null) {
                        mp.pause();
                        // Changing button image to play button
                        isCompleted = false;
                        btnPlay.setImageResource(R.drawable.play);
                    }
                } else {
                    // Resume song
                    if (mp != null) {

                        // The first press resets the player, gives it the URL and prepares it off
                        // the UI thread; onPrepared starts playback once the stream is ready. The
                        // media visit is reported here once, and again after each completion.
                        if (firstRun) {
                            // reset returns the player to the idle state, the only state in which
                            // setDataSource may be called.
                            mp.reset();
                            mp.setDataSource(this.path);
                            // prepareAsync returns at once; onPrepared is called later on the main
                            // thread, where the player was created.
                            mp.prepareAsync();
                            // Reached only when setDataSource and prepareAsync returned without
                            // throwing; an IOException leaves firstRun true, so the next press
                            // repeats the whole setup.
                            firstRun = false;
                            isCompleted = false;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                new updateMediaTask().executeOnExecutor(
                                        AsyncTask.THREAD_POOL_EXECUTOR);
                            } else {
                                new updateMediaTask().execute();
                            }
                        } else {
                            if (isCompleted) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                    new updateMediaTask().executeOnExecutor(
                                            AsyncTask.THREAD_POOL_EXECUTOR);
                                } else {

                                    new updateMediaTask().execute();
                                }
                                isCompleted = false;
                            }
                        }
                        // While the stream is still being prepared, onPrepared starts it.
                        if (mIsAudioReadyToBePlayed)
                            mp.start();
                        // Changing button image to pause button
                        btnPlay.setImageResource(R.drawable.pause);
                    }
                }

            }
            // set Progress bar values
            songProgressBar.setProgress(0);
            // The update loop and onStopTrackingTouch both read and write the bar on this 0 to 100
            // scale.
            songProgressBar.setMax(100);

            // Updating progress bar
            updateProgressBar();

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Update timer on seekbar
     */
    public void updateProgressBar() {
        // Each call adds one more pending run, and the runnable reposts itself; onPrepared and
        // onStopTrackingTouch remove pending runs first so that only one loop is left.
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }

    /**
     * Updates the timer labels and the seek bar every 100 milliseconds
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        @Override
        public void run() {
            // If any call throws, for example once mp has been set to null, the catch skips the
            // repost and the loop stops until updateProgressBar is called again.
            try {
                long totalDuration = mp.getDuration();
                long currentDuration = mp.getCurrentPosition();
                // Displaying Total Duration time
                songTotalDurationLabel.setText(""
                        + utils.milliSecondsToTimer(totalDuration));
                // Displaying time completed playing
                songCurrentDurationLabel.setText(""
                        + utils.milliSecondsToTimer(currentDuration));

                // Updating progress bar
                int progress = utils.getProgressPercentage(
                        currentDuration, totalDuration);
                songProgressBar.setProgress(progress);
                // Running this thread after 100 milliseconds
                mHandler.postDelayed(this, 100);
            } catch (Exception e) {
                Log.d(TAG, "Error");
            }

        }
    };

    /**
     * Left empty: a drag is applied only when the touch ends, in onStopTrackingTouch, and the
     * loop's own setProgress calls need no reaction.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromTouch) {

    }

    /**
     * When user starts moving the progress handler
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // remove message Handler from updating progress bar
        mHandler.removeCallbacks(mUpdateTimeTask);
    }

    /**
     * When user stops moving the progress handler
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        try {
            // Removed again before restarting, so a run posted while the thumb was held does not
            // become a second loop.
            mHandler.removeCallbacks(mUpdateTimeTask);
            long totalDuration = mp.getDuration();
            long currentPosition = utils.progressToTimer(seekBar.getProgress(),
                    totalDuration);

            // forward or backward to certain seconds
            mp.seekTo((int) currentPosition);
            // update timer progress again
            updateProgressBar();
        } catch (Exception e) {
            Log.d("Audio", "Error in get Duration");
        }

    }

    /**
     * On Song Playing completed, mark it and show the play button again
     */
    @Override
    public void onCompletion(MediaPlayer player) {
        // Only the flag and the icon change; the next play press sends a visit request and calls
        // start, which plays a completed track from the beginning.
        isCompleted = true;
        btnPlay.setImageResource(R.drawable.play);

    }

    /**
     * The stream that the first press of play asked for is ready: playback starts, and the update
     * loop, which ended on the unprepared player, starts again.
     */
    @Override
    public void onPrepared(MediaPlayer player) {
        mIsAudioReadyToBePlayed = true;
        player.start();
        // Removing pending runs first keeps a single loop, since playSong may already have posted
        // one.
        mHandler.removeCallbacks(mUpdateTimeTask);
        updateProgressBar();
    }

    @Override
    protected void onDestroy() {
        // The loop is stopped before the player is released, so no later run reads the released
        // player.
        mHandler.removeCallbacks(mUpdateTimeTask);
        super.onDestroy();
        releaseMediaPlayer();
        doCleanUp();
    }

    @Override
    public void onBackPressed() {
        mHandler.removeCallbacks(mUpdateTimeTask);
        // super.onBackPressed finishes the activity, so onDestroy later repeats this cleanup; the
        // null check in releaseMediaPlayer turns the second release into a no-op.
        super.onBackPressed();
        releaseMediaPlayer();
        doCleanUp();
    }

    /**
     * Finds the views, colours the bar and header with barColor, and wires the seek bar, the
     * player callbacks and the three buttons. It relies on the Intent extras read earlier in
     * onCreate.
     */
    private void initUI() {
        // Set here so that the first play press prepares the stream.
        firstRun = true;
        newsDetail = (TextView) findViewById(R.id.newsDetail);
        mCommentsLL = (LinearLayout) findViewById(R.id.commentsLL);
        mProgressBar = (ProgressBar) findViewById(R.id.detailProgress);
        mImage = (ImageView) findViewById(R.id.detailImage);
        mCommentsTitle = (TextView) findViewById(R.id.commentsTitle);
        submitComment = (Button) findViewById(R.id.submitComment);
        commentText = (EditText) findViewById(R.id.commentText);
        titleBack = (LinearLayout) findViewById(R.id.player_header_bg);

        // Setup our ActionBar
        mActionBar = getSupportActionBar();

        // Enable the Up button
        mActionBar.setHomeButtonEnabled(true);
        // Home-as-up sends android.R.id.home to onOptionsItemSelected, which finishes the
        // activity.
        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.setBackgroundDrawable(new ColorDrawable(Color
                .parseColor(barColor)));
        mActionBar.setTitle(serviceTitle);

        // All player buttons
        btnPlay = (ImageButton) findViewById(R.id.btnPlay);
        btnForward = (ImageButton) findViewById(R.id.btnForward);
        btnBackward = (ImageButton) findViewById(R.id.btnBackward);
        songProgressBar = (SeekBar) findViewById(R.id.songProgressBar);
        songTitleLabel = (TextView) findViewById(R.id.songTitle);
        songCurrentDurationLabel = (TextView) findViewById(R.id.songCurrentDurationLabel);
        songTotalDurationLabel = (TextView) findViewById(R.id.songTotalDurationLabel);

        songTitleLabel.setText(mTitle);
        songTitleLabel.setBackgroundColor(Color.parseColor(barColor));
        titleBack.setBackgroundColor(Color.parseColor(barColor));

        // Listeners
        songProgressBar.setOnSeekBarChangeListener(this);
        // These callbacks are set on this player object only.
        mp.setOnCompletionListener(this);
        mp.setOnPreparedListener(this);


        btnPlay.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                // check for already playing
                try {

                    // mAudioURL stays null until DetailAsyncTask has stored it; any failure here
                    // is only logged.
                    Uri uri = Uri.parse(mAudioURL);
                    // Uri.parse followed by toString gives back the same text, so playSong
                    // receives the URL string as stored.
                    playSong(uri.toString());
                } catch (Exception e) {
                    Log.d(TAG, e.getMessage());
                }

            }
        });

        /**
         * Forward button click event
         * Forwards song specified seconds
         * */
        btnForward.setOnClickListener(new View.OnClickListener() {

            // For example at 118000 ms of a 120000 ms track, 118000 + 5000 is past the duration,
            // so the player seeks to 120000; at 60000 it seeks to 65000.
            @Override
            public void onClick(View v) {
                // get current song position
                int currentPosition = mp.getCurrentPosition();
                // check if seekForward time is lesser than song duration
                if (currentPosition + seekForwardTime <= mp.getDuration()) {
                    // forward song
                    mp.seekTo(currentPosition + seekForwardTime);
                } else {
                    // forward to end position
                    mp.seekTo(mp.getDuration());
                }
            }
        });

        /**
         * Backward button click event
         * Backward song to specified seconds
         * */
        btnBackward.setOnClickListener(new View.OnClickListener() {

            // For example at 3000 ms, 3000 - 5000 is negative, so the player seeks to 0; at 20000
            // it seeks to 15000.
            @Override
            public void onClick(View v) {
                // get current song position
                int currentPosition = mp.getCurrentPosition();
                // check if seekBackward time is greater than 0 sec
                if (currentPosition - seekBackwardTime >= 0) {
                    // rewind song
                    mp.seekTo(currentPosition - seekBackwardTime);
                } else {
                    // backward to starting position
                    mp.seekTo(0);
                }
            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.jame_jam_detail, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Shares the title, the share link and a fixed line of text as plain text through a
            // chooser; a missing extra appears as the text null.
            case R.id.action_share:
                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, mTitle + "\n" + mShareLink + "\n* ارسال شده توسط نرم افزار نمونه");
                startActivity(Intent.createChooser(shareIntent, "به اشتراک گذاری"));
                overridePendingTransition(R.anim.ltranim, R.anim.rtlanim);
                // After break the item still reaches the superclass handler, unlike home, which
                // returns true at once.
                break;
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // finish leads to onDestroy, which releases the player; the transition applies to
                // the closing screen.
                finish();
                overridePendingTransition(R.anim.ltranim, R.anim.rtlanim);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Releases the media player, ignoring any error.
     */
    private void killMediaPlayer() {
        if (mp != null) {
            try {
                releaseMediaPlayer();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen pauses playback, and play resumes it on return. The player is
        // released in onDestroy, or already in onBackPressed.
        if (mp != null && mp.isPlaying()) {
            mp.pause();
            // The icon changes so the next press reads as resume; isCompleted keeps its value.
            btnPlay.setImageResource(R.drawable.play);
        }
    }

    /**
     * Setting mp to null makes repeated calls from onDestroy and onBackPressed harmless.
     */
    private void releaseMediaPlayer() {
        if (mp != null) {
            mp.release();
            mp = null;
        }
    }

    /**
     * Resets the readiness flags after release, so nothing treats the released stream as prepared.
     */
    private void doCleanUp() {
        mVideoWidth = 0;
        mVideoHeight = 0;
        mIsAudioReadyToBePlayed = false;
        mIsVideoSizeKnown = false;
    }


    /**
     * Fetches the media list from the URL it is given, picks a stream URL and a thumbnail, and
     * shows the thumbnail; the progress bar is visible while it runs.
     */
    class DetailAsyncTask extends AsyncTask<String, Void, Boolean> {

        /**
         * Stays false unless the whole try block completes, so any failure returns false and
         * onPostExecute skips the image.
         */
        boolean status = false;

        @Override
        protected void onPreExecute() {
            mProgressBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // Only the first parameter is read; onCreate passes mLink.
            String URL = params[0];
            try {
                DefaultHttpClient httpClient = new DefaultHttpClient();
                HttpGet httpGet = new HttpGet(Constants.server(URL));
                HttpResponse httpResponse = httpClient.execute(httpGet);
                HttpEntity httpEntity = httpResponse.getEntity();
                String response = EntityUtils
                        .toString(httpEntity);
                JSONArray jsonArray = new JSONArray(response);
                // Both start empty so that the fallbacks below can tell whether the loop found a
                // match.
                mAudioURL = "";
                mThumbURL = "";
                // For an array whose entries have Type 3 and then 7, the loop sets the thumbnail
                // from entry 0 and the stream URL and mediaId from entry 1.
                for (int i = 0; i < jsonArray.length(); i++) {
                    Log.d("Response", String.valueOf(jsonArray.length()));
                    // Every matching entry overwrites mediaId and mAudioURL, so the last match in
                    // the array wins. Entries of the other listed types set only the thumbnail.
                    if (((jsonArray.getJSONObject(i).getInt("Type") == 6) || (jsonArray.getJSONObject(i).getInt("Type") == 7)) || (jsonArray.getJSONObject(i).getInt("Type") == 12)) {
                        Log.d("Response", jsonArray.getJSONObject(i).toString());
                        mediaId = jsonArray.getJSONObject(i).getInt("MediaId");
                        mAudioURL = "http://news-site.example/" + jsonArray.getJSONObject(i).getString("Path");

                    } else if ((jsonArray.getJSONObject(i).getInt("Type") == 3) || (jsonArray.getJSONObject(i).getInt("Type") == 1)) {
                        mThumbURL = "http://news-site.example/" + jsonArray.getJSONObject(i).getString("Thumbnail");
                    }
                }
                // With no matching entry, the first entry's Path becomes the stream URL while
                // mediaId keeps its earlier value; an empty array makes getJSONObject(0) throw, so
                // status stays false.
                if (mAudioURL == "")
                    mAudioURL = "http://news-site.example/" + jsonArray.getJSONObject(0).getString("Path");

                // Likewise the first entry's Thumbnail is used when no entry supplied one, built
                // with its own fixed prefix; a missing key throws and is caught below.
                if (mThumbURL == "") {
                    mThumbURL = "http://203.0.113.25/" + jsonArray.getJSONObject(0).getString("Thumbnail");
                }
                // True only when the request succeeded and the JSON was parsed.
                status = true;
            } catch (Exception ex) {
                Log.d(TAG, ex.getMessage());
                ex.printStackTrace();
            }
            return status;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Runs on the UI thread, so the progress bar is hidden whatever the result.
            mProgressBar.setVisibility(View.GONE);
            if (result) {

                // The thumbnail loads only after a successful parse, through the downloader
                // created in onCreate.
                mImageDL.displayImage(mImage, mThumbURL, null);
            }

            super.onPostExecute(result);
        }
    }

    /**
     * Sends the media visit request for mNewsID with the current mediaId and logs the response;
     * playSong starts it on the first press and after each completion. It takes nothing from its
     * parameters and returns null, so callers learn nothing of the outcome.
     */
    class updateMediaTask extends AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(String... params) {

            try {
                // mediaId is read when the task runs; until DetailAsyncTask has set it, it is 0.
                Log.d("Response", "http://203.0.113.26/DoCommand.aspx?fn=updatemediavisit&newsId=" + mNewsID + "&Code=" + mediaId);
                DefaultHttpClient httpMediaClient = new DefaultHttpClient();
                HttpGet updateMediaVisit = new HttpGet(Constants.server("http://203.0.113.26/DoCommand.aspx?fn=updatemediavisit&newsId=" + mNewsID + "&Code=" + mediaId));
                HttpResponse updateMediaResponse = httpMediaClient.execute(updateMediaVisit);
                HttpEntity updateMediaEntity = updateMediaResponse.getEntity();
                String respMedia = EntityUtils.toString(updateMediaEntity);
                Log.d("Response", respMedia);
            } catch (Exception ex) {
                Log.d(TAG, ex.getMessage());
                ex.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Sends one visit request for the news item when the screen opens and logs the response body;
     * failures are only logged.
     */
    class updateNewsTask extends AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(String... params) {

            try {
                DefaultHttpClient httpClient = new DefaultHttpClient();
                HttpGet updateNewsVisit = new HttpGet(Constants.server("http://203.0.113.26/DoCommand.aspx?fn=updatenewsvisit&newsId=" + mNewsID));
                HttpResponse updateResponse = httpClient.execute(updateNewsVisit);
                HttpEntity updateEntity = updateResponse.getEntity();
                String resp = EntityUtils.toString(updateEntity);
                Log.d("Response", resp);
            } catch (Exception ex) {
                Log.d(TAG, ex.getMessage());
                ex.printStackTrace();
            }
            return null;
        }
    }
}
