package com.milevel.camuapp.ui.common;

import android.app.Activity;
import android.os.AsyncTask;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.milevel.camuapp.R;
import com.milevel.camuapp.core.http.HttpRequest;
import com.milevel.camuapp.util.NetworkUtil;

/**
 * Posts a JSON body off the UI thread with the progress message showing; on success onSaved()
 * updates the row and the success message shows, otherwise the "error while saving" message.
 */
public abstract class StatusPostTask extends AsyncTask<Void, Void, Boolean> {

    private final Activity activity;
    private final String url;
    private final String postQuery;
    private final int successMsgId;

    public StatusPostTask(Activity activity, String url, String postQuery, int successMsgId) {
        this.activity = activity;
        this.url = url;
        this.postQuery = postQuery;
        this.successMsgId = successMsgId;
    }

    /**
     * Runs on the UI thread after the server accepted the post, before the success message.
     */
    protected abstract void onSaved();

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        NetworkUtil.showProgressMsg(activity);
    }

    @Override
    public Boolean doInBackground(Void... params) {
        try {
            HttpRequest request = HttpRequest.post(url)
                    .header("token", "YOUR_API_TOKEN")
                    .contentType("application/json")
                    .send(postQuery);
            return request.ok();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    @Override
    public void onPostExecute(Boolean success) {
        super.onPostExecute(success);
        NetworkUtil.hideProgressMsg(activity);
        if (success) {
            onSaved();
            NetworkUtil.showSuccessMsg(activity, activity.getString(successMsgId), "");
        } else {
            NetworkUtil.showErrorMsg(activity, activity.getString(R.string.msg_error_while_saving), "");
        }
    }
}
