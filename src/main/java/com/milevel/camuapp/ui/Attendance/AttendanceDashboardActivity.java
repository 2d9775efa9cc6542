/*
 * Shows a daily attendance summary with two ring charts, count texts and a per-department list,
 * filtered from a drawer on the end side of the screen. Startup reads institutes from the login
 * and then chains background loads: enterprises for the institute and date, then attendance types,
 * then period codes when the type list comes back empty and the server sets perAtt. Each filter
 * run builds an AttendanceRequest, stores its JSON under "postQuery" in bundle, and restarts
 * loader 0 (course summary) or loader 1 (period summary). onLoadFinished picks the display from
 * whichever static result is non-null, and the selection indices point into parallel object and
 * name lists.
 */
package com.milevel.camuapp.ui.Attendance;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Views;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.milevel.camuapp.BootstrapApplication;
import com.milevel.camuapp.R;
import com.milevel.camuapp.core.http.HttpRequest;
import com.milevel.camuapp.core.models.Institute;
import com.milevel.camuapp.core.models.assignment.AttendanceTypeData;
import com.milevel.camuapp.core.models.attendance.AttendanceRequest;
import com.milevel.camuapp.core.models.attendance.AttendanceSummaryCourse;
import com.milevel.camuapp.core.models.attendance.AttendanceSummaryCourseData;
import com.milevel.camuapp.core.models.attendance.AttendanceSummaryData;
import com.milevel.camuapp.core.models.attendance.AttendanceSummaryWrapper;
import com.milevel.camuapp.core.models.attendance.AttendanceTypeCode;
import com.milevel.camuapp.core.models.attendance.Enterprise;
import com.milevel.camuapp.core.models.attendance.PeriodAttendanceCode;
import com.milevel.camuapp.core.models.attendance.PeriodAttendanceSummaryData;
import com.milevel.camuapp.core.models.attendance.PeriodAttendanceSummaryWrapper;
import com.milevel.camuapp.events.DatePickedEvent;
import com.milevel.camuapp.ui.BootstrapFragmentActivity;
import com.milevel.camuapp.ui.ThrowableLoader;
import com.milevel.camuapp.ui.utils.DatePickerDialogFragment;
import com.milevel.camuapp.util.DateUtils;
import com.milevel.camuapp.util.NetworkUtil;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own loader, click, refresh and fragment callback. It is registered on the Otto bus
 * only between onResume and onPause, so DatePickedEvent is delivered only while the screen is in
 * the foreground.
 */
