/*
 * Shows one news item's video. onCreate reads the title, bar colour, news id and share link from
 * the launching Intent, builds the action bar and player controls, then starts two background
 * requests: one fetches the item's media list, and the other reports a visit for the news item.
 * The media request fills mVideoURL, mThumbURL, mediaId and mNewsContent on a worker thread, and
 * shows the thumbnail once it succeeds. The play button passes mVideoURL to the VideoView. The
 * first press also loads the URI and starts a third request, which reports a media visit using the
 * mediaId found by the fetch.
 */
package ir.valvitia.online;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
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
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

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

public class Video extends ActionBarActivity {
	
	/**
	 * Downloads the JSON array for the news item through Constants.server and scans every entry.
	 * It writes the URL, id and name fields from the worker thread, and onPostExecute then reads
	 * mThumbURL on the UI thread. The result is true only when the whole parse finishes without an
	 * exception.
	 */
	class DetailAsyncTask extends AsyncTask<String, Void, Boolean> {
		/**
		 * Set true only as the last step of the try block, so any failure leaves it false and
		 * skips the thumbnail. Failures include network errors, bad JSON, or an empty array, which
		 * throws at index 0.
		 */
		boolean status=false;
		@Override
		protected void onPreExecute() {
			// Shown before the request starts, and hidden again in onPostExecute whatever the
			// result.
			mProgressBar.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}
		@Override
		protected Boolean doInBackground(String... params) {
			String URL=params[0];
			try {
				DefaultHttpClient httpClient = new DefaultHttpClient();  
				HttpGet httpGet = new HttpGet(Constants.server(URL));
				HttpResponse httpResponse = httpClient.execute(httpGet);
				HttpEntity httpEntity = httpResponse.getEntity();
				String response=EntityUtils.toString(httpEntity);
				JSONArray jsonArray=new JSONArray(response);
				// Both URLs are reset to the empty literal so the checks after the loop can tell
				// whether any entry matched.
				mVideoURL="";
				mThumbURL="";
				Log.d("Mr", jsonArray.getJSONObject(0).toString());
				for (int i=0;i<jsonArray.length ();i++){
					// Entries of Type 6, 7 or 12 supply the video path and MediaId, while Type 3
					// or 1 supply the thumbnail. A later match overwrites an earlier one. For
					// example, with types [1, 6, 3] the video comes from index 1 and the thumbnail
					// from index 2.
					if (jsonArray.getJSONObject(i).getInt("Type")==6 || jsonArray.getJSONObject(i).getInt("Type")==7 || jsonArray.getJSONObject(i).getInt("Type")==12) {
						mediaId = jsonArray.getJSONObject(i).getInt("MediaId");
						mVideoURL = "http://media.example/"+ jsonArray.getJSONObject(i).getString("Path");
					}else if (jsonArray.getJSONObject(i).getInt("Type")==3 || jsonArray.getJSONObject(i).getInt("Type")==1){
						mThumbURL = "http://media.example/"+jsonArray.getJSONObject(i).getString("Thumbnail");
					}
				}
				// If no entry matched the video types, the first entry's Path is used instead.
				if (mVideoURL=="") {
					mVideoURL="http://media.example/"+jsonArray.getJSONObject(0).getString("Path");
				}
				// The thumbnail fallback takes the first entry's Thumbnail, prefixed with a
				// different host from the one used inside the loop.
				if (mThumbURL==""){
					mThumbURL="http://203.0.113.25/"+jsonArray.getJSONObject(0).getString("Thumbnail");
				}
				// The name always comes from the first entry, whatever its Type.
				mNewsContent=jsonArray.getJSONObject(0).getString("Name");
				status=true;
			} catch (Exception ex) {
				Log.d(TAG,ex.getMessage());
				ex.printStackTrace();
			}
			return status;
		}
		@Override
		protected void onPostExecute(Boolean result) {
			mProgressBar.setVisibility(View.GONE);
			if (result){
				// Runs here because views may only be touched on the UI thread, and only after the
				// fetch has set mThumbURL.
				mImageDL.displayImage(mImage, mThumbURL, null);
			}
			super.onPostExecute(result);
		}
		
	}

