/*
 * Lists a student's unpaid bills and their total. onCreateView binds the views, wires an empty
 * list into ProfileBillingRecyclerAdapter and starts GetUnpaidBills on the thread pool. The task
 * clears the adapter, then in the background posts the student's ids and parses the reply through
 * BillingWrapper, BillingOutput and BillingData. It returns 1 for a non-empty bill list, 0 for no
 * network, no student, a failed status or no bills, and -1 for an exception. On 1 the total and
 * rows are shown; otherwise no_data_layout is made visible. setStudent has to be called before the
 * view is created.
 */
package com.milevel.camuapp.ui.StudentProfile;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.milevel.camuapp.BootstrapApplication;
import com.milevel.camuapp.R;
import com.milevel.camuapp.core.http.HttpRequest;
import com.milevel.camuapp.core.models.Student;
import com.milevel.camuapp.core.models.studentprofile.UnpaidData;
import com.milevel.camuapp.util.NetworkUtil;
import com.milevel.camuapp.util.Strings;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link ProfileBillingFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 */
public class ProfileBillingFragment extends Fragment {
    private OnFragmentInteractionListener mListener;
    /**
     * Read by the background task; a null student makes the task return 0, so the no-data layout
     * is shown.
     */
    public Student student;
    public ConstraintLayout noDataImg;
    public RecyclerView recyclerView;
    public ProfileBillingRecyclerAdapter profileBillingRecyclerAdapter;
    public TextView totalUnpaid;
    /**
     * The adapter is built on this same list object. doInBackground later points the field at the
     * parsed list, and addItemList copies those entries into the adapter's list.
     */
    public ArrayList<UnpaidData> unpaids;
    public ProfileBillingFragment() {
        // Required empty public constructor
    }

    public void setStudent(Student student) {
        this.student = student;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_profile_billing, container, false);
        noDataImg=rootView.findViewById(R.id.no_data_layout);
        totalUnpaid=rootView.findViewById(R.id.total_unpaid);
        recyclerView=rootView.findViewById(R.id.billing_frag_recycler);
        unpaids=new ArrayList<>();
        profileBillingRecyclerAdapter=new ProfileBillingRecyclerAdapter(unpaids,getContext());
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(profileBillingRecyclerAdapter);
        GetUnpaidBills getUnpaidBills=new GetUnpaidBills();
        // Runs on the shared thread pool rather than AsyncTask's serial default, so it does not
        // queue behind other serial tasks.
        getUnpaidBills.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return rootView;
    }
    /**
     * Result codes: 1 means rows were parsed, 0 means there is nothing to show, -1 means an
     * exception was recorded.
     */
    public class GetUnpaidBills extends AsyncTask<String,Integer,Integer> {
        public String response=null;
        public BootstrapApplication bootstrapApplication=BootstrapApplication.getInstance();
        /**
         * Kept for onPostExecute, which reads the total from it.
         */
        public BillingWrapper billingWrapper;
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Empties the adapter on the UI thread before the request starts, with a matching
            // removal notification.
            profileBillingRecyclerAdapter.clearItemList();
        }

        @Override
        public Integer doInBackground(String... strings) {
            try {
                if(NetworkUtil.isInternetAvailable()) {
                    if (student != null) {
                        // org.json accepts this single-quoted text and toString writes it back
                        // with double quotes; for example, ids S1 and I1 give a body containing
                        // "StudID":"S1" and "InId":"I1".
                        JSONObject billingJSON = new JSONObject("{'StudID':'" + student.get_id() + "','InId':'" + student.getInId() + "'}");
                        HttpRequest httpRequest = HttpRequest.post(bootstrapApplication.getURL_POST_PROFILE_BILLING())
                                .header("token", "YOUR_API_TOKEN")
                                .contentType("application/json")
                                .send(billingJSON.toString());
                        if (httpRequest.ok()) {
                            response=httpRequest.body();
                            Gson gson=new Gson();
                            // Gson matches JSON keys to field names, so the reply must use
                            // "output", "data", "totalUnpaid" and "unPaids", with a capital P
                            // unlike the getter.
                            billingWrapper=gson.fromJson(response,BillingWrapper.class);
                            if(billingWrapper != null && billingWrapper.getOutput()!= null
                                    && billingWrapper.getOutput().getData() != null
                                    && billingWrapper.getOutput().getData().getUnpaids() != null
                                    && billingWrapper.getOutput().getData().getUnpaids().size() > 0){
                                // Gson fills a List field with an ArrayList by default, which this
                                // cast relies on.
                                unpaids= (ArrayList<UnpaidData>) billingWrapper.getOutput().getData().getUnpaids();
                                return 1;
                            }
                        }
                    }
                }
                return 0;
            }catch (Exception e){
                // Any failure, including malformed JSON or a network error, is sent to Crashlytics
                // and reported as -1.
                FirebaseCrashlytics.getInstance().recordException(e);
                return -1;
            }
        }

        @Override
        public void onPostExecute(Integer integer) {
            if(integer == 1){
                // billingWrapper is always set when the result is 1, so the total can be read
                // without further checks.
                totalUnpaid.setText(Strings.numberFormat(billingWrapper.getOutput().getData().getTotalUnpaid()));
                profileBillingRecyclerAdapter.addItemList(unpaids);
            }
            else if(integer==-1){
                noDataImg.setVisibility(View.VISIBLE);
            }else{
                noDataImg.setVisibility(View.VISIBLE);
            }
        }
    }
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a context that does not implement the listener fails at once with a
        // RuntimeException.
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
    /**
     * Gson target for the reply shape {"output":{"data":{"totalUnpaid":...,"unPaids":[...]}}}; a
     * missing level comes back null, and doInBackground checks each level in turn.
     */
    public class BillingWrapper{
        public BillingOutput output;

        public BillingOutput getOutput() {
            return output;
        }

        public void setOutput(BillingOutput output) {
            this.output = output;
        }
    }
    public class BillingOutput{
        public BillingData data;

        public BillingData getData() {
            return data;
        }

        public void setData(BillingData data) {
            this.data = data;
        }
    }
    public class BillingData{
        /**
         * The total arrives as a string and is formatted by Strings.numberFormat before display.
         */
        public String totalUnpaid;
        public List<UnpaidData> unPaids;

        public String getTotalUnpaid() {
            return totalUnpaid;
        }

        public List<UnpaidData> getUnpaids() {
            return unPaids;
        }

        public void setTotalUnpaid(String totalUnpaid) {
            this.totalUnpaid = totalUnpaid;
        }

        public void setUnpaids(List<UnpaidData> unpaids) {
            this.unPaids = unpaids;
        }
    }

}
