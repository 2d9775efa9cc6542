/*
 * Shows the teaching-plan progress of each subject for one class, which arrives in the launching
 * intent. onCreate reads the class, attaches the adapter and starts loader 0. Pulling to refresh
 * restarts that same loader id. The static loader posts the class's identifiers as JSON on a
 * background thread and parses the reply into a list. onLoadFinished then switches between the
 * list and the empty text and hands the list to the adapter. The class must be read before the
 * loader starts, because onCreateLoader passes this field to the loader.
 */
package com.milevel.camuapp.ui.TeachingPlan;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.kevinsawicki.wishlist.ViewUtils;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.GsonBuilder;
import com.milevel.camuapp.BootstrapApplication;
import com.milevel.camuapp.Injector;
import com.milevel.camuapp.R;
import com.milevel.camuapp.core.http.HttpRequest;
import com.milevel.camuapp.core.models.EnterpriseNames;
import com.milevel.camuapp.core.models.teachingplan.TPSubjectStatus;
import com.milevel.camuapp.ui.BootstrapFragmentActivity;
import com.milevel.camuapp.util.NetworkUtil;
import com.milevel.camuapp.util.Strings;

import java.util.List;

public class TeachingPlanProgressForClass extends BootstrapFragmentActivity implements LoaderManager.LoaderCallbacks<List<TPSubjectStatus>> {
    public TeachingPlanProgressForClassAdapter adapter;
    public TextView emptyView;
    public View progressBar;
    public TextView txtSubject, txtInstName;
    public EnterpriseNames _class;
    public SwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Injector.inject(this);
        if (getIntent() != null && getIntent().getExtras() != null) {
            // The class comes as a Serializable extra under "ent". If the extra is missing, _class
            // stays null, the loader returns nothing, and the empty text is shown.
            this._class = (EnterpriseNames) getIntent().getExtras().getSerializable("ent");
        }
        setContentView(R.layout.tp_subject_status_list_activity);
        adapter = new TeachingPlanProgressForClassAdapter(this);
        setListAdapter(adapter);
        // AsyncTaskLoader does nothing on start by default, so forceLoad is what actually begins
        // the fetch. Loader id 0 is the same one the refresh listener restarts.
        getSupportLoaderManager().initLoader(0, null, this).forceLoad();
        progressBar = findViewById(R.id.pb_loading);
        emptyView = (TextView) findViewById(R.id.empty);
        txtSubject = (TextView) findViewById(R.id.txtSubject);
        txtInstName = (TextView) findViewById(R.id.txtInstitute);
        if (this._class != null) {
            // Codes are joined with ", ": section and semester on the first line, and department,
            // course and program on the second.
            txtSubject.setText(this._class.getSecCode() + ", " + this._class.getSemName());
            txtInstName.setText(this._class.getDeptCode() + ", " + this._class.getCrCode() + ", " + this._class.getPrCode());
        }
        emptyView.setText(R.string.no_teaching_plan_found);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimaryDark, R.color.colorAccent);
            mSwipeRefreshLayout.setRefreshing(true);
        }
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // restartLoader drops the current loader and builds a new one through
                // onCreateLoader, so each pull starts with no kept list; forceLoad then begins the
                // fetch.
                getSupportLoaderManager().restartLoader(0, null, TeachingPlanProgressForClass.this).forceLoad();
            }
        });
        getSupportActionBar().setTitle(R.string.teaching_progress);
    }

    @Override
    public Loader<List<TPSubjectStatus>> onCreateLoader(int i, Bundle bundle) {
        return new TPContentLoader(this, _class, this);
    }

    @Override
    public void onLoaderReset(Loader<List<TPSubjectStatus>> loader) {
        // On reset the adapter is emptied and only the empty text stays visible.
        adapter.setData(null);
        ViewUtils.setGone(emptyView, false);
        ViewUtils.setGone(progressBar, true);
        ViewUtils.setGone(getListView(), true);
    }

    @Override
    public void onLoadFinished(Loader<List<TPSubjectStatus>> loader, List<TPSubjectStatus> data) {
        // The refresh spinner stops on every result. A null or empty list hides the list and shows
        // the empty text; otherwise the list is shown and the adapter is refilled.
        mSwipeRefreshLayout.setRefreshing(false);
        if (data != null && data.size() > 0) {
            ViewUtils.setGone(getListView(), false);
            ViewUtils.setGone(progressBar, true);
            ViewUtils.setGone(emptyView, true);
            adapter.setData(data);
        } else {
            ViewUtils.setGone(getListView(), true);
            ViewUtils.setGone(progressBar, true);
            ViewUtils.setGone(emptyView, false);
        }
    }

    /**
     * Runs the request off the main thread. _content holds the last list this loader parsed, and
     * every path returns it, so a fresh loader returns null when nothing parses.
     */
    public static class TPContentLoader extends AsyncTaskLoader<List<TPSubjectStatus>> {
        public BootstrapApplication bootstrapApplication;
        public List<TPSubjectStatus> _content;
        public EnterpriseNames _currentClass;
        public Activity _activity;

        private TPContentLoader(Context context, EnterpriseNames enterpriseName, Activity activity) {
            super(context);
            bootstrapApplication = BootstrapApplication.getInstance();
            this._currentClass = enterpriseName;
            this._activity = activity;
        }

        @Override
        public List<TPSubjectStatus> loadInBackground() {
            // With no class there is nothing to query, so the kept list is returned as is.
            if (_currentClass == null) {
                return _content;
            }
            if (NetworkUtil.isInternetAvailable()) {
                try {
                    // The JSON body is built by hand with seven keys (InId, PrID, CrID, DeptID,
                    // SemID, SecID and AcadYr). Each value is inserted as a quoted string, as in
                    // {"InId":"<id>",...}.
                    String queryString = String.format("{\"%s\":\"%s\",\"%s\":\"%s\",\"%s\":\"%s\",\"%s\":\"%s\",\"%s\":\"%s\",\"%s\":\"%s\",\"%s\":\"%s\"}", "InId", _currentClass.getInId(),
                            "PrID", _currentClass.getPrID(), "CrID", _currentClass.getCrID(),
                            "DeptID", _currentClass.getDepID(), "SemID", _currentClass.getSemID(),
                            "SecID", _currentClass.getSecID(), "AcadYr", _currentClass.getAcYr());
                    final HttpRequest httpClient = HttpRequest.post(bootstrapApplication.getUrlGetTeachplanStatusForClass()).contentType("application/json");
                    httpClient.header("token", "YOUR_API_TOKEN");
                    httpClient.send(queryString);
                    if (httpClient.ok()) {
                        TPStatusContentWrapper contentWrapper = new GsonBuilder().create().fromJson(Strings.toString(httpClient.buffer()), TPStatusContentWrapper.class);
                        // _content changes only when the reply parses into a wrapper that has
                        // output and data. A non-OK status or missing data leaves the earlier
                        // value in place.
                        if (null != contentWrapper && contentWrapper.getOutput() != null && contentWrapper.getOutput().getData() != null) {
                            _content = contentWrapper.getOutput().getData();
                        }
                    }
                    return _content;
                } catch (HttpRequest.HttpRequestException e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                    return _content;
                }
            }
            // Reached only when no connection is reported: the user is told, and the kept list is
            // returned.
            NetworkUtil.showNetworkNotAvailable(_activity);
            return _content;
        }
    }

}