	private VideoView mPreview;
	private MediaController mediaController;
	private static final String TAG = "VideoPlayer";
    private static final String MEDIA = "media";
    private static final int LOCAL_AUDIO = 1;
    private static final int STREAM_AUDIO = 2;
    private static final int RESOURCES_AUDIO = 3;
    private static final int LOCAL_VIDEO = 4;
    private static final int STREAM_VIDEO = 5;
    private String path;
    /**
     * Created when the activity is constructed on the UI thread, so runnables posted to it run
     * there too.
     */
    private Handler mHandler = new Handler();
	private SurfaceHolder holder;
    private SeekBar songProgressBar;
    private TextView songTitleLabel;
    private TextView songCurrentDurationLabel;
    private TextView songTotalDurationLabel;
    // Media Player
    private  MediaPlayer mp;
    private ProgressBar progressBar;
    private int seekForwardTime = 5000; // 5000 milliseconds
    private int seekBackwardTime = 5000; // 5000 milliseconds
    private int currentSongIndex = 0;
    private boolean isShuffle = false;
    private boolean isRepeat = false;
    private Utilities utils;
	/**
	 * Set true in initUI and cleared on the first play, so the video URI is set and the media
	 * visit is reported once per screen.
	 */
	private boolean firstRun;
	private String barColor;
	private ActionBar mActionBar;
	private Bundle extras;
	private String mHeader;
	private String serviceTitle;
	private WebView newsDetailV;
	private TextView publishInfoV;
	private String mType;
	private int mVideoHeight;
	private int mVideoWidth;
	private String mTitle;
	private ImageDownloader mImageDL;
	private ImageView mImage;
	private ProgressBar mProgressBar;
	private String mLink;
	private long videoDuration=0;
	private WebView newsContent;
	private String mNewsID;
	/**
	 * Written by DetailAsyncTask and read by updateMediaTask. It stays 0 if no entry of a video
	 * Type has been parsed yet.
	 */
	private int mediaId;
	private Button submitComment;
	private LinearLayout mCommentsLL;
	private List<CommentsItems> mCommentItems=new ArrayList<CommentsItems>();
	private EditText commentText;
	private TextView mCommentsTitle;
    private boolean mIsVideoReadyToBePlayed = false;
    private boolean mIsVideoSizeKnown = false;
	private String publishInfo;
	private LinearLayout titleBack;
	private TextView songTitle;
	private TextView newsDetail;
	private String mShareLink;
	private ImageButton btnPlay;
	private ImageButton btnForward;
	private ImageButton btnBackward;
	/**
	 * Stays null until DetailAsyncTask has run, so play needs the fetch to have finished first.
	 */
	private String mVideoURL;
	private String mNewsContent;
	private String mThumbURL;
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video);
		this.getWindow().setSoftInputMode(
		WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		final Intent mIntent=getIntent();
		mType=mIntent.getStringExtra("newsType");
		mPreview=(VideoView) this.findViewById(R.id.surface);
		mTitle=mIntent.getStringExtra("Title");
		barColor=mIntent.getStringExtra("barColor");
		mp = new MediaPlayer();
	    mediaController = new MediaController(this);
	    mPreview.setMediaController(mediaController);
	    mImageDL = new ImageDownloader(this);
	    mHeader=mIntent.getStringExtra("Header");
	    mNewsID=mIntent.getStringExtra("newsID");
	    serviceTitle=mIntent.getStringExtra("serviceTitle");
	    // Built from the newsID extra. If that extra is absent, the text "null" ends up in the
	    // query.
	    mLink="http://203.0.113.26/DoCommand.aspx?fn=getNewsMedia&nf=28&newsId="+mNewsID;
	    mShareLink=mIntent.getStringExtra("shareURL");
	    initUI();
		// From API 11 on, the task goes to the thread pool so it can run alongside the visit
		// request, instead of waiting on the serial default executor.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			Log.i(TAG, String.valueOf(Build.BRAND));
			new DetailAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mLink);
		}else{
			Log.i(TAG, String.valueOf(Build.BRAND));
			new DetailAsyncTask().execute(mLink);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			new updateNewsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}else{
			new updateNewsTask().execute(mLink);
		}
    }  
    
    /**
     * Schedules mUpdateTimeTask after 100 ms. Each successful run posts itself again, so a single
     * call starts a repeating 100 ms loop on the UI thread.
     */
    public void updateProgressBar() {
    	mHandler.postDelayed(mUpdateTimeTask, 100);
    }
    
    
    /**
     * Pauses the VideoView if it is playing. Otherwise, on the first call it sets the URI, takes
     * focus and reports the media visit, then starts playback. Later calls just resume.
     */
    private void playVideoView(String vUrl){
        Uri uri=Uri.parse(vUrl);
        if (mPreview.isPlaying()) {
        	mPreview.pause();
        } else {
	    	// Guards the one-time setup: setting the URI again would restart the video from the
	    	// beginning and report another visit.
	    	if (firstRun){
		    	mPreview.setVideoURI(uri);
		    	mPreview.requestFocus();
		    	firstRun=false;
		    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			    	new updateMediaTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		    	}else{
		    		new updateMediaTask().execute();
		    	}	    	
	    	}
	        mPreview.start();
	        // Hides the play button once playback starts.
	        btnPlay.setVisibility(View.GONE);
        }
    }
    
    /**
     * Binds the views and styles the action bar and header with barColor.
     */
    private void initUI(){
		songTitle=(TextView) findViewById(R.id.songTitle);
		mProgressBar=(ProgressBar)findViewById(R.id.detailProgress);
		mImage=(ImageView)findViewById(R.id.detailImage);
        mActionBar = getSupportActionBar();
        mActionBar.setHomeButtonEnabled(true);
        mActionBar.setDisplayHomeAsUpEnabled(true);
	    mActionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(barColor)));
	    mActionBar.setTitle(serviceTitle);
	    firstRun=true;
	    
	    btnPlay = (ImageButton) findViewById(R.id.btnPlay);
	    btnForward = (ImageButton) findViewById(R.id.btnForward);
	    btnBackward = (ImageButton) findViewById(R.id.btnBackward);
	    songProgressBar = (SeekBar) findViewById(R.id.songProgressBar);
	    // Uses the same view id as mProgressBar. Because initUI runs before DetailAsyncTask is
	    // executed, hiding it here happens before onPreExecute shows it again.
	    progressBar=(ProgressBar) findViewById(R.id.detailProgress);
	    
	    songTitleLabel = (TextView) findViewById(R.id.songTitle);
	    songCurrentDurationLabel = (TextView) findViewById(R.id.songCurrentDurationLabel);
	    songTotalDurationLabel = (TextView) findViewById(R.id.songTotalDurationLabel);
	    titleBack=(LinearLayout) findViewById(R.id.player_header_bg);
	    
	    songTitle.setText(mTitle);
	    songTitle.setBackgroundColor(Color.parseColor(barColor));
	    titleBack.setBackgroundColor(Color.parseColor(barColor));
	    
	 	// Replaces the controller that onCreate attached to mPreview.
	 	MediaController mc = new MediaController(this);
		mPreview.setMediaController(mc);
		
		// Play button: switch to fullscreen and start or pause the video
		btnPlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Puts the window into fullscreen on every tap, before playback is toggled.
					getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
					playVideoView(mVideoURL);
				}catch (Exception e){
					Log.d(TAG, e.getMessage());
				}
			}
		});
		
		progressBar.setVisibility(View.GONE);
	}
    
    /**
     * Reports a media visit for mNewsID and mediaId. The response is only logged, and the result
     * is always null.
     */
    class updateMediaTask extends AsyncTask<String, Void, Boolean> {

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				Log.d("Response","URL : http://203.0.113.26/DoCommand.aspx?fn=updatemediavisit&newsId="+mNewsID+"&Code="+mediaId );
				DefaultHttpClient httpMediaClient = new DefaultHttpClient();  
		    	HttpGet updateMediaVisit=new HttpGet (Constants.server("http://203.0.113.26/DoCommand.aspx?fn=updatemediavisit&newsId="+mNewsID+"&Code="+mediaId));
		    	HttpResponse updateMediaResponse =httpMediaClient.execute(updateMediaVisit);
		    	HttpEntity updateMediaEntity=updateMediaResponse.getEntity();
		    	String respMedia=EntityUtils.toString(updateMediaEntity);
		    	Log.d("Response", respMedia);
			} catch (Exception e) {
				Log.d(TAG,e.getMessage());
				e.printStackTrace();
			}
			return null;
		}
    	
    }
    
    /**
     * Reports one visit for the news item each time onCreate runs. The response is only logged.
     */
    class updateNewsTask extends AsyncTask<String, Void, Boolean> {
		
		@Override
		protected Boolean doInBackground(String... params) {
			try {
			DefaultHttpClient httpClient = new DefaultHttpClient();  
	    	HttpGet updateNewsVisit=new HttpGet (Constants.server("http://203.0.113.26/DoCommand.aspx?fn=updatenewsvisit&newsId="+mNewsID));
	    	HttpResponse updateResponse =httpClient.execute(updateNewsVisit);
	    	HttpEntity updateEntity=updateResponse.getEntity();
	    	String resp=EntityUtils.toString(updateEntity);
	    	Log.d("Response", resp);
			} catch (Exception e) {
				Log.d(TAG,e.getMessage());
				e.printStackTrace();
			}
			return null;
		}
	}
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(newConfig.orientation==Configuration.ORIENTATION_LANDSCAPE){
        }
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.jame_jam_detail, menu);
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
	        // The home button closes the screen with the same custom slide transition used after
	        // sharing.
	        case android.R.id.home:
	        	finish();
	        	overridePendingTransition(R.anim.ltranim,
	                    R.anim.rtlanim);
	        	return true;
	        // This case does not return, so after the chooser starts, control continues to
	        // super.onOptionsItemSelected.
	        case R.id.action_share:
	        	Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
	        	shareIntent.setType("text/plain");

	        	// Add data to the intent, the receiving app will decide what to do with it.
	        	// The shared text is the title, the share link and a fixed trailing line,
	        	// separated by newlines. A null title or link appears as "null".
	        	shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, mTitle+"\n"+mShareLink + "\n" + "* ارسال شده توسط نرم افزار جام جم آنلاین");
	        	startActivity(Intent.createChooser(shareIntent, "به اشتراک گذاری"));
	            overridePendingTransition(R.anim.ltranim,
	                    R.anim.rtlanim);
        	}
        return super.onOptionsItemSelected(item);
    }
    /**
     * Plays the given media through mp rather than the VideoView. An empty path falls back to a
     * fixed video. Each call toggles between pause and play and updates the button icon to match.
     */
    private void playVideo(String media){
    	    try {
    	      String mediaPath = media;
    	      if (mediaPath == "") {  
    	    	  	mediaPath ="http://media.example/Media/Video/1393/09/15/635534803634091250.mp4";
    	    	  	path = mediaPath;
    	      } else {
    	    	  path=mediaPath;
    	      }
    	      if (path == "") {
    	        Toast.makeText(this, "Please edit MediaPlayerDemo_Video Activity, " +
    	          "and set the path variable to your media file URL.", Toast.LENGTH_LONG).show();
    	      } else {
  
	        	  if (mp.isPlaying()) {
	    		        if (mp!=null) {
	    		          mp.pause();
	    		          btnPlay.setImageResource(R.drawable.play);
	    		        }
      		  } else {
		    		  if (mp!=null) {
		    		  	// On the first play, mp is replaced by a fresh player that is given the
		    		  	// path and the holder surface and is prepared asynchronously. onDestroy
		    		  	// therefore releases whichever player is current.
		    		  	if (firstRun){
		    		  		mp=new MediaPlayer();  
		    		  		mp.setDataSource(path);
		    	    	  	mp.setDisplay(holder);
		    	    	  	mp.prepareAsync(); 
		    	    	  	// Makes the volume keys control the music stream while this screen is
		    	    	  	// shown.
		    	    	  	setVolumeControlStream(AudioManager.STREAM_MUSIC);
		    	    	  	firstRun=false;
		    		  	}		
		    		  	mp.start();
		    		  	btnPlay.setImageResource(R.drawable.pause);
		    		  }
	    	  }
	    	  	// The seek bar is reset to 0 on a scale of 100 after each toggle, matching the
	    	  	// percentage that mUpdateTimeTask writes.
	    	  	songProgressBar.setProgress(0);  
	    	  	songProgressBar.setMax(100);
    	      }
    	    }
    	    catch (IllegalArgumentException e) {
    	    	e.printStackTrace();
    	    } catch (IllegalStateException e) {
    	    	e.printStackTrace();
    	    } catch (IOException e) {
    	    	e.printStackTrace();
    	    }
    }
    /**
     * Shows mp's position against videoDuration as timer text and as a percentage on the seek bar.
     * The repost is inside the try block, so any exception stops the loop until updateProgressBar
     * is called again.
     */
    private Runnable mUpdateTimeTask = new Runnable() {
    	   public void run() {
    	    	 try  {
    	    		  long totalDuration = videoDuration;
    	    		  long currentDuration = mp.getCurrentPosition();
    	    		  // Displaying Total Duration time
    	    		  songTotalDurationLabel.setText(""+utils.milliSecondsToTimer(totalDuration));
    	    		  // Displaying time completed playing
    	    		  songCurrentDurationLabel.setText(""+utils.milliSecondsToTimer(currentDuration));
    	    		  // Updating progress bar
    	    		  int progress = utils.getProgressPercentage(currentDuration, totalDuration);
    	    		  songProgressBar.setProgress(progress);
    	    		  // Running this thread after 100 milliseconds
    	              mHandler.postDelayed(this, 100);
    	    	 }
    	         catch(Exception e){
    	        	 Log.d(TAG, "Faild to update progress");
    	         }
    	         }
    	   };

    @Override
    protected void onPause() {
        super.onPause();
    }
   
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player made in onCreate goes with the screen.
        mp.release();
    }
}
