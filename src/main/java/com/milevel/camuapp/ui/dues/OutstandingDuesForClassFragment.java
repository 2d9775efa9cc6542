/*
 * List fragment showing outstanding dues for one class. Arguments built by getInstance carry an
 * EnterpriseNames object and a name. A ThrowableLoader posts that object as JSON and parses a
 * DuesClassWrapper into DuesClassData rows for the list. Tapping a row posts a
 * DuesForClassSelectedEvent on the app's Otto bus, and a pull-to-refresh gesture calls the
 * inherited refresh.
 */
package com.milevel.camuapp.ui.dues;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.loader.content.Loader;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.kevinsawicki.wishlist.SingleTypeAdapter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.milevel.camuapp.BootstrapApplication;
import com.milevel.camuapp.R;
import com.milevel.camuapp.authenticator.LogoutService;
import com.milevel.camuapp.core.http.HttpRequest;
import com.milevel.camuapp.core.models.EnterpriseNames;
import com.milevel.camuapp.core.models.dues.DuesClassData;
import com.milevel.camuapp.core.models.dues.DuesClassWrapper;
import com.milevel.camuapp.events.DuesForClassSelectedEvent;
import com.milevel.camuapp.ui.BootstrapFragmentActivity;
import com.milevel.camuapp.ui.ItemListFragment;
import com.milevel.camuapp.ui.ThrowableLoader;
import com.milevel.camuapp.util.NetworkUtil;
import com.milevel.camuapp.util.Strings;
import com.squareup.otto.Bus;

import java.util.Collections;
import java.util.List;

import lombok.SneakyThrows;

