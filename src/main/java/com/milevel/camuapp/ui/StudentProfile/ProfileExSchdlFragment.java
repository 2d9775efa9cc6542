/*
 * Shows a student's exam schedules in a list and, when one is tapped, fetches that exam's results
 * from the server and opens them in ExamResultActivity. The schedule data is not fetched here:
 * onCreateView reads a ProfileData object from the host activity's intent extra "profileData", the
 * loader hands its ExamSchdlData list to the list machinery, and createAdapter wraps the same list
 * in a ProfileExSchdlAdapter. A row tap goes through loadExamResults, which builds its JSON body
 * with getPostQuery from the student given by setStudent, so setStudent must be called before a
 * row is tapped. The host must be a StudentProfileActivity that also implements
 * OnFragmentInteractionListener.
 */
package com.milevel.camuapp.ui.StudentProfile;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.content.Loader;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.kevinsawicki.wishlist.SingleTypeAdapter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mikepenz.camuicon_typeface_library.CamuIcon;
import com.mikepenz.iconics.IconicsDrawable;
import com.milevel.camuapp.BootstrapApplication;
import com.milevel.camuapp.R;
import com.milevel.camuapp.authenticator.LogoutService;
import com.milevel.camuapp.core.http.HttpRequest;
import com.milevel.camuapp.core.models.Student;
import com.milevel.camuapp.core.models.studentprofile.ExamSchdlData;
import com.milevel.camuapp.ui.ItemListFragment;
import com.milevel.camuapp.ui.ThrowableLoader;
import com.milevel.camuapp.util.NetworkUtil;
import com.milevel.camuapp.util.Strings;

import java.util.Collections;
import java.util.List;

/**
 * A fragment representing a list of Items.
 * <p/>
 * Activities containing this fragment MUST implement the {@link OnFragmentInteractionListener}
 * interface.
 */
public class ProfileExSchdlFragment extends ItemListFragment<ExamSchdlData> implements SwipeRefreshLayout.OnRefreshListener {

    public final String TAG = ProfileExSchdlFragment.class.getSimpleName();
    public ProfileExSchdlAdapter profileExSchdlAdapter;

    public Student student;
    public TextView noResults;
    /**
     * Read from the host activity's intent in onCreateView and handed back to the activity in
     * onStart; it is null when the intent has no such extra, and then the "no results" text is
     * shown.
     */
    public AttendanceFragment.ProfileData profileData;
    private BootstrapApplication bootstrapApplication = BootstrapApplication.getInstance();
    /**
     * Set in onAttach, where the cast throws if the host is of any other type.
     */
    private StudentProfileActivity activity;
    private OnFragmentInteractionListener mListener;
    public  AttendanceFragment attendanceFragment;

    public ProfileExSchdlFragment() {
    }

    /**
     * Builds the JSON body for the selected-exam request by formatting seven key/value pairs into
     * a fixed template. For example, a schedule with SchdlId "7" and ExTypeId "2" puts
     * "SchdlId":"7","ExTypeId":"2" inside the object. With a null schedule, AcYr, SchdlId,
     * ExTypeId, StDate and EdDate stay empty strings, but StuID and InId are still filled from the
     * student and the login.
     */
    private String getPostQuery(ExamSchdlData examSchdlData){
        String ExTypeId="";
        String StDate="";
        String EdDate="";
        String SchdlId = "";
        String Act = "";
        if(examSchdlData!=null){
            SchdlId = examSchdlData.getSchdlId();
            ExTypeId = examSchdlData.getExTypeId();
            StDate = examSchdlData.getStDate();
            EdDate = examSchdlData.getEdDate();
            Act= student.getAcyrID();
        }
        // Fourteen placeholders, filled in key, value order by the arguments below, so the
        // argument list must keep the same count and order as this template.
        String input = "{\"%s\":\"%s\",\"%s\":\"%s\",\"%s\":\"%s\",\"%s\":\"%s\",\"%s\":\"%s\",\"%s\":\"%s\",\"%s\":\"%s\"}";
        return String.format(input,"AcYr",Act,"StuID", student.get_id(), "SchdlId",SchdlId,"ExTypeId",ExTypeId,"StDate",StDate,"EdDate",EdDate,"InId",bootstrapApplication.getLogin().getInId());
    }

