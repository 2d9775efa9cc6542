/*
 * Shows attendance for one period, split into recorded and unrecorded classes under two tab-like
 * switches. onCreate reads the post query, date, period name and id from the intent, then starts
 * loader 0. That loader POSTs the query on a background thread and stores the parsed result in the
 * static periodAttendanceSummaryData. When loading finishes, the handler hides the progress layout
 * and replays a click on the currently chosen switch. onClick then swaps in the matching fragment
 * only when that part of the data is non-null. Swipe-to-refresh restarts the same loader, so the
 * flow repeats with fresh data.
 */
package com.milevel.camuapp.ui.Attendance;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Views;

import com.google.gson.Gson;
import com.milevel.camuapp.BootstrapApplication;
import com.milevel.camuapp.R;
import com.milevel.camuapp.core.http.HttpRequest;
import com.milevel.camuapp.core.models.attendance.PeriodAttendanceSummaryData;
import com.milevel.camuapp.core.models.attendance.PeriodAttendanceSummaryWrapper;
import com.milevel.camuapp.ui.BootstrapFragmentActivity;
import com.milevel.camuapp.ui.ThrowableLoader;
import com.milevel.camuapp.util.DateUtils;
import com.milevel.camuapp.util.NetworkUtil;

import java.io.Serializable;
import java.text.DateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * Activity to display the period attendance details
 */