public class AttendanceDashboardActivity extends BootstrapFragmentActivity implements
        LoaderManager.LoaderCallbacks, AttendanceSummaryFragment.OnFragmentInteractionListener, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Required by the fragment listener interface; fragment interactions are ignored on this
     * screen.
     */
    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    /**
     * Known server error texts, read from resources in setStringValues; shwErrMsg compares the
     * stored error against them to choose a readable message.
     */
    private String ERR_HOLIDAY, ERR_SCHDL, ERR_ACYR, ERR_SUBNM;
    private FrameLayout AttendanceSummaryLayout;
    private FrameLayout rootLayout;
    private Activity activity;
    /**
     * Rebuilt by addAttdncCardVals on every course load, and handed to a new recycler adapter in
     * addLayoutValues.
     */
    private List<AttendanceSummaryData> attendanceSummaryDataList;
    /**
     * Static so that the loader threads and onLoadFinished share it. Each loader nulls the other
     * result before it fetches, so after a load at most one of the two is non-null, and that
     * decides which branch onLoadFinished takes.
     */
    public static AttendanceSummaryCourseData attendanceSummaryCourseData;
    public static PeriodAttendanceSummaryData periodAttendanceSummaryData;

    private PieChart pieChartBy;
    private PieChart pieChartGl;

    private ImageView errorImg;
    private ImageView drawerToggler, hdrDrawerToggler;
    private SwipeRefreshLayout swipeRefreshLayout;
    private DrawerLayout drawerLayout;
    private ListView instListView;//institute
    private ListView enterprsListView;//dept
    private ListView attTypListView; //AttType
    private ListView perNmListView;//periods
    private NavigationView navigationView;
    private TextView enterprise;
    private TextView institute;
    private TextView attType;
    private TextView perNm;
    private TextView noData;
    private TextView txtTodayDt;
    private TextView txtGirlsCnt;
    private TextView txtBoysCnt;
    private TextView txtAttRcrdValue;
    private TextView txtInstituteNm;
    private TextView txtNavDate;
    private TextView txtTotClsPeriod;
    private ImageView instRadio;
    private ImageView enterprsRadio;
    private ImageView attTypRadio;
    private ImageView perNmRadio;
    private ImageView instDwnArw;
    private ImageView enterprsDwnArw;
    private ImageView attTypDwnArw;
    private ImageView perNmDwnArw;
    private ImageView imgNavDate;
    private LinearLayout instListLayout;
    private LinearLayout deptListlayout;
    private LinearLayout attTypListLayout;
    private LinearLayout perNmListLayout;
    private LinearLayout filOpLayout, AttChartDesc;
    private RelativeLayout dateLayout;
    private ArrayAdapter<String> instituteArrayAdapter;
    private ArrayAdapter<String> enterprsArrayAdapter;
    private ArrayAdapter<String> attTypAdapter;
    private ArrayAdapter<String> periodNmAdapter;
    private Button clrFilter;
    private Button filter;
    private Toolbar toolbar;
    private RecyclerView recyclerView;
    /**
     * Selection indices into the parallel lists. For enterprises, index 0 is always the synthetic
     * "All" item that loadEnterpriseListValues puts first, and reloadDataOnFiltering treats 0 as
     * the total request.
     */
    private int ENTSELECTION = 0;
    private int ATTSELECTION = 0;
    private int INSTSELECTION = 0;
    private int PERSELECTION = 0;
    /**
     * The object lists and the name lists below are kept in step by index, so position N in a
     * drawer list maps to element N of the matching object list.
     */
    private List<Enterprise> enterpriseList;
    private List<Institute> instituteList;
    private List<AttendanceTypeCode> attTypList;
    private List<PeriodAttendanceCode> periodList;
    private List<String> instNameList;
    private List<String> enterprsNmList;
    private List<String> attTypTextList;
    private List<String> periodNmList;
    private AttendanceTypeData attendanceTypeData;
    private Bundle bundle;
    private String error;
    private LinearLayout progressLayout;
    private BootstrapApplication bootstrapApplication;
    /**
     * Passed as pStatus to setPieChart to choose the color set and the center label; any value
     * other than PRESENT takes the absent styling.
     */
    private final int PRESENT = 1;
    private final int ABSENT = 2;
    /**
     * Stays null until loadInstituteListValues runs with a non-empty institute list; it guards the
     * single automatic start of the enterprise load.
     */
    private String selectedInstitute = null;
    /**
     * While true, the end of loadAttType or loadPeriods fires one automatic reload for the "All"
     * enterprise. Clear Filter sets it back to true so the chain that follows repeats that reload.
     */
    private boolean isFirstLoad = true;
    private Bus eventBus;
    private CardView periodDetailscard;
    private Button btnDtlsPeriod;
    private LinearLayout othTxtTotCls;
    /**
     * perAtt is set in loadAttType and switches the endpoint, the request fields, the display
     * branch and the chart values. isError is written by the fetch methods so onLoadFinished knows
     * whether the server sent an error text to map.
     */
    private boolean perAtt = false, isError = false;
    /**
     * When true in period mode, reloadDataOnFiltering only rebuilds bundle for the details screen
     * and does not start a loader.
     */
    private boolean isCalledForDataPassing = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The call order matters. initLayouts creates the lists and adapters that initNavBarItems
        // attaches, and the last step of initNavBarItems starts the fetch chain.
        // setDefaultNavBarVals needs txtNavDate, which initNavBarItems looks up. Any exception is
        // printed and swallowed.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_new_attendance);
            activity = this;

            setStringValues();
            initLayouts();
            initNavBarItems();
            setDefaultNavBarVals();
            setOnClickListeners();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the content views and creates the backing lists and their ArrayAdapters. Because
     * each adapter wraps the very list object kept in a field, later clear/add calls plus
     * notifyDataSetChanged refresh the drawer lists. periodList is not created here; loadPeriods
     * assigns it.
     */
    private void initLayouts() {
        Toolbar toolbar = findViewById(R.id.attdncSummaryToolbar);
        this.toolbar = toolbar;
        // The toolbar and action bar setup runs only when the layout contains the toolbar view.
        if (toolbar != null) {
            toolbar.setTitle(R.string.title_attdnc_summary);
            setSupportActionBar(this.toolbar);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        bootstrapApplication = BootstrapApplication.getInstance();
        // The application-wide bus; this activity registers in onResume and also hands the bus to
        // the date picker so the picked date comes back as an event.
        eventBus = bootstrapApplication.getBus();
        filOpLayout = findViewById(R.id.filOpLayout);
        AttendanceSummaryLayout = findViewById(R.id.attdncSummary);
        progressLayout = findViewById(R.id.progressLayout);
        AttChartDesc =  AttendanceSummaryLayout.findViewById(R.id.attdnc_chart_desc);
        txtAttRcrdValue = (TextView) AttendanceSummaryLayout.findViewById(R.id.txtAttRcrdValue);
        txtTodayDt = (TextView) AttendanceSummaryLayout.findViewById(R.id.txtTodayDt);
        txtInstituteNm = (TextView) AttendanceSummaryLayout.findViewById(R.id.txtInstituteNm);
        txtBoysCnt = (TextView) AttendanceSummaryLayout.findViewById(R.id.txtBoysCnt);
        txtGirlsCnt = (TextView) AttendanceSummaryLayout.findViewById(R.id.txtGirlsCnt);
        pieChartBy = (PieChart) AttendanceSummaryLayout.findViewById(R.id.presentChart);
        pieChartGl = (PieChart) AttendanceSummaryLayout.findViewById(R.id.absentChart);
        recyclerView = (RecyclerView) AttendanceSummaryLayout.findViewById(R.id.attdncRecycler);
        drawerToggler = (ImageView) findViewById(R.id.imgAttdncAppDrawer);
        drawerLayout = (DrawerLayout) findViewById(R.id.attdncDrawer);
        swipeRefreshLayout = findViewById(R.id.attdnc_refresh);
        navigationView = findViewById(R.id.attdncNavView);
        errorImg = findViewById(R.id.err_img);
        noData = findViewById(R.id.nodata);
        // A local variable, because only smooth scrolling is configured on it.
        final ScrollView scrollView = findViewById(R.id.attdncScrollView);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimaryDark);
        swipeRefreshLayout.setOnRefreshListener(this);
        scrollView.setSmoothScrollingEnabled(true);
        instituteList = new ArrayList<Institute>();
        instNameList = new ArrayList<String>();
        enterpriseList = new ArrayList<Enterprise>();
        enterprsNmList = new ArrayList<String>();
        attTypList = new ArrayList<AttendanceTypeCode>();
        attTypTextList = new ArrayList<String>();
        periodNmList = new ArrayList<String>();
        // Every drawer list uses the same item layout and shows its strings in R.id.list_item.
        instituteArrayAdapter = new ArrayAdapter<String>(this, R.layout.listitem_attdnc_filter, R.id.list_item, instNameList);
        enterprsArrayAdapter = new ArrayAdapter<String>(this, R.layout.listitem_attdnc_filter, R.id.list_item, enterprsNmList);
        attTypAdapter = new ArrayAdapter<String>(this, R.layout.listitem_attdnc_filter, R.id.list_item, attTypTextList);
        periodNmAdapter = new ArrayAdapter<String>(this, R.layout.listitem_attdnc_filter, R.id.list_item, periodNmList);

        periodDetailscard = (CardView) AttendanceSummaryLayout.findViewById(R.id.totCls);
        txtTotClsPeriod = (TextView) AttendanceSummaryLayout.findViewById(R.id.txtClsCount);
        btnDtlsPeriod = (Button)AttendanceSummaryLayout.findViewById(R.id.btnDtls);
        othTxtTotCls =  AttendanceSummaryLayout.findViewById(R.id.unrecoredLayout);
    }

    /**
     * Resets the date text to today and the enterprise, institute and type indices to 0.
     * PERSELECTION is not touched here; loadPeriods resets it whenever it finishes.
     */
    private void setDefaultNavBarVals() {

        txtNavDate.setText(getTodayDate());
        ENTSELECTION = 0;
        INSTSELECTION = 0;
        ATTSELECTION = 0;
    }

    /**
     * Uses the display format, the same one txtNavDate holds and getServerDateFormat parses back.
     * It is also the fallback date for the enterprise request when the date text is empty.
     */
    public static String getTodayDate() {
        DateFormat df = DateUtils.getDisplayDateFormat();
        Date today = Calendar.getInstance().getTime();
        String nowStr = df.format(today);
        return nowStr;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar up arrow goes through onBackPressed, so an open drawer closes first
            // instead of leaving the screen.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the end-side drawer when it is open, and only otherwise leaves the activity.
        if (drawerLayout.isDrawerOpen(Gravity.END))
            closeDrawer();
        else
            super.onBackPressed();
    }

    /**
     * Flattens the department rows of every course into one fresh list for the recycler. The list
     * stays empty when there is no course data or the course list is empty.
     */
    public void addAttdncCardVals() {
        attendanceSummaryDataList = new ArrayList<AttendanceSummaryData>();
        if (attendanceSummaryCourseData != null) {
            if (attendanceSummaryCourseData.getCrseData() != null && attendanceSummaryCourseData.getCrseData().size() > 0) {
                for (AttendanceSummaryCourse course : attendanceSummaryCourseData.getCrseData()) {
                    attendanceSummaryDataList.addAll(course.getDepAtt());
                }
            }
        }
    }

    @Override
    public void onPostResume() {
        super.onPostResume();
    }

    public void closeDrawer() {
        // Closes without animation because the second argument is false, so a reload started right
        // before closing is not delayed behind a slide.
        if (drawerLayout.isDrawerOpen(Gravity.END)) {
            drawerLayout.closeDrawer(Gravity.END, false);
        }
    }

    /**
     * Shows the progress layout before a loader exists. Id 0 yields the course summary loader and
     * any other id yields the period loader. The current static value is passed as the loader's
     * starting data. Null is returned if building the loader throws.
     */
    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        progressLayout.setVisibility(View.VISIBLE);
        try {
            if (id == 0) {
                return new ThrowableLoader<AttendanceSummaryCourseData>(this, attendanceSummaryCourseData) {

                    @Override
                    public AttendanceSummaryCourseData loadData() {
                        // Clearing the period result first keeps onLoadFinished from choosing the
                        // period branch with stale data after a course load.
                        periodAttendanceSummaryData = null;
                        attendanceSummaryCourseData = getAttendanceSummaryCourseData();
                        return attendanceSummaryCourseData;
                    }
                };
            } else {
                return new ThrowableLoader<PeriodAttendanceSummaryData>(this, periodAttendanceSummaryData) {

                    @Override
                    public PeriodAttendanceSummaryData loadData() {
                        attendanceSummaryCourseData = null;
                        periodAttendanceSummaryData = getPeriodAttendanceSummayData();
                        return periodAttendanceSummaryData;
                    }
                };
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Runs on the loader thread. It posts the "postQuery" JSON from bundle to the summary URL,
     * checks output.errors, and then maps the body with Gson. It returns null when there is no
     * network, no query, a non-OK response, a server error, missing data, or an exception, which
     * is reported to Crashlytics. A missing query shows the same no_network message as having no
     * network.
     */
    public AttendanceSummaryCourseData getAttendanceSummaryCourseData() {
        try {
            if (NetworkUtil.isInternetAvailable()) {
                if (bundle != null && bundle.getString("postQuery") != null) {
                    HttpRequest request = HttpRequest.post(bootstrapApplication.getURL_ATTENDANCE_SUMMARY()).header("token", "YOUR_API_TOKEN").contentType("application/json").send(bundle.getString("postQuery"));
                    if (request.ok()) {
                        String result = request.body();
                        JSONObject outputError = new JSONObject(result);
                        // org.json returns the text "null" from getString when the value is JSON
                        // null, so that comparison is what marks success. A missing "output" or
                        // "errors" key throws and ends in the catch block.
                        if (outputError.getJSONObject("output").getString("errors").equals(null) || outputError.getJSONObject("output").getString("errors").equals("null")) {
                            isError = false;
                        } else {
                            // The raw error text is kept so shwErrMsg can match it against the
                            // ERR_ strings. Returning null sends onLoadFinished into its
                            // empty-state branch.
                            isError = true;
                            error = outputError.getJSONObject("output").getString("errors");
                            return null;
                        }
                        Gson gson = new Gson();
                        AttendanceSummaryWrapper attendanceSummaryWrapper = gson.fromJson(result, AttendanceSummaryWrapper.class);
                        if (attendanceSummaryWrapper != null && attendanceSummaryWrapper.getOutput() != null && attendanceSummaryWrapper.getOutput().getData() != null) {
                            // Also cached in the static field, which is what onLoadFinished and
                            // addLayoutValues read, rather than the value the loader returns.
                            attendanceSummaryCourseData = attendanceSummaryWrapper.getOutput().getData();
                            return attendanceSummaryCourseData;
                        }

                    }
                } else {
                    showLongError(getResources().getString(R.string.no_network), "");
                }
            } else {
                showLongError(getResources().getString(R.string.no_network), "");
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return null;
    }

    /**
     * Same flow as the course fetch, but against the period endpoint. It reads the error text from
     * errors.message, and on a non-OK response it still parses that body to pull out the message.
     * On success it nulls the course result so only the period result remains.
     */
    public PeriodAttendanceSummaryData getPeriodAttendanceSummayData() {
        try {
            if (NetworkUtil.isInternetAvailable()) {
                HttpRequest request = HttpRequest.post(bootstrapApplication.getURL_POST_GETPERIODSATTENDANCEDATA()).header("token", "YOUR_API_TOKEN").contentType("application/json").send(bundle.getString("postQuery"));
                if (request.ok()) {
                    String result = request.body();
                    JSONObject outputError = new JSONObject(result);
                    if (outputError.getJSONObject("output").getString("errors").equals(null) || outputError.getJSONObject("output").getString("errors").equals("null")) {
                        isError = false;
                    } else {
                        isError = true;
                        error = outputError.getJSONObject("output").getJSONObject("errors").getString("message");
                        return null;
                    }
                    Gson gson = new Gson();
                    PeriodAttendanceSummaryWrapper periodAttendanceSummaryWrapper = gson.fromJson(result, PeriodAttendanceSummaryWrapper.class);
                    if (periodAttendanceSummaryWrapper != null && periodAttendanceSummaryWrapper.getOutput() != null && periodAttendanceSummaryWrapper.getOutput().getData() != null) {
                        periodAttendanceSummaryData = periodAttendanceSummaryWrapper.getOutput().getData();
                        // Keeps exactly one static result non-null, so onLoadFinished takes the
                        // period branch.
                        attendanceSummaryCourseData = null;
                        return periodAttendanceSummaryData;
                    }
                } else {
                    isError = true;
                    String result = request.body();
                    JSONObject outputError = new JSONObject(result);
                    error = outputError.getJSONObject("output").getJSONObject("errors").getString("message");
                    return null;
                }
            } else {
                showLongError(getResources().getString(R.string.no_network), "");
                errorImg.setVisibility(View.VISIBLE);
                noData.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The data argument is ignored; the branch comes from the static results. Course data shows
     * the department list and hides the period card. Period data needs its overall block, shows
     * the period card with "unrecorded/total" text and hides the unrecorded layout. Anything else
     * shows the empty state, with a mapped message when the server reported an error.
     */
    @Override
    public void onLoadFinished(Loader loader, Object data) {
        if (attendanceSummaryCourseData != null) {
            errorImg.setVisibility(View.GONE);
            noData.setVisibility(View.GONE);
            progressLayout.setVisibility(View.GONE);
            AttendanceSummaryLayout.setVisibility(View.VISIBLE);
            periodDetailscard.setVisibility(View.GONE);
            // othTxtTotCls and periodDetailscard are toggled oppositely, so exactly one of them is
            // visible after a successful load.
            othTxtTotCls.setVisibility(View.VISIBLE);
            addAttdncCardVals();
            addLayoutValues();
        } else if (periodAttendanceSummaryData != null && periodAttendanceSummaryData.getOverAllData() != null) {
            errorImg.setVisibility(View.GONE);
            noData.setVisibility(View.GONE);
            progressLayout.setVisibility(View.GONE);
            AttendanceSummaryLayout.setVisibility(View.VISIBLE);
            periodDetailscard.setVisibility(View.VISIBLE);
            othTxtTotCls.setVisibility(View.GONE);
            txtTotClsPeriod.setText(setTwoTextinaView(periodAttendanceSummaryData.getOverAllData().getUnRcdCls(), periodAttendanceSummaryData.getOverAllData().getTotCls()));
            addLayoutValues();

        } else {
            errorImg.setVisibility(View.VISIBLE);
            noData.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.GONE);
            AttendanceSummaryLayout.setVisibility(View.GONE);
            if (isError) {
                shwErrMsg();
            }
        }
    }

    /**
     * Maps the stored server error to a localized message. If the error matches none of the four
     * known texts, msg stays empty, so an empty toast is shown and the noData text is cleared.
     */
    private void shwErrMsg() {
        String msg = "";
        if (ERR_ACYR.equals(error)) {
            msg = getResources().getString(R.string.msg_err_acyr);
        }
        if (ERR_HOLIDAY.equals(error)) {
            msg = getResources().getString(R.string.msg_err_holiday);
        }
        if (ERR_SCHDL.equals(error)) {
            msg = getResources().getString(R.string.msg_err_schdl);
        }
        if (ERR_SUBNM.equals(error)) {
            msg = getResources().getString(R.string.msg_err_subnm);
        }
        showLongError(msg, "");
        noData.setText(msg);
    }


    @Override
    public void onLoaderReset(Loader loader) {

    }



    /**
     * perAtt must agree with which static result is filled, or nothing is drawn. Course mode
     * charts against TotStdnts minus NR; for example TotStdnts "50", NR "10", TotPrsnt "30" and
     * TotAbsnt "10" give a present ring of 30 out of 40 and an absent ring of 10 out of 40. The
     * counts must be numeric strings, since Integer.parseInt throws on anything else.
     */
    private void addLayoutValues() {

        if (!perAtt) {
            if (attendanceSummaryCourseData != null) {
                txtBoysCnt.setText(setTwoTextinaView(attendanceSummaryCourseData.getTotByPrsnt(), attendanceSummaryCourseData.getTotByCnt()));
                txtGirlsCnt.setText(setTwoTextinaView(attendanceSummaryCourseData.getTotGlPrsnt(), attendanceSummaryCourseData.getTotGlCnt()));
                txtAttRcrdValue.setText( setTwoTextinaView(attendanceSummaryCourseData.getNRCls(), attendanceSummaryCourseData.getTotcls()));

                setPieChart(pieChartBy, Integer.parseInt(attendanceSummaryCourseData.getTotPrsnt()), (Integer.parseInt(attendanceSummaryCourseData.getTotStdnts()) - Integer.parseInt(attendanceSummaryCourseData.getNR())), PRESENT);
                setPieChart(pieChartGl, Integer.parseInt(attendanceSummaryCourseData.getTotAbsnt()), (Integer.parseInt(attendanceSummaryCourseData.getTotStdnts()) - Integer.parseInt(attendanceSummaryCourseData.getNR())), ABSENT);

                // A new adapter over the freshly flattened list is set on each load. Nested
                // scrolling is off so the list scrolls together with the outer ScrollView.
                AttendanceDashboardRecyclerAdapter attendanceDashboardRecyclerAdapter = new AttendanceDashboardRecyclerAdapter(getApplicationContext(), attendanceSummaryDataList);
                recyclerView.setVisibility(View.VISIBLE);
                recyclerView.setAdapter(attendanceDashboardRecyclerAdapter);
                recyclerView.setLayoutManager(new LinearLayoutManager(this));
                recyclerView.setNestedScrollingEnabled(false);
            }
        } else {
            if (periodAttendanceSummaryData != null) {
                txtBoysCnt.setText(setTwoTextinaView(periodAttendanceSummaryData.getOverAllData().getByPrsCnt(), periodAttendanceSummaryData.getOverAllData().getByCnt()));
                txtGirlsCnt.setText(setTwoTextinaView(periodAttendanceSummaryData.getOverAllData().getGlPrsCnt(), periodAttendanceSummaryData.getOverAllData().getGlCnt()));
                txtAttRcrdValue.setText(setTwoTextinaView(periodAttendanceSummaryData.getOverAllData().getUnRcdCls(), periodAttendanceSummaryData.getOverAllData().getTotCls()));

                // In period mode, absent is derived as Cnt minus PrsCnt. For example Cnt "40" and
                // PrsCnt "25" give a present ring of 25 out of 40 and an absent ring of 15 out of
                // 40. The department list is hidden because period data has none.
                setPieChart(pieChartBy, Integer.parseInt(periodAttendanceSummaryData.getOverAllData().getPrsCnt()), Integer.parseInt(periodAttendanceSummaryData.getOverAllData().getCnt()), PRESENT);
                setPieChart(pieChartGl, Integer.parseInt(periodAttendanceSummaryData.getOverAllData().getCnt()) - Integer.parseInt(periodAttendanceSummaryData.getOverAllData().getPrsCnt()), Integer.parseInt(periodAttendanceSummaryData.getOverAllData().getCnt()), ABSENT);
                recyclerView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds "a/b", with "-" standing in for a null or empty side. For example ("3","8") gives
     * "3/8", (null,"8") gives "-/8", and ("", null) gives "-/-".
     */
    private String setTwoTextinaView(String nRCls, String totCls) {
        StringBuilder text = new StringBuilder();
        if (nRCls != null && nRCls.length() > 0) {
            text.append(nRCls+"/");
        } else {
            text.append("-/");
        }
        if (totCls != null && totCls.length() > 0) {
            text.append(totCls);
        } else {
            text.append("-");
        }
        return text.toString();
    }

    /**
     * Draws a two-slice ring: the count, then total minus the count. When the count is zero or
     * negative, fixed slices 0 and 1 are used so the ring is drawn fully in the grey remainder
     * color instead of having nothing to draw when total is also 0. The center text reads the
     * static results directly, not the arguments.
     */
    private void setPieChart(View chart, float noOfpresent, float total, int pStatus) {
        PieChart pieChart = (PieChart) chart;
        ArrayList<PieEntry> pieEntries = new ArrayList<>();
        // Index 0 is the count color and index 1 the shared grey remainder, in the same order as
        // the slices added below.
        int[] preColors = new int[2];
        int[] abseColors = new int[2];
        preColors[0] = getResources().getColor(R.color.attdnc_prsnt_val);
        preColors[1] = getResources().getColor(R.color.md_blue_grey_100);
        abseColors[0] = getResources().getColor(R.color.attdnc_absnt_val);
        abseColors[1] = getResources().getColor(R.color.md_blue_grey_100);
        if (noOfpresent > 0.0) {
            pieEntries.add(new PieEntry(noOfpresent, getResources().getString(R.string.present)));
            pieEntries.add(new PieEntry(total - noOfpresent, getResources().getString(R.string.absent)));
        } else {
            pieEntries.add(new PieEntry(0, getResources().getString(R.string.present)));
            pieEntries.add(new PieEntry(1, getResources().getString(R.string.absent)));
        }
        PieDataSet dataSet = new PieDataSet(pieEntries, "");
        if (pStatus == PRESENT) {
            dataSet.setColors(preColors);
            dataSet.setDrawValues(false);
            if (!perAtt) {
                pieChart.setCenterText(formatCenterText("Total present\n", attendanceSummaryCourseData.getTotPrsnt()));
            } else {
                pieChart.setCenterText(formatCenterText("Total present\n", periodAttendanceSummaryData.getOverAllData().getPrsCnt()));
            }
        } else {
            dataSet.setColors(abseColors);
            dataSet.setDrawValues(false);
            if (!perAtt) {
                pieChart.setCenterText(formatCenterText("Total absent\n", attendanceSummaryCourseData.getTotAbsnt()));
            }else{
                // Recomputes absent as Cnt minus PrsCnt, matching the value addLayoutValues passed
                // in, then turns it into a string for the label.
                pieChart.setCenterText(formatCenterText("Total absent\n", (Integer.parseInt(periodAttendanceSummaryData.getOverAllData().getCnt()) - Integer.parseInt(periodAttendanceSummaryData.getOverAllData().getPrsCnt()))+""));
            }
        }
        // MPAndroidChart measures angles clockwise from the right. A 270-degree sweep starting at
        // 135 degrees therefore leaves a gauge-style gap at the bottom, and the 95 percent hole
        // makes the ring thin.
        pieChart.setMaxAngle(270f);
        pieChart.setRotationAngle(135f);
        pieChart.setHoleRadius(95f);
        pieChart.setHoleColor(getResources().getColor(R.color.colorSmokeWhite));
        pieChart.setRotationEnabled(false);
        pieChart.setUsePercentValues(true);
        pieChart.setDescription(null);
        pieChart.setDragDecelerationEnabled(true);
        pieChart.setDragDecelerationFrictionCoef(0.5f);
        // Re-runs the entry animation on every data load.
        pieChart.animateXY(2000, 3000);
        PieData data = new PieData(dataSet);
        pieChart.setData(data);
        pieChart.setDrawSliceText(false);
        Legend legend = pieChart.getLegend();
        legend.setEnabled(false);
        pieChart.invalidate();

    }

    /**
     * Builds a two-style label for the chart center: the label part in the secondary color at 18
     * and the value in the primary color at 45, each multiplied by the screen density because
     * AbsoluteSizeSpan without the dip flag takes pixels. For example, "Total present\n" is 14
     * characters, so with "30" the label spans cover 0 to 14 and the value spans cover 14 to 16.
     */
    private SpannableStringBuilder formatCenterText(String part1, String part2) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        SpannableStringBuilder span1 = new SpannableStringBuilder(part1 + part2);
        ForegroundColorSpan span1ForegroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.colorSecondaryText3));
        ForegroundColorSpan span2ForegroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.colorPrimaryText));
        AbsoluteSizeSpan span1AbsoluteSizeSpan = new AbsoluteSizeSpan((int) (18 * displayMetrics.density));
        AbsoluteSizeSpan span2AbsoluteSizeSpan = new AbsoluteSizeSpan((int) (45 * displayMetrics.density));
        span1.setSpan(span1ForegroundColorSpan, 0, part1.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        span1.setSpan(span1AbsoluteSizeSpan, 0, part1.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        span1.setSpan(span2ForegroundColorSpan, part1.length(), part1.length() + part2.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        span1.setSpan(span2AbsoluteSizeSpan, part1.length(), part1.length() + part2.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return span1;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The toolbar icon and the filter bar toggle the same drawer.
            case R.id.imgAttdncAppDrawer:
                if (!drawerLayout.isDrawerOpen(Gravity.END))
                    openDrawer();
                else
                    closeDrawer();
                break;
            case R.id.icon:
                closeDrawer();
                break;
            case R.id.clrFilter:
                // Resets the indices and date, shows the first institute and reloads its
                // enterprises. isFirstLoad is set after starting the load, but that task's
                // onPostExecute runs later on the main thread, so the chain still sees true and
                // fires the automatic "All" reload.
                setDefaultNavBarVals();
                institute.setText(instituteList.get(INSTSELECTION).getName());
                instListView.setSelection(INSTSELECTION);
                loadEnterpriseListValues();
                isFirstLoad = true;
                closeDrawer();
                break;
            case R.id.filter:
                // A guard against an empty list; in practice the list holds at least the "All"
                // item once an enterprise load has started.
                if (enterpriseList != null && enterpriseList.size() > 0) {
                    isCalledForDataPassing = false;
                    reloadDataOnFiltering(enterpriseList.get(ENTSELECTION));
                    closeDrawer();
                }
                break;
            case R.id.txtDate:
            case R.id.fromDatePicker:
            case R.id.dateLayout:
                openDatePicker();
                break;
            case R.id.totCls:
            case R.id.btnDtls:
                // The details card is shown only after a period load. Setting the flag first makes
                // a period-mode reloadDataOnFiltering rebuild bundle without starting a loader.
                // The whole Bundle goes out as the "postQuery" extra, along with the period name,
                // the institute id and the date in server format.
                Intent intent = new Intent(this, PeriodicAttendanceDetailsActivity.class);
                isCalledForDataPassing = true;
                reloadDataOnFiltering(enterpriseList.get(ENTSELECTION));
                intent.putExtra("postQuery", bundle);
                if (periodNmList.size() > 0) {
                    intent.putExtra("periodNm", periodNmList.get(PERSELECTION));
                }
                if (instituteList.size() > 0) {
                    intent.putExtra("InId", instituteList.get(INSTSELECTION).get_id());
                }
                intent.putExtra("date", getServerDateFormat(txtNavDate.getText().toString()));
                startActivity(intent);
                break;
            case R.id.institute:
            case R.id.instDwnArw:
            case R.id.instRadio:
            case R.id.instLayout:
                // Each filter row toggles its own inline list. Picking an item hides that list
                // again in the item click handlers.
                if (instListView.getVisibility() == View.GONE) {
                    instListView.setVisibility(View.VISIBLE);
                } else {
                    instListView.setVisibility(View.GONE);
                }
                break;
            case R.id.enterprise:
            case R.id.enterprsDwnArw:
            case R.id.enterprsRadio:
            case R.id.deptLayout:
                if (enterprsListView.getVisibility() == View.GONE) {
                    enterprsListView.setVisibility(View.VISIBLE);
                } else {
                    enterprsListView.setVisibility(View.GONE);
                }
                break;
            case R.id.att_typ:
            case R.id.attTypDwnArw:
            case R.id.attTypRadio:
            case R.id.attTypLayout:
                if (attTypListView.getVisibility() == View.GONE) {
                    attTypListView.setVisibility(View.VISIBLE);
                } else {
                    attTypListView.setVisibility(View.GONE);
                }
                break;
            case R.id.perNm:
            case R.id.perNmDwnArw:
            case R.id.perNmRadio:
            case R.id.perNmLayout:
                if (perNmListView.getVisibility() == View.GONE) {
                    perNmListView.setVisibility(View.VISIBLE);
                } else {
                    perNmListView.setVisibility(View.GONE);
                }
                break;
            case R.id.filOpLayout:
                if (!drawerLayout.isDrawerOpen(Gravity.END))
                    openDrawer();
                else
                    closeDrawer();
                break;
            default:
                break;
        }
    }

    /**
     * Used in place of a real type when none loaded, so the request always carries an attendance
     * type object.
     */
    private AttendanceTypeCode getDefaultAttTypObj() {
        AttendanceTypeCode attendType = new AttendanceTypeCode();
        attendType.setCode("");
        attendType.setText("");
        return attendType;
    }

    /**
     * Builds the request from the current selections and the given enterprise, writes the header
     * line as "enterprise | type or period | date", and starts the matching loader. Course mode
     * sets androidTotalCall only for index 0 ("All") and sends the date in display format. Period
     * mode converts the date to server format, adds the selected period id, and sets
     * androidTotalCall true only when it is about to fetch.
     */
    private void reloadDataOnFiltering(Enterprise enterprise) {
        AttendanceRequest attendanceRequest = new AttendanceRequest();
        if (!perAtt) {
            if (ENTSELECTION == 0) {
                AttChartDesc.setVisibility(View.GONE);
                attendanceRequest.setAndroidTotalCall(true);
            } else {
                AttChartDesc.setVisibility(View.VISIBLE);
                attendanceRequest.setAndroidTotalCall(false);
            }
        }else{
            AttChartDesc.setVisibility(View.GONE);
        }
        if (attTypList.size() > 0) {
            attendanceRequest.setAttendTypeobj(attTypList.get(ATTSELECTION));
        } else {
            attendanceRequest.setAttendTypeobj(getDefaultAttTypObj());
        }
        attendanceRequest.setInId(enterprise.getInId());
        attendanceRequest.setPrID(enterprise.getPrID());
        attendanceRequest.setCrID(enterprise.getCrID());
        attendanceRequest.setAcYr(enterprise.getAcYr());
        attendanceRequest.setDeptID(enterprise.getDeptID());
        // Assumes instNameList has an entry at INSTSELECTION, which holds once
        // loadInstituteListValues has filled it.
        txtInstituteNm.setText(instNameList.get(INSTSELECTION));
        if (perAtt) {
            if (periodNmList.size() != 0) {
                txtTodayDt.setText(enterprise.getEnterprise() + " | " + periodNmList.get(PERSELECTION) + " | " + txtNavDate.getText().toString());
                // periodList and periodNmList are built in the same loop, so PERSELECTION indexes
                // both.
                attendanceRequest.setPeriodId(periodList.get(PERSELECTION).get_id());
            } else {
                txtTodayDt.setText(enterprise.getEnterprise() + " | " + txtNavDate.getText().toString());
            }
            attendanceRequest.setToDt(getServerDateFormat(txtNavDate.getText().toString()));
            // The details screen needs only the request, so no summary fetch is made for it.
            if (isCalledForDataPassing) {
                attendanceRequest.setAndroidTotalCall(false);
                bundle = new Bundle();
                bundle.putString("postQuery", new Gson().toJson(attendanceRequest));
            } else {
                attendanceRequest.setAndroidTotalCall(true);
                bundle = new Bundle();
                bundle.putString("postQuery", new Gson().toJson(attendanceRequest));
                loadPeriodAttendanceData();
            }
        } else {
            // Both course branches build the same request; they differ only in whether the header
            // includes the type text.
            if (attTypList.size() > 0) {
                txtTodayDt.setText(enterprise.getEnterprise() + " | " + attTypList.get(ATTSELECTION).getText() + " | " + txtNavDate.getText().toString());
                attendanceRequest.setToDt(txtNavDate.getText().toString());
                bundle = new Bundle();
                bundle.putString("postQuery", new Gson().toJson(attendanceRequest));
                loadAttendanceData();
            } else {
                txtTodayDt.setText(enterprise.getEnterprise() + " | " + txtNavDate.getText().toString());
                attendanceRequest.setToDt(txtNavDate.getText().toString());
                bundle = new Bundle();
                bundle.putString("postQuery", new Gson().toJson(attendanceRequest));
                loadAttendanceData();
            }
        }
    }

    /**
     * Runs in period mode only. It swaps the type row for the period row, fetches the active
     * periods for the selected institute, then fills the period names, re-enables Filter and
     * selects the first period. On first load it then triggers the reload with the "All"
     * enterprise.
     */
    private void loadPeriods(final String posturl) {

        new AsyncTask<Void, Void, Void>() {

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                attTypListLayout.setVisibility(View.GONE);
                perNmListLayout.setVisibility(View.VISIBLE);
                periodNmList.clear();
                periodNmAdapter.notifyDataSetChanged();
            }

            @Override
            public Void doInBackground(Void... params) {
                try {
                    String InId = instituteList.get(INSTSELECTION).get_id();
                    // The single-quoted, partly unquoted JSON text depends on org.json's lenient
                    // parser to be accepted.
                    JSONObject postData = new JSONObject("{'InId':'" + InId + "','isActivePrd':true,'dType':A}");
                    periodList = AttendanceDashBoardUtil.loadPeriods(activity, posturl, postData);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                periodNmList.clear();
                for (PeriodAttendanceCode periodAttCode : periodList) {
                    periodNmList.add(periodAttCode.getPerNm());
                }
                periodNmAdapter.notifyDataSetChanged();
                filter.setEnabled(true);
                PERSELECTION = 0;
                perNmListView.setSelection(PERSELECTION);
                if (periodNmList != null && periodNmList.size() > PERSELECTION)
                    perNm.setText(periodNmList.get(PERSELECTION));
                if (isFirstLoad) {
                    // Cleared so the reload starts loader 1 instead of only building bundle.
                    isCalledForDataPassing = false;
                    isFirstLoad = false;
                    reloadDataOnFiltering(getEmptyEnterpriseItem());
                }
            }

        }.execute();

    }

    /**
     * Fetches the attendance types for the institute URL passed in. With a non-empty list, course
     * mode is chosen, the lists are filled and the type at ATTSELECTION is shown. With an empty
     * list and perAtt "true", period mode is chosen and the chain continues to loadPeriods. In any
     * other case only the Filter button is re-enabled, and perAtt keeps its previous value.
     */
    private void loadAttType(final String posturl) {

        new AsyncTask<Void, Void, Void>() {

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                attTypTextList.clear();
                attTypList.clear();
                attTypAdapter.notifyDataSetChanged();
            }

            @Override
            public Void doInBackground(Void... params) {
                // Stored in a field because onPostExecute reads the result from there rather than
                // from a return value.
                attendanceTypeData = AttendanceDashBoardUtil.loadAttendanceType(activity, posturl);
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                filter.setEnabled(true);
                if (attendanceTypeData != null && attendanceTypeData.getAttenTy() != null && attendanceTypeData.getAttenTy().size() != 0) {
                    perNmListLayout.setVisibility(View.GONE);
                    attTypListLayout.setVisibility(View.VISIBLE);
                    attTypList.clear();
                    attTypTextList.clear();
                    attTypList.addAll(attendanceTypeData.getAttenTy());
                    for (AttendanceTypeCode attType : attTypList) {
                        attTypTextList.add(attType.getText());
                    }
                    attTypAdapter.notifyDataSetChanged();
                    perAtt = false;
                    // Callers reset ATTSELECTION to 0 before this load, so the index is inside the
                    // freshly filled list.
                    attType.setText(attTypTextList.get(ATTSELECTION));
                    if (isFirstLoad) {
                        reloadDataOnFiltering(getEmptyEnterpriseItem());
                        isFirstLoad = false;
                    }
                }else if( attendanceTypeData != null && attendanceTypeData.getAttenTy() != null && attendanceTypeData.getAttenTy().size() == 0 && attendanceTypeData.getPerAtt().equals("true")){
                    perAtt = true;
                    loadPeriods(bootstrapApplication.getUL_POST_GETPERIODCODES());
                }
            }

        }.execute();


    }



    private void loadEnterpriseListValues() {

        new AsyncTask<Void, Void, Void>() {
            // Fetched on the background thread and put into enterpriseList on the main thread, so
            // an overlapping reload never changes the lists that the screen is reading.
            private List<Enterprise> loaded = new ArrayList<Enterprise>();

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                enterprsNmList.clear();
                enterpriseList.clear();
                enterpriseList.add(getEmptyEnterpriseItem());

                enterprsArrayAdapter.notifyDataSetChanged();
            }

            @Override
            public Void doInBackground(Void... params) {
                // The request date is the date text, or today when that text is empty or "null",
                // which covers the first load that starts before setDefaultNavBarVals fills it.
                String InId = instituteList.get(INSTSELECTION).get_id();
                String enterPrsDt = getTodayDate();
                if (!(txtNavDate.getText().toString().equals("null")) && !(txtNavDate.getText().toString().equals("")))
                    enterPrsDt = txtNavDate.getText().toString();
                try {

                    JSONObject postData = new JSONObject("{'InId':'" + InId + "','toDt':'" + enterPrsDt + "'}");
                    loaded = AttendanceDashBoardUtil.loadEnterprises(getParent(), bootstrapApplication.getURL_POST_ATTDNC_ENTERPRISE(), postData);

                } catch (JSONException e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }

                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // Rebuilds both lists with "All" at index 0 and then the fetched enterprises, so
                // the size check always passes. ATTSELECTION is reset and the chain continues to
                // loadAttType for the same institute.
                enterprsNmList.clear();
                enterpriseList.clear();
                enterpriseList.add(getEmptyEnterpriseItem());
                enterpriseList.addAll(loaded);
                if (enterpriseList.size() > 0) {
                    for (Enterprise enterprs : enterpriseList) {
                        enterprsNmList.add(enterprs.getEnterprise());
                    }
                    enterprsArrayAdapter.notifyDataSetChanged();
                    enterprise.setText(enterprsNmList.get(ENTSELECTION));
                }
                ATTSELECTION = 0;
                loadAttType(bootstrapApplication.getURL_ATTENDANCE_TYPE() + instituteList.get(INSTSELECTION).get_id());
            }

        }.execute();


    }

    /**
     * Builds the "All" placeholder: blank program, course, department and year ids, with the
     * currently selected institute id, so a request made with it covers the whole institute.
     */
    private Enterprise getEmptyEnterpriseItem() {
        Enterprise enterprs = new Enterprise();
        enterprs.setAcYr("");
        enterprs.setCrID("");
        enterprs.setDeptID("");
        enterprs.setInId(instituteList.get(INSTSELECTION).get_id());
        enterprs.setEnterprise("All");
        enterprs.setPrID("");
        return enterprs;
    }

    /**
     * Converts a server-format date to the display format and returns an empty string if parsing
     * fails.
     */
    private String getDisplayDateFormat(String selDate) {
        DateFormat df = DateUtils.getServerDateFormat();
        Date selDt = null;
        String dispDt = "";
        try {
            selDt = df.parse(selDate);
            df = DateUtils.getDisplayDateFormat();
            dispDt = df.format(selDt);
        } catch (Exception e) {
            return dispDt;
        }
        return dispDt;
    }

    /**
     * The reverse of getDisplayDateFormat, from display format to server format. It also returns
     * an empty string if parsing fails.
     */
    private String getServerDateFormat(String selDate) {
        DateFormat df = DateUtils.getDisplayDateFormat();
        Date selDt = null;
        String dispDt = "";
        try {
            selDt = df.parse(selDate);
            df = DateUtils.getServerDateFormat();
            dispDt = df.format(selDt);
        } catch (Exception e) {
            return dispDt;
        }
        return dispDt;
    }

    /**
     * Copies the login's institutes only once, while the list is still empty. The first time it
     * runs it shows the first institute, which INSTSELECTION 0 also points to, and starts the
     * enterprise load that begins the fetch chain.
     */
    private void loadInstituteListValues() {
        if (instituteList.size() == 0) {
            instituteList.addAll(bootstrapApplication.getLogin().getInstitutes());
            for (Institute institute : instituteList) {
                instNameList.add(institute.getName());
            }
            instituteArrayAdapter.notifyDataSetChanged();
        }
        if (selectedInstitute == null && instNameList != null && instNameList.size() > 0) {
            selectedInstitute = instNameList.get(0);
            txtInstituteNm.setText(selectedInstitute);
            institute.setText(instNameList.get(INSTSELECTION));
            loadEnterpriseListValues();
        }
    }

    /**
     * Reads the server error texts from resources once, before any load can finish, so shwErrMsg
     * has them to compare against.
     */
    private void setStringValues() {
        ERR_HOLIDAY = getResources().getString(R.string.err_holiday);
        ERR_SCHDL = getResources().getString(R.string.err_schdl);
        ERR_ACYR = getResources().getString(R.string.err_acyr);
        ERR_SUBNM = getResources().getString(R.string.err_subnm);
    }

    /**
     * Looks up the drawer views and attaches the adapters created in initLayouts, so initLayouts
     * must run first. Picking an institute or an enterprise reloads the levels below it. Picking a
     * type or a period only records the index, and nothing reloads until Filter is pressed.
     */
    public void initNavBarItems() {
        hdrDrawerToggler = (ImageView) findViewById(R.id.icon);
        clrFilter = (Button) findViewById(R.id.clrFilter);
        filter = (Button) findViewById(R.id.filter);
        institute = findViewById(R.id.institute);
        enterprise = findViewById(R.id.enterprise);
        attType = findViewById(R.id.att_typ);
        perNm = findViewById(R.id.perNm);
        txtNavDate = (TextView) findViewById(R.id.txtDate);
        instListView = (ListView) findViewById(R.id.instituteLst);
        enterprsListView = (ListView) findViewById(R.id.deptLst);
        attTypListView = (ListView) findViewById(R.id.att_typLst);
        perNmListView = (ListView) findViewById(R.id.perNmLst);
        instRadio = (ImageView) findViewById(R.id.instRadio);
        enterprsRadio = (ImageView) findViewById(R.id.enterprsRadio);
        attTypRadio = (ImageView) findViewById(R.id.attTypRadio);
        perNmRadio = (ImageView) findViewById(R.id.perNmRadio);
        instDwnArw = (ImageView) findViewById(R.id.instDwnArw);
        enterprsDwnArw = (ImageView) findViewById(R.id.enterprsDwnArw);
        attTypDwnArw = (ImageView) findViewById(R.id.attTypDwnArw);
        perNmDwnArw = (ImageView) findViewById(R.id.perNmDwnArw);
        imgNavDate = (ImageView) findViewById(R.id.fromDatePicker);
        instListLayout = (LinearLayout) findViewById(R.id.instLayout);
        deptListlayout = (LinearLayout) findViewById(R.id.deptLayout);
        attTypListLayout = (LinearLayout) findViewById(R.id.attTypLayout);
        perNmListLayout = (LinearLayout) findViewById(R.id.perNmLayout);
        dateLayout = (RelativeLayout) findViewById(R.id.dateLayout);
        instListView.setAdapter(instituteArrayAdapter);
        enterprsListView.setAdapter(enterprsArrayAdapter);
        attTypListView.setAdapter(attTypAdapter);
        perNmListView.setAdapter(periodNmAdapter);
        instListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                institute.setText(instNameList.get(pos));
                // A new institute invalidates the enterprise and type indices, so both go back to
                // 0 before the enterprise list reloads.
                INSTSELECTION = pos;
                ENTSELECTION = 0;
                ATTSELECTION = 0;
                loadEnterpriseListValues();
                instListView.setVisibility(View.GONE);
                // Filter stays disabled until loadAttType or loadPeriods finishes and enables it
                // again, so a request is never built from half-loaded lists.
                filter.setEnabled(false);
            }
        });
        enterprsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                enterprise.setText(enterprsNmList.get(pos));
                ENTSELECTION = pos;
                ATTSELECTION = 0;
                // Enterprises share the institute's type list, but reloading it can flip between
                // course and period mode.
                loadAttType(bootstrapApplication.getURL_ATTENDANCE_TYPE() + instituteList.get(INSTSELECTION).get_id());
                enterprsListView.setVisibility(View.GONE);
            }
        });
        attTypListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                ATTSELECTION = pos;
                attType.setText(attTypTextList.get(pos));
                attTypListView.setVisibility(View.GONE);
            }
        });
        perNmListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                PERSELECTION = pos;
                perNm.setText(periodNmList.get(pos));
                perNmListView.setVisibility(View.GONE);
            }
        });
        // This must be last, because it uses the adapters and text views set up above to start the
        // fetch chain.
        loadInstituteListValues();
    }

    public void openDrawer() {
        drawerLayout.openDrawer(Gravity.END);
    }

    public void openDatePicker() {
        //Use this to open Date Picker Dialog
        FragmentManager fm = getSupportFragmentManager();
        DatePickerDialogFragment datePickerDialogFragment = new DatePickerDialogFragment();
        // The picker is seeded with the current date in server format and replies through the bus
        // as DatePickedEvent.
        datePickerDialogFragment.setDatePickerValues(eventBus, activity, getServerDateFormat(txtNavDate.getText().toString()));
        datePickerDialogFragment.show(fm, "datePickerDialogFragment");
    }

    /**
     * Every listener routes to onClick, where the view id selects the action; R.id.icon is the
     * drawer header toggle.
     */
    public void setOnClickListeners() {
        drawerToggler.setOnClickListener(this);
        hdrDrawerToggler.setOnClickListener(this);
        clrFilter.setOnClickListener(this);
        filter.setOnClickListener(this);
        institute.setOnClickListener(this);
        enterprise.setOnClickListener(this);
        attType.setOnClickListener(this);
        perNm.setOnClickListener(this);
        txtNavDate.setOnClickListener(this);
        instRadio.setOnClickListener(this);
        enterprsRadio.setOnClickListener(this);
        attTypRadio.setOnClickListener(this);
        perNmRadio.setOnClickListener(this);
        instDwnArw.setOnClickListener(this);
        enterprsDwnArw.setOnClickListener(this);
        attTypDwnArw.setOnClickListener(this);
        perNmDwnArw.setOnClickListener(this);
        imgNavDate.setOnClickListener(this);
        instListLayout.setOnClickListener(this);
        deptListlayout.setOnClickListener(this);
        attTypListLayout.setOnClickListener(this);
        perNmListLayout.setOnClickListener(this);
        dateLayout.setOnClickListener(this);
        filOpLayout.setOnClickListener(this);
        btnDtlsPeriod.setOnClickListener(this);
        periodDetailscard.setOnClickListener(this);
    }

    /**
     * Only delivered while the activity is registered on the bus. The enterprise list depends on
     * the date, so the index goes back to "All", Filter is disabled and the chain reloads for the
     * new date.
     */
    @Subscribe
    public void onDatePickedEvent(DatePickedEvent datePickedEvent) {
        String dateval = datePickedEvent.getParsedDate();
        if (dateval != null) {
            txtNavDate.setText(getDisplayDateFormat(dateval));
            ENTSELECTION = 0;
            filter.setEnabled(false);
            loadEnterpriseListValues();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering here pairs with the register call in onResume, so the bus never holds this
        // activity while it is paused.
        eventBus.unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        eventBus.register(this);
    }

    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(layoutResId);
        // Injection runs right after every layout inflation.
        Views.inject(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        // The refresh spinner is stopped at once because the progress layout shows the loading
        // state. Course mode restarts loader 0 with the existing bundle. Period mode rebuilds the
        // request from the current selections and fetches again.
        swipeRefreshLayout.setRefreshing(false);
        if (!perAtt) {
            loadAttendanceData();
        }else{
            isCalledForDataPassing = false;
            reloadDataOnFiltering(enterpriseList.get(ENTSELECTION));
        }
    }
    private void loadAttendanceData() {
        // restartLoader drops any earlier loader with the same id, so each call runs a new fetch
        // that uses the bundle as it is now.
        getSupportLoaderManager().restartLoader(0, bundle, this);
    }

    private void loadPeriodAttendanceData() {
        getSupportLoaderManager().restartLoader(1, bundle, this);
    }

}
