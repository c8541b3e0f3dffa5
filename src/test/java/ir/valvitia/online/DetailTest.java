/*
 * Robolectric tests that open ServicePage, NewsDetail, Audio and Video with intents built by item
 * and check what each screen shows, requests and starts. The app's requests go to the shared
 * NewsServer started in AppTest. Background loads run on real threads, so each check that depends
 * on a reply waits through waitFor. server.visits, server.mediaVisits and requests read back what
 * that server recorded. withFailing switches to a second server that answers one call with a body
 * that is no list, to check that the rest of the screen keeps working.
 */
package ir.valvitia.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** The service page, news detail with its comments, and the two players. */
@RunWith(RobolectricTestRunner.class)
public class DetailTest extends AppTest {

    /** The intent a list row puts together for one item. */
    private static Intent item(Class<?> screen, String id, String title, String type) {
        // Puts the same id in UrlLink and newsID and at the end of shareURL, which the share
        // assertions match by prefix. A null type leaves newsType null.
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("UrlLink", id)
                .putExtra("Title", title).putExtra("serviceTitle", "Service").putExtra("barColor", "#CB142A")
                .putExtra("Header", title).putExtra("newsID", id)
                .putExtra("shareURL", "http://news-site.example/fa/news/" + id).putExtra("newsType", type);
    }

    /**
     * Runs the main looper's queued work after the click, so anything the click posted has run
     * before the next check.
     */
    private static void press(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void servicePageShowsOneTabOfThatServicesLatestNews() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ServicePage.class)
                .putExtra("serviceCode", "03-151").putExtra("serviceName", "فوتبال");
        ServicePage page = Robolectric.buildActivity(ServicePage.class, intent).setup().get();
        assertEquals("فوتبال", page.getSupportActionBar().getTitle());
        ViewPager pager = (ViewPager) page.findViewById(R.id.viewPager);
        // Single-service mode gives exactly one page.
        assertEquals(1, pager.getAdapter().getCount());
        ListView list = (ListView) pager.findViewById(R.id.newslist);
        waitFor(() -> list.getChildCount() > 0);
        assertEquals("Coach names new captain",
                ((TextView) list.getChildAt(0).findViewById(R.id.BreakingNews)).getText().toString());
        // The list request carries this service's code, with top=50 and nf=28.
        assertTrue(requests("fn=getLast&Code=03-151&top=50&nf=28") > 0);
        int rows = list.getAdapter().getCount();

