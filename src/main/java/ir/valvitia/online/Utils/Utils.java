/*
 * Static helpers that post a news comment to the server and keep first-run flags in the default
 * shared preferences, plus an instance method reading display density. Each check and setter pair
 * shares one key: the check returns true until its setter stores false.
 */
package ir.valvitia.online.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

/**
 * Various utility methods for the app
 * Keeps the app's utility methods that are required in different activities
 */

public class Utils {
    public static void SaveComment(Context context, String newsId, String commentText) {
        // the comment text is encoded so characters like '&' or '#' don't cut the query short
        String url = "http://203.0.113.26/DoCommand.aspx?fn=savecomment&email=androidApp&name=androidApp&newsId=" + newsId + "&text=" + Uri.encode(commentText);
        Log.d("Mr", url);
        try {
            // The success toast shows once execute returns without throwing; any exception here
            // shows the failure toast instead.
            String result = new Request().execute(url).toString();
            Toast.makeText(context, "نظر شما با موفقیت ثبت شد", Toast.LENGTH_LONG).show();

            Log.d("Mr", result);
        } catch (Exception e) {
            Toast.makeText(context, "خطا در ثبت نظر ، لطفا دوباره تلاش کنید", Toast.LENGTH_LONG).show();
            Log.d("Mr", e.getMessage());
        }
    }

    public static boolean isFirstRun(Context context) {
        SharedPreferences mShared = PreferenceManager.getDefaultSharedPreferences(context);
        // A missing key reads as true, so a fresh install counts as a first run until firstRun
        // stores false.
        return mShared.getBoolean("FIRST_RUN", true);
    }

    public static void firstRun(Context context) {
        SharedPreferences mShared = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor mEditor = mShared.edit();
        mEditor.putBoolean("FIRST_RUN", false);
        // commit writes synchronously, so the flag is stored before this method returns.
        mEditor.commit();

    }

    public static boolean isFirstRunForService(Context context, String serviceCode) {
        Log.d("Mr", "IS_FIRST_RUN_" + serviceCode);
        SharedPreferences mShared = PreferenceManager.getDefaultSharedPreferences(context);
        // Each service has its own key, for example serviceCode "10" reads "FIRST_RUN_10", tracked
        // apart from the global FIRST_RUN flag.
        return mShared.getBoolean("FIRST_RUN_" + serviceCode, true);
    }

    public static void firstRunService(Context context, String serviceCode) {
        Log.d("Mr", "FIRST_RUN_" + serviceCode);
        SharedPreferences mShared = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor mEditor = mShared.edit();
        mEditor.putBoolean("FIRST_RUN_" + serviceCode, false);
        mEditor.commit();
    }

    public float getDeviceDpi(WindowManager wm) {
        Display display = wm.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        // Returns the logical density scale factor, such as 2.0 on a screen twice the baseline,
        // not dots per inch.
        return outMetrics.density;
    }
}
