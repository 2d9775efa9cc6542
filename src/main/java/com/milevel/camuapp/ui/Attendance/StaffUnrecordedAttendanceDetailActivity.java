/*
 * Shows one staff member's profile header and a list of that member's classes with no recorded
 * attendance, fetched from the server. onCreate reads the selected staff record and the institute
 * id from the intent, fills the header and starts loader 0. The loader's background work posts a
 * JSON query built from that record and parses the reply with Gson into a list. onLoadFinished
 * hands a non-empty list to StaffUnrecordedAttendanceRecyclerAdapter and hides the progress
 * layout, and a swipe-to-refresh restarts the same loader.
 */
package com.milevel.camuapp.ui.Attendance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.milevel.camuapp.BootstrapApplication;
import com.milevel.camuapp.R;
import com.milevel.camuapp.core.http.HttpRequest;
import com.milevel.camuapp.core.models.attendance.StaffUnrecordedClassData;
import com.milevel.camuapp.core.models.attendance.StaffUnrecordedClassesWrapper;
import com.milevel.camuapp.core.models.attendance.UnrecordedClassData;
import com.milevel.camuapp.ui.BootstrapFragmentActivity;
import com.milevel.camuapp.ui.ThrowableLoader;
import com.milevel.camuapp.util.DateUtils;
import com.milevel.camuapp.util.NetworkUtil;
import com.squareup.picasso.Picasso;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StaffUnrecordedAttendanceDetailActivity extends BootstrapFragmentActivity implements LoaderManager.LoaderCallbacks<List<StaffUnrecordedClassData>>, SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout swipeRefreshLayout;
    private List<StaffUnrecordedClassData> unrecordedClassDataList;
    private boolean isError = false;
    private Toolbar toolbar;
    private LinearLayout progressLayout;
    private RecyclerView classListRescycer;
    /**
     * Staff record from the selStaff extra; its AcYr, date and FacID shape the query, and its
     * name, EmpID, department and photo fill the header.
     */
    private UnrecordedClassData unrecordedClassData;
    private TextView txtStaffNm, txtStffId, txtDept;
    private ImageView imgStff;
    /**
     * Institute id from the InId extra, sent unchanged in the query; it stays null if the extra is
     * absent.
     */
    private String InId;
    private final String ATT_TYPE = "PerAtt";
    private final String DWN_TYPE = "Summary";

    /**
     * Builds the body as a single-quoted JSON-like string and round-trips it through JSONObject,
     * which emits it as standard double-quoted JSON; returns null if the string cannot be parsed.
     */
    private String getQuery() {
        BootstrapApplication application = BootstrapApplication.getInstance();
        String query = "";
        try {
            // The end value is the staff record's date converted to the server format, and the
            // attendance type is sent both as AttType and as the single Code entry of AttenTy.
            query = "{'isFE':'" + application.getSessionSharedPreferences().getBoolean("isFE", false) + "','UnRecorded':'true','InId':'" + InId + "','AcYr':'" + unrecordedClassData.getAcYr() + "','end':'" + getServerDateFormat(unrecordedClassData.getDate()) + "','dwnldTyp':'" + DWN_TYPE + "','AttType':'" + ATT_TYPE + "','StaffId':'" + unrecordedClassData.getFacID() + "','AttenTy':[{'Code':'" + ATT_TYPE + "'}]}";
            JSONObject jObjInput = new JSONObject(query);
            return jObjInput.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Reparses a date from the app's output format into the server date-time format; any parse
     * failure yields an empty string, which is then sent as the end value.
     */
    private String getServerDateFormat(String date) {
        try {
            DateFormat outputFormat = DateUtils.getOutputFormat();
            DateFormat serverFormat = DateUtils.getServerDateTimeFormat();
            return serverFormat.format(outputFormat.parse(date));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Runs on the loader's background thread. Returns the parsed list on success and null on every
     * other path: no network, a non-ok status, an error text from the server, a reply without
     * data, or an exception.
     */
    private List<StaffUnrecordedClassData> getStaffUnrecordedClassesList() {
        BootstrapApplication application = BootstrapApplication.getInstance();
        unrecordedClassDataList = new ArrayList<>();

        try {
            if (NetworkUtil.isInternetAvailable()) {
                HttpRequest request = HttpRequest.post(application.getURL_POST_STAFF_UNRECORDED_ATTDNC()).header("token", "YOUR_API_TOKEN").contentType("application/json").send(getQuery());
                if (request.ok()) {
                    String response = request.body();
                    JSONObject jObject = new JSONObject(response);
                    // The reply counts as successful when output.errors reads as the text null;
                    // any other text is shown to the user as the error.
                    if (jObject.getJSONObject("output").getString("errors").equals(null) || jObject.getJSONObject("output").getString("errors").equals("null")) {
                        isError = false;
                        Gson gson = new Gson();
                        // Parses the whole reply again with Gson to get typed data; the JSONObject
                        // pass above serves only the error check.
                        StaffUnrecordedClassesWrapper wrapper = gson.fromJson(response, StaffUnrecordedClassesWrapper.class);

                        if (wrapper != null && wrapper.getOutput() != null && wrapper.getOutput().getData() != null) {
                            unrecordedClassDataList = wrapper.getOutput().getData();
                            return unrecordedClassDataList;
                        }

                    } else {
                        isError = true;
                        showLongError(jObject.getJSONObject("output").getString("errors"), "");
                    }
                }
            } else {
                showLongError(getResources().getString(R.string.no_network), "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staff_unrecorded_attendance_detail);
        BootstrapApplication bootstrapApplication = BootstrapApplication.getInstance();
        Intent intent = getIntent();
        // Both extras are read as optional, but the header code below dereferences
        // unrecordedClassData, so the caller must pass selStaff.
        if (intent != null && intent.getSerializableExtra("selStaff") != null) {
            unrecordedClassData = (UnrecordedClassData) intent.getSerializableExtra("selStaff");
        }
        if (intent != null && intent.getStringExtra("InId") != null) {
            InId = intent.getStringExtra("InId");
        }
        toolbar = findViewById(R.id.unRcrdAttdncToolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        progressLayout = findViewById(R.id.progressLayout);
        txtStaffNm = findViewById(R.id.stffNm);
        txtStffId = findViewById(R.id.stffId);
        txtDept = findViewById(R.id.dept);
        imgStff = findViewById(R.id.imgStff);
        swipeRefreshLayout = findViewById(R.id.attdnc_refresh);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimaryDark);
        swipeRefreshLayout.setOnRefreshListener(this);
        classListRescycer = findViewById(R.id.clsList);
        classListRescycer.setLayoutManager(new LinearLayoutManager(this));
        // With a photo id the image URL is the avatar base URL plus that id; without one the
        // default drawable is loaded directly. Both paths use the default drawable as placeholder
        // and error image.
        if (unrecordedClassData.getPhotoImgID() != null && unrecordedClassData.getPhotoImgID().length() > 0) {
            Picasso.with(BootstrapApplication.getInstance()).load(bootstrapApplication.getUrlGetAvatar() + unrecordedClassData.getPhotoImgID()).placeholder(R.drawable.default_profile).error(R.drawable.default_profile).into(imgStff);
        } else {
            Picasso.with(BootstrapApplication.getInstance()).load(R.drawable.default_profile).placeholder(R.drawable.default_profile).error(R.drawable.default_profile).into(imgStff);
        }
        if (unrecordedClassData.getStffNm() != null) {
            txtStaffNm.setText(unrecordedClassData.getStffNm());
        }
        if (unrecordedClassData.getEmpID() != null) {
            txtStffId.setText(unrecordedClassData.getEmpID());
        }
        if (unrecordedClassData.getDept() != null) {
            txtDept.setText(unrecordedClassData.getDept());
        }

        // Loader id 0 is shared with onRefresh; initLoader reuses an existing loader and its
        // result after a configuration change instead of fetching again.
        getSupportLoaderManager().initLoader(0, null, this);
    }

    @Override
    public Loader onCreateLoader(int i, Bundle bundle) {
        // Shown each time a loader is created, refreshes included; onLoadFinished hides it again.
        progressLayout.setVisibility(View.VISIBLE);
        return new ThrowableLoader<List<StaffUnrecordedClassData>>(this, unrecordedClassDataList) {
            @Override
            public List<StaffUnrecordedClassData> loadData() {
                // Stores the result in the field as well as returning it, so the activity keeps
                // the last fetched list.
                unrecordedClassDataList = getStaffUnrecordedClassesList();
                return unrecordedClassDataList;
            }
        };

    }

    @Override
    public void onLoaderReset(Loader loader) {
    }

    @Override
    public void onRefresh() {
        // Hides the swipe spinner at once; the progress layout shown by onCreateLoader serves as
        // the loading indicator instead.
        swipeRefreshLayout.setRefreshing(false);
        // restartLoader drops the old loader and creates a new one, so onCreateLoader runs again
        // and a fresh request is sent.
        getSupportLoaderManager().restartLoader(0, null, this);
    }

    @Override
    public void onLoadFinished(Loader<List<StaffUnrecordedClassData>> loader, List<StaffUnrecordedClassData> classDataList) {
        // A null or empty result leaves any earlier adapter in place, so a refresh that returns
        // nothing keeps showing the previous list.
        if (classDataList != null && classDataList.size() > 0) {
            StaffUnrecordedAttendanceRecyclerAdapter unrecordedAttendanceDapter = new StaffUnrecordedAttendanceRecyclerAdapter(classDataList);
            classListRescycer.setAdapter(unrecordedAttendanceDapter);
        }
        progressLayout.setVisibility(View.GONE);
    }
}
