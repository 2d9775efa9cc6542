/*
 * Shows the visitor appointments that a JSON query finds and lets the user confirm, reject or
 * reschedule them. onCreate builds a default query, onViewCreated runs the first load, and the
 * public setters replace the query and load again. Taps on a row arrive as bus events, but only
 * between onResume and onPause. Each change is posted on a background task, and the list is
 * reloaded when the change succeeds. postQuery and items are the shared state: postQuery is
 * serialized at the start of each load, and items is replaced whenever a load succeeds.
 */
package com.milevel.camuapp.ui.myvisitor;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.milevel.camuapp.BootstrapApplication;
import com.milevel.camuapp.BootstrapServiceProvider;
import com.milevel.camuapp.Injector;
import com.milevel.camuapp.R;
import com.milevel.camuapp.core.http.HttpRequest;
import com.milevel.camuapp.events.MyVisitorListEvent;
import com.milevel.camuapp.ui.utils.CamuSimpleDateFormat;
import com.milevel.camuapp.util.DateUtils;
import com.milevel.camuapp.util.NetworkUtil;
import com.milevel.camuapp.util.Strings;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

/**
 * The staff member's visitor requests, filtered by the query MyVisitorActivity builds from its
 * filter drawer (today to today, every status, by default). Pending rows offer confirm, reject and
 * reschedule; MyVisitorAdapter posts those taps as a MyVisitorListEvent on the app bus, and the
 * change is sent through BootstrapService.changeMeetingStatus before the list is reloaded.
 */
