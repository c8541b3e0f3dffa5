package ir.valvitia.online.Utils;

import android.os.AsyncTask;
import android.util.Log;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Sends one GET request for the URL given to execute, off the UI thread, and returns the reply
 * body, or null when the request fails.
 */
public class Request extends AsyncTask<String, Void, String> {

    @Override
    protected String doInBackground(String... params) {
        try {
            DefaultHttpClient httpClient = new DefaultHttpClient();
            return EntityUtils.toString(httpClient.execute(new HttpGet(Constants.server(params[0]))).getEntity());
        } catch (Exception e) {
            Log.d("Mr", String.valueOf(e.getMessage()));
            return null;
        }
    }
}
