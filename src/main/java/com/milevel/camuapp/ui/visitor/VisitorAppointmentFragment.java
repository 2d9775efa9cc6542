/*
 * Runs a form for booking a visitor appointment. It picks a date, an in time and a meeting time
 * through dialogs, searches staff by typed name on a background task and lets the user pick one
 * result, then posts the collected details as JSON. onCreate reads the visitor's name, phone,
 * student id and added-visitor list from the arguments. initLayout fills a default date and times
 * and routes every tap to onClick. The fields serDate, iTime, mTime and staffId hold the current
 * choices until postQuery reads them. A successful post clears the staff name and purpose and
 * posts an Appointment on the host activity's bus, which the fragment joins in onResume and leaves
 * in onPause.
 */
package com.milevel.camuapp.ui.visitor;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mikepenz.camuicon_typeface_library.CamuIcon;
import com.mikepenz.iconics.IconicsDrawable;
import com.milevel.camuapp.BootstrapApplication;
import com.milevel.camuapp.R;
import com.milevel.camuapp.core.http.HttpRequest;
import com.milevel.camuapp.ui.utils.CamuSimpleDateFormat;
import com.milevel.camuapp.util.DateUtils;
import com.milevel.camuapp.util.NetworkUtil;
import com.milevel.camuapp.util.Strings;
import com.squareup.otto.Bus;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * A single onClick serves every tappable view wired in initLayout and dispatches on the view id.
 */
