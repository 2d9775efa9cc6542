/*
 * Shows a two-column grid of dashboard tiles: standard tiles built once in onCreate from the
 * application's dashboard menu list, followed by custom tiles fetched from the server on every
 * resume or swipe-to-refresh. getDashboards posts the institution id and a source flag, parses the
 * reply into custom entries, and reloadList merges standard then custom into one list that the
 * adapter copies. Tapping a standard tile opens a native screen chosen by its report code, and
 * tapping any other tile opens its URL in a web view. A failed load only sets isError, and the
 * failure toast appears later, when the fragment's menu becomes visible.
 */
package com.milevel.camuapp.ui.dashboard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.kevinsawicki.wishlist.Toaster;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.milevel.camuapp.BootstrapApplication;
import com.milevel.camuapp.Injector;
import com.milevel.camuapp.R;
import com.milevel.camuapp.core.models.DrawerMenuItem;
import com.milevel.camuapp.core.models.mydashboard.Dashboard;
import com.milevel.camuapp.core.models.mydashboard.DashboardResponseWrapper;
import com.milevel.camuapp.ui.Attendance.AttendanceDashboardActivity;
import com.milevel.camuapp.ui.EnquiryActivity;
import com.milevel.camuapp.ui.WebViewActivity;
import com.milevel.camuapp.ui.admission.AdmissionActivity;
import com.milevel.camuapp.ui.dues.OutstandingDuesActivity;
import com.milevel.camuapp.util.HttpTaskUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A fragment showing the standard and custom dashboards in a grid.
 */
