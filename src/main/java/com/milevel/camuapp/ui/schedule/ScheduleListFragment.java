/*
 * Shows the signed-in user's schedule for one day, where each entry is either a period or a task.
 * A strip holds every day of the month, and previous and next buttons change the month. The
 * selected day lives in currentDateForManipulation and is copied to the application, so a new
 * instance starts on the day last chosen. Every change of day reloads the list through the loader
 * of ItemListFragment. Task status changes come back as bus events while the fragment is resumed;
 * each one is posted to the server, and the day is reloaded afterwards.
 */
package com.milevel.camuapp.ui.schedule;

import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.loader.content.Loader;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.andressantibanez.ranger.Ranger;
import com.github.kevinsawicki.wishlist.SingleTypeAdapter;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.milevel.camuapp.BootstrapApplication;
import com.milevel.camuapp.BootstrapServiceProvider;
import com.milevel.camuapp.Injector;
import com.milevel.camuapp.R;
import com.milevel.camuapp.authenticator.LogoutService;
import com.milevel.camuapp.core.http.HttpRequest;
import com.milevel.camuapp.core.models.Schedule;
import com.milevel.camuapp.core.models.task.TaskData;
import com.milevel.camuapp.events.ListItemDeselectEvent;
import com.milevel.camuapp.events.PagerFragmentVisibleEvent;
import com.milevel.camuapp.events.TaskStatusChangedEvent;
import com.milevel.camuapp.ui.Attendance.AttendanceActivity;
import com.milevel.camuapp.ui.ItemListFragment;
import com.milevel.camuapp.ui.MainActivity;
import com.milevel.camuapp.ui.TeachingPlan.ShowTeachingPlanListActivity;
import com.milevel.camuapp.ui.ThrowableLoader;
import com.milevel.camuapp.ui.utils.CamuSimpleDateFormat;
import com.milevel.camuapp.util.DateUtils;
import com.milevel.camuapp.util.NetworkUtil;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

/**
 * The "Home" tab: the signed-in staff member's periods and tasks for one day. A period opens the
 * attendance sheet or the teaching plan of that period; a task opens TaskDialog to change its
 * status.
 */
