/*
 * Loads the exam schedules of one class into a pull-to-refresh list and turns a tap on a row into
 * a bus event. The class arrives in the fragment arguments and is read in onCreate. getPostQuery
 * builds the JSON body from the class ids and the permission flag. The loader from onCreateLoader
 * checks the network, makes sure a session exists, posts that body and unpacks the wrapper's
 * output data into the rows. When the class or activity is missing, or the device is offline, the
 * loader hands back the rows already shown instead of sending a request.
 */
package com.milevel.camuapp.ui.exams;

import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.loader.content.Loader;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.kevinsawicki.wishlist.SingleTypeAdapter;
import com.google.gson.Gson;
import com.milevel.camuapp.BootstrapApplication;
import com.milevel.camuapp.BootstrapServiceProvider;
import com.milevel.camuapp.Injector;
import com.milevel.camuapp.R;
import com.milevel.camuapp.authenticator.LogoutService;
import com.milevel.camuapp.core.http.HttpRequest;
import com.milevel.camuapp.core.models.EnterpriseNames;
import com.milevel.camuapp.core.models.exams.ExamListData;
import com.milevel.camuapp.core.models.exams.ExamListPostQuery;
import com.milevel.camuapp.core.models.exams.ExamListWrapper;
import com.milevel.camuapp.events.ExamListSelectedEvent;
import com.milevel.camuapp.ui.ItemListFragment;
import com.milevel.camuapp.ui.ThrowableLoader;
import com.milevel.camuapp.util.NetworkUtil;
import com.milevel.camuapp.util.PermissionUtil;
import com.milevel.camuapp.util.Strings;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Exam schedules of one class. Staff holding "anrd_canseeallexschdl" are asked for every schedule
 * of the class (Perm "true"); the others only for their own. A tap posts ExamListSelectedEvent,
 * on which ExamListActivity opens result entry.
 */
public class ExamListFragment extends ItemListFragment<ExamListData> {

    public static final String TAG = "ExamListFragment";
    /**
     * Argument key, the same string ExamListActivity uses for its intent extra.
     */
    public static final String ENT = "ent";
    public static final String PERM_ALL_EXAM_SCHEDULES = "anrd_canseeallexschdl";

    /**
     * Filled by Injector.inject in onCreate and used by the loader only to make sure a session
     * exists before posting.
     */
    @Inject
    public BootstrapServiceProvider serviceProvider;
    /**
     * Handed to the base list fragment through getLogoutService.
     */
    @Inject
    public LogoutService logoutService;

    /**
     * Read from the arguments in onCreate; when it is null the loader sends no request.
     */
    public EnterpriseNames enterpriseNames;
    /**
     * Shared application instance that supplies the exam-list URL and the event bus.
     */
    private BootstrapApplication bootstrapApplication = BootstrapApplication.getInstance();

