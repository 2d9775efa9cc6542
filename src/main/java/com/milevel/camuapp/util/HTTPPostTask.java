/*
 * Runs one JSON POST on a background thread and reports the outcome to an
 * HttpTaskUtil.HTTPTaskListener on the UI thread. onPreExecute shows the optional progress view
 * and notifies the listener. doInBackground checks connectivity, sends the body and wraps the
 * response text in a Result with an error flag. onPostExecute hides the view and routes the
 * result's data to onSuccess or onFailure.
 */
package com.milevel.camuapp.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.milevel.camuapp.BootstrapApplication;
import com.milevel.camuapp.R;
import com.milevel.camuapp.core.http.HttpRequest;

class HTTPPostTask extends AsyncTask<String, String, Result> {

    private Activity activity;
    private HttpTaskUtil.HTTPTaskListener httpTaskListener;
    private String URL;
    private boolean showProgressView;
    /**
     * progressView is touched only in onPreExecute and onPostExecute, which AsyncTask runs on the
     * main thread.
     */
    @SuppressLint("StaticFieldLeak") private View progressView;
    private String postData;



    /**
     * progressView may be null; it is shown or hidden only when showProgressView is true and the
     * view is non-null.
     */
    public HTTPPostTask(Activity activity, HttpTaskUtil.HTTPTaskListener httpTaskListener, String URL, String postData, View progressView, boolean showProgressView) {
        this.activity = activity;
        this.httpTaskListener = httpTaskListener;
        this.URL = URL;
        this.postData = postData;
        this.progressView = progressView;
        this.showProgressView = showProgressView;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        if (showProgressView && progressView != null) {
            if (progressView.getVisibility() != View.VISIBLE)
                progressView.setVisibility(View.VISIBLE);
        }
        httpTaskListener.onPreExecute();
    }

    @Override
    public Result doInBackground(String... strings) {
        try {
            String baseURL = URL;
            if (NetworkUtil.isInternetAvailable()){
                HttpRequest request = HttpRequest.post(baseURL)
                        .contentType("application/json")
                        .send(postData);
                // A non-OK status still returns the server's body, but flagged as an error so the
                // listener's onFailure receives it.
                if (request.ok()){
                    return new Result(false, request.body());
                }
                return new Result(true, request.body());

            } else
                if (activity != null)
                    NetworkUtil.showNetworkNotAvailable(activity);
                else{
                    // Without an activity, the no-network notice falls back to a Toast on the
                    // application context.
                    Toast.makeText(BootstrapApplication.getInstance().getApplicationContext(),
                            BootstrapApplication.getInstance().getResources().getString(R.string.no_network),
                            Toast.LENGTH_SHORT).show();
                }
            // When offline, the listener gets the localized no-network string as its failure data.
            return new Result(true, BootstrapApplication.getInstance().getResources().getString(R.string.no_network));

        } catch (Exception e) {
            e.printStackTrace();
            // Any exception becomes a failure Result whose data is the exception's toString text.
            return new Result(true, e.toString());
        }
    }


    @Override
    public void onPostExecute(Result result) {
        super.onPostExecute(result);
        if (showProgressView && progressView != null) {
            if (progressView.getVisibility() == View.VISIBLE)
                progressView.setVisibility(View.GONE);
        }

        // A Result with isError false goes to onSuccess; in both branches the data string is
        // passed through unchanged.
        if (result != null && !result.isError())
            httpTaskListener.onSuccess(result.getData());
        else
            httpTaskListener.onFailure(result.getData());
    }

}
