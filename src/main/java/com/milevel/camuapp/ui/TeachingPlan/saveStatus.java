/*
 * Posts a change to one sub-chapter's status in the background and reports a result code to a
 * callback. The constructor captures the sub-chapter, the schedule that supplies the class and
 * subject identifiers, the remarks and the callback. doInBackground builds and sends the request.
 * onPostExecute passes 0 for an OK reply and -1 for anything else back on the UI thread.
 */
package com.milevel.camuapp.ui.TeachingPlan;

import android.os.AsyncTask;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.milevel.camuapp.BootstrapApplication;
import com.milevel.camuapp.core.http.HttpRequest;
import com.milevel.camuapp.core.models.Schedule;
import com.milevel.camuapp.core.models.teachingplan.PostQuerySaveStatus;
import com.milevel.camuapp.core.models.teachingplan.TPSubChapter;
import com.milevel.camuapp.util.DateUtils;

import java.text.DateFormat;
import java.util.Date;

class saveStatus extends AsyncTask<Void, Integer, Integer> {
    private TPSubChapter _subC;
    private OnUpdateCompleted _callback;
    private BootstrapApplication bootstrapApplication;
    private Schedule _schedule;
    private String _remarks;
    private DateFormat outputFormat;

    public saveStatus(final TPSubChapter mSubContentToBeUpdated, final Schedule mSelectedSchedule, final String remarks, final OnUpdateCompleted mCallback) {
        this.bootstrapApplication = BootstrapApplication.getInstance();
        this.outputFormat = DateUtils.getDisplayDateFormat();
        this._subC = mSubContentToBeUpdated;
        this._schedule = mSelectedSchedule;
        this._callback = mCallback;
        this._remarks = remarks;
    }

    @Override
    public Integer doInBackground(Void... params) {
        // -1 stays the result for any failure: a non-OK status, a request error or a runtime
        // error.
        Integer result = -1;
        try {
            final PostQuerySaveStatus statusReq = new PostQuerySaveStatus();
            statusReq.setInId(_schedule.getInId());
            statusReq.setPrID(_schedule.getPrID());
            statusReq.setCrID(_schedule.getCrID());
            statusReq.setDeptID(_schedule.getDeptID());
            statusReq.setSemID(_schedule.getSemID());
            statusReq.setSecID(_schedule.getSecID());
            statusReq.setAcadYr(_schedule.getAcYr());
            statusReq.setSubChapId(_subC.get_id());
            statusReq.setRemarks(_remarks);
            statusReq.setSubjId(_schedule.getSubID());
            // The change time is the current date written in the app's display date format.
            statusReq.setStChangeOn(outputFormat.format(new Date()));
            // The user id is set only when a login with an id exists; otherwise the field is left
            // unset.
            if (bootstrapApplication.getLogin() != null && bootstrapApplication.getLogin().getId() != null)
                statusReq.setUserID(bootstrapApplication.getLogin().getId());

            String queryString = new Gson().toJson(statusReq);
            String urlPost = bootstrapApplication.getUrlPostTeachplanUpdate();
            // A complete status of "1" sends the request to the unmark-complete URL; any other
            // value uses the update URL. A null status throws here and is caught below, giving -1.
            if (_subC.getCompleteStatus().equals("1"))
                urlPost = bootstrapApplication.getUrlPostTeachplanUnMarkComplete();
            final HttpRequest httpClient = HttpRequest.post(urlPost).contentType("application/json");
            httpClient.header("token", "YOUR_API_TOKEN");
            httpClient.send(queryString);
            if (httpClient.ok()) {
                result = 0;
            }
        } catch (HttpRequest.HttpRequestException e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        } catch (RuntimeException re) {
            re.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(re);
        }
        return result;
    }

    @Override
    public void onPostExecute(Integer result) {
        // Runs on the UI thread, so the callback may update views.
        if (result != null) {
            _callback.onUpdateCompleted(result);
        }
    }
}
