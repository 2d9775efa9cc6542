/*
 * Runs a form that sends one SMS body to a staff category of an institute. onCreate takes the
 * institutes from the login, and onActivityCreated picks one by the position held in SmsActivity
 * and loads its staff categories and their counts, with an "ALL" entry put first. Choices made in
 * the institute and category dialogs arrive as Otto events while the fragment is registered
 * between onResume and onPause. sendSms checks the choices, posts the message as JSON and, on
 * success, returns to the previous back-stack entry.
 */
package com.milevel.camuapp.ui.sms;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.github.kevinsawicki.wishlist.Keyboard;
import com.github.kevinsawicki.wishlist.Toaster;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mikepenz.camuicon_typeface_library.CamuIcon;
import com.mikepenz.iconics.IconicsDrawable;
import com.milevel.camuapp.BootstrapApplication;
import com.milevel.camuapp.R;
import com.milevel.camuapp.core.http.HttpRequest;
import com.milevel.camuapp.core.models.CCode;
import com.milevel.camuapp.core.models.Institute;
import com.milevel.camuapp.core.models.messages.MessageSendData;
import com.milevel.camuapp.events.InstituteSelectionEvent;
import com.milevel.camuapp.events.StaffCategorySelectionEvent;
import com.milevel.camuapp.ui.Attendance.SelectionDialog;
import com.milevel.camuapp.ui.communication.StaffByCategoryResponse;
import com.milevel.camuapp.util.NetworkUtil;
import com.milevel.camuapp.util.Strings;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.List;

public class SendSmsFragment extends Fragment {
    public String TAG= "SendSmsFragment";

    /**
     * Not handed out: getInstance makes a new fragment with a fresh empty Bundle on every call, so
     * a form opened again starts with no category chosen and holds no earlier activity.
     */
    private static SendSmsFragment fragment=new SendSmsFragment();

    private View rootView;


    /**
     * The application singleton supplies the bus, the login, the endpoint URLs and resources that
     * do not depend on the fragment staying attached.
     */
    private BootstrapApplication bootstrapApplication = BootstrapApplication.getInstance();

    private Bus eventBus = bootstrapApplication.getBus();
    private TextView mTextInstitute;

    private List<Institute> institutes;

    /**
     * Index into institutes; it is passed to the selection dialog as the checked row.
     */
    private int instituteSelection;
    private Institute selectedInstitute;
    private SelectionDialog dialog;
    /**
     * Null until a category is picked, and sendSms refuses to send while it is null.
     */
    private CCode selectedEmpCat;

    private int selectedEmpCatPosition;


    private EditText mEditText;
    private View mProgressBar;
    private SmsActivity activity;
    /**
     * Null while a load runs or after one fails; the category dialog is not shown then.
     */
    private StaffByCategoryResponse staffByCategoryResponse;
    private Button btnStaffCatry;

    public SendSmsFragment() {

    }

