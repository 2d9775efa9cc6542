/*
 * Starts an HTTPPostTask for a JSON POST and defines the callback interface through which the task
 * reports back.
 */
package com.milevel.camuapp.util;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;

public class HttpTaskUtil {

    public static void startNewHTTPPostTask(Activity activity, String URL, String postData, View progressView, boolean showProgressView, HTTPTaskListener httpTaskListener) {
        // THREAD_POOL_EXECUTOR lets several posts run in parallel instead of queueing on
        // AsyncTask's serial executor.
        new HTTPPostTask(activity, httpTaskListener, URL, postData, progressView, showProgressView)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * onPreExecute is called before the request, then onSuccess or onFailure, all from the task's
     * UI-thread hooks.
     */
    public interface HTTPTaskListener {
        void onPreExecute();
        void onSuccess(String data);
        void onFailure(String data);
    }

}