public class PeriodicAttendanceDetailsActivity extends BootstrapFragmentActivity implements LoaderManager.LoaderCallbacks<PeriodAttendanceSummaryData>, RecordedClassesDetailsFragment.OnFragmentInteractionListener, UnrecordedClassesDetailsFragment.OnFragmentInteractionListener, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    private Toolbar toolbar;
    private LinearLayout switchUnrecorded, switchRecorded, refreshLayout;
    private TextView tvUnrecorded, tvRecorded, txtDate, txtPeriodNm;

    private String error;
    private boolean isError = false;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Holds the "postQuery" extra; its "postQuery" string becomes the request body, so without it
     * the fetch ends in the catch block and yields null.
     */
    private Bundle bundle;

    private final int UNRECORD = 0;
    private final int RECORD = 1;
    /**
     * Remembers the chosen tab so that a finished load reopens the same one.
     */
    private int dispAttdnc = UNRECORD;       //default value

    /**
     * Empty defaults keep setText and the fragment factory from receiving null when an extra is
     * missing.
     */
    private String InId = "", date = "", periodNm = "";

    /**
     * This is static; each new instance clears it in onCreate. The loader writes it and
     * the tabs read it.
     */
    public static PeriodAttendanceSummaryData periodAttendanceSummaryData;

    @Override
    public void onFragmentInteraction(Uri uri) {
    }

     @Override
    public void onCreate(Bundle arg0) {
        super.onCreate(arg0);
         // Goes through the override below, which injects views right after inflating.
         setContentView(R.layout.activity_periodic_attendance_details);

        toolbar = (Toolbar) findViewById(R.id.unRcrdAttdncToolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        switchRecorded = (LinearLayout) findViewById(R.id.switchRecorded);
        switchUnrecorded = (LinearLayout) findViewById(R.id.switchUnrecorded);
        tvRecorded = (TextView) findViewById(R.id.tvRecorded);
        tvUnrecorded = (TextView) findViewById(R.id.tvUnrecorded);
        txtDate = (TextView) findViewById(R.id.txtDate);
        txtPeriodNm = (TextView) findViewById(R.id.txtPeriod);

        refreshLayout = (LinearLayout) findViewById(R.id.progressLayout);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.attdnc_refresh);

        switchUnrecorded.setOnClickListener(this);
        switchRecorded.setOnClickListener(this);
        tvRecorded.setOnClickListener(this);
        tvUnrecorded.setOnClickListener(this);

        if ((getIntent() != null) && (getIntent().getBundleExtra("postQuery") != null))
             bundle = getIntent().getBundleExtra("postQuery");


        if ((getIntent() != null) && (getIntent().getStringExtra("date") != null))
            date = getIntent().getStringExtra("date");

        if ((getIntent() != null) && (getIntent().getStringExtra("periodNm") != null))
            periodNm = getIntent().getStringExtra("periodNm");

        if ((getIntent() != null) && (getIntent().getStringExtra("InId") != null))
            InId = getIntent().getStringExtra("InId");

        // The date extra is parsed in server format; if parsing fails, the text is empty.
        txtDate.setText(getDisplayDateFormat(date));
        txtPeriodNm.setText(periodNm);

        //Set colors for the refresh indicator
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimaryDark);

        swipeRefreshLayout.setOnRefreshListener(this);

        // Selects the unrecorded tab first. Data held from an earlier period is cleared, so the
        // handler shows its fragment after loading.
        periodAttendanceSummaryData = null;
        switchUnrecorded.performClick();

        // forceLoad starts the fetch at once; onCreateLoader shows the progress layout before the
        // loader exists.
        getSupportLoaderManager().initLoader(0, null, this).forceLoad();
    }

    /**
     * Switch the display colors of switches Recorded/Unrecorded
     * */

    private void switchColors() {
        // Colors follow dispAttdnc, so callers set it before calling this.
        if(dispAttdnc == RECORD){

            switchRecorded.setBackgroundColor(getResources().getColor(R.color.accent));
            tvRecorded.setTextColor(getResources().getColor(R.color.colorWhite));

            switchUnrecorded.setBackgroundColor(getResources().getColor(R.color.colorWhite));
            tvUnrecorded.setTextColor(getResources().getColor(R.color.colorPrimaryText));

        }else{
            switchUnrecorded.setBackgroundColor(getResources().getColor(R.color.accent));
            tvUnrecorded.setTextColor(getResources().getColor(R.color.colorWhite));

            switchRecorded.setBackgroundColor(getResources().getColor(R.color.colorWhite));
            tvRecorded.setTextColor(getResources().getColor(R.color.colorPrimaryText));
        }
    }

    /**
     * Switch fragment for displaying Recorded/Unrecorded class details
     * */

    private void loadRecordedClassFragment() {

        // With no data or no recorded list, nothing changes, not even the switch colors, although
        // dispAttdnc is already RECORD.
        if(periodAttendanceSummaryData != null && periodAttendanceSummaryData.getRcrdData() != null) {

            switchColors();

            FragmentTransaction recordFragmentManager = getSupportFragmentManager().beginTransaction();
            RecordedClassesDetailsFragment recordFragments = RecordedClassesDetailsFragment.newInstance(periodAttendanceSummaryData.getRcrdData());

            Bundle mBundle = new Bundle();
            mBundle.putSerializable("recordDtls", (Serializable) periodAttendanceSummaryData.getRcrdData());

            recordFragmentManager.replace(R.id.fragDetailsSwitcher, recordFragments);
            recordFragmentManager.commit();
        }
    }

    /**
     * Reads the unrecorded list without a null check, so callers must make sure the data is
     * non-null; onClick does this.
     */
    private void loadUnrecordedClassFragment() {

        switchColors();

        FragmentTransaction unRecordFragmentManager = getSupportFragmentManager().beginTransaction();
        // Period name, date and id go along so the fragment has the period's context alongside its
        // list.
        UnrecordedClassesDetailsFragment unRecordFragments = UnrecordedClassesDetailsFragment.newInstance(periodAttendanceSummaryData.getUnRcrdData(), periodNm, date, InId);

        Bundle mBundle = new Bundle();
        mBundle.putSerializable("unRecordDtls", (Serializable) periodAttendanceSummaryData.getUnRcrdData());

        unRecordFragmentManager.replace(R.id.fragDetailsSwitcher, unRecordFragments);
        unRecordFragmentManager.commit();
    }


    /**
     * Message 1 signals a finished load; replaying the click runs onClick again against the newly
     * stored data.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            refreshLayout.setVisibility(View.GONE);

            // Any other message only hides the progress layout.
            if(msg.what == 1){
                if(dispAttdnc == RECORD)
                    switchRecorded.performClick();
                else
                    switchUnrecorded.performClick();
            }
        }
    };

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Runs after super so that the inflated views exist when injection looks them up.
        Views.inject(this);
    }

    @Override
    public Loader<PeriodAttendanceSummaryData> onCreateLoader(int id, Bundle args) {

        // Shown whenever a loader is created, including on restart; the handler hides it again.
        refreshLayout.setVisibility(View.VISIBLE);
         
        try {
            return (new ThrowableLoader<PeriodAttendanceSummaryData>(this, periodAttendanceSummaryData) {

                @Override
                public PeriodAttendanceSummaryData loadData() {

                    // The result is stored before returning, even when it is null, so a failed
                    // load clears the data the tabs read.
                    periodAttendanceSummaryData = getPeriodAttendanceSummaryData();

                    return periodAttendanceSummaryData;
                }
            });
        }catch(Exception exception){

            return null;
        }
    }

    @Override
    public void onRefresh() {
        // Stops the swipe spinner at once; the progress layout shown by onCreateLoader covers the
        // reload instead.
        swipeRefreshLayout.setRefreshing(false);
        getSupportLoaderManager().restartLoader(0, null, this);
    }

    @Override
    public void onLoadFinished(Loader<PeriodAttendanceSummaryData> loader, PeriodAttendanceSummaryData periodAttendanceSummaryData) {

            // The loader's result argument goes unused; the handler reads the static field that
            // loadData already set.
            handler.sendEmptyMessage(1);
    }

    @Override
    public void onLoaderReset(Loader<PeriodAttendanceSummaryData> loader) {

    }

    @Override
    public void onClick(View v) {
        // The layout and the text of each switch share a case, so tapping either one selects the
        // same tab.
        switch(v.getId()){
            case R.id.switchUnrecorded :
            case R.id.tvUnrecorded :
                dispAttdnc = UNRECORD;
                // Checked here because loadUnrecordedClassFragment has no null check of its own;
                // the recorded path checks inside its method.
                if(periodAttendanceSummaryData != null && periodAttendanceSummaryData.getUnRcrdData() != null)
                    loadUnrecordedClassFragment();
                break;
            case R.id.switchRecorded :
            case R.id.tvRecorded :
                dispAttdnc = RECORD;
                loadRecordedClassFragment();
                break;
        }
    }

    /**
     * Returns the parsed output data, or null when offline, when ok() is false, when the response
     * reports errors, when a level of the parsed wrapper is missing, or on any exception.
     */
    private PeriodAttendanceSummaryData getPeriodAttendanceSummaryData() {
        BootstrapApplication context = BootstrapApplication.getInstance();

        try {
            PeriodAttendanceSummaryData periodAttendanceSummary = null;
            // When offline, no request is sent; a no-network message is shown and null is
            // returned.
            if (NetworkUtil.isInternetAvailable()) {


                HttpRequest request = HttpRequest.post(context.getURL_POST_GETPERIODSATTENDANCEDATA())
                        .header("token", "YOUR_API_TOKEN")
                        .contentType("application/json")
                        .send(bundle.getString("postQuery"));

                // When ok() is false, null is returned without any message.
                if (request.ok()) {

                    String data = request.body();

                    JSONObject jsonObject = new JSONObject(data);
                    // Under "output", an "errors" value whose text is not "null" takes the error
                    // path and shows that error's message.
                    if (!jsonObject.getJSONObject("output").getString("errors").equals(null) && !jsonObject.getJSONObject("output").getString("errors").equals("null")) {

                        isError = true;

                        error = jsonObject.getJSONObject("output").getString("errors");
                        showLongError(jsonObject.getJSONObject("output").getJSONObject("errors").getString("message"), "");
                    }else{
                        isError = false;

                        // The same body is parsed again by Gson; the result is kept only when the
                        // wrapper, its output and its data are all non-null.
                        PeriodAttendanceSummaryWrapper periodAttendanceSummaryWrapper = new Gson().fromJson(data, PeriodAttendanceSummaryWrapper.class);

                        if (periodAttendanceSummaryWrapper != null && periodAttendanceSummaryWrapper.getOutput() != null && periodAttendanceSummaryWrapper.getOutput().getData() != null) {

                            periodAttendanceSummary = periodAttendanceSummaryWrapper.getOutput().getData();
                        }
                    }
                }
            } else {
                showLongError(getResources().getString(R.string.no_network), "");
            }

            return periodAttendanceSummary;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    //convert a server date to the display date format
    private String getDisplayDateFormat(String inputDate) {
        // Stays empty and is returned as is when parsing fails, e.g. for an empty or wrongly
        // formatted date.
        String outputDisplayDate = "";
        try {
            DateFormat serverDateFormat = DateUtils.getServerDateFormat();
            DateFormat displayDateFormat = DateUtils.getDisplayDateFormat();
            Date date = serverDateFormat.parse(inputDate);
            outputDisplayDate = displayDateFormat.format(date);
        } catch (Exception e) {
            return outputDisplayDate;
        }

        return outputDisplayDate;
    }


}