    public static SendSmsFragment getInstance() {
        SendSmsFragment fragment = new SendSmsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Does nothing when no institute is chosen. The task returns a code that onPostExecute maps to
     * a message: 1 for loaded, 2 for an OK reply with no data, -1 for no network, -2 for a request
     * exception, and -3 for a non-OK status.
     */
    private void loadStaffCategory() {
        if (selectedInstitute != null) {
            mTextInstitute.setText(selectedInstitute.getName());

            final AsyncTask<Void, Void, Integer> docDetailsTask = new AsyncTask<Void, Void, Integer>() {
                @Override
                public void onPreExecute() {
                    super.onPreExecute();
                    mProgressBar.setVisibility(View.VISIBLE);
                    // Cleared at the start so the categories of the previous institute cannot be
                    // picked while the new ones load.
                    staffByCategoryResponse = null;
                }

                @Override
                public Integer doInBackground(Void... voids) {

                    if (NetworkUtil.isInternetAvailable()) {

                        try {

                            //get staff count for each staff category of the institute
                            String postQuery = String.format("{\"%s\":\"%s\"}",
                                    "InId", selectedInstitute.get_id());

                            HttpRequest request = HttpRequest.post(bootstrapApplication.getURL_GET_STAFFCOUNT_BY_EMPCAT())
                                    .header("token",
                                            "YOUR_API_TOKEN")
                                    .contentType("application/json")
                                    .useCaches(false)
                                    .send(postQuery);

                            if (request.ok()) {
                                String responseString = Strings.toString(request.buffer());

                                Gson jsonConverter = new GsonBuilder().create();
                                OutputWrapper staffByCategoryResponseWrapper = jsonConverter
                                        .fromJson(responseString,
                                                OutputWrapper.class);

                                if (staffByCategoryResponseWrapper != null
                                        && staffByCategoryResponseWrapper.getOutput() != null && staffByCategoryResponseWrapper.getOutput().getData() != null) {

                                    staffByCategoryResponse = staffByCategoryResponseWrapper.getOutput().getData();

                                    // A synthetic entry with the code "ALL" and the total count
                                    // stands for every staff member of the institute.
                                    CCode allStaffCat = new CCode();
                                    allStaffCat.setStaffCnt(staffByCategoryResponse.getTotalCnt());
                                    allStaffCat.setCode("ALL");
                                    // Read from the application, as the fragment may have been
                                    // left by the time the background work finishes.
                                    allStaffCat.setText(bootstrapApplication.getResources().getString(R.string.sms_all_staff));

                                    // Put at index 0, so the dialog rows and the list indices
                                    // match, and choosing the first row sends to "ALL". Gson gives
                                    // an ArrayList for a List field, so insertion is allowed.
                                    staffByCategoryResponse.getEmpCats().add(0,allStaffCat);

                                    return 1;
                                }
                                // The status was OK but the reply had no data at some level.
                                return 2;

                            }
                        } catch (HttpRequest.HttpRequestException e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                            return -2;
                        }
                    } else {
                        NetworkUtil.showNetworkNotAvailable(getActivity());
                        return -1;
                    }
                    // Reached when the status was not OK.
                    return -3;
                }

                @Override
                public void onPostExecute(Integer integer) {
                    super.onPostExecute(integer);

                    mProgressBar.setVisibility(View.GONE);

                    int result = integer.intValue();

                    // Code 1 shows nothing, while 2 and every negative code show the same "no
                    // staff category" toast; for example, -1 from a lost network ends in that
                    // toast.
                    if (result > 0) {
                        if(result == 2)
                        {
                            Toaster.showShort(activity, R.string.sms_no_staff_cat_found);
                        }
                    } else {
                        Toaster.showShort(activity, R.string.sms_no_staff_cat_found);
                    }
                }
            };
            docDetailsTask.execute();
        }
    }

    /**
     * Checks run in order: a category must be chosen, then the body must be non-empty, then the
     * network must be up. Only then is the request sent.
     */
    private void sendSms() {
        final String messageBody = mEditText.getText().toString();

        if(selectedEmpCat != null) {
            if (messageBody.length() > 0) {
                MessageSendData msg = new MessageSendData();
                msg.setFromId(bootstrapApplication.getLogin().getId());
                msg.setInId(selectedInstitute.get_id());
                msg.setFrmIdType("StaffId");
                // The category code becomes the recipient type, so the synthetic first entry sends
                // "ALL".
                msg.setToIdType(selectedEmpCat.getCode());
                msg.setMsgType("S");
                msg.setBox("2");
                msg.setBody(messageBody);
                msg.setSentBy(bootstrapApplication.getLogin().getName());

                // Serialized on the main thread before the task starts, so the task only reads a
                // finished string.
                final String postQuery = new Gson().toJson(msg, MessageSendData.class);

                if (NetworkUtil.isInternetAvailable()) {
                    AsyncTask<Void, Void, Boolean> sendMessageAsyncTask = new AsyncTask<Void, Void, Boolean>() {

                        public ProgressDialog dialog = new ProgressDialog(activity);

                        @Override
                        public void onPreExecute() {
                            super.onPreExecute();
                            NetworkUtil.showProgressMsg(activity);
                        }

                        @Override
                        public Boolean doInBackground(Void... voids) {
                            try {
                                HttpRequest request = HttpRequest.post(bootstrapApplication.getURL_SEND_BULK_MSG())
                                        .header("token",
                                                "YOUR_API_TOKEN")
                                        .contentType("application/json")
                                        .send(postQuery);

                                request.code();

                                if (request.ok()) {
                                    Strings.toString(request.buffer());
                                }

                                // True only for an OK status; an exception gives false.
                                return request.ok();
                            } catch (Exception e) {
                                FirebaseCrashlytics.getInstance().recordException(e);
                                return false;
                            }
                        }

                        @Override
                        public void onPostExecute(Boolean result) {
                            super.onPostExecute(result);
                            // The text box is cleared on failure as well as on success.
                            mEditText.setText(null);

                            NetworkUtil.hideProgressMsg(activity);

                            if(result) {
                                NetworkUtil.showSuccessMsg(activity, R.string.message_sent,"");
                                // On success, returns to the previous back-stack entry, unless
                                // the user has already left this form.
                                if (isAdded())
                                    getFragmentManager().popBackStack();
                            }
                            else
                                NetworkUtil.showErrorMsg(activity, R.string.message_not_sent, "");
                        }
                    };
                    sendMessageAsyncTask.execute();
                } else {
                    NetworkUtil.showNetworkNotAvailable(activity);
                }
            }
            else
            {
                Toaster.showShort(activity, R.string.sms_please_enter_message);
            }
        } else {
            Toaster.showShort(activity, R.string.sms_please_select_staff_cat);
        }
    }


    /**
     * One SelectionDialog is reused for both lists. The id tells the lists apart: this class
     * passes 5 for institutes and 6 for staff categories. The visibility check stops a second show
     * while the dialog is already open.
     */
    private void showDialog(int id, int selection, String[] items) {
        if (dialog == null) {
            dialog = SelectionDialog.getInstance();
        }
        if (!dialog.isVisible()) {
            dialog.initialize(id,selection,items);
            dialog.show(getActivity().getSupportFragmentManager(), SelectionDialog.TAG);
        }
    }

    private void showInstitutesSelection() {
        if (institutes != null && institutes.size() > 0) {
            // Names are listed in the same order as institutes, so a chosen position indexes that
            // list directly.
            String[] items = new String[institutes.size()];
            int i = 0;
            for (Institute ins : institutes) {
                items[i++] = ins.getName();
            }

            showDialog(5,
                            instituteSelection,
                            items);
        }
    }

    private void showStaffCategorySelectionDialog() {
        if (staffByCategoryResponse != null && staffByCategoryResponse.getEmpCats()!=null) {
            List<CCode> empCats = staffByCategoryResponse.getEmpCats();

            if (empCats != null && empCats.size() > 0)
            {
                String[] items = new String[empCats.size()];
                int i = 0;
                for (CCode ins : empCats) {
                    // Each row is the name followed by its count, for example "Teaching ( 12 )".
                    items[i++] = ins.getText() + " ( "+ ins.getStaffCnt() + " )";
                }

                showDialog(6,
                        selectedEmpCatPosition,
                        items);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(false);
        // The cast requires the host to be SmsActivity, which also supplies the starting institute
        // position.
        activity = (SmsActivity) getActivity();
        activity.setTitle(R.string.btn_send_sms);
        int position = activity.getInstitutePosition();
        // With no institutes, selectedInstitute stays null and loadStaffCategory does nothing.
        if(institutes!=null && institutes.size()>0) {
            selectedInstitute = institutes.get(position);
            instituteSelection = position;
        }
        loadStaffCategory();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // onCreate runs before onActivityCreated, so institutes is filled before the first load.
        if(bootstrapApplication.getLogin()!=null) {
            if(bootstrapApplication.getLogin().getInstitutes() != null) {
                institutes = bootstrapApplication.getLogin().getInstitutes();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(
                R.layout.fragment_send_sms, container, false);

        mProgressBar = rootView.findViewById(R.id.pb_loading);

        IconicsDrawable centerDrawable = new IconicsDrawable(getActivity())
                .icon(CamuIcon.Icon.cmu_down)
                .color(ContextCompat.getColor(getActivity(), R.color.colorWhite))
                .sizePx((int) getActivity().getResources().getDimension(R.dimen.default_selection_btn_icon_size));

        IconicsDrawable rightDrawable = new IconicsDrawable(getActivity())
                .icon(CamuIcon.Icon.cmu_down)
                .color(ContextCompat.getColor(getActivity(), R.color.colorSecondaryText2))
                .sizePx((int) getActivity().getResources().getDimension(R.dimen.default_selection_btn_icon_size));
        IconicsDrawable highSchoolDrawable = new IconicsDrawable(getActivity())

                .icon(CamuIcon.Icon.cmu_high_school)
                .color(ContextCompat.getColor(getActivity(), R.color.colorWhite))
                .sizePx((int) getResources().getDimension(R.dimen.icon_height_24));

        ((ImageView)rootView.findViewById(R.id.imgVHighSchool)).setImageDrawable(highSchoolDrawable);

        btnStaffCatry = (Button) rootView.findViewById(R.id.btnStaffCatry);
        btnStaffCatry.setCompoundDrawablesRelative(null, null, rightDrawable, null);

        btnStaffCatry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showStaffCategorySelectionDialog();
            }
        });

        mTextInstitute = ((TextView) rootView.findViewById(R.id.txtInstitute));

        mTextInstitute.setCompoundDrawablesRelative(null, null, centerDrawable, null);
        mTextInstitute.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                showInstitutesSelection();
            }
        });