public class MyDashboardFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = "MyDashboardFragment";

    public interface DashboardItemClickListener {
        void onClick(Dashboard item, int position);
    }

    /**
     * Re-read from the application singleton at the start of every load, so this initial value
     * matters only to setStandardDashboardList.
     */
    private BootstrapApplication bootstrapApplication = BootstrapApplication.getInstance();
    /**
     * Standard tiles come from the application's dashboard menu; custom tiles come from the server
     * reply; mDashboardList is their concatenation, rebuilt by reloadList and handed to the
     * adapter.
     */
    private List<Dashboard> mStandardDashboardList = new ArrayList<>();
    private List<Dashboard> mCustomDashboardList = new ArrayList<>();
    private List<Dashboard> mDashboardList = new ArrayList<>();
    /**
     * Set by any failed or unparsable load, and cleared by a successful load or once the toast in
     * setMenuVisibility has shown it.
     */
    public boolean isError = false;

    private MyDashboardRecyclerViewAdapter myDashboardRecyclerViewAdapter;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private TextView emptyTextView;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public MyDashboardFragment() {
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment MyDashboardFragment.
     */
    public static MyDashboardFragment newInstance() {
        MyDashboardFragment fragment = new MyDashboardFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Injector.inject(this);

        // The standard list is built only here, so a refresh never rebuilds it; a changed
        // application dashboard list shows up only in a newly created fragment.
        setStandardDashboardList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_dashboard_list, container, false);

        Context context = view.getContext();
        emptyTextView = (TextView) view.findViewById(android.R.id.empty);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefresh);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimaryDark,
                R.color.colorAccent);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        RecyclerView mRecyclerView = (RecyclerView) view.findViewById(R.id.list);
        mRecyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        // The adapter starts empty and gets its first rows from reloadList after the load that
        // onResume starts.
        myDashboardRecyclerViewAdapter = new MyDashboardRecyclerViewAdapter(new ArrayList<>(), new DashboardItemClickListener() {
            @Override
            public void onClick(Dashboard item, int position) {
                // Standard tiles dispatch on their report code, which setStandardDashboardList
                // takes from the menu item's code; a code not listed in the switch does nothing on
                // tap.
                if (item.getType().equals(Dashboard.Type.STANDARD)) {
                    switch (item.getRepID()) {
                        case "anrd_seeoutstdngdues":
                            navigateToPaymentCollection();
                            break;
                        case "anrd_attndncsummry":
                            navigateToAttendanceSummary();
                            break;
                        case "anrd_enquiry":
                            navigateToEnquiry();
                            break;
                        case "anrd_admsnsummry":
                            navigateToAdmissionSummary();
                            break;
                    }
                } else {
                    // Custom tiles carry the URL from the server reply, passed to the web view
                    // under the "URL" extra.
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra("URL", item.getUrl());
                    startActivity(intent);
                }

            }
        });
        mRecyclerView.setAdapter(myDashboardRecyclerViewAdapter);

        return view;
    }

    private void navigateToPaymentCollection() {
        Intent intent = new Intent(getActivity(), OutstandingDuesActivity.class);
        startActivity(intent);

    }

    private void navigateToAttendanceSummary() {
        Intent intent = new Intent(getActivity(), AttendanceDashboardActivity.class);
        startActivity(intent);
    }

    private void navigateToEnquiry() {
        Intent intent = new Intent(getActivity(), EnquiryActivity.class);
        startActivity(intent);
    }

    private void navigateToAdmissionSummary() {
        Intent intent = new Intent(getActivity(), AdmissionActivity.class);
        startActivity(intent);
    }

    private void getDashboards() {

        /*Get Custom Dashboards*/
        Map<String, Object> map = new HashMap<>();
        // If there is no login or no institution id, the request is still sent, just without the
        // "InId" key.
        bootstrapApplication = BootstrapApplication.getInstance();
        if (bootstrapApplication != null && bootstrapApplication.getLogin() != null && bootstrapApplication.getLogin().getInId() != null) {
            map.put("InId", bootstrapApplication.getLogin().getInId());
        }
        map.put("srcApp", "A");
        try {
            // An exception thrown while starting the request is caught below, which stops the
            // spinner and flags the error without touching the list.
            HttpTaskUtil.startNewHTTPPostTask(getActivity(), bootstrapApplication.getURL_GET_CUSTOM_DASHBOARD(), new Gson().toJson(map),
                    null, false, new HttpTaskUtil.HTTPTaskListener() {
                        @Override
                        public void onPreExecute() {
                            // A swipe has already turned the spinner on, so it is set here only
                            // for loads started from onResume.
                            if (!mSwipeRefreshLayout.isRefreshing())
                                mSwipeRefreshLayout.setRefreshing(true);

                            // Clearing these does not blank the grid, because the adapter keeps
                            // its own copy until reloadList runs.
                            mDashboardList.clear();
                            mCustomDashboardList.clear();
                        }

                        @Override
                        public void onSuccess(String response) {
                            mSwipeRefreshLayout.setRefreshing(false);
                            isError = false;

                            mCustomDashboardList.clear();
                            DashboardResponseWrapper dashboardResponseWrapper;
                            try {
                                dashboardResponseWrapper = new Gson().fromJson(response, DashboardResponseWrapper.class);
                            } catch (JsonSyntaxException e) {
                                // On malformed JSON the grid still shows the standard tiles with
                                // no custom ones, and the error is flagged for the toast.
                                reloadList();
                                isError = true;
                                return;
                            }

                            // Each server entry becomes a CUSTOM tile with the hamburger icon; for
                            // example, two entries add two tiles after the standard ones, and an
                            // empty or missing data array adds none.
                            if (dashboardResponseWrapper != null && dashboardResponseWrapper.getOutput() != null && dashboardResponseWrapper.getOutput().getData() != null &&
                                    dashboardResponseWrapper.getOutput().getData().size() > 0) {
                                for (int i = 0; i < dashboardResponseWrapper.getOutput().getData().size(); i++)
                                    mCustomDashboardList.add(new Dashboard(Dashboard.Type.CUSTOM, dashboardResponseWrapper.getOutput().getData().get(i).getName(),
                                            dashboardResponseWrapper.getOutput().getData().get(i).getUrl(), dashboardResponseWrapper.getOutput().getData().get(i).getRepID(), "cmu_hamburger"));
                            }

                            reloadList();
                        }

                        @Override
                        public void onFailure(String response) {
                            mSwipeRefreshLayout.setRefreshing(false);
                            // On failure the grid falls back to the standard tiles alone.
                            reloadList();
                            isError = true;
                        }
                    });
        } catch (Exception e) {
            mSwipeRefreshLayout.setRefreshing(false);
            isError = true;
            e.printStackTrace();
        }


    }

    /**
     * Rebuilds the combined list with standard tiles first, then custom; for example, 3 standard
     * and 2 custom give 5 tiles, and 0 of each shows the empty text instead.
     */
    private void reloadList() {
        mDashboardList.clear();
        if (mStandardDashboardList != null && mStandardDashboardList.size() > 0)
            mDashboardList.addAll(mStandardDashboardList);

        if (mCustomDashboardList != null && mCustomDashboardList.size() > 0)
            mDashboardList.addAll(mCustomDashboardList);

        if (mDashboardList.size() > 0) {
            emptyTextView.setVisibility(View.GONE);
        } else {
            emptyTextView.setVisibility(View.VISIBLE);
        }
        myDashboardRecyclerViewAdapter.updateList(mDashboardList);
    }

    private void setStandardDashboardList() {
        mStandardDashboardList.clear();
        // A null or empty menu list leaves no standard tiles; standard tiles have no URL and are
        // opened only through the code switch.
        List<DrawerMenuItem> drawerMenuItems = bootstrapApplication.getDashboardList();
        if (drawerMenuItems != null && drawerMenuItems.size() > 0) {
            for (DrawerMenuItem drawerMenuItem : drawerMenuItems)
                mStandardDashboardList.add(new Dashboard(Dashboard.Type.STANDARD, drawerMenuItem.getMenuName(), null, drawerMenuItem.getCode(), drawerMenuItem.getIconName()));
        }
    }

    @Override
    public void onRefresh() {
        getDashboards();
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // The pending error is shown once, on the first time the fragment becomes visible, and
        // then cleared so it is not repeated.
        if (menuVisible && isError) {
            Toaster.showLong(getActivity(), R.string.loading_dashboards_failed_msg);
            isError = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume, including returning from a tile's screen, reloads the custom dashboards.
        getDashboards();

    }
}
