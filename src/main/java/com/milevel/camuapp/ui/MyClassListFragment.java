/*
 * Shows a list of class entries (EnterpriseNames), loads them in the background and opens a popup
 * menu on a tap. From that menu the user can open attendance, assignments, exam list, weekly
 * timetable, teaching-plan progress or outstanding-dues screens for the tapped class. The loader
 * fetches entries through the injected service provider, for the logged-in user or with no user id
 * when the user holds a see-all permission. On tablets, attendance and assignments open as
 * fragments inside MainActivity and the tapped row is marked selected after a short delay; on
 * phones they open as separate activities. The fragment listens on the application bus only
 * between onResume and onPause, and reloads on resume when the logged-in user differs from the one
 * stored at onCreate.
 */
package com.milevel.camuapp.ui;

import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupMenu;

import androidx.loader.content.Loader;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.kevinsawicki.wishlist.SingleTypeAdapter;
import com.google.gson.Gson;
import com.milevel.camuapp.BootstrapApplication;
import com.milevel.camuapp.BootstrapServiceProvider;
import com.milevel.camuapp.Injector;
import com.milevel.camuapp.R;
import com.milevel.camuapp.authenticator.LogoutService;
import com.milevel.camuapp.core.models.EnterpriseNames;
import com.milevel.camuapp.core.models.assignment.AttendanceTypeWrapper;
import com.milevel.camuapp.core.models.attendance.AttendanceTypeCode;
import com.milevel.camuapp.core.models.permission.PermissionCode;
import com.milevel.camuapp.core.models.permission.PermissionResponseWrapper;
import com.milevel.camuapp.events.ListItemDeselectEvent;
import com.milevel.camuapp.events.PagerFragmentVisibleEvent;
import com.milevel.camuapp.ui.Attendance.AttendanceActivity;
import com.milevel.camuapp.ui.TeachingPlan.TeachingPlanProgressForClass;
import com.milevel.camuapp.ui.WeeklyTimetable.WeeklyTimetableListActivity;
import com.milevel.camuapp.ui.assignment.AssignmentActivity;
import com.milevel.camuapp.ui.dues.OutstandingDuesActivity;
import com.milevel.camuapp.ui.exams.ExamListActivity;
import com.milevel.camuapp.util.DateUtils;
import com.milevel.camuapp.util.NetworkUtil;
import com.milevel.camuapp.util.PermissionUtil;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