public class ScheduleListFragment extends ItemListFragment<Schedule>
        implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Target name carried by ListItemDeselectEvent and passed to MainActivity.launchAttendanceFragment.
     */
    public static final String TAG = "ScheduleListFragment";
    /**
     * Intent extra holding the period (a Schedule) for AttendanceListFragment.
     */
    public static final String EXTRA_SCHEDULE = "schedule";
    /**
     * Attendance type code of a period attendance.
     */
    public static final String PERIOD_ATTENDANCE = "PerAtt";

    /**
     * Item ids of the popup shown for a period, told apart in onMenuItemClick.
     */
    private static final int MENU_ATTENDANCE = 1;
    private static final int MENU_TEACHING_PLAN = 2;

    public BootstrapApplication bootstrapApplication = BootstrapApplication.getInstance();
    @Inject
    public BootstrapServiceProvider serviceProvider;
    @Inject
    public LogoutService logoutService;

    private final Bus bus = bootstrapApplication.getBus();
    /**
     * sdf follows the "Today, " prefix. dayFormat gives the full label for any other day.
     */
    public CamuSimpleDateFormat sdf = new CamuSimpleDateFormat("MMM yyyy");
    public CamuSimpleDateFormat dayFormat = new CamuSimpleDateFormat("EEEE, dd MMM yyyy");
    /**
     * The selected day. calendar is scratch space, reset from this date before each calculation.
     */
    public Date currentDateForManipulation;
    public Calendar calendar = Calendar.getInstance();
    private TextView dateText;
    private Ranger mRanger;
    private ScheduleListAdapter scheduleListAdapter;
    private MainActivity mainActivity;
    /**
     * Set only when the host is MainActivity. Otherwise it stays false, and periods always open in
     * their own activities.
     */
    private boolean isTabletView;
    /**
     * Task status code (1 accepted, 2 completed, 3 declined) chosen in TaskDialog.
     */
    private int position;

    private final View.OnClickListener prevButtonClick = new View.OnClickListener() {
        public void onClick(View v) {
            // calendar is reset first, so the month step starts from the selected day and not from
            // whatever calendar held last.
            calendar.setTime(currentDateForManipulation);
            // add keeps the day of the month where it can and clamps it otherwise. For example, 31
            // March minus one month gives 28 February in a year that is not a leap year.
            calendar.add(Calendar.MONTH, -1);
            currentDateForManipulation = calendar.getTime();
            // The strip is rebuilt for the new month before that day is selected and loaded.
            initDateRangerControl();
            setSelectionDateAndLoadSchedule(calendar.get(Calendar.DAY_OF_MONTH));
        }
    };

    private final View.OnClickListener nextButtonClick = new View.OnClickListener() {
        public void onClick(View v) {
            calendar.setTime(currentDateForManipulation);
            // The same steps as the previous button, one month forward.
            calendar.add(Calendar.MONTH, 1);
            currentDateForManipulation = calendar.getTime();
            initDateRangerControl();
            setSelectionDateAndLoadSchedule(calendar.get(Calendar.DAY_OF_MONTH));
        }
    };

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public LogoutService getLogoutService() {
        return logoutService;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only a MainActivity host can give the tablet flag and show the attendance and teaching
        // plan panes.
        if (context instanceof MainActivity) {
            mainActivity = (MainActivity) context;
            isTabletView = mainActivity.isTablet();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Injector.inject(this);
        // The fragment resumes the day kept in the application, or today when none has been kept.
        currentDateForManipulation = bootstrapApplication.getScheduleDate();
        if (currentDateForManipulation == null) {
            currentDateForManipulation = new Date();
        }
        // calendar must hold the selected day before onCreateView builds the strip from it.
        calendar.setTime(currentDateForManipulation);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_schedule_list, container, false);
        dateText = (TextView) v.findViewById(R.id.current_date);
        v.findViewById(R.id.prev_date).setOnClickListener(prevButtonClick);
        v.findViewById(R.id.next_date).setOnClickListener(nextButtonClick);
        mRanger = (Ranger) v.findViewById(R.id.date_listener_ranger);
        // A tapped day stays within the month that the strip is showing.
        mRanger.setDayViewOnClickListener(new Ranger.DayViewOnClickListener() {
            @Override
            public void onDaySelected(int day) {
                setSelectionDateAndLoadSchedule(day);
            }
        });
        // The strip and the label start from the day set in onCreate.
        initDateRangerControl();
        showDate();
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // mSwipeRefreshLayout comes from ItemListFragment and may be null, so the listener is set
        // only when it exists.
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setOnRefreshListener(this);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setEmptyText(R.string.no_schedules);
    }

    /**
     * Shows every day of the month held in calendar (Ranger months are one-based).
     */
    private void initDateRangerControl() {
        // For February 2024 this gives a minimum of 1 and a maximum of 29, so the strip runs from
        // 2/1 to 2/29 once the month is made one-based.
        final int year = calendar.get(Calendar.YEAR);
        final int month = calendar.get(Calendar.MONTH);
        final int minimum = calendar.getActualMinimum(Calendar.DAY_OF_MONTH);
        final int maximum = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        mRanger.setStartAndEndDateWithParts(year, month + 1, minimum, year, month + 1, maximum);
        // Selects the day held in calendar.
        mRanger.setSelectedDay(calendar.get(Calendar.DAY_OF_MONTH), false, 300);
    }

    private void showDate() {
        // Comparing the formatted server dates compares only the day, so the time of day does not
        // matter.
        if (DateUtils.getServerDateFormat().format(currentDateForManipulation)
                .equals(DateUtils.getServerDateFormat().format(new Date()))) {
            dateText.setText(getString(R.string.today) + ", " + sdf.format(currentDateForManipulation));
        } else {
            dateText.setText(dayFormat.format(currentDateForManipulation));
        }
    }

    private void setSelectionDateAndLoadSchedule(int day) {
        // calendar is reset from the selected day before the new day of the month is set on it.
        calendar.setTime(currentDateForManipulation);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        currentDateForManipulation = calendar.getTime();
        // Kept in the application so that the next instance starts on this day.
        bootstrapApplication.setScheduleDate(currentDateForManipulation);
        showDate();
        // Reloads through the loader, which reads the date as it is now.
        refreshWithProgress();
    }

    @Override
    public void configureList(Activity activity, ListView listView) {
        super.configureList(activity, listView);
        listView.setFastScrollEnabled(true);
        listView.setDividerHeight(1);
    }

    @Override
    public SingleTypeAdapter<Schedule> createAdapter(List<Schedule> items) {
        scheduleListAdapter = new ScheduleListAdapter(getActivity(), items);
        return scheduleListAdapter;
    }

    @Override
    public int getErrorMessage(Exception exception) {
        return R.string.error_loading_schedules;
    }

    @Override
    public Loader<List<Schedule>> onCreateLoader(int id, Bundle args) {
        // The list and the date are captured when the loader is created, so a load serves the day
        // that was selected at that moment.
        final List<Schedule> initialItems = items;
        final Date day = currentDateForManipulation;
        return new ThrowableLoader<List<Schedule>>(getActivity(), items) {

            @Override
            public List<Schedule> loadData() throws Exception {
                if (!NetworkUtil.isInternetAvailable()) {
                    NetworkUtil.showNetworkNotAvailable(getActivity());
                    // When offline, the rows already shown are returned, so the list stays as it
                    // was.
                    return initialItems;
                }
                try {
                    if (getActivity() == null || bootstrapApplication.getLogin() == null) {
                        // With no activity or no login there is nothing to ask for, and an empty
                        // list is shown.
                        return Collections.emptyList();
                    }
                    final String date = DateUtils.getServerDateFormat().format(day);
                    // The own schedule is asked for together with the own tasks of that day.
                    List<Schedule> schedules = serviceProvider.getService(getActivity())
                            .getSchedule(bootstrapApplication.getLogin().getId(), date, true);
                    for (Schedule schedule : schedules) {
                        // A period without its own date gets the day it was loaded for, which
                        // attendance and the teaching plan later read. Tasks are left unchanged.
                        if (!schedule.isTask() && schedule.getDate() == null) {
                            schedule.setDate(date);
                        }
                    }
                    return schedules;
                } catch (OperationCanceledException e) {
                    final Activity activity = getActivity();
                    if (activity != null) {
                        activity.finish();
                    }
                    return initialItems;
                }
            }
        };
    }

    @Override
    public void onLoadFinished(Loader<List<Schedule>> loader, List<Schedule> items) {
        super.onLoadFinished(loader, items);
        // The swipe indicator stops once the loader has delivered its result.
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onListItemClick(ListView clickedListView, View v, int position, long id) {
        super.onListItemClick(clickedListView, v, position, id);
        // getItemAtPosition counts header views, so position can be used as it is here.
        final Schedule schedule = (Schedule) clickedListView.getItemAtPosition(position);
        if (schedule == null) {
            return;
        }
        if (schedule.isTask()) {
            openTaskDialog(schedule.getTaskData());
            return;
        }
        // A period whose StF1 is "C" only shows its cancel reason, or "-" when there is none, and
        // offers no actions.
        if ("C".equals(schedule.getStF1())) {
            new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.period_cancelled)
                    .setMessage(TextUtils.isEmpty(schedule.getCnlRsn()) ? "-" : schedule.getCnlRsn())
                    .setPositiveButton(R.string.ok, null)
                    .show();
            return;
        }
        // The adapter index leaves header views out. With one header, list position 3 is adapter
        // row 2.
        final int index = position - clickedListView.getHeaderViewsCount();
        PopupMenu popupMenu = new PopupMenu(getActivity(), v);
        Menu menu = popupMenu.getMenu();
        // Attendance is listed first and the teaching plan second, following their order values 0
        // and 1.
        menu.add(0, MENU_ATTENDANCE, 0, R.string.attendance);
        menu.add(0, MENU_TEACHING_PLAN, 1, R.string.menu_teaching_plan);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case MENU_ATTENDANCE:
                        openAttendance(schedule, index);
                        return true;
                    case MENU_TEACHING_PLAN:
                        openTeachingPlan(schedule, index);
                        return true;
                }
                return false;
            }
        });
        popupMenu.show();
    }

    private void openTaskDialog(TaskData taskData) {
        if (taskData == null) {
            return;
        }
        // position is seeded with the task's current status code, for example "2" becomes 2,
        // before the dialog opens.
        position = Integer.parseInt(taskData.getStatus());
        TaskDialog taskDialog = new TaskDialog();
        taskDialog.setData(taskData);
        taskDialog.setFragment(this);
        // The child fragment manager ties the dialog to this fragment.
        taskDialog.show(getChildFragmentManager(), TaskDialog.TAG);
    }

    /**
     * Period attendance: the period itself goes to the attendance sheet, with the date of the
     * selected day in the server format.
     */
    private void openAttendance(Schedule schedule, int index) {
        Intent intent = new Intent(getActivity(), AttendanceActivity.class);
        intent.putExtra(EXTRA_SCHEDULE, schedule);
        // The attendance sheet gets the selected day in server format, not today's date.
        intent.putExtra("date", DateUtils.getServerDateFormat().format(currentDateForManipulation));
        intent.putExtra("AttType", getString(R.string.period_attendance));
        intent.putExtra("Att", PERIOD_ATTENDANCE);
        // On a tablet the row stays highlighted and attendance opens in MainActivity's pane. TAG
        // lets a later deselect event clear the highlight. On a phone a separate activity starts.
        if (isTabletView && mainActivity != null) {
            scheduleListAdapter.setSelectedIndex(index);
            mainActivity.launchAttendanceFragment(intent, TAG);
        } else {
            startActivity(intent);
        }
    }

    private void openTeachingPlan(Schedule schedule, int index) {
        // Uses the same split as attendance: a pane in MainActivity on a tablet, a separate
        // activity otherwise.
        if (isTabletView && mainActivity != null) {
            scheduleListAdapter.setSelectedIndex(index);
            mainActivity.launchTeachingPlanUpdateFragment(schedule);
        } else {
            startActivity(new Intent(getActivity(), ShowTeachingPlanListActivity.class).putExtra("period", schedule));
        }
    }

    /**
     * TaskDialog has already put the chosen status into the task; it is sent to the server, and
     * the day is reloaded either way so the list shows what the server holds.
     */
    @Subscribe
    public void onTaskStatusChangedEvent(TaskStatusChangedEvent event) {
        final TaskData taskData = event.getData();
        // Nothing is sent when the event has no task or the fragment is not usable.
        if (taskData == null || !isUsable()) {
            return;
        }
        // The body is built by joining strings, for example {"_id":"t1","ChangeTo":"2"}. The
        // status is the one the dialog already wrote into the task.
        final String postQuery = "{\"_id\":\"" + taskData.get_id() + "\",\"ChangeTo\":\"" + taskData.getStatus() + "\"}";
        // The activity is captured once, so the progress and result messages use it after the
        // request ends.
        final Activity activity = getActivity();
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            public void onPreExecute() {
                NetworkUtil.showProgressMsg(activity);
            }

            @Override
            public Boolean doInBackground(Void... params) {
                try {
                    HttpRequest request = HttpRequest.post(bootstrapApplication.getURL_MANIPULATE_TASK())
                            .header("token", "YOUR_API_TOKEN")
                            .contentType("application/json");
                    request.send(postQuery);
                    // The change counts as saved only when request.ok() is true.
                    return request.ok();
                } catch (Exception e) {
                    // An exception is reported to Crashlytics and counts as not saved.
                    FirebaseCrashlytics.getInstance().recordException(e);
                    return false;
                }
            }

            @Override
            public void onPostExecute(Boolean success) {
                NetworkUtil.hideProgressMsg(activity);
                if (success) {
                    NetworkUtil.showSuccessMsg(activity, R.string.task_status_saved, "");
                } else {
                    NetworkUtil.showErrorMsg(activity, R.string.task_status_not_saved, "");
                }
                // The fragment may have become unusable while the request ran, so this is checked
                // again before reloading.
                if (isUsable()) {
                    refreshWithProgress();
                }
            }
        }.execute();
    }

    @Subscribe
    public void onListItemDeselectEvent(ListItemDeselectEvent listItemDeselectEvent) {
        // Only deselect events addressed to this fragment's TAG clear the highlight. -1 means no
        // row is highlighted.
        if (TAG.equals(listItemDeselectEvent.getTargetClassName()) && scheduleListAdapter != null) {
            scheduleListAdapter.setSelectedIndex(-1);
        }
    }

    @Override
    public void onRefresh() {
        // A swipe calls refresh rather than refreshWithProgress, since the swipe indicator already
        // shows progress.
        refresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Register in onResume and unregister in onPause, always as a pair.
        bus.register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        bus.unregister(this);
    }

    @Override
    public void onDestroyView() {
        // The list adapter is cleared before the base class tears down the view.
        setListAdapter(null);
        super.onDestroyView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Each time this tab becomes visible it posts its tablet flag on the bus.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            PagerFragmentVisibleEvent pagerFragmentVisibleEvent = new PagerFragmentVisibleEvent();
            pagerFragmentVisibleEvent.setShowTabletView(isTabletView);
            bus.post(pagerFragmentVisibleEvent);
        }
    }
}
