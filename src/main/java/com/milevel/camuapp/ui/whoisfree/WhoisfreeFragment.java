/*
 * Lists the staff free at a picked date, time and optional department, loaded through the service
 * provider by a restartable loader. Date and time are stored as strings in session shared
 * preferences: onActivityCreated fills missing ones with the current moment and shows them on the
 * buttons, and the loader reads them on each run. A department chosen in DepartmentDialog arrives
 * as a bus event and sets idSet and deptID, which the next load appends to the institution id.
 * Lifecycle order matters: onAttach sets the context and activity, onCreate injects fields and
 * reads preferences, and later callbacks rely on both.
 */
package com.milevel.camuapp.ui.whoisfree;

import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.loader.content.Loader;

import com.github.kevinsawicki.wishlist.SingleTypeAdapter;
import com.mikepenz.camuicon_typeface_library.CamuIcon;
import com.mikepenz.iconics.IconicsDrawable;
import com.milevel.camuapp.BootstrapApplication;
import com.milevel.camuapp.BootstrapServiceProvider;
import com.milevel.camuapp.Injector;
import com.milevel.camuapp.R;
import com.milevel.camuapp.authenticator.LogoutService;
import com.milevel.camuapp.core.models.whoisfree.Department;
import com.milevel.camuapp.core.models.whoisfree.WhoisfreeModel;
import com.milevel.camuapp.events.DepartmentSelectedEvent;
import com.milevel.camuapp.ui.ItemListFragment;
import com.milevel.camuapp.ui.ThrowableLoader;
import com.milevel.camuapp.ui.utils.CamuSimpleDateFormat;
import com.milevel.camuapp.util.NetworkUtil;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

/**
 * Fragment listing the staff who are free at the picked date and time
 */
public class WhoisfreeFragment extends ItemListFragment<WhoisfreeModel> {

    public final String TAG = "FRAGMENT_WHOISFREE";

    public BootstrapApplication bootstrapApplication = BootstrapApplication.getInstance();

    /**
     * The same field is handed to DepartmentLoader in onResume and to the dialog when it is first
     * opened.
     */
    public List<Department> departmentsList = new ArrayList<Department>();

    @Inject
    public BootstrapServiceProvider serviceProvider;

    @Inject
    public LogoutService logoutService;

    @Override
    public LogoutService getLogoutService() {
        return logoutService;
    }

    private Context context;
    private  WhoisfreeActivity activity;

    public SharedPreferences pref;

    public CamuSimpleDateFormat sdf = new CamuSimpleDateFormat("dd-MM-yyyy");

    //event bus object
    public Bus bus = bootstrapApplication.getBus();

    /**
     * idSet and deptID are changed together by onDepartmentSelectedEvent, and deptID is appended
     * to the request id only while idSet is true.
     */
    public boolean idSet = false;
    public String deptID = "";

    private int position = -1;