public class MyClassListFragment extends ItemListFragment<EnterpriseNames>
        implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Passed as the caller tag to launchAttendanceFragment and compared with the target class name
     * of deselect events, so it must stay this class's simple name.
     */
    public static final String TAG = MyClassListFragment.class.getSimpleName();
    /**
     * Set only in createAdapter; setSelectedScheduleIndex and onListItemDeselectEvent use it and
     * so assume the adapter has already been created.
     */
    private MyClassListAdapter myClassListAdapter;
    /**
     * Set in onAttach by casting the host, so the host must be a MainActivity.
     */
    private MainActivity mainActivity;
    public BootstrapApplication bootstrapApplication = BootstrapApplication.getInstance();
    private boolean isTabletView;
    /**
     * Taken from the application at construction; the same bus is registered in onResume and
     * unregistered in onPause.
     */
    private Bus bus = bootstrapApplication.getBus();
    /**
     * Read from the REMOVE_PADDING argument in onCreate and applied to the root layout in
     * onCreateView.
     */
    private boolean isRemovePadding;
    @Inject
    public LogoutService logoutService;
    @Inject
    public BootstrapServiceProvider serviceProvider;

    /**
     * @return logoutService
     * @see ItemListFragment#getLogoutService()
     * <p>
     * Required to implement for react to logout
     */
    @Override
    public LogoutService getLogoutService() {
        return this.logoutService;
    }

    /**
     * Login id stored at onCreate and compared in onResume to detect a change of user; the loader
     * reads the login afresh and does not use this field.
     */
    private String user_id;

    @Override
    public void configureList(Activity activity, ListView listView) {
        super.configureList(activity, listView);

        listView.setFastScrollEnabled(true);
        listView.setDividerHeight(1);
        getListAdapter();
    }

    @Override
    public int getErrorMessage(Exception exception) {
        return R.string.error_loading_classes;
    }

    @Override
    public SingleTypeAdapter<EnterpriseNames> createAdapter(
            List<EnterpriseNames> items) {
        myClassListAdapter = new MyClassListAdapter(getActivity().getLayoutInflater(), items);
        return myClassListAdapter;
    }

    /**
     * (non-Javadoc)
     *
     * @see ItemListFragment#onListItemClick(ListView, View, int, long)
     */
    @Override
    public void onListItemClick(final ListView clickedListView, final View v, final int position, final long id) {
        super.onListItemClick(listView, v, position, id);

        final EnterpriseNames oClass = (EnterpriseNames) clickedListView.getItemAtPosition(position);
        PopupMenu popupMenu = new PopupMenu(getActivity(), v);

        SharedPreferences preferences = bootstrapApplication.getSessionSharedPreferences();
        // The attendance types come from JSON cached in the session preferences under "attinst".
        // When that key is absent, fromJson receives null and returns null, so the checks below
        // leave the list empty and no attendance item is added.
        AttendanceTypeWrapper attendanceResponseWrapper = new Gson().fromJson(preferences.getString("attinst", null), AttendanceTypeWrapper.class);
        List<AttendanceTypeCode> attendanceTypeCodeList = new ArrayList<>();
        if (attendanceResponseWrapper != null && attendanceResponseWrapper.getOutput() != null && attendanceResponseWrapper.getOutput().getData() != null
                && attendanceResponseWrapper.getOutput().getData() != null &&
                attendanceResponseWrapper.getOutput().getData().getAttenTy() != null) {
            attendanceTypeCodeList = attendanceResponseWrapper.getOutput().getData().getAttenTy();
        }

        popupMenu.getMenuInflater().inflate(R.menu.menu_myclasses_popup, popupMenu.getMenu());

        // Each known code adds an item whose id (0, 1 or 2) picks the attendance session in the
        // click listener. Unknown codes add nothing, and a code listed twice adds a second item
        // with the same id.
        for (AttendanceTypeCode attendanceTypeCode : attendanceTypeCodeList) {
            if (attendanceTypeCode.getCode().equals("DayAtt"))
                popupMenu.getMenu().add(0, 0, 0, attendanceTypeCode.getText());
            else if (attendanceTypeCode.getCode().equals("MornAtt"))
                popupMenu.getMenu().add(0, 1, 0, attendanceTypeCode.getText());
            else if (attendanceTypeCode.getCode().equals("AftnAtt"))
                popupMenu.getMenu().add(0, 2, 0, attendanceTypeCode.getText());
        }
        //Show the outstanding dues option only with the matching permission
        try {
            Gson gson = new Gson();
            String perm = preferences.getString(MainActivity.permission, null);
            // If the stored permission JSON is missing, fromJson returns null and the loop below
            // throws. The empty catch then leaves the dues item out while the rest of the menu
            // still shows.
            PermissionResponseWrapper permissionResponseWrapper = gson.fromJson(perm, PermissionResponseWrapper.class);

            for (PermissionCode permissionCode : permissionResponseWrapper.getOutput().getData().getResperm()) {
                // Compares against the entry at index 13 of MainActivity.permissionCodes; each
                // matching permission adds one item with id 3.
                if (permissionCode.getCode().equals(MainActivity.permissionCodes[13])) {
                    popupMenu.getMenu().add(0, 3, 0, R.string.outstanding_dues);
                }
            }
        } catch (Exception ex) {

        }
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                                 @Override
                                                 public boolean onMenuItemClick(MenuItem menuItem) {
                                                     Intent intent;
                                                     // Today's date is formatted in the server date
                                                     // format and sent as the "date" extra with each
                                                     // attendance intent.
                                                     DateFormat formatter = DateUtils.getServerDateFormat();
                                                     switch (menuItem.getItemId()) {
                                                         // Ids 0 to 2 are the attendance items added above.
                                                         // All three build the same intent and differ only in
                                                         // the label in "AttType" and the session code in
                                                         // "Att".
                                                         case 0:
                                                             intent = new Intent(getActivity(), AttendanceActivity.class).putExtra("dayAtt", oClass);
                                                             intent.putExtra("date", formatter.format(new Date()));
                                                             intent.putExtra("AttType", getResources().getString(R.string.day_attendance));
                                                             intent.putExtra("Att", "DayAtt");
                                                             // On tablets this also selects row position; on
                                                             // phones it just starts the activity.
                                                             onAttendanceClick(intent, position);
                                                             return true;
                                                         case 1:
                                                             intent = new Intent(getActivity(), AttendanceActivity.class).putExtra("dayAtt", oClass);
                                                             intent.putExtra("date", formatter.format(new Date()));
                                                             intent.putExtra("AttType", getResources().getString(R.string.morning_attendance));
                                                             intent.putExtra("Att", "MornAtt");
                                                             onAttendanceClick(intent, position);
                                                             return true;
                                                         case 2:
                                                             intent = new Intent(getActivity(), AttendanceActivity.class).putExtra("dayAtt", oClass);
                                                             intent.putExtra("date", formatter.format(new Date()));
                                                             intent.putExtra("AttType", getResources().getString(R.string.afternoon_attendance));
                                                             intent.putExtra("Att", "AftnAtt");
                                                             onAttendanceClick(intent, position);
                                                             return true;
                                                         // Id 3 is the dues item. Its title extra joins the
                                                         // semester name and section code, e.g. "Sem 3" and
                                                         // "A" give "Sem 3, A".
                                                         case 3:
                                                             intent = new Intent(getActivity(), OutstandingDuesActivity.class)
                                                                     .putExtra("ent", oClass)
                                                                     .putExtra("OutstandingDuesActivity.class", true)
                                                                     .putExtra("OutstandingDuesActivity.name", oClass.getSemName() + ", " + oClass.getSecCode());

                                                             startActivity(intent);
                                                             return true;
                                                         // The remaining ids belong to items from the
                                                         // inflated menu resource, not to the items added in
                                                         // code.
                                                         case R.id.action_homework:
                                                             startAssignment(oClass, position);
                                                             return true;
                                                         case R.id.action_exam_list:
                                                             startExamList(oClass);
                                                             return true;
                                                         case R.id.action_timetable:
                                                             startWeeklyTimetable(oClass);
                                                             return true;
                                                         case R.id.action_tpprogress:
                                                             startTeachProgress(oClass);
                                                             return true;
                                                     }
                                                     // Any other id is left unhandled, so the click is
                                                     // not consumed.
                                                     return false;
                                                 }
                                             }

        );
        popupMenu.show();
    }

    /**
     * Opens the attendance screen as a fragment in MainActivity on tablets, after scheduling the
     * row selection, and as a separate activity on phones.
     */
    private void onAttendanceClick(Intent intent, int position) {

        if (isTabletView) {
            setSelectedScheduleIndex(position);
            mainActivity.launchAttendanceFragment(intent, TAG);
        } else {
            startActivity(intent);
        }
    }

    /**
     * Sets the highlighted row 300 ms later, on a Handler tied to the calling thread's looper (the
     * UI thread when called from a click). Index -1 clears the highlight, as
     * onListItemDeselectEvent does.
     */
    private void setSelectedScheduleIndex(final int index) {
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                myClassListAdapter.setSelectedIndex(index);
            }
        }, 300);
    }

    /**
     * startExamList
     */

    public void startExamList(EnterpriseNames ent) {
        // Builds the intent from the application context, but the launch still goes through the
        // fragment's startActivity.
        startActivity(new Intent(bootstrapApplication.getApplicationContext(), ExamListActivity.class).putExtra("ent", ent));
    }

    /**
     * startWeeklyTimetable
     */

    public void startWeeklyTimetable(EnterpriseNames ent) {
        startActivity(new Intent(getActivity(), WeeklyTimetableListActivity.class).putExtra("ent", ent));
    }

    /**
     * startTeachProgress
     */

    public void startTeachProgress(EnterpriseNames ent) {
        startActivity(new Intent(getActivity(), TeachingPlanProgressForClass.class).putExtra("ent", ent));
    }


    @Override
    public Loader<List<EnterpriseNames>> onCreateLoader(int id, Bundle args) {
        // Captures the list held at loader creation, so the fallback returns below give back the
        // items shown then, not any later list.
        final List<EnterpriseNames> initialItems = items;
        return new ThrowableLoader<List<EnterpriseNames>>(getActivity(),
                items) {

            @Override
            public List<EnterpriseNames> loadData() throws Exception {
                // With no network, a notice is shown and the current items are kept unchanged
                // instead of being cleared.
                if (!NetworkUtil.isInternetAvailable()) {
                    NetworkUtil.showNetworkNotAvailable(getActivity());
                    return initialItems;
                }
                try {

                    // Once the fragment has no activity, an empty list is returned without calling
                    // the service.
                    if (getActivity() == null) {
                        return Collections.emptyList();
                    }
                    String user_id =
                            ((BootstrapApplication) getActivity().getApplication()).getLogin()
                                    .getId();
                    String inId = ((BootstrapApplication) getActivity().getApplication()).getLogin().getInId();
                    // With the see-all permission the id sent is null, so the request carries only
                    // the institution id; e.g. user "u1" without it gives getMyClasses("u1",
                    // inId).
                    user_id = PermissionUtil.isGotPermission(getActivity().getApplicationContext(), "anrd_canseeallclss") ? null : user_id;
                    return serviceProvider.getService(getActivity()).getMyClasses(user_id, inId);
                } catch (final OperationCanceledException e) {
                    // A cancelled account operation closes the host activity if it still exists
                    // and keeps the previous items.
                    final Activity activity = getActivity();
                    if (activity != null)
                        activity.finish();
                    return initialItems;
                }
            }
        };
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setEmptyText(R.string.no_classes);
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // The host must be a MainActivity, or this cast throws; the tablet flag is read once here
        // and stays fixed for the fragment's life.
        mainActivity = (MainActivity) getActivity();
        isTabletView = mainActivity.isTablet();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills logoutService and serviceProvider here, before the loader or logout handling read
        // them.
        Injector.inject(this);
        Bundle arguments = getArguments();
        if (arguments != null) {
            isRemovePadding = arguments.getBoolean("REMOVE_PADDING", false);
            // Both flags default to false when no arguments are given, which hides the header and
            // keeps the padding.
            isShowMyClassHeader = arguments.getBoolean("SHOW_HEADER", false);
        }
        // Without a login id the stored id stays null, and onResume then never triggers a reload.
        if (bootstrapApplication.getLogin() != null && bootstrapApplication.getLogin().getId() != null) {
            setUser_id(bootstrapApplication.getLogin().getId());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ViewGroup vGroup = (ViewGroup) inflater.inflate(
                R.layout.fragment_myclass_list, container, false);
        ListView listView = (ListView) vGroup.findViewById(android.R.id.list);
        listView.setItemsCanFocus(true);
        listView.setCacheColorHint(Color.WHITE);
        listView.setFastScrollEnabled(true);

        View myClassHeader = vGroup.findViewById(R.id.tVMyClassLabel);
        View viewDivider = vGroup.findViewById(R.id.viewDivider);
        // The header label and its divider are always shown or hidden together.
        if (isShowMyClassHeader) {
            myClassHeader.setVisibility(View.VISIBLE);
            viewDivider.setVisibility(View.VISIBLE);
        } else {
            myClassHeader.setVisibility(View.GONE);
            viewDivider.setVisibility(View.GONE);
        }
        if (isRemovePadding) {
            View rootLayout = vGroup.findViewById(R.id.rootLayout);
            // Clears all four paddings of the root layout, not just one side.
            rootLayout.setPadding(0, 0, 0, 0);
        }
        return vGroup;
    }

    @Override
    public void onDestroyView() {
        // Detaches the adapter from the list before the superclass tears the view down.
        setListAdapter(null);
        super.onDestroyView();
    }

    @Subscribe
    public void onListItemDeselectEvent(ListItemDeselectEvent listItemDeselectEvent) {
        String target = MyClassListFragment.TAG;
        listItemDeselectEvent.getTargetClassName();
        // Only events aimed at this class's TAG clear the highlight; events for other lists are
        // ignored.
        if (listItemDeselectEvent.getTargetClassName().equals(target)) {
            myClassListAdapter.setSelectedIndex(-1);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with register in onResume, so bus events reach the fragment only while it is
        // resumed.
        bus.unregister(this);
    }

    /**
     * (non-Javadoc)
     *
     * @see SwipeRefreshLayout.OnRefreshListener#onRefresh()
     */
    @Override
    public void onRefresh() {
        refresh();

    }

    @Override
    public void onResume() {
        super.onResume();
        bus.register(this);
        //reload when the logged-in user has changed
        if (bootstrapApplication.getLogin() != null && getUser_id() != null && !getUser_id().
                equals(bootstrapApplication.getLogin().getId())) {
            getUser_id();
            bootstrapApplication.getLogin().getId();
            // The new id is stored before refreshing, so the next resume does not reload again.
            // For example, stored "a" and login now "b" sets user_id to "b" and runs one refresh
            // with progress.
            setUser_id(bootstrapApplication.getLogin().getId());

            refreshWithProgress();
        }


    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // mSwipeRefreshLayout comes from the superclass and is only set up once
        // super.onViewCreated has run, so the listener is attached after that call.
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the fragment becomes visible in a pager, it posts an event asking for the
        // non-tablet layout.
        if (isVisibleToUser) {
            PagerFragmentVisibleEvent pagerFragmentVisibleEvent = new PagerFragmentVisibleEvent();
            pagerFragmentVisibleEvent.setShowTabletView(false);
            bus.post(pagerFragmentVisibleEvent);
        }
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    /**
     * Opens the assignments of the class, as a fragment on tablets
     */
    public void startAssignment(EnterpriseNames enterprisename, int position) {
        // On tablets the row is highlighted and MainActivity shows the assignments fragment; on
        // phones AssignmentActivity opens with the entry as "ent".
        if (isTabletView) {
            setSelectedScheduleIndex(position);
            mainActivity.launchAssignmentFragment(enterprisename);
        } else {
            startActivity(new Intent(getActivity(), AssignmentActivity.class).putExtra(
                    "ent", enterprisename));
        }
    }

    /**
     * Set from the SHOW_HEADER argument in onCreate and read in onCreateView, so it must be set
     * before the view is created.
     */
    private boolean isShowMyClassHeader;
}
