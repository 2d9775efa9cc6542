/*
 * Shows one class's weekly timetable, taken from the EnterpriseNames extra, loaded through a
 * ThrowableLoader that posts the class ids and sorts the answer by day, then by start time.
 * onCreate starts loader 0, a swipe restarts it, and onLoadFinished hides the progress, reports
 * any exception and hands the list to WeeklyTimetableAdapter. items holds the last list delivered
 * and is passed as the initial data of each new loader, so an offline or failed refresh keeps the
 * previous rows on screen.
 */
package com.milevel.camuapp.ui.WeeklyTimetable;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.GsonBuilder;
import com.milevel.camuapp.BootstrapApplication;
import com.milevel.camuapp.Injector;
import com.milevel.camuapp.R;
import com.milevel.camuapp.core.http.HttpRequest;
import com.milevel.camuapp.core.models.EnterpriseNames;
import com.milevel.camuapp.core.models.Schedule;
import com.milevel.camuapp.core.models.ScheduleWrapper;
import com.milevel.camuapp.ui.BootstrapFragmentActivity;
import com.milevel.camuapp.ui.ThrowableLoader;
import com.milevel.camuapp.util.NetworkUtil;
import com.milevel.camuapp.util.Strings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The current week's timetable of one class (extra "ent" = EnterpriseNames), grouped by day.
 * The class ids are posted to the weekly-timetable endpoint, whose answer is a list of
 * Schedule rows.
 */
public class WeeklyTimetableListActivity extends BootstrapFragmentActivity
        implements LoaderManager.LoaderCallbacks<List<Schedule>>, SwipeRefreshLayout.OnRefreshListener {

    public static final String EXTRA_CLASS = "ent";

    private final BootstrapApplication bootstrapApplication = BootstrapApplication.getInstance();
    private EnterpriseNames enterpriseNames;
    private WeeklyTimetableAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private View progress;
    private TextView emptyView;
    /**
     * The last list delivered; onCreateLoader passes it to each new loader, which returns it when
     * offline or when loadData throws.
     */
    private List<Schedule> items = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weekly_timetable);
        Injector.inject(this);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.weekly_timetable);
        }
        // May be null; the header then keeps the layout's text, and the loader returns an empty
        // list.
        enterpriseNames = (EnterpriseNames) getIntent().getSerializableExtra(EXTRA_CLASS);
        TextView header = (TextView) findViewById(R.id.txtClassName);
        if (enterpriseNames != null) {
            header.setText(enterpriseNames.getSemName() + " - " + enterpriseNames.getSecCode()
                    + (enterpriseNames.getCrCode() != null ? " | " + enterpriseNames.getCrCode() : ""));
        }
        ListView listView = (ListView) findViewById(android.R.id.list);
        emptyView = (TextView) findViewById(android.R.id.empty);
        progress = findViewById(R.id.pb_loading);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        swipeRefreshLayout.setOnRefreshListener(this);
        adapter = new WeeklyTimetableAdapter(this);
        listView.setAdapter(adapter);
        listView.setEmptyView(emptyView);
        // Hidden at start; its text is set only in onLoadFinished.
        emptyView.setVisibility(View.GONE);
        // initLoader reuses an existing loader with id 0, for example after a rotation, instead of
        // loading again.
        LoaderManager.getInstance(this).initLoader(0, null, this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends six ids. Note that the key "DeptID" takes its value from getDepID.
     */
    private String getQuery() {
        return String.format("{\"%s\":\"%s\",\"%s\":\"%s\",\"%s\":\"%s\",\"%s\":\"%s\",\"%s\":\"%s\",\"%s\":\"%s\"}",
                "InId", enterpriseNames.getInId(), "PrID", enterpriseNames.getPrID(),
                "CrID", enterpriseNames.getCrID(), "DeptID", enterpriseNames.getDepID(),
                "SemID", enterpriseNames.getSemID(), "SecID", enterpriseNames.getSecID());
    }

    @Override
    public Loader<List<Schedule>> onCreateLoader(int id, Bundle args) {
        // onCreateLoader runs on the main thread, so the progress view is shown here for each new
        // or restarted load.
        progress.setVisibility(View.VISIBLE);
        // Captured so the offline branch returns the list already on screen rather than an empty
        // one.
        final List<Schedule> initialItems = items;
        return new ThrowableLoader<List<Schedule>>(this, items) {
            @Override
            public List<Schedule> loadData() {
                if (enterpriseNames == null) {
                    // No class gives an empty list, not an exception, so no error is shown.
                    return Collections.emptyList();
                }
                if (!NetworkUtil.isInternetAvailable()) {
                    NetworkUtil.showNetworkNotAvailable(WeeklyTimetableListActivity.this);
                    // Returning, not throwing, keeps the current rows and shows no loading error.
                    return initialItems;
                }
                HttpRequest request = HttpRequest.post(bootstrapApplication.getUrlGetWeeklyTimetableForEnterprise())
                        .header("token", "YOUR_API_TOKEN")
                        .contentType("application/json")
                        .send(getQuery());
                String response = Strings.toString(request.buffer());
                if (!request.ok()) {
                    // A non-OK status is thrown so ThrowableLoader keeps the exception and
                    // delivers the initial items; onLoadFinished then shows the error.
                    throw new HttpRequest.HttpRequestException(new java.io.IOException("HTTP " + request.code()));
                }
                ScheduleWrapper wrapper = new GsonBuilder().create().fromJson(response, ScheduleWrapper.class);
                if (wrapper == null || wrapper.getOutput() == null || wrapper.getOutput().getData() == null) {
                    return Collections.emptyList();
                }
                // Sorted as a copy, so the parsed wrapper's list is left unchanged.
                List<Schedule> schedules = new ArrayList<>(wrapper.getOutput().getData());
                // Day headers are drawn where the day changes, so rows are ordered by day, then time.
                Collections.sort(schedules, new Comparator<Schedule>() {
                    @Override
                    public int compare(Schedule a, Schedule b) {
                        // A plain string comparison on both keys; a null is treated as "" and
                        // sorts first.
                        int byDay = nullSafe(a.getStart()).compareTo(nullSafe(b.getStart()));
                        return byDay != 0 ? byDay : nullSafe(a.getFrTime()).compareTo(nullSafe(b.getFrTime()));
                    }
                });
                return schedules;
            }
        };
    }

    private static String nullSafe(String s) {
        return s == null ? "" : s;
    }

    @Override
    public void onLoadFinished(Loader<List<Schedule>> loader, List<Schedule> data) {
        progress.setVisibility(View.GONE);
        swipeRefreshLayout.setRefreshing(false);
        // The cast holds because onCreateLoader only creates ThrowableLoader instances.
        Exception exception = ((ThrowableLoader<List<Schedule>>) loader).getException();
        if (exception != null) {
            // An error is shown, but the data below is still applied: on failure it is the
            // previous list, so the rows stay.
            showLongError(getString(R.string.error_loading_timetable), "");
        }
        // A null result becomes an empty list, so the adapter and the next loader never receive
        // null.
        items = data != null ? data : new ArrayList<Schedule>();
        adapter.setData(items);
        emptyView.setText(R.string.no_schedules);
    }

    @Override
    public void onLoaderReset(Loader<List<Schedule>> loader) {
    }

    @Override
    public void onRefresh() {
        // restartLoader drops the current loader and calls onCreateLoader again, which shows the
        // progress and captures the current items.
        LoaderManager.getInstance(this).restartLoader(0, null, this);
    }
}
