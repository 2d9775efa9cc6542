/*
 * Lists assignments for one class, described by an EnterpriseNames value and filtered by a subject
 * id and a status tab (upcoming, due or all). The filters live in session SharedPreferences under
 * TAB and SUBID, and getPostQuery turns them into a JSON query. The radio buttons, onResume and
 * bus subject events pass that query as "postQuery" to refreshTheListWithBundle, which restarts
 * the loader that fetches the list. onAttach registers with the bus, onCreate injects services and
 * reads the arguments, onActivityCreated caches the class's subjects, and onDestroyView and
 * onDetach reset the filters.
 */
package com.milevel.camuapp.ui.assignment;

import android.accounts.AccountsException;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioGroup;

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
import com.milevel.camuapp.core.models.EnterpriseNames;
import com.milevel.camuapp.core.models.assignment.AssignmentModel;
import com.milevel.camuapp.core.models.assignment.StudentModel;
import com.milevel.camuapp.events.AssignmentSubjectEvent;
import com.milevel.camuapp.ui.BootstrapFragmentActivity;
import com.milevel.camuapp.ui.ItemListFragment;
import com.milevel.camuapp.ui.ThrowableLoader;
import com.milevel.camuapp.util.NetworkUtil;
import com.milevel.camuapp.util.PermissionUtil;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class AssignmentFragment extends ItemListFragment<AssignmentModel> {

    public static final String NAME = "name";
    public static final String TAG = "ASSIGNMENTFRAGMENT";
    /**
     * This single shared instance is created when the class loads and handed out by getInstance.
     */
    private static AssignmentFragment fragment=new AssignmentFragment();
    public SharedPreferences pref;
    /**
     * Preference key under which loadSubjects stores the raw subject-list response.
     */
    public static final String SUBJECTS = "AssgLst_subject_list";
    public final String TAB = "radiotab";
    public final String SUBID="subID";
    public RadioGroup radioGroup;

    public EnterpriseNames enterpriseNames;

    @Inject
    public BootstrapServiceProvider serviceProvider;
    public BootstrapFragmentActivity activity;

    /**
     * Holds the subject id of the current filter. The radio handlers reload it from preferences,
     * and subject events overwrite it.
     */
    public String subID="";

    public Bus bus;
    public BootstrapApplication bootstrapApplication;
    public Context context;
    public Button subjectButton;


    /**
     * Preferences and bus are taken from the application singleton here, so they can be used
     * before any lifecycle callback runs.
     */
    public AssignmentFragment() {
        bootstrapApplication = BootstrapApplication.getInstance();
        pref = bootstrapApplication.getSessionSharedPreferences();
        bus=bootstrapApplication.getBus();
    }

    /**
     * Always returns the same static instance. The first call sets its arguments; later calls
     * merge the new class selection into the existing bundle, replacing the value under NAME.
     */
    public static AssignmentFragment getInstance(EnterpriseNames enterpriseNames) {
        Bundle args = new Bundle();
        args.putSerializable(NAME, enterpriseNames);

        if(fragment.getArguments()==null)
            fragment.setArguments(args);
        else
            fragment.getArguments().putAll(args);

        return fragment;
    }

    @Inject public LogoutService logoutService;

    /**
     * Configure ListView instance
     *
     * @param activity
     * @param list
     */
    @Override
    public void configureList(final Activity activity, final ListView list) {
        super.configureList(activity, list);
        list.setFastScrollEnabled(true);
        list.setDividerHeight(1);
        list.setEnabled(true);
    }

    @Override
    public SingleTypeAdapter<AssignmentModel> createAdapter(final List<AssignmentModel> items) {
        return new AssignmentListAdapter(getActivity().getLayoutInflater(), items);
    }

    @Override
    public int getErrorMessage(Exception exception) {
        return R.string.error_loading_assignments;
    }

    @Override
    public LogoutService getLogoutService() {
        return logoutService;
    }

    /**
     * Values are placed between quotes exactly as returned, and a null value prints as the text
     * null. For status "due" and subID "all", the string holds the six class fields from AcYr to
     * SecID and then ends with "status":"due","SubID":"all"}.
     */
    public String getPostQuery(EnterpriseNames enterpriseNames,String subID,String status){

        String postQuery = String.format("{\"%s\":\"%s\",\"%s\":\"%s\",\"%s\":\"%s\",\"%s\":\"%s\",\"%s\":\"%s\"," +
                        "\"%s\":\"%s\",\"%s\":\"%s\",\"%s\":\"%s\"}",
                "AcYr", enterpriseNames.getAcYr(), "PrID", enterpriseNames.getPrID(),
                "CrID", enterpriseNames.getCrID(), "DeptID", enterpriseNames.getDepID(),
                "SemID", enterpriseNames.getSemID(), "SecID", enterpriseNames.getSecID(),
                "status",status,"SubID",subID);
        return postQuery;
    }

    public void loadSubjects(){
        AsyncTask<Void,Void,Void> subjectsLoader = new AsyncTask<Void, Void, Void>() {
            @Override
            public Void doInBackground(Void... params) {
                // Gives Yes only when the fragment is attached and the application context holds
                // that permission. Any missing piece gives No.
                String isAllSubj = (getActivity() == null ||
                                        getActivity().getApplicationContext() == null ||
                                        !PermissionUtil.isGotPermission(getActivity().getApplicationContext(),
                        "andrd_canseeallsubjts")) ? "No" : "Yes";
                // The staff id is empty when there is no login or no login id.
                String StaffId = bootstrapApplication != null &&
                                    bootstrapApplication.getLogin() != null &&
                                    bootstrapApplication.getLogin().getId() != null ?
                        bootstrapApplication.getLogin().getId() : "";


                // The bare %s slot receives a ready-made "Origins" pair, so the body carries ten
                // key-value pairs: seven class fields, then Origins, StaffId and isAllSubj.
                String postQueryString = String.format("{\"%s\":\"%s\",\"%s\":\"%s\",\"%s\":\"%s\",\"%s\":\"%s\"," +
                                "\"%s\":\"%s\",\"%s\":\"%s\",\"%s\":\"%s\",%s,\"%s\":\"%s\",\"%s\":\"%s\"}",
                        "InId", enterpriseNames.getInId(),
                        "CrID", enterpriseNames.getCrID(),
                        "DeptID", enterpriseNames.getDepID(), "PrID", enterpriseNames.getPrID(),
                        "SemID", enterpriseNames.getSemID(), "SecID", enterpriseNames.getSecID(),
                        "AcYr", enterpriseNames.getAcYr(), "\"Origins\" : \"AsgmtTracker\"",
                        "StaffId",StaffId,
                        "isAllSubj", isAllSubj);
                try {
                    // This runs on the background thread, and the response is only written to
                    // preferences. On an IOException or AccountsException nothing is stored, so
                    // any earlier value stays in place.
                    String subject_list=serviceProvider.getService(getActivity()).getSubjectsForClass(postQueryString);
                    pref.edit().putString(SUBJECTS,subject_list).apply();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (AccountsException e) {
                    e.printStackTrace();
                }
                return null;
            }
        };
        subjectsLoader.execute();


    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);



        setEmptyText(R.string.no_assignments);
        setHasOptionsMenu(false);


        // Starts after the list setup. It runs asynchronously and neither waits for nor triggers a
        // list refresh.
        loadSubjects();

    }


    @Override
    public Loader<List<AssignmentModel>> onCreateLoader(int id, final Bundle args) {
        // References the fragment's items list, which is returned when the network is down or the
        // request is cancelled. By the time refreshTheListWithBundle restarts the loader, this
        // list has already been cleared.
        final List<AssignmentModel> initialItems = items;

        return new ThrowableLoader<List<AssignmentModel>>(getActivity(),items) {
            @Override
            public List<AssignmentModel> loadData() throws Exception {

                if(!NetworkUtil.isInternetAvailable()) {

                    NetworkUtil.showNetworkNotAvailable(getActivity());
                    return initialItems;
                }

                try {
                    if(getActivity()!=null) {
                        // The default query asks for all subjects with status due. It is used when
                        // no bundle is given or the bundle has no postQuery entry.
                        String postQuery = getPostQuery(enterpriseNames,"all","due");
                        if(args!=null) {
                            String postQseries=args.getString("postQuery",postQuery);
                            return  serviceProvider.getService(getActivity()).getAssignments(postQseries);
                        }else
                            return serviceProvider.getService(getActivity()).getAssignments(postQuery);
                    }else

                        return items;
                } catch (final OperationCanceledException e) {
                    // A cancelled account request closes the host activity.
                    final Activity activity = getActivity();
                    if (activity != null)
                        activity.finish();

                    return initialItems;
                }
            }
        };
    }

    @Override
    public void onListItemClick(final ListView l, final View v, final int position, final long id) {
        super.onListItemClick(listView, v, position, id);

        AssignmentModel assignmentModel = ((AssignmentModel) getListAdapter()
                .getItem(position));
        if (assignmentModel != null) {

            // The header text joins section code, semester name and department code, separated by
            // commas.
            String classDetails=this.enterpriseNames.getSecCode()+", "+this.enterpriseNames.getSemName()+", "+this.enterpriseNames.getDeptCode();
            Intent intent = new Intent(getActivity(), StudentAssignmentActivity.class);
            String homeworkId = assignmentModel.get_id();
            intent.putExtra("_id", homeworkId);
            intent.putExtra("hmipId",assignmentModel.getHmipId());
            intent.putExtra("header",classDetails);
            intent.putExtra("NotifSent",assignmentModel.getNotifSent());
            // The students of the assignment go with it as "students", loaded before the screen opens.
            new AsyncTask<Void, Void, ArrayList<StudentModel>>() {
                @Override
                public ArrayList<StudentModel> doInBackground(Void... params) {
                    try {
                        // Any failure yields null, so the activity still opens, but with a null
                        // students extra.
                        return new ArrayList<>(serviceProvider.getService(getActivity()).getStudents(StudentFragment.getStudentsUrl(homeworkId), assignmentModel.getHmipId(), enterpriseNames.getSecID()));
                    } catch (Exception e) {
                        return null;
                    }
                }
                @Override
                public void onPostExecute(ArrayList<StudentModel> students) {
                    // The activity starts only if the fragment is still added when loading ends. A
                    // result that arrives after the user has left the screen is dropped.
                    if (isAdded())
                        startActivity(intent.putExtra("students", students));
                }
            }.execute();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_assignment,container,false);
        subjectButton=(Button)view.findViewById(R.id.subjectButton);
        radioGroup=(RadioGroup)view.findViewById(R.id.radioGroup);
        // Each radio option saves its status as the current tab, rereads the subject id from
        // preferences and reloads the list with that pair.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.radioButton1:
                        pref.edit().putString(TAB, "upcoming").apply();
                        subID=pref.getString(SUBID, "all");
                        onShowAssignment(getPostQuery(enterpriseNames,subID,"upcoming"));
                        break;
                    case R.id.radioButton2:
                        pref.edit().putString(TAB, "due").apply();
                        subID=pref.getString(SUBID, "all");
                        onShowAssignment(getPostQuery(enterpriseNames,subID,"due"));
                        break;
                    case R.id.radioButton3:
                        pref.edit().putString(TAB, "all").apply();
                        subID=pref.getString(SUBID, "all");
                        onShowAssignment(getPostQuery(enterpriseNames,subID,"all"));
                        break;

                }
            }
        });

        // context was set in onAttach, which runs before onCreateView, so it is non-null here.
        IconicsDrawable iconicsDrawable = new IconicsDrawable(context)
                .icon(CamuIcon.Icon.cmu_down)
                .color(ContextCompat.getColor(context, R.color.colorSecondaryText2))
                .sizePx((int) context.getResources().getDimension(R.dimen.default_selection_btn_icon_size));

        subjectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each click creates a fresh subject dialog.
                SubjectDialogFragment subjectDialogFragment = new SubjectDialogFragment();
                subjectDialogFragment.show(getActivity().getSupportFragmentManager(),"assign_frag");
            }
        });
        subjectButton.setCompoundDrawablesRelative(null,null,iconicsDrawable,null);

        return view;
    }

    @Override
    public void onDestroyView() {
        // Clears the adapter, then resets the stored filters so that the next onResume queries
        // subject all with status due.
        setListAdapter(null);
        //reset subject and tab selection
        pref.edit().putInt("position_subject",0).putString(SUBID,"all")
                .putString(TAB,"due").apply();
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Pairs with the bus.register in onAttach, so subject events stop arriving once the
        // fragment is detached.
        bus.unregister(this);
        this.context=null;
        this.activity=null;
        //reset subject and tab selection
        pref.edit().putInt("position_subject",0).putString(SUBID,"all")
                .putString(TAB,"due").apply();
    }



    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context=activity;
        // The host must be a BootstrapFragmentActivity, otherwise this cast throws
        // ClassCastException. refreshTheListWithBundle uses the host to show the progress
        // indicator.
        this.activity=(BootstrapFragmentActivity) activity;

        bus.register(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection fills serviceProvider and logoutService. The arguments must hold a bundle, as
        // getInstance sets; otherwise getArguments() is null and the next line throws.
        Injector.inject(this);
        enterpriseNames = (EnterpriseNames) getArguments().getSerializable(NAME);

    }

    @Override
    public void onResume() {
        super.onResume();
        Bundle bundle=new Bundle();
        // Each resume rebuilds the query from the stored subject and tab, defaulting to all and
        // due.
        String subID=pref.getString(SUBID, "all");
        String tab = pref.getString(TAB,"due");

        bundle.putString("postQuery", getPostQuery(this.enterpriseNames,subID,tab));
        refreshTheListWithBundle(bundle);
    }

    public void onShowAssignment(String postQuery) {
        Bundle bundle=new Bundle();
        bundle.putString("postQuery",postQuery);
        refreshTheListWithBundle(bundle);
    }

    public void refreshTheListWithBundle(Bundle bundle) {
        // The items are emptied and the list hidden before the usability check, so an unusable
        // fragment is still left cleared.
        items.clear();
        setListShown(false);

        if (!isUsable())
            return;
        activity.setSupportProgressBarIndeterminateVisibility(true);
        // Restarts loader id 0 with the bundle. The bundle reaches onCreateLoader as args and
        // supplies the postQuery.
        getLoaderManager().restartLoader(0,bundle, this);
    }

    @Subscribe
    public void onAssignmentSubjectEvent(AssignmentSubjectEvent subjectEvent){
        // The stored tab is kept and only the subject changes. The new id is also copied into the
        // subID field.
        String radiotab = pref.getString(TAB,"due");
        String sub_id=subID=subjectEvent.getSubID();
        String postQuery=getPostQuery(this.enterpriseNames,sub_id,radiotab);
        onShowAssignment(postQuery);
        // A subject named all shows the select-subject prompt instead of a name.
        subjectButton.setText("all".equals(subjectEvent.getSubName()) ?
                getResources().getString(R.string.select_subject) : subjectEvent.getSubName());
    }

}