        // A new view of the same tab loads again and shows the same rows, once each.
        FragmentManager fragments = page.getSupportFragmentManager();
        Fragment tab = fragments.getFragments().get(0);
        // executePendingTransactions makes each commit take effect at once. The tab's view is gone
        // before attach gives the same fragment a new one, which loads its list again.
        fragments.beginTransaction().detach(tab).commit();
        fragments.executePendingTransactions();
        fragments.beginTransaction().attach(tab).commit();
        fragments.executePendingTransactions();
        ListView again = (ListView) tab.getView().findViewById(R.id.newslist);
        // Waits for an adapter rather than for children, because the adapter's count is what gets
        // compared with the first load.
        waitFor(() -> again.getAdapter() != null);
        assertEquals(rows, again.getAdapter().getCount());
    }

    @Test
    public void newsDetailShowsTheStoryCommentsAndReportsTheVisit() throws IOException {
        // Read before opening, because the server is shared and other tests may already have
        // visited 102.
        int visits = server.visits(102);
        NewsDetail detail = Robolectric.buildActivity(NewsDetail.class,
                item(NewsDetail.class, "102", "New telescope images released", null)).setup().get();
        ViewGroup comments = (ViewGroup) detail.findViewById(R.id.commentsLL);
        // Comments, the visit report and the large image request come from separate background
        // steps, so one wait covers all three.
        waitFor(() -> comments.getChildCount() > 0 && server.visits(102) > visits
                && requests("http://news.example/Images/News/102_L.jpg") > 0);
        // The first row holds this text, leading space included. The comment text in the next test
        // carries the same leading space.
        assertEquals(" نظری ثبت نشده است", ((TextView) comments.getChildAt(0)).getText().toString());
        // The WebView gets its HTML through loadDataWithBaseURL, which the shadow records. The
        // check looks for two texts joined by a p tag.
        String html = shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("Astronomers share the first pictures<p>New telescope images released."));
        // Only the start of the date is fixed, so the label is checked by its prefix.
        assertTrue(((TextView) detail.findViewById(R.id.newsInfo)).getText().toString().startsWith("تاریخ انتشار : 1403/09/"));

        // select builds the options menu and chooses the item. Sharing starts a chooser whose
        // wrapped EXTRA_INTENT carries the text.
        select(detail, R.id.action_share);
        Intent share = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(
                "New telescope images released\nhttp://news-site.example/fa/news/102"));
        // Refresh starts the same screen again for the same newsID and finishes this one.
        select(detail, R.id.action_refresh);
        assertEquals("102", shadowOf(detail).getNextStartedActivity().getStringExtra("newsID"));
        assertTrue(detail.isFinishing());

        // Comments that can't be read leave the story shown.
        withFailing("getcomments", null, failing -> {
            // Built inside withFailing, so this page's loads go to the server whose getcomments
            // answer is no list.
            NewsDetail again = Robolectric.buildActivity(NewsDetail.class,
                    item(NewsDetail.class, "102", "New telescope images released", null)).setup().get();
            TextView info = (TextView) again.findViewById(R.id.newsInfo);
            // A filled info label shows that the story loaded even though the comments failed.
            waitFor(() -> info.getText().length() > 0);
            assertTrue(shadowOf((WebView) again.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data
                    .contains("<p>New telescope images released."));
        });
    }

    @Test
    public void aCommentIsSentOnlyWhenWrittenAndListedOnTheNextLoad() {
        Intent intent = item(NewsDetail.class, "901", "Old bazaar history", null);
        NewsDetail detail = Robolectric.buildActivity(NewsDetail.class, intent).setup().get();
        EditText text = (EditText) detail.findViewById(R.id.commentText);
        View submit = detail.findViewById(R.id.submitComment);
        // Text of only spaces counts as empty: a toast asks for text, and no savecomment request
        // goes out.
        text.setText("  ");
        submit.performClick();
        assertEquals("لطفا نظر خود را بنویسید", ShadowToast.getTextOfLatestToast());
        assertEquals(0, requests("fn=savecomment"));

        // The ampersand checks that the text survives as a request parameter and comes back
        // unchanged.
        text.setText("Fine & clear");
        submit.performClick();
        assertEquals("نظر شما با موفقیت ثبت شد", ShadowToast.getTextOfLatestToast());
        // The field is cleared as soon as the send is accepted, before the request has finished.
        assertEquals("", text.getText().toString());
        // Exactly one save request, so the blank attempt added none.
        waitFor(() -> requests("fn=savecomment") == 1);

        // A new detail for the same item loads the comments again, now with the saved text first.
        ViewGroup comments = (ViewGroup) Robolectric.buildActivity(NewsDetail.class, intent).setup().get()
                .findViewById(R.id.commentsLL);
        waitFor(() -> comments.getChildCount() > 0);
        assertEquals(" Fine & clear", ((TextView) comments.getChildAt(0)).getText().toString());
    }

    @Test
    public void audioPlaysPausesSeeksAndReportsVisits() {
        String url = "http://news-site.example/Media/Audio/404.mp3";
        // Registers the URL with a 65000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(65000, 0));
        int visits = server.visits(404);
        ActivityController<Audio> controller = Robolectric.buildActivity(Audio.class,
                item(Audio.class, "404", "New album preview", "audio")).setup();
        Audio audio = controller.get();
        // mAudioURL, the thumbnail request and the visit report come from separate background
        // steps, so they are waited for together.
        waitFor(() -> ReflectionHelpers.getField(audio, "mAudioURL") != null
                && requests("http://news-site.example/Images/Thumbs/404.jpg") > 0 && server.visits(404) > visits);
        assertEquals(url, ReflectionHelpers.getField(audio, "mAudioURL"));

        ImageButton play = (ImageButton) audio.findViewById(R.id.btnPlay);
        play.performClick();
        android.media.MediaPlayer player = ReflectionHelpers.getField(audio, "mp");
        // The stream is prepared off the UI thread and starts once it is ready.
        assertFalse(player.isPlaying());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.isPlaying());
        // Starting playback reports one media visit under these two codes and raises the item's
        // visit count by exactly one.
        waitFor(() -> server.mediaVisits("404", "4042").get() == 1);
        assertEquals(visits + 1, server.visits(404));
        // 65000 ms is 65 s, which is 1 minute and 5 seconds, shown in m:ss form.
        waitFor(() -> "1:05".equals(((TextView) audio.findViewById(R.id.songTotalDurationLabel)).getText().toString()));

        // From 0, forward and then two backward presses end at 0, so going back stops at the
        // start. One more forward press gives 5 s, the size of one step.
        press(audio, R.id.btnForward);
        press(audio, R.id.btnBackward);
        press(audio, R.id.btnBackward);
        assertEquals(0, player.getCurrentPosition() / 1000);
        press(audio, R.id.btnForward);
        assertEquals(5, player.getCurrentPosition() / 1000);
        SeekBar seek = (SeekBar) audio.findViewById(R.id.songProgressBar);
        // Progress 50 of the 65000 ms total is 32500 ms, so the check reads 32 whole seconds.
        seek.setProgress(50);
        // Called by hand because setProgress alone does not call onStopTrackingTouch.
        audio.onStopTrackingTouch(seek);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(32, player.getCurrentPosition() / 1000);

        // Leaving the screen for a moment pauses it; back on it, the buttons work as before.
        controller.pause().resume();
        assertFalse(player.isPlaying());
        press(audio, R.id.btnForward);
        // 32.5 s plus one 5 s step is 37.5 s, read as 37, so seeking still works after resume.
        assertEquals(37, player.getCurrentPosition() / 1000);
        press(audio, R.id.btnPlay);
        assertTrue(player.isPlaying());

        // Pressing the button while the audio plays pauses it.
        play.performClick();
        assertTrue(!player.isPlaying());
        select(audio, R.id.action_share);
        Intent share = shadowOf(audio).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("New album preview\nhttp://news-site.example/fa/news/404"));
        // The home item finishes the player screen.
        audio.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(audio.isFinishing());
    }

    @Test
    public void videoShowsItsThumbnailAndPlaysFullScreenOnce() {
        Video video = Robolectric.buildActivity(Video.class, item(Video.class, "304", "Match highlights", "video"))
                .setup().get();
        // mVideoURL and the thumbnail request both come from the item's background load.
        waitFor(() -> ReflectionHelpers.getField(video, "mVideoURL") != null
                && requests("http://media.example/Images/Thumbs/304.jpg") > 0);

        View play = video.findViewById(R.id.btnPlay);
        // Playing hands the stream URI to the VideoView, hides the play button and sets the window
        // to full screen.
        play.performClick();
        VideoView view = (VideoView) video.findViewById(R.id.surface);
        // Compared as a parsed Uri string, the form the VideoView shadow records.
        assertEquals(Uri.parse("http://media.example/Media/Video/304.mp4").toString(),
                shadowOf(view).getVideoURIString());
        assertTrue(view.isPlaying());
        assertEquals(View.GONE, play.getVisibility());
        assertTrue((video.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // Only the visit under 3042 is reported, once, while 3041 stays at zero.
        waitFor(() -> server.mediaVisits("304", "3042").get() == 1);
        assertEquals(0, server.mediaVisits("304", "3041").get());

        select(video, R.id.action_share);
        Intent share = shadowOf(video).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Match highlights\n"));
        video.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(video.isFinishing());
        // Home finishes the screen without starting anything, so nothing is queued after the share
        // chooser.
        assertNull(shadowOf(video).getNextStartedActivity());
    }
}