    private Button date;
    private Button time;
    private Button select_dept;


    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }


    public DepartmentDialog theDialog;
    /**
     * The dialog is built once with the department list and this fragment, then reused on later
     * taps.
     */
    private void onDeptSelection(){
       if(theDialog==null) {
           theDialog = new DepartmentDialog();
           theDialog.setDepartmentList(departmentsList);
           theDialog.setFragment(this);
           theDialog.show(getActivity().getSupportFragmentManager(), DepartmentDialog.TAG);
       }
        else
                theDialog.show(getActivity().getSupportFragmentManager(), DepartmentDialog.TAG);
    }

    @Override
    public SingleTypeAdapter<WhoisfreeModel> createAdapter(List<WhoisfreeModel> items) {
        // activity and context come from onAttach, so the adapter cannot be built before
        // attachment.
        return new WhoisfreeAdapter(activity.getLayoutInflater(), items, context);
    }

    @Override
    public int getErrorMessage(Exception exception) {
        return R.string.error_loading_whoisfree;
    }



    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // No options menu on this screen
        setHasOptionsMenu(false);


        setEmptyText(R.string.no_whoisfree);


        // Both keys may be absent on a first visit; each is then filled from the current moment
        // and saved with apply, which updates the in-memory preferences at once so the loader sees
        // the value.
        String date_from_pref = pref.getString("picked_date", null);
        String time_from_pref = pref.getString("picked_time", null);


        Calendar currentDate = Calendar.getInstance();


        if(date_from_pref==null) {
            int year = currentDate.get(Calendar.YEAR);
            int month = currentDate.get(Calendar.MONTH);
            int day = currentDate.get(Calendar.DAY_OF_MONTH);
            // Calendar months are zero-based, hence the plus one; the fields are not zero padded,
            // so day 5 of the third month gives 5-3- followed by the year.
            date_from_pref = day + "-" + (month + 1) + "-" + year;
            pref.edit().putString("picked_date", date_from_pref).apply();

        }
        if(time_from_pref==null){
            int hrs = currentDate.get(Calendar.HOUR_OF_DAY);
            int mins = currentDate.get(Calendar.MINUTE);

            time_from_pref = TimePicker.getTimeString(hrs,mins);
            pref.edit().putString("picked_time", time_from_pref).apply();
        }




            try {
            DateFormat sdf = new CamuSimpleDateFormat("dd-MM-yyyy");

            // Converts the stored dd-MM-yyyy text to the dd-MMM-yyyy button label; on a parse
            // failure the button keeps its layout text.
            Date dat_temp = sdf.parse(date_from_pref);
            DateFormat destDf = new CamuSimpleDateFormat("dd-MMM-yyyy");

            // format the date into another format
            date_from_pref = destDf.format(dat_temp);
            date.setText(date_from_pref);

        } catch (ParseException e) {

            e.printStackTrace();
        }

        DateFormat timeformat = new CamuSimpleDateFormat("HH:mm");

        if(pref.getString("picked_time", null)!=null){
            try
            {
                String s = pref.getString("picked_time", null);
                // Parsing HH:mm leaves only hour and minute meaningful in currentDate, and those
                // are the only fields read next.
                currentDate.setTime(timeformat.parse(pref.getString("picked_time", null)));
            }
            catch (ParseException e) {
                e.printStackTrace();
            }
        }

        int hrs = currentDate.get(Calendar.HOUR_OF_DAY);
        int mins = currentDate.get(Calendar.MINUTE);

        time.setText(TimePicker.setTime(hrs, mins));


    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        this.context = context;
        // The cast requires this fragment to be attached to a WhoisfreeActivity; createAdapter,
        // the loader and onResume use the result.
        activity = (WhoisfreeActivity) context;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fills serviceProvider and logoutService through the fragment's inject binding before any
        // load.
        Injector.inject(this);

        pref = bootstrapApplication.getSessionSharedPreferences();
        // Registered here, once per attach, and unregistered in onDetach, so department selections
        // arrive even while paused and a view rebuilt from the back stack does not register twice.
        bus.register(this);
    }

    @Override
    public Loader<List<WhoisfreeModel>> onCreateLoader(int id, Bundle args) {
        // Starts from the current items, which are returned unchanged when offline or when the
        // service call is cancelled, so the list keeps what it showed.
        return new ThrowableLoader<List<WhoisfreeModel>>(activity, items) {
            @Override
            public List<WhoisfreeModel> loadData() throws Exception {


                List<WhoisfreeModel> latest = WhoisfreeFragment.this.items;
                if (NetworkUtil.isInternetAvailable()) {
                    try {

                        if (activity != null) {

                            // The request id is the stored InId, or 0000 when absent, with the
                            // selected department id appended when one is set; choosing All sends
                            // InId alone.
                            String deptId = bootstrapApplication.getSessionSharedPreferences().getString("InId", "0000");

                            if (idSet) {

                                deptId += deptID;
                            }

                            String date_from_pref = pref.getString("picked_date", null);
                            String time_from_pref = pref.getString("picked_time", null);
                            // A missing date or time key, or no attached activity, gives an empty
                            // list instead of a service call.
                            if(date_from_pref!=null && time_from_pref !=null) {
                                return serviceProvider.getService(activity)
                                        .getWhoisfree(deptId, date_from_pref, time_from_pref);
                            }
                            else
                                return Collections.emptyList();

                        } else
                            return Collections.emptyList();

                    } catch (OperationCanceledException e) {
                        // A cancelled operation finishes the hosting activity.
                        final Activity activity = WhoisfreeFragment.this.getActivity();
                        if (activity != null)
                            activity.finish();
                        return latest;
                    }
                } else {
                    NetworkUtil.showNetworkNotAvailable(activity);
                    return latest;
                }
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_whoisfree, container, false);

        // Relies on the context set in onAttach; the buttons kept here are updated later by
        // onActivityCreated and by the department event.
        IconicsDrawable dateIcon = new IconicsDrawable(this.context)
                .icon(CamuIcon.Icon.cmu_calendar)
                .color(ContextCompat.getColor(this.context, R.color.colorSecondaryText2))
                .sizePx((int) context.getResources().getDimension(R.dimen.default_selection_btn_icon_size));

        date = (Button) rootView.findViewById(R.id.label_date);
        date.setCompoundDrawablesRelative(dateIcon, null, null, null);



        IconicsDrawable timeIcon = new IconicsDrawable(this.context)
                .icon(CamuIcon.Icon.cmu_clock)
                .color(ContextCompat.getColor(this.context, R.color.colorSecondaryText2))
                .sizePx((int) context.getResources().getDimension(R.dimen.default_selection_btn_icon_size));

        time = (Button) rootView.findViewById(R.id.label_time);
        time.setCompoundDrawablesRelative(timeIcon, null, null, null);

        IconicsDrawable downIcon = new IconicsDrawable(this.context)
                .icon(CamuIcon.Icon.cmu_down)
                .color(ContextCompat.getColor(this.context, R.color.colorSecondaryText2))
                .sizePx((int) context.getResources().getDimension(R.dimen.default_selection_btn_icon_size));

        select_dept = (Button) rootView.findViewById(R.id.select_dept);
        select_dept.setCompoundDrawablesRelative(null, null, downIcon, null);
        select_dept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDeptSelection();
            }
        });


        IconicsDrawable searchIcon = new IconicsDrawable(getActivity())
                .icon(CamuIcon.Icon.cmu_search)
                .color(ContextCompat.getColor(getActivity(), R.color.colorAccent))
                .sizePx((int) getResources().getDimension(R.dimen.icon_height_18));
        ((ImageView) rootView.findViewById(R.id.btnSearch)).setImageDrawable(searchIcon);

        return rootView;
    }

    @Subscribe
    public void onDepartmentSelectedEvent(DepartmentSelectedEvent departmentSelectedEvent){

        // A null department stands for All: the filter is cleared and the button shows the all
        // label; otherwise the button shows the department code and deptID takes its id. The list
        // is not reloaded here.
        if(departmentSelectedEvent.getDepartment()!=null) {

            idSet = true;
            select_dept.setText(departmentSelectedEvent.getDepartment().getDeptCode());
            deptID = departmentSelectedEvent.getDepartment().get_id();
        }
        else {

            idSet = false;
            select_dept.setText(R.string.all);
            deptID = "";
        }
    }
    @Override
    public void onDetach() {
        super.onDetach();
        bus.unregister(this);

    }


    @Override
    public void onResume() {
        super.onResume();
        // The title is reset on every resume, including returns from the back stack; the
        // department list is requested only with network access and a login institution id.
        activity.setTitle(R.string.who_is_free);

        // Try to load the department list.
        if(NetworkUtil.isInternetAvailable() && bootstrapApplication!=null && bootstrapApplication.getLogin()!=null && bootstrapApplication.getLogin().getInId()!=null)
            new DepartmentLoader(departmentsList, bootstrapApplication.getLogin().getInId()).execute();
    }

    public void refreshTheList(){

        // Called by WhoisfreeActivity.onSearch once both date and time are stored.
        refreshWithProgress();
    }

    public void refreshTheListWithBundle(Bundle args) {
                // Clears the shown items and hides the list before restarting loader 0, which runs
                // onCreateLoader's loadData again with the given args.
                items.clear();
                setListShown(false);

                if (!isUsable()) {
                    return;
                }

                activity.setSupportProgressBarIndeterminateVisibility(true);

                getLoaderManager().restartLoader(0, args, this);
    }
}