    /**
     * The class goes into the arguments, so it survives when the fragment is recreated; a
     * constructor parameter would not.
     */
    public static ExamListFragment newInstance(EnterpriseNames enterpriseNames) {
        ExamListFragment fragment = new ExamListFragment();
        Bundle args = new Bundle();
        args.putSerializable(ENT, enterpriseNames);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection has to run before anything touches serviceProvider or logoutService.
        Injector.inject(this);
        if (getArguments() != null)
            enterpriseNames = (EnterpriseNames) getArguments().getSerializable(ENT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_exam_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Pull-to-refresh is wired only when the base class has a refresh layout; refresh reloads
        // through onCreateLoader.
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    refresh();
                }
            });
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setEmptyText(R.string.no_exam_schedules);
    }

    @Override
    public void configureList(Activity activity, ListView listView) {
        super.configureList(activity, listView);
        listView.setDividerHeight(1);
    }

    @Override
    public SingleTypeAdapter<ExamListData> createAdapter(List<ExamListData> items) {
        return new ExamListAdapter(getActivity().getLayoutInflater(), items);
    }

    @Override
    public int getErrorMessage(Exception exception) {
        // The same message covers every failure, including the unexpected-response exception the
        // loader throws.
        return R.string.error_loading_exam_schedules;
    }

    @Override
    public LogoutService getLogoutService() {
        return logoutService;
    }

    /**
     * Request body: the class ids and Perm ("true" with "anrd_canseeallexschdl", else "false").
     */
    public String getPostQuery() {
        ExamListPostQuery postQuery = new ExamListPostQuery();
        // enterpriseNames is read here without a null check; the loader calls this only after it
        // has confirmed the class is non-null.
        postQuery.setInId(enterpriseNames.getInId());
        postQuery.setPrID(enterpriseNames.getPrID());
        postQuery.setCrID(enterpriseNames.getCrID());
        postQuery.setDeptID(enterpriseNames.getDepID());
        postQuery.setSemID(enterpriseNames.getSemID());
        postQuery.setSecID(enterpriseNames.getSecID());
        postQuery.setAcYr(enterpriseNames.getAcYr());
        // Without an attached activity the permission can't be checked, so the flag falls back to
        // false, which asks only for the user's own schedules.
        boolean allSchedules = getActivity() != null
                && PermissionUtil.isGotPermission(getActivity().getApplicationContext(), PERM_ALL_EXAM_SCHEDULES);
        // String.valueOf gives the text "true" or "false" that the Perm field carries.
        postQuery.setAllExamSchdlPerm(String.valueOf(allSchedules));
        return new Gson().toJson(postQuery);
    }

    @Override
    public Loader<List<ExamListData>> onCreateLoader(int id, Bundle args) {
        // Offline or cancelled sign-in keeps the list already shown.
        final List<ExamListData> initialItems = items;
        return new ThrowableLoader<List<ExamListData>>(getActivity(), items) {
            @Override
            public List<ExamListData> loadData() {
                if (!NetworkUtil.isInternetAvailable()) {
                    NetworkUtil.showNetworkNotAvailable(getActivity());
                    return initialItems;
                }
                // The activity is read again inside the loader because the fragment may have
                // detached while the load waited.
                final Activity activity = getActivity();
                if (activity == null || enterpriseNames == null)
                    return initialItems;
                try {
                    // Signs in first when no session exists yet (the key provider rethrows its
                    // account errors unchecked).
                    serviceProvider.getService(activity);
                } catch (Exception e) {
                    // A cancelled sign-in closes the whole screen, because nothing can be loaded
                    // without a session.
                    if (e instanceof OperationCanceledException) {
                        activity.finish();
                        return initialItems;
                    }
                    // Any other failure is rethrown unchecked, with checked exceptions wrapped, so
                    // it leaves loadData as an error rather than as a result.
                    throw e instanceof RuntimeException ? (RuntimeException) e : new RuntimeException(e);
                }
                // Posts the JSON from getPostQuery. Any non-OK status becomes an exception that
                // carries the code, for example "Unexpected response code: 500".
                HttpRequest request = HttpRequest.post(bootstrapApplication.getURL_EXAM_LIST())
                        .header("token", "YOUR_API_TOKEN")
                        .contentType("application/json")
                        .send(getPostQuery());
                if (!request.ok())
                    throw new RuntimeException("Unexpected response code: " + request.code());
                // If the wrapper, its output or its data is missing, the result is an empty list
                // rather than an error.
                ExamListWrapper wrapper = new Gson().fromJson(Strings.toString(request.buffer()), ExamListWrapper.class);
                List<ExamListData> examList = new ArrayList<>();
                if (wrapper != null && wrapper.getOutput() != null && wrapper.getOutput().getData() != null)
                    examList.addAll(wrapper.getOutput().getData());
                return examList;
            }
        };
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // The event carries the exam type name and the whole row. A null row posts nothing, and
        // ExamListActivity ignores events whose data is null.
        ExamListData examListData = (ExamListData) l.getItemAtPosition(position);
        if (examListData != null)
            bootstrapApplication.getBus().post(new ExamListSelectedEvent(examListData.getExTypeNm(), examListData));
    }
}
