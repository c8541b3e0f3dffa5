/*
 * Shows one news story with its reader comments. onCreate reads the intent extras, builds the
 * story request link and sets up the views. It then starts two background tasks: one fetches the
 * comments and the story, and the other calls a visit-count endpoint and discards the reply.
 * DetailAsyncTask fills the story fields and mCommentItems on a worker thread, and its
 * onPostExecute renders them only when the story was parsed. The menu offers back, reload
 * (restarting the activity with the same intent) and sharing the headline with its share link.
 */
package ir.valvitia.online;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import ir.valvitia.online.Utils.AppLogic;
import ir.valvitia.online.Utils.CommentsItems;
import ir.valvitia.online.Utils.Constants;
import ir.valvitia.online.Utils.ImageDownloader;
import ir.valvitia.online.Utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class NewsDetail extends ActionBarActivity {

	private TextView newsDetail, mNewsHeader, newsInfo, mCommentsTitle;
	private WebView newsContent;
	private Typeface mFace;
	private ActionBar mActionBar;
	/**
	 * mLink is built from the "UrlLink" extra, while mNewsID comes from the separate "newsID"
	 * extra and is used for the comment and visit-count requests.
	 */
	private String mNewsID, mLink, mNewsContent, mNewsInfo, mImageURL, mTitle;
	private LinearLayout mCommentsLL;
	/**
	 * Filled on the worker thread in DetailAsyncTask.doInBackground and read only afterwards in
	 * onPostExecute on the UI thread.
	 */
	private List<CommentsItems> mCommentItems = new ArrayList<CommentsItems>();
	private ProgressBar mProgressBar;
	private ImageDownloader mImageDL;
	private AppLogic mLogic;
	private RelativeLayout mLayout;
	private EditText commentText;
	private Button submitComment;
	Utils utils = new Utils();
	public String NewsContentHTML = "";
	private String mHeader, mShareLink;
	private ImageView mImage;
	private String barColor;

	@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_detail);
		mFace = Typeface.createFromAsset(getAssets(), "font/valvitiaFont.ttf");
		// Keeps the keyboard closed on entry even though the screen holds a comment EditText.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		mImageDL = new ImageDownloader(NewsDetail.this);
		Intent mIntent = getIntent();
		mLink = "http://203.0.113.26/DoCommand.aspx?fn=getNews&newsId="
				+ mIntent.getStringExtra("UrlLink");
		mNewsID = mIntent.getStringExtra("newsID");
		mTitle = mIntent.getStringExtra("serviceTitle");
		barColor = mIntent.getStringExtra("barColor");
		mHeader = mIntent.getStringExtra("Header");
		mShareLink = mIntent.getStringExtra("shareURL");
		mLogic = new AppLogic();
		initUI();
		// From Honeycomb on, plain execute runs AsyncTasks one after another, so the thread-pool
		// executor lets the visit ping run alongside the slower story fetch instead of waiting for
		// it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			new DetailAsyncTask().executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, mLink);
		else
			new DetailAsyncTask().execute(mLink);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			new updateNewsTask()
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		else
			new updateNewsTask().execute(mLink);
	}
	
	/**
	 * Must run after the extras are read in onCreate, since it uses mHeader, mTitle and barColor.
	 */
	private void initUI() {
		newsDetail = (TextView) findViewById(R.id.newsDetail);
		mCommentsLL = (LinearLayout) findViewById(R.id.commentsLL);
		mNewsHeader = (TextView) findViewById(R.id.newsDetailHeader);
		newsInfo = (TextView) findViewById(R.id.newsInfo);
		mLayout = (RelativeLayout) findViewById(R.id.newsDetailMainRL);
		submitComment = (Button) findViewById(R.id.submitComment);
		commentText = (EditText) findViewById(R.id.commentText);
		newsContent = (WebView) findViewById(R.id.webview);
		
		WebSettings settings = newsContent.getSettings();
	      settings.setSupportZoom(true);
	      settings.setJavaScriptEnabled(true);
	      settings.setBuiltInZoomControls(true);
	      settings.setDefaultFontSize(19);	
	      settings.setAllowFileAccess(true) ;
	      settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
	     
		mCommentsTitle = (TextView) findViewById(R.id.commentsTitle);
		mLogic.changeFonts(getApplicationContext(), mLayout);
		mNewsHeader.setText(mHeader);
		mNewsHeader.setTextSize(22);
		mProgressBar = (ProgressBar) findViewById(R.id.detailProgress);
		mImage = (ImageView) findViewById(R.id.detailImage);
		mActionBar = getSupportActionBar();
		mActionBar.setHomeButtonEnabled(true);
		mActionBar.setDisplayHomeAsUpEnabled(true);
		mActionBar.setTitle(mTitle);
		// barColor must be a string Color.parseColor accepts, such as "#RRGGBB"; anything else
		// makes parseColor throw during onCreate.
		mActionBar.setBackgroundDrawable(new ColorDrawable(Color
				.parseColor(barColor)));
		submitComment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Whitespace-only input counts as empty, so it only shows a toast and leaves the
				// field as it is.
				if (commentText.getText().toString().trim().length() == 0)
					Toast.makeText(getApplicationContext(),
							"لطفا نظر خود را بنویسید", Toast.LENGTH_LONG)
							.show();
				
				else {
					// The untrimmed text is saved and the field cleared; the new comment is not
					// added to the list already on screen.
					Utils.SaveComment(getApplicationContext(), mNewsID,
							commentText.getText().toString());
					commentText.setText("");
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
		switch (item.getItemId()) {
		// Up navigation closes the screen with a slide animation and returns true, so the item
		// never reaches the superclass.
		case android.R.id.home:
			finish();
			overridePendingTransition(R.anim.ltranim, R.anim.rtlanim);
			return true;
		// Reloads by finishing and restarting with the same intent, which reruns onCreate and both
		// tasks, so the visit ping is sent again.
		case R.id.action_refresh:
			finish();
			startActivity(getIntent());
			Toast.makeText(NewsDetail.this, "خبر به روز رسانی شد",
					Toast.LENGTH_SHORT).show();
			break;
		case R.id.action_share:
			Intent sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SEND);
			sendIntent.setType("text/plain");
			// The shared text is the headline, the share link and a fixed signature line, each on
			// its own line.
			sendIntent.putExtra(Intent.EXTRA_TEXT, mHeader + "\n" + mShareLink
					+ "\n* ارسال شده توسط نرم افزار جام جم آنلاین");
			startActivity(Intent.createChooser(sendIntent, "به اشتراک گذاری"));
			overridePendingTransition(R.anim.ltranim, R.anim.rtlanim);
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Runs without waiting for any result. The body is read with EntityUtils.toString only so the
	 * response is consumed, and the Boolean result is always null.
	 */
	class updateNewsTask extends AsyncTask<String, Void, Boolean>{

		@Override
		protected Boolean doInBackground(String... params) {
			try{
				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpGet request = new HttpGet(Constants.server("http://203.0.113.26/DoCommand.aspx?fn=updatenewsvisit&newsId="+mNewsID));
				HttpResponse response = httpClient.execute(request);
				HttpEntity entity = response.getEntity();
				EntityUtils.toString(entity);
			}catch(Exception e){
				Log.d("News Detail",e.getMessage());
				e.printStackTrace();
			}
			return null;
		}
		
	}

	class DetailAsyncTask extends AsyncTask<String, Void, Boolean> {

		/**
		 * Starts false and becomes true only once the story JSON has been parsed and every field
		 * it needs has been read.
		 */
		boolean status = false;

		@Override
		protected void onPreExecute() {
			// onPreExecute runs on the UI thread, so the spinner shows before any network work
			// starts.
			mProgressBar.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {

			String URL = params[0];

			try {
				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpGet httpGet = new HttpGet(Constants.server(URL));
				String commentURL = "http://203.0.113.26/DoCommand.aspx?fn=getcomments&newsid="
						+ mNewsID;
				// Both requests use one DefaultHttpClient. The comment response body is read in
				// full before the story request is sent, which frees the client's connection for
				// reuse.
				HttpGet commentGet = new HttpGet(Constants.server(commentURL));
				// Comments that can't be had leave the list as far as it got; the story is still
				// fetched and shown.
				try {
					HttpResponse cresponse = httpClient.execute(commentGet);
					HttpEntity centity = cresponse.getEntity();
					String body = EntityUtils.toString(centity);
					JSONArray carray = new JSONArray(body);
					// An empty array becomes a single placeholder item with an empty author, so
					// the comment area never renders blank.
					if (carray.length() != 0) {
						for (int i = 0; i < carray.length(); i++) {
							CommentsItems cm = new CommentsItems();
							cm.setComment(carray.getJSONObject(i).getString("Text"));
							if (carray.getJSONObject(i).getString("Name")
									.equals("androidApp"))
								cm.setAuthor("");
							else
								cm.setAuthor(carray.getJSONObject(i).getString(
										"Name")
										+ " : ");
							mCommentItems.add(cm);
						}
					} else {
						CommentsItems cm = new CommentsItems();
						cm.setAuthor("");
						cm.setComment("نظری ثبت نشده است");
						mCommentItems.add(cm);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Any failure from here on skips status = true. The screen then shows nothing but
				// the hidden spinner, and the comments already gathered are not shown either.
				HttpResponse response = httpClient.execute(httpGet);
				HttpEntity entity = response.getEntity();
				String responseBody = EntityUtils.toString(entity);
				JSONObject object = new JSONObject(responseBody);
				mNewsContent = object.getString("Lid")
						+ object.getString("Body");
				mNewsInfo = "تاریخ انتشار : "
						+ object.getString("ShamsiDatePrintable") + " ساعت : "
						+ object.getString("PublishTime");
				// Tries the large, then medium, then small image, skipping each one that equals
				// its own placeholder path. If all three are placeholders, the large placeholder
				// is used anyway, so mImageURL is always set after a successful parse.
				if (!object.getString("ImgLarge").equals(
						"/shared/shared/css/image/No_image_available.jpg"))
					mImageURL = "http://news.example/"
							+ object.getString("ImgLarge");
				else if (!object.getString("ImgMedium").equals(
						"/shared/shared/css/image/No_image_available_M.jpg"))
					mImageURL = "http://news.example/"
							+ object.getString("ImgMedium");
				else if (!object.getString("ImgSmall").equals(
						"/shared/shared/css/image/No_image_available_S.jpg"))
					mImageURL = "http://news.example/"
							+ object.getString("ImgSmall");
				else
					mImageURL = "http://news.example/"
							+ object.getString("ImgLarge");
				status = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return status;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Hidden whatever the result, so a failed load does not leave the spinner running.
			mProgressBar.setVisibility(View.GONE);
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Margins are in pixels: 10 above each comment row, none on the other sides.
			param.setMargins(0, 10, 0, 0);
			if (result) {
				// Turns &quot; entities back into literal quotes before the HTML is handed to the
				// WebView.
				mNewsContent = mNewsContent.replaceAll("&quot;", "\"");
				// The head declares an @font-face whose source is a file: URL under the app's
				// files directory, and makes that font the justified body font.
				String head = "<head><style>@font-face {font-family: 'valvitiaFont';"
		      		  + "src: url('file://"
		      		  +getApplicationContext().getFilesDir().getAbsolutePath()
		      		  + "font/valvitiaFont.ttf');}"
		      		  +"body {font-family: 'valvitiaFont';text-align:justify;}</style></head>";
		      	
		        // The story is wrapped in a right-to-left, justified body with 30px line height;
		        // the style overrides use !important so they win over inline styles in the story
		        // HTML.
		        newsContent.loadDataWithBaseURL(null,"<html>"+head+"<body style='direction:rtl !important;text-align:justify !important;line-height:30px !important;'>"+mNewsContent+"</body></html>", "text/html", "UTF-8", null);

				newsInfo.setText(mNewsInfo);
				mImageDL.displayImage(mImage, mImageURL, null);
				mCommentsTitle.setVisibility(View.VISIBLE);
				mActionBar.setTitle(mTitle);
				mCommentsLL.setVisibility(View.VISIBLE);
				// Adds one bordered TextView with a comment icon per collected item, in the order
				// the server returned them.
				for (int i = 0; i < mCommentItems.size(); i++) {
					TextView txt = new TextView(getApplicationContext());
					txt.setCompoundDrawablesWithIntrinsicBounds(0, 0,
							R.drawable.comment, 0);
					txt.setText(mCommentItems.get(i).getAuthor() + " "
							+  mCommentItems.get(i).getComment());
					txt.setBackgroundResource(R.drawable.border);
					txt.setPadding(7, 7, 7, 7);
					txt.setLineSpacing(2, 1);
					txt.setTextColor(Color.parseColor("#5A5A5A"));
					txt.setLayoutParams(param);
					mCommentsLL.addView(txt);
				}
			}
			super.onPostExecute(result);
		}
	}
}
