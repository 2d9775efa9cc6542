/*
 * Shows a teaching plan for one scheduled subject: a loader posts the schedule's identifiers and
 * fetches its sub-chapters, and the result fills a list adapter, summary texts and a
 * completed-versus-pending pie chart. The schedule comes from the static field set by
 * intiFragment, so it must be set before the view, and with it the loader, is created. Tapping a
 * row's status control opens a dialog that fetches remarks in the background and, on confirm,
 * saves the new status through the saveStatus task. Results come back through onUpdateCompleted,
 * which reloads the loader. Floating action buttons filter the adapter by planned status, and a
 * tick marks the active filter.
 */
package com.milevel.camuapp.ui.TeachingPlan;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.github.kevinsawicki.wishlist.ViewUtils;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.milevel.camuapp.BootstrapApplication;
import com.milevel.camuapp.Injector;
import com.milevel.camuapp.R;
import com.milevel.camuapp.core.http.HttpRequest;
import com.milevel.camuapp.core.models.Schedule;
import com.milevel.camuapp.core.models.teachingplan.PostQueryContentUpdate;
import com.milevel.camuapp.core.models.teachingplan.PostQuerySaveStatus;
import com.milevel.camuapp.core.models.teachingplan.RemarksWrapper;
import com.milevel.camuapp.core.models.teachingplan.TPContentForUpdate;
import com.milevel.camuapp.core.models.teachingplan.TPSubChapter;
import com.milevel.camuapp.util.DateUtils;
import com.milevel.camuapp.util.NetworkUtil;
import com.milevel.camuapp.util.Strings;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.Date;

/**
 * Acts as both the loader callback for the plan content and the OnUpdateCompleted listener for the
 * save tasks, so both the load and the save paths end up refreshing the same views.
 */
public class TeachingPlanListFragment extends Fragment implements LoaderManager.LoaderCallbacks<TPContentForUpdate>, OnUpdateCompleted {
    private static final String TAG = TeachingPlanListFragment.class.getSimpleName();
    private static final BootstrapApplication app = BootstrapApplication.getInstance();
    /**
     * Static, so every instance of this fragment reads the schedule last passed to intiFragment;
     * the loader, the remarks query and the save tasks all take their identifiers from it.
     */
    private static Schedule period;
    /**
     * Shared Gson instance, used to serialise the status query and to parse the remarks reply.
     */
    private static Gson gson = new Gson();