public class MyVisitorFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    public static final String TAG = MyVisitorFragment.class.getSimpleName();

    @Inject
    public BootstrapServiceProvider serviceProvider;

    /**
     * These are taken once, when the fragment object is built, so every request uses the same date
     * formats and the same Gson instance.
     */
    private BootstrapApplication bootstrapApplication = BootstrapApplication.getInstance();
    private Bus bus = BootstrapApplication.getInstance().getBus();
    private Gson gson = new Gson();
    private CamuSimpleDateFormat serverDateFormat = DateUtils.getServerDateFormat();
    private CamuSimpleDateFormat serverDateTimeFormat = DateUtils.getServerDateTimeFormat();

    private ListView listView;
    private TextView emptyText;
    private View progressBar;
    private SwipeRefreshLayout swipeRefreshLayout;
    private MyVisitorAdapter adapter;
    /**
     * The list starts empty so the adapter has something to bind before the first answer arrives.
     * Each successful load replaces it.
     */
    private List<MyVisitorModel> items = new ArrayList<>();
    /**
     * Set in onCreate and replaced by loadDefaultFilterData or setMyVisitorPostQueryAndLoad.
     * Because it is turned into JSON when a load starts, a query set later does not change a
     * request that is already running.
     */
    private MyVisitorLogRequest postQuery;

    public static MyVisitorFragment getInstance() {
        return new MyVisitorFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come first, because changeMeetingStatus reads serviceProvider.
        Injector.inject(this);
        postQuery = getDefaultPostQuery();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_visitor, container, false);
        listView = (ListView) view.findViewById(android.R.id.list);
        emptyText = (TextView) view.findViewById(android.R.id.empty);
        progressBar = view.findViewById(R.id.pb_loading);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefresh);
        swipeRefreshLayout.setOnRefreshListener(this);
        emptyText.setText(R.string.no_visitors);
        // The empty text stays hidden until a load finishes with zero rows, so it does not appear
        // while the first request is still running.
        emptyText.setVisibility(View.GONE);
        adapter = new MyVisitorAdapter(inflater, items, getActivity());
        listView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first load runs here because loadMyVisitors does nothing until listView exists. A
        // query set earlier is only stored, and this call uses it.
        loadMyVisitors();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Events are delivered only while the fragment is resumed. A tap posted while it is paused
        // never reaches it.
        bus.register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        bus.unregister(this);
    }

    @Override
    public void onRefresh() {
        // A swipe reloads with the current query. onPreExecute then skips the progress bar,
        // because the swipe indicator is already spinning.
        loadMyVisitors();
    }

    /**
     * Back to the default filter (today only, every status) and reload.
     */
    public void loadDefaultFilterData() {
        postQuery = getDefaultPostQuery();
        loadMyVisitors();
    }

    /**
     * Takes the query built from the filter drawer and reloads the list with it.
     */
    public void setMyVisitorPostQueryAndLoad(MyVisitorLogRequest myVisitorLogRequest) {
        postQuery = myVisitorLogRequest;
        loadMyVisitors();
    }

    private MyVisitorLogRequest getDefaultPostQuery() {
        MyVisitorLogRequest request = new MyVisitorLogRequest();
        // Without a login, InId and StaffId stay null. Gson leaves null fields out by default, so
        // the body then carries only the two dates.
        if (bootstrapApplication.getLogin() != null) {
            request.setInId(bootstrapApplication.getLogin().getInId());
            request.setStaffId(bootstrapApplication.getLogin().getId());
        }
        // Both ends get the same server-format string, so the range covers exactly one day.
        String today = serverDateFormat.format(new Date());
        request.setFrDt(today);
        request.setToDt(today);
        return request;
    }

    /**
     * Confirm ("C") and reject ("RJ") are sent at once; reschedule ("R") first asks for the new
     * date and meeting time.
     */
    @Subscribe
    public void onMyVisitorListEvent(MyVisitorListEvent event) {
        MyVisitorModel model = event.getMyVisitorModel();
        // Both the dialogs and the toasts need an activity, so an event that arrives while the
        // fragment is detached is dropped.
        if (model == null || getActivity() == null) {
            return;
        }
        // Only "R" goes through the pickers. Every other action name is sent as it is, with rsDt
        // and rsTim left null and so left out of the body.
        if ("R".equals(event.getActionName())) {
            pickRescheduleDate(model);
        } else {
            changeMeetingStatus(model, event.getActionName(), null, null);
        }
    }

    private void pickRescheduleDate(final MyVisitorModel model) {
        final Calendar calendar = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar picked = Calendar.getInstance();
                // set(year, month, day) changes only those fields, so picked keeps the current
                // time of day. monthOfYear is zero-based, just like Calendar's month.
                picked.set(year, monthOfYear, dayOfMonth);
                pickRescheduleTime(model, picked.getTime());
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // Days before today cannot be picked. Setting the minimum one second before now keeps it
        // ahead of the picker's starting value, which is also now.
        dialog.getDatePicker().setMinDate(calendar.getTimeInMillis() - 1000);
        dialog.show();
    }

    private void pickRescheduleTime(final MyVisitorModel model, final Date date) {
        final Calendar calendar = Calendar.getInstance();
        // The picker opens at the current hour and minute, and false asks for the 12-hour layout.
        new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                Calendar picked = Calendar.getInstance();
                picked.set(Calendar.HOUR_OF_DAY, hourOfDay);
                picked.set(Calendar.MINUTE, minute);
                // Only the hour and minute of picked matter here. With the pattern "hh:mm a",
                // 14:05 becomes "02:05 PM".
                String meetTime = new CamuSimpleDateFormat("hh:mm a").format(picked.getTime());
                // rsDt comes from the date chosen in the first dialog, not from picked.
                changeMeetingStatus(model, "R", serverDateTimeFormat.format(date), meetTime);
            }
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false).show();
    }

    private void changeMeetingStatus(MyVisitorModel model, String meetSts, String rsDt, String rsTim) {
        MeetingStatusRequest request = new MeetingStatusRequest();
        request.setAppointId(model.get_id());
        request.setMeetSts(meetSts);
        request.setRsDt(rsDt);
        request.setRsTim(rsTim);
        // Without a login, InId and UserId stay null and are left out of the JSON.
        if (bootstrapApplication.getLogin() != null) {
            request.setInId(bootstrapApplication.getLogin().getInId());
            request.setUserId(bootstrapApplication.getLogin().getId());
        }
        final String json = gson.toJson(request);

        new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                if (!NetworkUtil.isInternetAvailable()) {
                    NetworkUtil.showNetworkNotAvailable(getActivity());
                    return false;
                }
                try {
                    // The fragment may have been detached while the request was waiting, and
                    // getService needs an activity.
                    if (getActivity() == null) {
                        return false;
                    }
                    // A body means ok, "" a failed request and null a response that was not ok.
                    String result = serviceProvider.getService(getActivity()).changeMeetingStatus(json);
                    return result != null && !"".equals(result);
                } catch (Exception e) {
                    // An exception falls through to false, so the user sees the "try again" toast.
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            protected void onPostExecute(Boolean changed) {
                super.onPostExecute(changed);
                // Once the fragment is detached, the progress bar and the toasts are skipped.
                if (getActivity() == null) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                if (changed) {
                    Toast.makeText(getActivity(), R.string.meeting_status_changed, Toast.LENGTH_SHORT).show();
                    // The list is reloaded so that rows show the status the server now holds.
                    loadMyVisitors();
                } else {
                    Toast.makeText(getActivity(), R.string.pls_try_again, Toast.LENGTH_SHORT).show();
                }
            }
        }.execute();
    }

    /**
     * Posts the current query and shows the answer ({"output":{"data":[...]}}); on failure the
     * rows already shown stay and an error toast is shown.
     */
    private void loadMyVisitors() {
        // Before onCreateView nothing is loaded. The query is kept for the load in onViewCreated.
        if (listView == null) {
            return;
        }
        final String json = gson.toJson(postQuery);

        new AsyncTask<Void, Void, List<MyVisitorModel>>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The progress bar is shown only for loads that did not start with a swipe.
                if (!swipeRefreshLayout.isRefreshing()) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            protected List<MyVisitorModel> doInBackground(Void... params) {
                if (!NetworkUtil.isInternetAvailable()) {
                    NetworkUtil.showNetworkNotAvailable(getActivity());
                    return null;
                }
                try {
                    // The current query is posted as the JSON body, together with the token
                    // header.
                    HttpRequest request = HttpRequest.post(bootstrapApplication.getURL_POST_GET_MYVISITOR())
                            .header("token", "YOUR_API_TOKEN")
                            .contentType("application/json")
                            .send(json);
                    if (request.ok()) {
                        // Gson reads the body into the wrapper. A missing output or data at any
                        // level falls through to an empty list.
                        MyVisitorWrapper wrapper = gson.fromJson(Strings.toString(request.buffer()), MyVisitorWrapper.class);
                        if (wrapper != null && wrapper.getOutput() != null && wrapper.getOutput().getData() != null) {
                            return wrapper.getOutput().getData();
                        }
                        // An ok answer without rows gives an empty list, which shows the empty
                        // text. null is kept to mean failure.
                        return new ArrayList<>();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A response that is not ok, or an exception, gives null, so the rows already
                // shown stay.
                return null;
            }

            @Override
            protected void onPostExecute(List<MyVisitorModel> visitors) {
                super.onPostExecute(visitors);
                if (getActivity() == null || listView == null) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                // The swipe indicator is stopped in every case, whether or not a swipe started the
                // load.
                swipeRefreshLayout.setRefreshing(false);
                if (visitors == null) {
                    Toast.makeText(getActivity(), R.string.error_loading_visitors, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The adapter gets the new list itself, so items and the adapter hold the same
                // rows.
                items = visitors;
                adapter.setItems(items);
                adapter.notifyDataSetChanged();
                // The empty text shows only when the server answered with zero rows.
                emptyText.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
            }
        }.execute();
    }

    /**
     * Gson target for the view_history answer: {"output": MyVisitorData}.
     */
    public static class MyVisitorWrapper {
        /**
         * Gson fills this field by name, from the "output" key.
         */
        private MyVisitorData output;

        public MyVisitorData getOutput() {
            return output;
        }
    }
}