public class VisitorAppointmentFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = VisitorAppointmentFragment.class.getSimpleName();
    /**
     * One shared instance backs every getInstance call, so fields set on an earlier use (staffList,
     * times) are still there when it is shown again.
     */
    private static final VisitorAppointmentFragment fragment = new VisitorAppointmentFragment();
    /**
     * Replaced on every getInstance call.
     */
    public VisitorAddFragment listFragment;
    private TextView staffName;
    private AppCompatEditText purposeEditText;
    private TextView cancelTxtView;
    private TextView requestTxtView;
    /**
     * Supplies the staff-search and appointment URLs, and the login whose InId goes into both
     * requests.
     */
    private BootstrapApplication bootstrapApplication = BootstrapApplication.getInstance();
    public VisitorManagementActivity activity;
    public DatePicker appntdatDatePicker;
    /**
     * Today's date, used as the date dialog's starting selection; fMonth is zero-based, as
     * Calendar returns it.
     */
    private int fDay, fYear, fMonth;
    public TimePicker intmPicker;
    public TimePicker outtmPicker;
    public TimePicker meetngtmPicker;
    public LinearLayout inTmLayout;
    public LinearLayout outTmLayout;
    public LinearLayout meetngTmLayout;
    /**
     * Appointment date in server format, sent as ForDate; initLayout sets it to today and each
     * picked date replaces it.
     */
    private String serDate;
    /**
     * In time as 12-hour text such as "02:07 PM", sent as InTime.
     */
    private String iTime;
    private TextView appointmentDate;
    private TextView inTimeTxtView;
    private TextView outTimeTxtView;
    public CamuSimpleDateFormat serverDateTimeFormat = DateUtils.getServerDateTimeFormat(), displayDateFormat = DateUtils.getDisplayDateFormat();
    /**
     * Picked date as unpadded day-month-year text built in onDateSet, parsed back through
     * dateFormat.
     */
    private String gDate;
    private TextView meetTimeTxtView;
    private String mTime;
    private Bus eventBus;

    /**
     * Numeric fields in SimpleDateFormat parse any digit count, so unpadded text such as a day of
     * 5 and a month of 3 still parses with this pattern.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
    private Date pDate;
    private AppCompatButton searchButton;
    /**
     * Latest staff search results; it starts empty and is replaced only when a search returns a
     * non-null staff list while the fragment is attached.
     */
    private ArrayList<StaffSelectionData> staffList = new ArrayList<StaffSelectionData>();
    /**
     * Id of the picked staff member, sent as VstngStfId; it is null until a result is chosen in
     * setStaffData.
     */
    private String staffId;
    /**
     * Staff name text captured when Search is tapped, encoded into the search URL.
     */
    public String name;
    private String studentId;
    public String phNo;
    public String visitorName;
    /**
     * Read from the "AddVis" argument and sent unchanged as addvis.
     */
    private List<AddVisitor> addVisitorList;

    /**
     * Gson target for the staff search response; the JSON member named "staff" fills the list.
     */
    public class StaffWrapper{
        private List<StaffSelectionData> staff;

        private StaffWrapper() {}

        public List<StaffSelectionData> getStaff() {
            return staff;
        }

        public void setStaff(List<StaffSelectionData> staff) {
            this.staff = staff;
        }
    }

    /**
     * Opens a date dialog at today's date; when a date is set, it stores the chosen day as both
     * the shown text and serDate.
     */
    private void getAppntmntDate() {


        final Calendar c = Calendar.getInstance();
        fDay = c.get(Calendar.DAY_OF_MONTH);
        fYear = c.get(Calendar.YEAR);
        fMonth = c.get(Calendar.MONTH);


        DatePickerDialog dialog = new DatePickerDialog(getActivity(),
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        // monthOfYear is zero-based, so month index 2 becomes "3" here.
                        gDate = (dayOfMonth + "-" + (monthOfYear + 1) + "-"
                                + year);

                        try {
                            pDate = dateFormat.parse(gDate);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        // The shown text and serDate both come from the same pDate, so the date on
                        // screen matches the date that is sent.
                        appointmentDate.setText(displayDateFormat.format(pDate));
                        serDate = serverDateTimeFormat.format(pDate);
                    }
                }, fYear, fMonth, fDay);

        dialog.show();



    }


    /**
     * Shows a time dialog in which each wheel change rewrites iTime; Set copies iTime into the
     * form, and Cancel leaves the form as it was. If Set is pressed without moving the wheel,
     * iTime keeps its earlier value.
     */
    private void getInTime() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        //create custom dialog
        final View dialogView = inflater.inflate(R.layout.visitor_intimpicker, null);


        builder.setView(dialogView);
        // This local hides the field of the same name, which is why the Set handler reaches the
        // form's view through VisitorAppointmentFragment.this.
        final TextView inTimeTxtView = (android.widget.TextView) dialogView.findViewById(R.id.intimeTextView);
        TimePicker timePicker = (TimePicker) dialogView.findViewById(R.id.inTimePicker);


       timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {

                    @Override
                    public void onTimeChanged(TimePicker view, int hourOfDay,
                                              int minute) {
                        // Converts the 24-hour value to 12-hour form: 13 to 23 lose 12 and take
                        // PM, 0 becomes 12 AM, 12 stays 12 PM, and 1 to 11 stay AM. For example,
                        // 14:07 gives "02:07 PM" and 0:30 gives "12:30 AM".
                        String format = "AM";
                        if (hourOfDay > 12) {
                            format = "PM";
                            hourOfDay = hourOfDay - 12;
                        } else if (hourOfDay == 0) {
                            format = "AM";
                            hourOfDay = hourOfDay + 12;
                        } else if (hourOfDay == 12) {
                            format = "PM";
                        }

                        // Pads the hour and minute to two digits, so 2 becomes "02".
                        String strHr = hourOfDay < 10 ? "0" + hourOfDay : hourOfDay + "";
                        String strMin = minute < 10 ? "0" + minute : minute + "";
                        iTime = strHr + ":" + strMin + " " + format;


                    }
                });
        // With cancelable off, the dialog closes only through its Set or Cancel button, not by
        // back or an outside tap.
        builder.setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.set), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        VisitorAppointmentFragment.this.inTimeTxtView.setText(iTime);
                        dialog.dismiss();


                    }
                })
                .setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();


    }

    /**
     * Returns the one shared instance after storing listFragment and giving it a fresh empty
     * Bundle as arguments.
     */
    public static VisitorAppointmentFragment getInstance(VisitorAddFragment listFragment) {

        fragment.listFragment = listFragment;
        fragment.setArguments(new Bundle());

        return fragment;
    }

    /**
     * Same flow as getInTime but for the meeting time. It uses the out-time picker layout and its
     * outTimePicker, stores the text in mTime and shows it in meetTimeTxtView on Set.
     */
    private void getMeetTime() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        //create custom dialog
        final View dialogView = inflater.inflate(R.layout.visitor_outtime_picker, null);

        builder.setView(dialogView);

        final TextView inTimeTxtView = (android.widget.TextView) dialogView.findViewById(R.id.intimeTextView);
        TimePicker timePicker = (TimePicker) dialogView.findViewById(R.id.outTimePicker);

        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {

                    @Override
                    public void onTimeChanged(TimePicker view, int hourOfDay,
                                              int minute) {
                        // Same 12-hour conversion as in getInTime; for example, 12:45 gives "12:45
                        // PM".
                        String format = "AM";
                        if (hourOfDay > 12) {
                            format = "PM";
                            hourOfDay = hourOfDay - 12;
                        } else if (hourOfDay == 0) {
                            format = "AM";
                            hourOfDay = hourOfDay + 12;
                        } else if (hourOfDay == 12) {
                            format = "PM";
                        }

                        String strHr = hourOfDay < 10 ? "0" + hourOfDay : hourOfDay + "";
                        String minHr = minute < 10 ? "0" + minute : minute + "";
                        mTime = strHr + ":" + minHr + " " + format;


                    }

                });

        builder.setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.set), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        meetTimeTxtView.setText(mTime);
                        dialog.dismiss();


                    }
                })
                .setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();

    }

    /**
     * Looks up staff by the typed name off the main thread, then opens the selection dialog
     * unless the form has left its activity meanwhile.
     */
    private void getStaffData() {
        // onPreExecute and onPostExecute run on the main thread and doInBackground on a worker, so
        // the progress message wraps the network call.
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                NetworkUtil.showProgressMsg(activity);
            }

            @Override
            protected Boolean doInBackground(final Void... params) {

                // When offline, no request is made and staffList keeps its previous contents.
                if (NetworkUtil.isInternetAvailable()) {
                    // The URL is the search base, then the encoded name, then "/" and the login's
                    // InId; Uri.encode turns a space into "%20", so "a b" is sent as "a%20b".
                    final String feed = bootstrapApplication.getURL_TEACH_STAFF_SEARCH() + Uri.encode(name) + "/" + bootstrapApplication.getLogin().getInId();

                    try {
                        HttpRequest request = HttpRequest.get(feed).header("token", "YOUR_API_TOKEN");

                        // A non-OK response leaves staffList unchanged, so the dialog then shows
                        // the previous results.
                        if (request.ok()) {

                            Gson gson = new GsonBuilder().create();
                            String response = Strings.toString(request.buffer());

                            StaffWrapper wrapper = gson.fromJson(response, StaffWrapper.class);

                            // Gson fills a List field with an ArrayList by default, which the cast
                            // depends on.
                            if (getActivity() != null&& wrapper!=null&&wrapper.getStaff()!=null) {
                                staffList = (ArrayList<StaffSelectionData>) wrapper.getStaff();
                            }

                        }
                    } catch (HttpRequest.HttpRequestException e) {
                        // HttpRequestException's cause is typed as IOException, so rethrowing it
                        // lets the inner catch log the underlying I/O failure.
                        try {
                            throw e.getCause();
                        } catch (IOException ioException) {
                            ioException.printStackTrace();

                        }
                    }
                }else {
                    NetworkUtil.showNetworkNotAvailable(activity);
                }
                return false;
            }

            @Override
            protected void onPostExecute(Boolean success) {
                super.onPostExecute(success);
                // The progress message is hidden before the attachment check, so it is dismissed
                // even when the fragment has left its activity.
                NetworkUtil.hideProgressMsg(activity);
                if (getActivity() == null) {
                    return;
                }


                // This runs whatever doInBackground returned, so while the form is in its activity
                // the selection dialog opens after every search with the current staffList.
                setStaffData();
            }

        }.execute();
    }


    /**
     * Binds the form's views, puts a tinted search icon after the Search button's text, fills the
     * defaults and routes every tappable view to onClick.
     */
    private void initLayout(View view) {
        staffName = (TextView) view.findViewById(R.id.staffname_textView);
        purposeEditText = (AppCompatEditText) view.findViewById(R.id.purpose_edittext);
        appointmentDate = (TextView) view.findViewById(R.id.appmntDate_textView);
        inTimeTxtView = (TextView) view.findViewById(R.id.intime_textView);
        outTimeTxtView = (TextView) view.findViewById(R.id.outTime_textView);
        meetTimeTxtView = (TextView) view.findViewById(R.id.meetngTime_textView);
        cancelTxtView = (TextView) view.findViewById(R.id.cancel_textView);
        requestTxtView = (TextView) view.findViewById(R.id.request_textView);
        appntdatDatePicker = (DatePicker) view.findViewById(R.id.appnt_datePicker);

        intmPicker = (TimePicker) view.findViewById(R.id.intime_picker);
        outtmPicker = (TimePicker) view.findViewById(R.id.outtime_picker);
        meetngtmPicker = (TimePicker) view.findViewById(R.id.meetng_picker);
        inTmLayout = (LinearLayout) view.findViewById(R.id.inTm_layout);
        outTmLayout = (LinearLayout) view.findViewById(R.id.outTm_layout);
        meetngTmLayout = (LinearLayout) view.findViewById(R.id.meetng_layout);

        searchButton = (AppCompatButton) view.findViewById(R.id.search);

        // The icon uses the accent colour and is sized from a dimension resource.
        IconicsDrawable searchDrawable = new IconicsDrawable(getActivity())
                .icon(CamuIcon.Icon.cmu_search)
                .color(ContextCompat.getColor(getActivity(), R.color.colorAccent))
                .sizePx((int) getActivity().getResources().getDimension(R.dimen.default_selection_btn_icon_size));
        searchButton.setCompoundDrawablesRelative(null, null, searchDrawable, null);
        searchButton.setOnClickListener(this);

        Calendar c = Calendar.getInstance();
        // Sent in server format, as a picked date is; shown in display format.
        serDate = serverDateTimeFormat.format(c.getTime());
        appointmentDate.setText(displayDateFormat.format(c.getTime()));

        Calendar c1 = Calendar.getInstance();
        // Gives the same "hh:mm a" shape as the dialogs' output, such as "02:07 PM" under an
        // English locale.
        SimpleDateFormat outFormat = new SimpleDateFormat("hh:mm a");
        iTime = outFormat.format(c1.getTime());
        inTimeTxtView.setText(iTime);

        // Adding minutes rolls over the hour and day, so 23:58 gives a meeting time of "12:03 AM".
        c1.add(Calendar.MINUTE, 5);
        mTime = outFormat.format(c1.getTime());
        meetTimeTxtView.setText(mTime);

        // A new form has no staff chosen yet; only picking a search result sets staffId.
        staffId = null;

        appointmentDate.setOnClickListener(this);
        inTimeTxtView.setOnClickListener(this);
        outTimeTxtView.setOnClickListener(this);
        meetTimeTxtView.setOnClickListener(this);
        inTmLayout.setOnClickListener(this);
        outTmLayout.setOnClickListener(this);
        meetngTmLayout.setOnClickListener(this);
        cancelTxtView.setOnClickListener(this);
        requestTxtView.setOnClickListener(this);
        searchButton.setOnClickListener(this);


    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The host must be a VisitorManagementActivity or this cast throws; eventBus is set here,
        // before onResume registers on it.
        activity = (VisitorManagementActivity) getActivity();
        eventBus = activity.getBus();
        activity.setTitle(R.string.title_book_appointment);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {

            case R.id.search:
                // The name is read at tap time, so editing the field during a search does not
                // change the running query.
                name = staffName.getText().toString();

                getStaffData();
                break;
            case R.id.intime_textView:
                getInTime();
                break;
            case R.id.inTm_layout:
                getInTime();
                break;
            case R.id.meetngTime_textView:
                getMeetTime();
                break;
            case R.id.meetng_layout:
                getMeetTime();
                break;
            case R.id.appmntDate_textView:
                getAppntmntDate();
                break;
            case R.id.cancel_textView:
                // Cancel leaves the form as a back press would.
                getActivity().onBackPressed();
                break;
            case R.id.request_textView:
                // The keyboard is hidden first, so the validation toasts are not covered.
                InputMethodManager inputManager = (InputMethodManager)
                        getActivity().
                                getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                // Only checks that the staff name and purpose texts are non-empty; the request
                // then uses whatever serDate, iTime, mTime and staffId currently hold.
                if (staffName.getText().toString().length() == 0) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.enter_staff_name), Toast.LENGTH_SHORT).show();
                } else if (purposeEditText.getText().toString().length() == 0) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.enter_purpose), Toast.LENGTH_SHORT).show();
                } else {
                    String dataToSend = postQuery();
                    sendVisitorData(dataToSend);
                }
                break;

        }
    }

    /**
     * Serialises VisitorDetails for the appointment request.
     */
    private Gson gson = new Gson();

    /**
     * Copies the form state and the arguments into a VisitorDetails and serialises it; OutTime is
     * always sent as an empty string. Gson leaves out null fields by default, so a null staffId
     * omits VstngStfId from the JSON.
     */
    private String postQuery() {

        VisitorDetails details = new VisitorDetails();
        details.setPurpose(purposeEditText.getText().toString());
        details.setForDate(serDate);
        details.setInTime(iTime);
        details.setOutTime("");
        details.setMeetTime(mTime);
        details.setVstrNm(visitorName);
        details.setPhoneNo(phNo);
        details.setVstngStfId(staffId);
        details.setVisId(studentId);
        details.setInId(bootstrapApplication.getLogin().getInId());
        details.setAddvis(addVisitorList);


        return gson.toJson(details);
    }

    /**
     * Posts the JSON on a background task and, on the main thread afterwards, either reports
     * failure or clears the form and announces the booking; null data returns without a request.
     */
    private void sendVisitorData(final String data) {

        if (data == null) {
            return;
        }
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                NetworkUtil.showProgressMsg(activity);
            }

            @Override
            protected Boolean doInBackground(final Void... params) {


                if (NetworkUtil.isInternetAvailable()) {

                    String feed = bootstrapApplication.getURL_POST_REQ_APPOINTMENT();

                    try {
                        // Sends the JSON as the POST body with a token header and a JSON content
                        // type.
                        HttpRequest request = HttpRequest.post(feed).header("token", "YOUR_API_TOKEN")
                                .contentType("application/json").send(data);


                        // Success depends only on ok(); the response body is read, but its content
                        // is not inspected.
                        if (request.ok()) {

                            new GsonBuilder().create();
                            Strings.toString(request.buffer());


                            return true;
                        }

                    } catch (Exception exception) {
                        // Any exception is logged and falls through to return false, which
                        // onPostExecute reports as a failure.
                        exception.printStackTrace();
                    }
                }else {
                    NetworkUtil.showNetworkNotAvailable(activity);
                }
                return false;
            }


            @Override
            protected void onPostExecute(Boolean success) {
                super.onPostExecute(success);
                NetworkUtil.hideProgressMsg(activity);


                // A failed request keeps the form as typed and asks to try again; only a booked
                // appointment clears the form and posts an Appointment.
                if (!success) {
                    Toast.makeText(activity, R.string.pls_try_again, Toast.LENGTH_SHORT).show();
                    return;
                }
                staffName.setText("");
                purposeEditText.setText("");

                // Subscribers on the activity's bus receive the Appointment as a booking notice;
                // no fields of it are set here.
                Appointment appointment = new Appointment();
                eventBus.post(appointment);

            }
        }.execute();


    }

    /**
     * Clears the typed name, then shows a dialog listing staffList. An empty list still opens the
     * dialog and adds a toast. Picking a row fills the name field and staffId.
     */
    private void setStaffData() {

      // Because of this clear, closing the dialog without a pick leaves the name empty, so Request
      // then asks for a staff name.
      staffName.setText("");

            final Dialog dialog = new Dialog(getActivity());
            dialog.setContentView(R.layout.staff_listview);
            dialog.setTitle("Select Name");

        final ListView lv= (ListView) dialog.findViewById(R.id.staff_listView);
            lv.setAdapter(new CustomListAdapter(getActivity(), staffList));
        if (staffList.size()==0){
            Toast.makeText(getActivity(), getResources().getString(R.string.no_staffs_found), Toast.LENGTH_SHORT).show();}

            lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                public void onItemClick(AdapterView<?> parent, View itemView, int position, long id)
                {

                    StaffSelectionData selectionData = (StaffSelectionData) lv.getItemAtPosition(position);
                    // The name is shown as first name, a comma and a space, then surname.
                    staffName.setText(selectionData.getFoNa() +", "+selectionData.getSuNa());
                    staffId=selectionData.get_id();

                    dialog.dismiss();
                }
            });


            dialog.show();
    }


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The view is inflated without attaching, since the container adds it itself.
        View view = inflater.inflate(R.layout.fragment_visitor_bookappointment, container, false);

        initLayout(view);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getInstance always sets an empty Bundle, so these keys are null unless the caller puts
        // them into getArguments() before the fragment is created.
        Bundle bundle = getArguments();
        visitorName = bundle.getString("VisitorName");
        phNo = bundle.getString("PhNo");
        studentId = bundle.getString("StudentId");
        addVisitorList = (List<AddVisitor>) bundle.getSerializable("AddVis");




    }
    @Override
    public void onPause() {
        super.onPause();
        // Unregistering on pause and registering on resume means bus events reach this fragment
        // only while it is in the foreground.
        eventBus.unregister(this);
    }


    @Override
    public void onResume() {
        super.onResume();
        eventBus.register(this);
    }
}