    public TextView txtSubject,txtSubChapsCompleted,txtSubChapsCompletedShort,txtVariance,txtInstName,txtCompleted,txtPending;
    public AVLoadingIndicatorView progressBar;
    public TextView emptyView;
    public ProgressDialog updateProgress;
    public ShowTeachingPlanListAdapter adapter;
    public ListView mListView;
    private View viewListWrapper,layoutSubChapterWrapper,imageUpDown,layoutDetailedChart;
    private PieChart mChart;
    /**
     * Pie slice values in percent, filled by showSummary; they keep their previous values,
     * starting at 0, whenever the adapter's total duration is not positive.
     */
    private double percentComplete,percentPending;
    /**
     * Holds this fragment so that anonymous listeners can pass it to the tasks as their
     * OnUpdateCompleted callback.
     */
    private Fragment mFragment;
    private FloatingActionButton mFabFilterAll,mFabFilterPlanned,mFabFilterUnPlanned;
    private FloatingActionMenu mFloatingActionMenu;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Injector.inject(this);
        mFragment = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_teaching_plan_list, container,
                false);

        adapter = new ShowTeachingPlanListAdapter(getActivity());
        mListView = view.findViewById(android.R.id.list);

        // Any scroll state change collapses the detailed chart and brings back the expand
        // indicator; this undoes the expansion done by the click listener on the sub-chapter
        // wrapper.
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if(layoutDetailedChart.getVisibility() == View.VISIBLE)
                {
                    layoutDetailedChart.setVisibility(View.GONE);
                    imageUpDown.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        mListView.setAdapter(adapter);
        // Starts the plan load as soon as the adapter is attached; forceLoad is needed because the
        // loader does not start a load on its own when it is initialised.
        getLoaderManager().initLoader(0, null, this).forceLoad();
        layoutDetailedChart = view.findViewById(R.id.layoutDetailedChart);
        progressBar = view.findViewById(R.id.pb_loading);
        viewListWrapper = view.findViewById(R.id.viewListWrapper);
        layoutSubChapterWrapper = view.findViewById(R.id.layoutSubChapterWrapper);
        emptyView = view.findViewById(R.id.empty);
        txtSubject = view.findViewById(R.id.txtSubject);
        txtInstName = view.findViewById(R.id.txtInstitute);
        txtVariance = view.findViewById(R.id.txtVariance);
        txtSubChapsCompleted = view.findViewById(R.id.txtSubChapsCompleted);
        txtSubChapsCompletedShort = view.findViewById(R.id.txtSubChapsCompletedShort);
        txtCompleted = view.findViewById(R.id.txtCompleted);
        txtPending = view.findViewById(R.id.txtPending);
        mChart = view.findViewById(R.id.chartVariance);
        imageUpDown = view.findViewById(R.id.imageUpDown);
        layoutSubChapterWrapper = view.findViewById(R.id.layoutSubChapterWrapper);

        mFloatingActionMenu = view.findViewById(R.id.fab_msgStatus_menu);
        mFloatingActionMenu.setClosedOnTouchOutside(true);

        mFabFilterAll = view.findViewById(R.id.fabAction_all);
        mFabFilterPlanned = view.findViewById(R.id.fabAction_planned);
        mFabFilterUnPlanned = view.findViewById(R.id.fabAction_unPlanned);

        mFabFilterAll.setOnClickListener(fabActionClickListener);
        mFabFilterPlanned.setOnClickListener(fabActionClickListener);
        mFabFilterUnPlanned.setOnClickListener(fabActionClickListener);
        // The "all" filter is ticked by default to match the adapter's unfiltered state.
        filterSetDefault();


        // Tapping the summary strip expands the detailed chart and hides the indicator; scrolling
        // the list reverses this.
        layoutSubChapterWrapper.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                layoutDetailedChart.setVisibility(View.VISIBLE);
                imageUpDown.setVisibility(View.INVISIBLE);
            }
        });

        txtVariance.setText("");

        // The header is filled only when a schedule has been set; otherwise the subject and
        // institute texts keep their layout defaults.
        if(period != null){
            txtSubject.setText(period.getSubDesc() + " - " + period.getSubName());
            txtInstName.setText(period.getSecName() + " | "
                    + period.getSemName() + " | "
                    + period.getCourseName() + " | "
            + period.getPrgName());
        }

        emptyView.setText(R.string.no_teaching_plan_found);
        return view;
    }

    /**
     * Shared by all three filter buttons: it applies the filter chosen by the button's id, then
     * closes the menu with animation.
     */
    private View.OnClickListener fabActionClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v) {
            filterTeachingContent(v.getId());
            mFloatingActionMenu.close(true);
        }
    };

    /**
     * Removes every tick first, so that after any click only the chosen button shows one. "All"
     * resets the adapter's filter, while the other two pass the localized planned or unplanned
     * status text to the adapter. An id outside the three cases leaves no button ticked.
     */
    private void filterTeachingContent(int id){

        clearFilterSelection();
        switch (id)
        {
            case R.id.fabAction_all:
                mFabFilterAll.setImageDrawable(getResources().getDrawable(R.drawable.ic_tick));
                adapter.filterAllTeachingContent(getResources().getString(R.string.all));
                break;
            case R.id.fabAction_planned:
                mFabFilterPlanned.setImageDrawable(getResources().getDrawable(R.drawable.ic_tick));
                adapter.filterPlannedUnplannedTeachingContent(getResources().getString(R.string.planned_status));
                break;
            case R.id.fabAction_unPlanned:
                mFabFilterUnPlanned.setImageDrawable(getResources().getDrawable(R.drawable.ic_tick));
                adapter.filterPlannedUnplannedTeachingContent(getResources().getString(R.string.un_planned_status));
                break;
        }
    }

    /**
     * Builds a donut chart (hole radius 48, translucent ring 61) that shows percent values, and
     * feeds it the current data before the 1.4 second Y animation. Entry labels and the legend are
     * turned off, so only the percentage values appear on the slices.
     */
    private void initPieChart(){
        mChart.setUsePercentValues(true);
        mChart.setDescription("");

        mChart.setDragDecelerationFrictionCoef(0.95f);
        mChart.setCenterText("");
        mChart.setDrawHoleEnabled(true);
        mChart.setHoleColor(getActivity().getResources().getColor(R.color.grey_500));
        mChart.setTransparentCircleColor(Color.WHITE);
        mChart.setTransparentCircleAlpha(110);
        mChart.setHoleRadius(48f);
        mChart.setTransparentCircleRadius(61f);
        mChart.setRotationAngle(0);
        mChart.setRotationEnabled(true);
        mChart.setHighlightPerTapEnabled(true);

        setPieData();

        mChart.animateY(1400, Easing.EasingOption.EaseInOutQuad);

        mChart.setEntryLabelColor(Color.WHITE);
        mChart.setEntryLabelTextSize(12f);
        mChart.setDrawEntryLabels(false);

        Legend l = mChart.getLegend();
        l.setEnabled(false);
    }

    /**
     * Creates two slices, completed then pending, coloured accent and primary in that same order.
     * The data set label shows completed sub-chapters over the adapter's row count, for example
     * "3/10".
     */
    private void setPieData() {
        ArrayList<PieEntry> entries = new ArrayList<>();
        entries.add(new PieEntry((float) percentComplete, getActivity().getResources().getString(R.string.completed)));
        entries.add(new PieEntry((float) percentPending, getActivity().getResources().getString(R.string.pending)));
        PieDataSet dataSet = new PieDataSet(entries, getActivity().getResources().getString(R.string.sub_chapters_completed) + " : " + String.valueOf(adapter.completedSubChapters) + "/" + String.valueOf(adapter.getCount()));
        dataSet.setSliceSpace(3f);
        dataSet.setSelectionShift(5f);

        ArrayList<Integer> colors = new ArrayList<Integer>();
        colors.add(getActivity().getResources().getColor(R.color.colorAccent));
        colors.add(getActivity().getResources().getColor(R.color.colorPrimary));
        dataSet.setColors(colors);

        PieData data = new PieData(dataSet);
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.WHITE);
        mChart.setData(data);

        // undo all highlights
        mChart.highlightValues(null);
        mChart.invalidate();
    }


    /**
     * Starts the SaveAssignPriod task for the edited sub-chapter using the static schedule; the
     * second parameter is not read. Without a connection it only shows the network notice.
     */
    public void assignPeriod(TPSubChapter editedPeriod, Schedule scheduleInfo){
        if (NetworkUtil.isInternetAvailable()) {
            new SaveAssignPriod(editedPeriod, period, (OnUpdateCompleted) mFragment).execute();
        } else {
            NetworkUtil.showNetworkNotAvailable(getActivity());
        }
    }

    /**
     * Clears the tick icon from all three filter buttons.
     */
    public void clearFilterSelection(){
        mFabFilterAll.setImageDrawable(null);
        mFabFilterPlanned.setImageDrawable(null);
        mFabFilterUnPlanned.setImageDrawable(null);
    }

    public void filterSetDefault(){
        mFabFilterAll.setImageDrawable(getResources().getDrawable(R.drawable.ic_tick));
    }

    /**
     * Stores the schedule in the static field; it must run before onCreateView, because both the
     * header texts and the loader read it there.
     */
    public void intiFragment(Schedule schedule){
        period = schedule;
    }


    /**
     * The loader captures the schedule at creation time; later forceLoad calls on the same loader
     * reuse that schedule.
     */
    @Override
    public Loader<TPContentForUpdate> onCreateLoader(int id, Bundle args) {
        return new TPContentLoader(getActivity(), period, getActivity());
    }

    @Override
    public void onLoadFinished(Loader<TPContentForUpdate> loader, TPContentForUpdate data) {
        if (data != null && data.getContent() != null && data.getContent().getSubChapters() != null && data.getContent().getSubChapters().size() > 0) {
            ViewUtils.setGone(viewListWrapper, false);
            ViewUtils.setGone(mListView, false);
            ViewUtils.setGone(layoutSubChapterWrapper, false);
            progressBar.hide();
            clearFilterSelection();
            filterSetDefault();
            ViewUtils.setGone(emptyView, true);
            adapter.setData(data);
            showSummary();
        } else {
            ViewUtils.setGone(viewListWrapper, true);
            ViewUtils.setGone(mListView, true);
            ViewUtils.setGone(layoutSubChapterWrapper, true);
            progressBar.hide();
            ViewUtils.setGone(emptyView, false);
        }
    }

    @Override
    public void onLoaderReset(Loader<TPContentForUpdate> loader) {
        adapter.setData(null);
        ViewUtils.setGone(emptyView, false);
        progressBar.hide();
        ViewUtils.setGone(mListView, true);
    }

    @Override
    public void onUpdateCompleted(Integer intResult) {
        if (getActivity() != null){
            String msg = getActivity().getResources().getString(R.string.teaaching_plan_update_success);
            if(intResult < 0){
                msg = getActivity().getResources().getString(R.string.could_not_update_teaching_plan);
                if(updateProgress != null && updateProgress.isShowing()){
                    updateProgress.dismiss();
                }
                NetworkUtil.showErrorMsg(getActivity(),msg,"");
            }
            else {

            final FragmentActivity ctx = getActivity();
                if(!isAdded() || ctx == null) {
                    return;
                }
                if(updateProgress != null && updateProgress.isShowing()){
                    updateProgress.dismiss();
                }
                NetworkUtil.showSuccessMsg(getActivity(),msg,"");
                // initLoader with id 0 returns the existing loader, and forceLoad makes it fetch
                // again with its stored schedule. showSummary then runs at once on the adapter's
                // current data; the reloaded data is summarised again when onLoadFinished fires.
                getLoaderManager().initLoader(0, null, this).forceLoad();
                showSummary();
            }
        }
    }

    /**
     * Asks the adapter to recompute its totals, then derives the percentages. For example, 90
     * completed minutes out of 240 total gives 37.5 completed and 62.5 pending, shown as "37.50 %"
     * and "62.50 %". The variance is shown as a rounded absolute value, so -12.6 becomes "13 %".
     * The pie chart is rebuilt each time.
     */
    public void showSummary(){
        adapter.getSummary();
        double totalDur = adapter.totalDuration;
        if(totalDur > 0){
            percentComplete = (adapter.CompletedDurMins / totalDur) * 100d;
            percentPending = (float) (100.0 - percentComplete);
        }
        double variance = adapter.variance;
        txtVariance.setText(String.valueOf(Math.round(Math.abs(variance))) + " %");
        txtSubChapsCompleted.setText(String.valueOf(adapter.completedSubChapters) + "/" +String.valueOf(adapter.getCount()));
        txtSubChapsCompletedShort.setText(String.valueOf(adapter.completedSubChapters) + "/" +String.valueOf(adapter.getCount()));
        txtCompleted.setText(String.format("%.2f",percentComplete) + " %");
        txtPending.setText(String.format("%.2f",percentPending) + " %");
        initPieChart();
    }

    /**
     * Handles a status tap on a row whose view tag holds the TPSubChapter. The dialog shows the
     * current status, today's date and remarks loaded in the background. Its main button toggles
     * the status: "1" means completed, so the button offers "mark as pending", otherwise "mark as
     * completed".
     */
    public void updateStatusClickHandler(View view){
        final TPSubChapter chap = (TPSubChapter)view.getTag();
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.dialog_input_teach, null);
        dialog.setView(dialogLayout);
        final AlertDialog alertDialog = dialog.create();
        final AppCompatEditText mEditText;
        AppCompatButton mAppCompatButton;
        TextView date, status, remark;
        AppCompatButton cancel;

        mEditText = dialogLayout.findViewById(android.R.id.input);
        mAppCompatButton = dialogLayout.findViewById(R.id.changeStatus);
        date = dialogLayout.findViewById(R.id.date);
        status = dialogLayout.findViewById(R.id.status);
        cancel = dialogLayout.findViewById(R.id.cancel);
        remark = dialogLayout.findViewById(R.id.remarks);

        // Read before the dialog opens, so the confirm handler knows whether the sub-chapter must
        // be assigned to a period before its status is saved.
        final boolean isAssigned = adapter.isPeriodAssigned(((TPSubChapter)view.getTag()).get_id());

        // The remarks query combines the static schedule's identifiers with the tapped
        // sub-chapter's id, so it needs the schedule set by intiFragment.
        final PostQuerySaveStatus mSaveStatus = new PostQuerySaveStatus();
        mSaveStatus.setInId(period.getInId());
        mSaveStatus.setPrID(period.getPrID());
        mSaveStatus.setCrID(period.getCrID());
        mSaveStatus.setDeptID(period.getDeptID());
        mSaveStatus.setSemID(period.getSemID());
        mSaveStatus.setSecID(period.getSecID());
        mSaveStatus.setAcadYr(period.getAcYr());
        mSaveStatus.setSubChapId(((TPSubChapter)view.getTag()).get_id());
        mSaveStatus.setSubjId(period.getSubID());
        final String postQuery = gson.toJson(mSaveStatus);

        // Fetches the latest remark without blocking the UI. Only the first entry's remarks are
        // kept, and a missing connection, a failed request, an exception or an empty reply all
        // leave remarks null.
        new AsyncTask<Void, Void, Void>() {
            public BootstrapApplication application = BootstrapApplication.getInstance();
            public String remarks;
            @Override
            public Void doInBackground(Void... voids) {
                if (NetworkUtil.isInternetAvailable()) {
                    try {
                        HttpRequest request = HttpRequest.post(app.getURL_GET_REMARKS()).contentType("application/json");
                        request.header("token", "YOUR_API_TOKEN");
                        request.send(postQuery);
                        if (request.ok()) {
                            String jsonData = Strings.toString(request.buffer());
                            RemarksWrapper remarksWrapper = gson.fromJson(jsonData, RemarksWrapper.class);
                            if (remarksWrapper != null && remarksWrapper.getOutput() != null) {
                                if (remarksWrapper.getOutput().getData() != null && remarksWrapper.getOutput().getData().size() != 0) {
                                    if (remarksWrapper.getOutput().getData().get(0) != null && remarksWrapper.getOutput().getData().get(0).getRemarks() != null)
                                        remarks = remarksWrapper.getOutput().getData().get(0).getRemarks();
                                }
                            }

                        }
                    } catch (Exception e) {
                        // Exceptions are reported to Crashlytics and swallowed, so the dialog
                        // still opens and simply shows the placeholder remark.
                        FirebaseCrashlytics.getInstance().recordException(e);
                        e.printStackTrace();
                    }
                } else {
                    NetworkUtil.showNetworkNotAvailable(getActivity());
                }
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                // Null or empty remarks are shown as "--" so that the field is never blank.
                if (remarks != null && !remarks.equals("")) {
                    remark.setText(remarks);
                } else
                {
                    remark.setText("--");
                }
            }
        }.execute();

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        // With a connection, an unassigned sub-chapter is first passed to assignPeriod. The status
        // task then starts with the typed remark, and a cancelable progress dialog opens for
        // onUpdateCompleted to dismiss later. The input dialog closes in every case, including
        // when there is no network.
        mAppCompatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtil.isInternetAvailable()) {
                    if(!isAssigned){
                        assignPeriod(chap, period);
                    }
                    new saveStatus(chap, period, mEditText.getText().toString(), (OnUpdateCompleted) mFragment).execute();
                    TeachingPlanListFragment.this.updateProgress = ProgressDialog.show(getActivity(), TeachingPlanListFragment.this.getActivity().getResources().getString(R.string.please_wait), TeachingPlanListFragment.this.getActivity().getResources().getString(R.string.updating_teaching_plan), true, true);
                }
                else
                {
                    NetworkUtil.showNetworkNotAvailable(getActivity());
                }
                alertDialog.dismiss();
            }
        });
        alertDialog.show();

        // These texts are set after show() and read the sub-chapter's status, which is compared as
        // the string "1".
        status.setText(chap.getCompleteStatus().equals("1") ? getActivity().getResources().getString(R.string.completed) : getActivity().getResources().getString(R.string.pending));
        mAppCompatButton.setText(chap.getCompleteStatus().equals("1") ? getActivity().getResources().getString(R.string.mark_as_pending) : getActivity().getResources().getString(R.string.mark_as_completed));
        date.setText(DateUtils.getDisplayDateFormat().format(new Date()));
    }

    /**
     * Static so that it holds no reference to the fragment; it keeps its own copies of the
     * schedule and of the activity used for the network notice.
     */
    public static class TPContentLoader extends AsyncTaskLoader<TPContentForUpdate> {
        public BootstrapApplication bootstrapApplication = BootstrapApplication.getInstance();
        /**
         * Kept between loads on the same instance, so a load that gets no usable reply returns
         * whatever an earlier successful load stored, or null if none succeeded.
         */
        public TPContentForUpdate _content;
        public Schedule _schedule;
        public Activity _activity;

        public TPContentLoader(Context context, Schedule schedule, Activity activity) {
            super(context);
            _schedule = schedule;
            _activity = activity;
        }

        @Override
        public TPContentForUpdate loadInBackground() {
            if (NetworkUtil.isInternetAvailable()) {
                try {
                    PostQueryContentUpdate postQuery = new PostQueryContentUpdate();
                    postQuery.setInId(_schedule.getInId());
                    postQuery.setPrID(_schedule.getPrID());
                    postQuery.setCrID(_schedule.getCrID());
                    postQuery.setDeptID(_schedule.getDeptID());
                    postQuery.setSemID(_schedule.getSemID());
                    postQuery.setSecID(_schedule.getSecID());
                    postQuery.setAcadYr(_schedule.getAcYr());
                    postQuery.setSubjId(_schedule.getSubID());
                    postQuery.setIsFE(app.getSessionSharedPreferences().getBoolean("isFE", false));

                    String query = gson.toJson(postQuery);

                    HttpRequest request = HttpRequest.post(app.getUrlGetTeachplanBySubject()).contentType("application/json");
                    request.header("token", "YOUR_API_TOKEN");
                    request.send(query);


                    if (request.ok()) {

                        String jsonData = Strings.toString(request.buffer());

                        Gson gson = new GsonBuilder().create();
                        TPContentWrapper mContentWrapper = gson.fromJson(jsonData, TPContentWrapper.class);

                        if (mContentWrapper != null && mContentWrapper.getOutput() != null && mContentWrapper.getOutput().getData() != null) {
                            _content = mContentWrapper.getOutput().getData();
                        }

                    }
                    return _content;
                } catch (HttpRequest.HttpRequestException e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                    return _content;
                }
            }
            else {
                // Without a connection no request is made; the user sees a notice, and the stored
                // content, possibly null, is returned.
                NetworkUtil.showNetworkNotAvailable(_activity);
            }

            return _content;
        }
    }
}
