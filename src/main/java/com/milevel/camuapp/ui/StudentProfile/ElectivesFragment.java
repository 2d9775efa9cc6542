/*
 * Shows a student's elective subjects. onCreateView binds the list container, tints the book icon,
 * reads a Student and a StudentProgressStatus from the arguments and then calls setElectives.
 * setElectives posts the JSON from getPostQuery on a background AsyncTask. Back on the UI thread
 * it appends one header TextView per group and one content TextView per subject to linearLayout,
 * or a single "no electives" text when the reply is missing or unusable. linearLayout, student and
 * studentProgress are shared between these steps, so they are set before setElectives starts, and
 * the host context must implement OnFragmentInteractionListener or onAttach throws.
 */
package com.milevel.camuapp.ui.StudentProfile;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.gson.GsonBuilder;
import com.mikepenz.camuicon_typeface_library.CamuIcon;
import com.mikepenz.iconics.IconicsDrawable;
import com.milevel.camuapp.BootstrapApplication;
import com.milevel.camuapp.R;
import com.milevel.camuapp.core.http.HttpRequest;
import com.milevel.camuapp.core.models.Student;
import com.milevel.camuapp.core.models.studentprofile.ElectiveGroup;
import com.milevel.camuapp.core.models.studentprofile.ElectiveSubject;
import com.milevel.camuapp.core.models.studentprofile.ElectiveWrapper;
import com.milevel.camuapp.core.models.studentprofile.StudentProgressStatus;
import com.milevel.camuapp.util.Strings;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link ElectivesFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link ElectivesFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ElectivesFragment extends Fragment {

    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Filled from the arguments in onCreate when arguments exist; otherwise both stay null.
     */
    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;
    /**
     * Receives every header, subject line and empty message added by onPostExecute, so it must be
     * bound in onCreateView before setElectives runs.
     */
    public LinearLayout linearLayout;
    /**
     * Application singleton that supplies the context for the built TextViews, the request URL and
     * the login whose InId goes into the request.
     */
    private BootstrapApplication bootstrapApplication = BootstrapApplication.getInstance();
    /**
     * Taken from the "student" argument in onCreateView; getPostQuery calls get_id() on it without
     * a null check, so the request needs this argument.
     */
    private Student student;
    /**
     * Taken from the "studentprogress" argument; when it is null, getPostQuery sends empty strings
     * for the six progress fields.
     */
    private StudentProgressStatus studentProgress;
    public ElectivesFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment ElectivesFragment.
     */
    public static ElectivesFragment newInstance(String param1, String param2) {
        ElectivesFragment fragment = new ElectivesFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Builds one group header: a full-width, wrap-height TextView in the ListItemTitle style with
     * a 6 px top and 8 px bottom margin (LayoutParams margins are in pixels). It uses the
     * application context, so no activity theme applies.
     */
    public TextView getHeader(String text){
        TextView header= new TextView(bootstrapApplication.getApplicationContext());
        header.setTextAppearance(bootstrapApplication.getApplicationContext(), R.style.ListItemTitle);
        header.setText(text);
        LinearLayout.LayoutParams layoutParams= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0,6,0,8);
        header.setLayoutParams(layoutParams);
        return header;
    }

    /**
     * Uses the same layout as getHeader, but with the student_profile_content style and the fixed
     * NoElectives string; onPostExecute adds it as the only row when no groups can be shown.
     */
    public TextView getEmpty(){
        TextView header= new TextView(bootstrapApplication.getApplicationContext());
        header.setTextAppearance(bootstrapApplication.getApplicationContext(), R.style.student_profile_content);
        header.setText(R.string.NoElectives);
        LinearLayout.LayoutParams layoutParams= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0,6,0,8);
        header.setLayoutParams(layoutParams);
        return header;
    }
    /**
     * Subject line in the ListItemSubtitle style with an 8 px left and 8 px bottom margin and no
     * top margin, so it sits indented under the header added before it.
     */
    public TextView getContent(String text){
        TextView content= new TextView(bootstrapApplication.getApplicationContext());
        content.setTextAppearance(bootstrapApplication.getApplicationContext(), R.style.ListItemSubtitle);
        content.setText(text);
        LinearLayout.LayoutParams layoutParams= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(8,0,0,8);
        content.setLayoutParams(layoutParams);
        return content;
    }
    public void setElectives(){
        new AsyncTask<Void,Void,ElectiveWrapper>() {
            @Override
            public ElectiveWrapper doInBackground(Void[] objects) {
                try {
                    // getPostQuery runs here on the background thread and reads the fields that
                    // onCreateView set before starting the task.
                    HttpRequest httpRequest= HttpRequest.post(bootstrapApplication.getURL_ELECTIVE_STUDENT())
                            .header("token","YOUR_API_TOKEN")
                            .contentType("application/json")
                            .send(getPostQuery());
                    // The body is read before the status is checked, so it is consumed even for a
                    // failed reply.
                    String responseBody=Strings.toString(httpRequest.buffer());
                    if(httpRequest.ok()){
                        // Parses into ElectiveWrapper only when ok() holds; any other status
                        // returns null, which leads to the empty message.
                        return new GsonBuilder().create().fromJson(responseBody, ElectiveWrapper.class);
                    }
                    else
                        return null;
                } catch (HttpRequest.HttpRequestException e) {
                    // No connection: shown as the empty message too, instead of crashing the app.
                    return null;
                }
            }

            @Override
            public void onPostExecute(ElectiveWrapper electiveWrapper) {
                super.onPostExecute(electiveWrapper);
                // Groups are shown only if the wrapper and its output exist, data carries no
                // message and the group list is non-null. A reply that carries a message therefore
                // shows the empty text even when it also has groups.
                if (electiveWrapper != null && electiveWrapper.getOutput() != null && electiveWrapper.getOutput().getData().getMessage() == null
                        && electiveWrapper.getOutput().getData().getGroup() != null) {
                    // Groups and subjects are added in reply order, each header directly followed
                    // by its subjects; an empty group list adds no rows at all, not even the empty
                    // message.
                    for(ElectiveGroup group:electiveWrapper.getOutput().getData().getGroup()){
                        linearLayout.addView(getHeader(group.getGroupNm()));
                        for(ElectiveSubject subject : group.getSubjects()){
                            // For example, SubDesc "A" and SubNa "B" give "A - B"; a null part
                            // prints as "null" through string concatenation.
                            linearLayout.addView(getContent(subject.getSubDesc()+" - "+subject.getSubNa()));
                        }
                    }

                }
                else{
                    // Reached for a null wrapper (failed status or HttpRequestException), a
                    // missing output, a non-null message or a null group list.
                    linearLayout.addView(getEmpty());
                }
            }
        }.execute();
    }
    /**
     * Builds the request body by filling eight "key":"value" pairs with String.format. The
     * progress fields default to "" when studentProgress is null, and InId defaults to "" unless
     * the login and its InId are present. Example: no progress and login InId "I1" give
     * {"AcYr":"","StuID":"<id>",...,"InId":"I1"}. A null getter result is written as the text null
     * inside the quotes, because %s formats null that way.
     */
    public String getPostQuery(){
        String studentAcYear="";
        String studentProgramId="";
        String studentCourseId="";
        String studentDeptId="";
        String studentSemId="";
        String studentSecId="";
        String studentInId="";

        if(studentProgress!= null){
            studentAcYear=studentProgress.getAcYr();
            studentProgramId=studentProgress.getPrID();
            studentCourseId=studentProgress.getCrID();
            studentDeptId=studentProgress.getDepID();
            studentSemId=studentProgress.getSemID();
            studentSecId=studentProgress.getSecID();
        }
        if(bootstrapApplication!= null && bootstrapApplication.getLogin()!=null) {
            if (bootstrapApplication.getLogin().getInId() != null) {
                studentInId = bootstrapApplication.getLogin().getInId();
            }
        }
        String jsonString="{" +
                "\"%s\":\"%s\"," +
                "\"%s\":\"%s\"," +
                "\"%s\":\"%s\"," +
                "\"%s\":\"%s\"," +
                "\"%s\":\"%s\"," +
                "\"%s\":\"%s\"," +
                "\"%s\":\"%s\"," +
                "\"%s\":\"%s\"" +
                "}";
        // Arguments alternate key and value in placeholder order, so a new field needs both a pair
        // here and one more "\"%s\":\"%s\"" segment above.
        String formattedJson = String.format(jsonString,
                "AcYr", studentAcYear,
                "StuID", student.get_id(),
                "PrID", studentProgramId,
                "CrID", studentCourseId,
                "DeptID", studentDeptId,
                "SemID", studentSemId,
                "SecID", studentSecId,
                "InId", studentInId
        );
        return formattedJson;
    }
    /**
     * Forwards to the host listener; after onDetach the listener is null and the call does
     * nothing.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view=inflater.inflate(R.layout.fragment_electives, container, false);
        // Must be assigned before setElectives is called below, since onPostExecute appends to it.
        linearLayout=view.findViewById(R.id.linearElectiveList);

        IconicsDrawable elective_icon = new IconicsDrawable(getContext())
                .icon(CamuIcon.Icon.cmu_open_book)
                .color(ContextCompat.getColor(getContext(), R.color.colorAccent))
                .sizeDp(16);
        ImageView open_book_icon = view.findViewById(R.id.open_book_icon);
        open_book_icon.setImageDrawable(elective_icon);
        Bundle studentBundle = new Bundle();
        // The fresh Bundle is replaced at once by the arguments; without arguments, the
        // getSerializable call below throws.
        studentBundle=getArguments();
        student= (Student) studentBundle.getSerializable("student");
        studentProgress= (StudentProgressStatus) studentBundle.getSerializable("studentprogress");
        // Started last so student, studentProgress and linearLayout are all set; each onCreateView
        // sends a new request and fills the newly inflated layout.
        setElectives();
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that onButtonPressed does nothing after detachment.
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     * <p>
     * See the Android Training lesson <a href=
     * "http://developer.android.com/training/basics/fragments/communicating.html"
     * >Communicating with Other Fragments</a> for more information.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
