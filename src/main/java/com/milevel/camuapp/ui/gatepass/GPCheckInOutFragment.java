/*
 * Shows one student's gate pass (name, roll number, from and to dates, photo) received in the
 * "SGP" argument, and sends a check-in or check-out for it to the server. The current check status
 * decides both the button label and the status sent: a pass in CHK_OUT offers check-in and sends
 * CHK_IN, and any other status sends CHK_OUT. The response code chooses a toast or a retry
 * snackbar. A successful mark posts GatePassListPage on the hosting activity's bus, and the
 * activity answers by popping back to the list. The bus is fetched in onCreate and registered only
 * between onResume and onPause.
 */
package com.milevel.camuapp.ui.gatepass;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.milevel.camuapp.BootstrapApplication;
import com.milevel.camuapp.R;
import com.milevel.camuapp.retrofitAPI.ApiClient;
import com.milevel.camuapp.retrofitAPI.ApiService;
import com.squareup.otto.Bus;
import com.squareup.picasso.Picasso;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GPCheckInOutFragment extends Fragment {
    /**
     * Provides the logged-in user's institution id and user id for the request body.
     */
    public static BootstrapApplication bootstrapApplication = BootstrapApplication.getInstance();
    public GatePassManagementActivity activity;
    private   Bus eventBus;
    public ImageView profileImg;

    /**
     * Filled from the arguments in onCreateView; while it is null the button click does nothing.
     */
    private GatePassStudentListFragment.StudentGatePass studentGatePass;
    public RelativeLayout rootLayout;
    private TextView stuName_tv;
    private TextView stuRollNo_tv;
    private TextView frChkDate_tv;
    private TextView toChkDate_tv;

    private CircularProgressIndicator pb_loading;

    private Button  chkInOut_btn;

    /**
     * No arguments are set here; the activity supplies "SGP" before the fragment is shown.
     */
    public static GPCheckInOutFragment newInstance() {
        GPCheckInOutFragment codeSaveFragment = new GPCheckInOutFragment();
        return codeSaveFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be GatePassManagementActivity, or this cast throws ClassCastException.
        activity = (GatePassManagementActivity) getActivity();
        eventBus = activity.getBus();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gp_check_in_out,container, false);
        stuName_tv = (TextView) view.findViewById(R.id.stuName_tv);
        stuRollNo_tv = (TextView) view.findViewById(R.id.stuRollNo_tv);
        frChkDate_tv = (TextView) view.findViewById(R.id.frChkDate_tv);
        toChkDate_tv = (TextView) view.findViewById(R.id.toChkDate_tv);
        chkInOut_btn = (Button) view.findViewById(R.id.chkInOut_btn);
        pb_loading = (CircularProgressIndicator) view.findViewById(R.id.pb_loading);
        rootLayout = (RelativeLayout) view.findViewById(R.id.rootLayout);
        profileImg = (ImageView) view.findViewById(R.id.profileImg);

        Bundle args = getArguments();
        if(args != null){
            // The key matches the one GatePassManagementActivity uses when it opens this fragment.
            studentGatePass = (GatePassStudentListFragment.StudentGatePass) args.getSerializable("SGP");
            if(studentGatePass != null){
                if(studentGatePass.getStuNme() != null)
                    stuName_tv.setText(studentGatePass.getStuNme());

                if(studentGatePass.getStuRollNo() != null)
                    stuRollNo_tv.setText(studentGatePass.getStuRollNo());

                if(studentGatePass.getGpDate() != null){
                    // date range comes as "<from> to <to>"
                    String[] chkDate = studentGatePass.getGpDate().split("to");
                    // The parts keep the spaces around the separator, e.g. "10:00 to 12:00" gives
                    // "10:00 " and " 12:00".
                    frChkDate_tv.setText(chkDate[0]);
                    toChkDate_tv.setText(chkDate[1]);

                }
                studentGatePass.getChkSts();
                // The label offers the opposite of the current state, so a checked-out student
                // sees the check-in action.
                if(studentGatePass.getChkSts() != null && studentGatePass.getChkSts().equalsIgnoreCase("CHK_OUT")){
                    chkInOut_btn.setText(getResources().getString(R.string.mark_check_in));
                }else{
                    chkInOut_btn.setText(getResources().getString(R.string.mark_check_out));
                }

                if(studentGatePass.getStuPhoto() != null){
                    Picasso.with(BootstrapApplication.getInstance())
                            .load(studentGatePass.getStuPhoto())
                            .placeholder(R.drawable.default_profile)
                            .into(profileImg);
                } else {
                    // Without a photo URL the default image is still loaded through Picasso, so
                    // the view shows the placeholder in both cases.
                    Picasso.with(BootstrapApplication.getInstance()).load(R.drawable.default_profile)
                            .placeholder(R.drawable.default_profile).into(profileImg);
                }
            }
        }


        clickListener();
        return  view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the register in onResume, so events reach this fragment only while it is
        // resumed and the calls stay balanced.
        eventBus.unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        eventBus.register(this);
    }

    private void clickListener(){
        // handleChkInOutClick is the static entry through which this listener can reach the
        // private onChkInOutClick.
        chkInOut_btn.setOnClickListener(new FragmentClickListener(this, 0));
    }
    private void onChkInOutClick(View view){
        if(studentGatePass != null){
            makeChkInAPI();
        }
    }

    private void makeChkInAPI(){
        // The spinner is shown before the call and hidden in both callbacks.
        pb_loading.setVisibility(View.VISIBLE);
        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        // Example: a status of "chk_out" (any case) sends CHK_IN, while null or "CHK_IN" sends
        // CHK_OUT.
        String chkStatus = "CHK_OUT";
        if(studentGatePass != null && studentGatePass.getChkSts() != null
                && studentGatePass.getChkSts().equalsIgnoreCase("CHK_OUT")){
            chkStatus = "CHK_IN";
        }
        // The body carries the institution id and the creator id of the logged-in user, plus this
        // pass's gpId.
        JsonObject post = new JsonObject();
        post.addProperty("InId", bootstrapApplication.getLogin().getInId());
        post.addProperty("status", chkStatus);
        post.addProperty("gpId", studentGatePass.getGpId());
        post.addProperty("CrBy",bootstrapApplication.getLogin().getId());
        Call<JsonObject> call = apiService.saveGPChkIOSts(post);
        // Retrofit runs the call in the background and delivers the callbacks on the Android main
        // thread.
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // A transport failure only hides the spinner and shows no message.
                pb_loading.setVisibility(View.GONE);
            }
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                pb_loading.setVisibility(View.GONE);
                // The fragment may be detached by the time the reply arrives, and getString and
                // getActivity need it to be attached.
                if (!isAdded()) {
                    return;
                }
                // A non-2xx response is ignored apart from hiding the spinner.
                if (response.isSuccessful()) {
                    // The body is turned back into text and parsed with Gson into the wrapper
                    // classes below.
                    String fee = response.body().toString();
                    ChkInOutGatePassWrapper  chkInOutGatePassWrapper = new Gson().fromJson(fee, ChkInOutGatePassWrapper.class);
                    // Code NOT_WITHIN_GATEPASS_WINDOW_TIME shows the time-window toast,
                    // NO_DATA_FND shows invalid pass, any other non-null code counts as success,
                    // and a missing data or code object shows the retry snackbar.
                    if(chkInOutGatePassWrapper.getOutput().getData() != null && chkInOutGatePassWrapper.getOutput().getData().getCode() != null
                            && chkInOutGatePassWrapper.getOutput().getData().getCode().equalsIgnoreCase("NOT_WITHIN_GATEPASS_WINDOW_TIME")){
                        Toast.makeText(getActivity(), getString(R.string.not_within_gatepass_time), Toast.LENGTH_SHORT).show();
                    }else if(chkInOutGatePassWrapper.getOutput().getData() != null && chkInOutGatePassWrapper.getOutput().getData().getCode() != null
                            && chkInOutGatePassWrapper.getOutput().getData().getCode().equalsIgnoreCase("NO_DATA_FND")){
                        Toast.makeText(getActivity(), getString(R.string.INVALID_GATE_PASS), Toast.LENGTH_SHORT).show();
                    }else if(chkInOutGatePassWrapper.getOutput().getData() != null && chkInOutGatePassWrapper.getOutput().getData().getCode() != null){
                        Toast.makeText(getActivity(), getString(R.string.mark_status_success_msg), Toast.LENGTH_SHORT).show();
                        GatePassListPage currentNewNotice = new GatePassListPage();
                        // The activity subscribes to this event and pops the back stack to return
                        // to the list.
                        eventBus.post(currentNewNotice);
                    }else {
                        showSnackBar(getString(R.string.pls_try_again), getString(R.string.ok));
                    }
                }
            }
        });
    }

    /**
     * The action listener is empty; tapping the action only dismisses the snackbar.
     */
    private void showSnackBar(String errorMessage, String action){
        final Snackbar snackbar = Snackbar
                .make(rootLayout, errorMessage, Snackbar.LENGTH_LONG)
                .setAction(action, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
        snackbar.show();
    }

    public static void handleChkInOutClick(GPCheckInOutFragment gpCheckInOutFragment, View view) {
        gpCheckInOutFragment.onChkInOutClick(view);
    }

    /**
     * Gson fills these public fields by name from a reply shaped as output, then data, then code.
     */
    public class ChkInOutGatePassWrapper {
        public GPChkIn output;

        private ChkInOutGatePassWrapper() {
        }

        public GPChkIn getOutput() {
            return output;
        }

    }

    public class GPChkIn {
        public ChkData data;

        private GPChkIn() {
        }

        public ChkData getData() {
            return data;
        }

        public void setData(ChkData data) {
            this.data = data;
        }
    }

    public class ChkData {
        public String code;

        private ChkData() {
        }

        public String getCode() {
            return code;
        }
    }
}