public class OutstandingDuesForClassFragment extends ItemListFragment<DuesClassData>
        implements SwipeRefreshLayout.OnRefreshListener {

    public static final String TAG = "OutstandingDuesForClass";
    /**
     * Bundle keys: ARG_1 holds the serializable EnterpriseNames and ARG_2 holds the name string.
     */
    public static final String ARG_1 = "OutstandingDuesForClass.ent";
    public static final String ARG_2 = "OutstandingDuesForClass.name";
    public Activity activity;

    public EnterpriseNames enterpriseNames;
    public BootstrapApplication bootstrapApplication = BootstrapApplication.getInstance();
    /**
     * The application-wide event bus that row taps are posted to.
     */
    public Bus bus = bootstrapApplication.getBus();

    public String name;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            enterpriseNames = (EnterpriseNames) getArguments().getSerializable(ARG_1);
            name = getArguments().getString(ARG_2);
        }
    }

    public OutstandingDuesForClassFragment() {

    }

    @Override
    public Loader<List<DuesClassData>> onCreateLoader(int id, Bundle args) {
        return new ThrowableLoader<List<DuesClassData>>(getActivity(), items) {

            @Override
            public List<DuesClassData> loadData() {
                // Starts from the rows already shown, so with no connection or a detached fragment
                // the list keeps its current contents.
                List<DuesClassData> duesClassList = OutstandingDuesForClassFragment.this.items;
                if(NetworkUtil.isInternetAvailable()){
                    try {
                        if (getActivity() == null) {
                            // Ignore since having been detached from the activity
                            // this fragment is no longer in a valid state
                            return duesClassList;
                        }
                        // Builds the request body from the arguments and returns whatever
                        // getDuesForClassList parses, which may be an empty list.
                        duesClassList = getDuesForClassList(getPostQuery());
                        return duesClassList;
                    } catch (Exception e) {
                        // Any failure here, including a rethrown cause from getDuesForClassList,
                        // is passed on to the loader as an error.
                        throw new RuntimeException(e);
                    }
                }
                else{
                        // With no connection, a message is shown and the current rows are returned
                        // unchanged.
                        NetworkUtil.showNetworkNotAvailable(getActivity());
                }
                return duesClassList;
            }


        };
    }

    @Override
    public int getErrorMessage(Exception exception) {
        // The same error text is used for every exception the loader reports.
        return R.string.error_loading_dues_for_class;
    }


    /**
     * SneakyThrows lets the checked cause of an HttpRequestException be rethrown without declaring
     * it. loadData wraps that cause in a RuntimeException.
     */
    @SneakyThrows
    private List<DuesClassData> getDuesForClassList(final String Query) {
        try {

            HttpRequest response = HttpRequest.post(bootstrapApplication.getURL_DUES_FOR_CLASS()).header("token", "YOUR_API_TOKEN").contentType("application/json").send(Query);

            response.code();
            String json = "";
            if (response.ok()) {
                Gson builder = new GsonBuilder().create();
                // The full body is read into a string before Gson parses it.
                json = Strings.toString(response.buffer());
                final DuesClassWrapper dueList = builder.fromJson(json,
                        DuesClassWrapper.class);
                // Only a parsed wrapper with non-null output data is returned. A reply that is not
                // ok, or null data, falls through to an empty list.
                if (dueList != null && dueList.getOutput().getData() != null) {
                    return dueList.getOutput().getData();
                }
            }
        } catch (HttpRequest.HttpRequestException e) {
            throw e.getCause();
        }

        return Collections.emptyList();
    }

    /**
     * Serializes the EnterpriseNames argument as the POST body. Without that argument the body is
     * an empty string.
     */
    private String getPostQuery() {
        Gson gson = new Gson();
        if (enterpriseNames != null) {
            return gson.toJson(enterpriseNames);
        } else {
            return "";
        }
    }

    /**
     * The preferred way to create the fragment: both values go into the arguments Bundle, which
     * onCreate reads back.
     */
    public static OutstandingDuesForClassFragment getInstance(EnterpriseNames enterpriseNames,String name) {
        OutstandingDuesForClassFragment instance = new OutstandingDuesForClassFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_1, enterpriseNames);
        args.putString(ARG_2, name);
        instance.setArguments(args);
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_dues_class, container, false);
        TextView textView = (TextView) v.findViewById(R.id.tVDueHeader);
        if (enterpriseNames != null) {
            // The header reads as section code, semester name and department code, separated by ",
            // ".
            textView.setText(enterpriseNames.getSecCode() + ", " + enterpriseNames.getSemName() + ", " + enterpriseNames.getDeptCode());
        }
        return v;
    }

    @Override
    public LogoutService getLogoutService() {
        return null;
    }

    @Override
    public SingleTypeAdapter<DuesClassData> createAdapter(final List<DuesClassData> items) {
        // Rows are bound by DuesClassAdapter, which receives the hosting activity's inflater and
        // the activity itself.
        return new DuesClassAdapter(getActivity().getLayoutInflater(), items,getActivity());
    }

    @Override
    public void onListItemClick(final ListView l, final View v, final int position,
                                final long id) {
        super.onListItemClick(l, v, position, id);
        // The list adapter is a wrapper, so the inner SingleTypeAdapter is unwrapped to fetch the
        // DuesClassData at the tapped position.
        bus.post(new DuesForClassSelectedEvent(((SingleTypeAdapter<DuesClassData>) getListAdapter().getWrappedAdapter())
                .getItem(position)));
    }

    @Override
    public void onResume() {
        super.onResume();
        // activity is set in onActivityCreated, which runs before onResume. The title is the
        // outstanding-dues string set there, not the ARG_2 value.
        activity.setTitle(name);
        ((BootstrapFragmentActivity) getActivity()).getSupportActionBar().setSubtitle("");
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        setEmptyText(R.string.no_outstanding_dues);
        // Overwrites the name read from the arguments in onCreate.
        name = getString(R.string.outstanding_dues);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // mSwipeRefreshLayout is inherited and set up by the superclass, so it is wired only after
        // super.onViewCreated.
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    public void onRefresh() {
        refresh();
    }
}