    public static ProfileExSchdlFragment newInstance(String param1, String param2) {
        ProfileExSchdlFragment fragment = new ProfileExSchdlFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getErrorMessage(Exception exception) {
       return 0;
    }

    @Override
    public LogoutService getLogoutService() {
        return null;
    }

    @Override
    public SingleTypeAdapter<ExamSchdlData> createAdapter(List<ExamSchdlData> items) {
        if(profileData!=null){
            if(profileData.getExamSchdlData().size()>0){
                profileExSchdlAdapter = new ProfileExSchdlAdapter(getActivity().getLayoutInflater(), profileData.getExamSchdlData(),getActivity());
                return profileExSchdlAdapter ;
            }
            else {
                noResults.setVisibility(View.VISIBLE);
                return null;
            }
        }else {
            noResults.setVisibility(View.VISIBLE);
            return null;
        }
    }

    @Override
    public void onRefresh() {

    }

    /**
     * Runs the request off the main thread: doInBackground posts the JSON from getPostQuery to the
     * selected-exam URL and parses the body with Gson only when the response is OK, otherwise
     * returning null. onPostExecute, on the main thread, opens the result screen only when the
     * wrapper, its output and its data are all non-null, so a failed or empty answer ends without
     * any visible change.
     */
    public void loadExamResults(ExamSchdlData examSchdlData){
        AsyncTask<Void,Void,AttendanceFragment.ExamResultDataWrapper> asyncTask
                = new AsyncTask<Void, Void, AttendanceFragment.ExamResultDataWrapper>() {
            @Override
            public AttendanceFragment.ExamResultDataWrapper doInBackground(Void... voids) {
                try {
                    HttpRequest httpRequest= HttpRequest.post(bootstrapApplication.getURL_SELECTED_EXAM())
                            .contentType("application/json")
                            .header("token","YOUR_API_TOKEN").
                            send(getPostQuery(examSchdlData));
                    String stringResonse=Strings.toString(httpRequest.buffer());
                    AttendanceFragment.ExamResultDataWrapper examResultDataWrapper = null;
                    if(httpRequest.ok()){
                        Gson gson = new GsonBuilder().create();
                        examResultDataWrapper = gson.fromJson(stringResonse , AttendanceFragment.ExamResultDataWrapper.class);
                    }
                    return examResultDataWrapper;
                } catch (HttpRequest.HttpRequestException e) {
                    // No connection: nothing is shown, as for a failed answer, instead of crashing the app.
                    return null;
                }
            }
            @Override
            public void onPostExecute(AttendanceFragment.ExamResultDataWrapper examResultDataWrapper) {
                super.onPostExecute(examResultDataWrapper);
                if(examResultDataWrapper !=null && examResultDataWrapper.getOutput() != null && examResultDataWrapper.getOutput().getData() != null){
                    updateExamResult(examResultDataWrapper.getOutput().getData());
                }
            }
        };
        asyncTask.execute();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (StudentProfileActivity) activity;
        try {
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        attendanceFragment = new AttendanceFragment();
    }

    @NonNull
    @Override
    public Loader<List<ExamSchdlData>> onCreateLoader(int id, @Nullable Bundle args) {
        // Captured so the loader can hand back the items it started with when the network is down
        // or loading throws.
        final List<ExamSchdlData> initialItems = items;
        return new ThrowableLoader<List<ExamSchdlData>>(getActivity(), items) {
         @Override
        public List<ExamSchdlData> loadData() {  if(NetworkUtil.isInternetAvailable()) {
             try {
                   if (getActivity() != null){
                        return profileData!=null ? profileData.ExamSchdlData: Collections.<ExamSchdlData>emptyList();
                   }
                   else{
                        return Collections.emptyList();
                   }
             } catch (final Exception e) {
                 // Any exception while reading the data closes the host activity, and the loader
                 // still returns the starting items.
                 final Activity activity = getActivity();
                 if (activity!=null){
                   activity.finish();
                 }
                 return initialItems;
             }
          }
            else {
            NetworkUtil.showNetworkNotAvailable(getActivity());
            return initialItems;
          }}
       };

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
         // Loaded here, so profileData stays null until the view is created; the cast assumes the
         // extra, when present, is a ProfileData.
         profileData = (AttendanceFragment.ProfileData) this.getActivity().getIntent().getSerializableExtra("profileData");
        // Inflate the layout for this fragment
        View view =inflater.inflate(R.layout.fragment_profile_ex_schdl, container, false);
        noResults=(TextView) view.findViewById(R.id.emptyResult);
            listView = (ListView) view.findViewById(R.id.list);


        final IconicsDrawable clipBoardDrawable = new IconicsDrawable(getContext())
                .icon(CamuIcon.Icon.cmu_clipboard)
                .color(ContextCompat.getColor(getContext(), R.color.colorAccent))
                .sizeDp(16);
        ImageView clipBoardIcon = (ImageView) view.findViewById(R.id.camu_clip_board);
        clipBoardIcon.setImageDrawable(clipBoardDrawable);

        return view;
    }


    @Override
    public void onListItemClick(ListView parent, View v, int position, long id) {
        super.onListItemClick(listView, v, position, id);
        // The tapped row's schedule drives the result request; the result screen opens later, once
        // the background call finishes.
        ExamSchdlData examSchdlData = (ExamSchdlData) parent.getItemAtPosition(position);
        loadExamResults(examSchdlData);
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        activity.setProfileData(profileData);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that onButtonPressed does nothing once the fragment is detached.
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    public void setStudent(Student student) {
        this.student=student;
    }

    /**
     * Called from onPostExecute with the result data; if the fragment has lost its activity by
     * then, no screen is opened. The data travels to ExamResultActivity as the "resultdata" intent
     * extra.
     */
    public void updateExamResult(AttendanceFragment.ProfileData examResultData){
       FragmentActivity activity = getActivity();
        if(null != activity){
            Intent intent = new Intent(activity, ExamResultActivity.class);
            intent.putExtra("resultdata",examResultData);
            startActivity(intent);
        }
    }
}