        final TextView mTextMsgLength = ((TextView) rootView.findViewById(R.id.txtMsgLength));
        FloatingActionButton mActionBtnSend = (FloatingActionButton) rootView.findViewById(R.id.fabSendMsg);

        IconicsDrawable sendBtn = new IconicsDrawable(getActivity())
                .icon(CamuIcon.Icon.cmu_send_button)
                .colorRes(R.color.colorWhite);
        mActionBtnSend.setImageDrawable(sendBtn);

        // Hides the keyboard before sending, so the result messages are not covered.
        mActionBtnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Keyboard.hideSoftInput(view);
                sendSms();
            }
        });

        TextWatcher mTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counts characters in the box. Above 160 the counter turns colorPrimary, so 161
                // characters shows colorPrimary and 160 shows accent.
                int len = mEditText.getText().length();
                mTextMsgLength.setText(String.valueOf(len));
                if (len > 160) {
                    mTextMsgLength.setTextColor(ContextCompat.getColor(activity, R.color.colorPrimary));

                } else {
                    mTextMsgLength.setTextColor(ContextCompat.getColor(activity, R.color.accent));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        // The watcher reaches mEditText through the field, which is set here before any text can
        // change.
        mEditText = (EditText) rootView.findViewById(R.id.editTextMsg);
        mEditText.addTextChangedListener(mTextWatcher);
        return rootView;
    }

    @Subscribe
    public void onInstituteSelectionEvent(InstituteSelectionEvent instituteSelectionEvent) {
        // The event position indexes institutes in the order the dialog listed them; the
        // categories are then reloaded for the new institute.
        instituteSelection = instituteSelectionEvent.getPosition();
        selectedInstitute = institutes.get(instituteSelection);
        loadStaffCategory();
    }
    @Override
    public void onPause() {
        super.onPause();
        // Registration and unregistration are paired through onResume and onPause, so events reach
        // this fragment only while it is resumed.
        eventBus.unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        eventBus.register(this);
    }
    @Subscribe
    public void onStaffCategorySelectionEvent(StaffCategorySelectionEvent staffCategorySelectionEvent)
    {
        // The position counts the "ALL" entry at index 0, matching the order in which the dialog
        // listed the categories.
        selectedEmpCatPosition = staffCategorySelectionEvent.getPosition();
        List<CCode> empCats = staffByCategoryResponse.getEmpCats();
        selectedEmpCat = empCats.get(selectedEmpCatPosition);

        btnStaffCatry.setText(staffCategorySelectionEvent.getName());
    }

    /**
     * Gson target for the reply's "output" object, which holds the staff category data under
     * "data".
     */
    public class Output {
        private StaffByCategoryResponse data;

        private Output() {
        }

        public StaffByCategoryResponse getData() {
            return data;
        }
    }

    /**
     * Gson target for the top level of the staff category reply.
     */
    public class OutputWrapper {
        private Output output;

        private OutputWrapper() {
        }

        public Output getOutput() {
            return output;
        }
    }
}
