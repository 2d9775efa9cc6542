/*
 * Shows the gate-pass list for one selected day, with a roll-number search over it. A Ranger day
 * strip and previous/next buttons pick the date, each pick fetches that day's passes from the
 * server, and a RecyclerView adapter displays them. The shared calendar and
 * currentDateForManipulation hold the selected date; paging moves calendar to day 1 of the next or
 * previous month, rebuilds the strip, then loads. The chosen date is also stored on the
 * application object, and onCreate reads it back, so the selection carries over when the fragment
 * is recreated. The event bus comes from the host activity, is handed to each new adapter, and is
 * registered only while the fragment is resumed.
 */
package com.milevel.camuapp.ui.gatepass;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.andressantibanez.ranger.Ranger;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.milevel.camuapp.BootstrapApplication;
import com.milevel.camuapp.R;
import com.milevel.camuapp.retrofitAPI.ApiClient;
import com.milevel.camuapp.retrofitAPI.ApiService;
import com.milevel.camuapp.ui.utils.CamuSimpleDateFormat;
import com.squareup.otto.Bus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GatePassStudentListFragment extends Fragment {
    private View prevButton;
    private View nextButton;
    /**
     * Shown while a list request is in flight and hidden in both response callbacks.
     */
    public CircularProgressIndicator pb_loading;
    private TextView dateText;
    private Ranger mRanger;
    private View.OnClickListener nextButtonClick;
    private View.OnClickListener prevButtonClick;
    /**
     * Selected day; seeded from the application in onCreate and replaced on every day pick or
     * month change. loadGatePassData formats it as yyyy-MM-dd for the request.
     */
    public Date currentDateForManipulation;
    public static BootstrapApplication bootstrapApplication = BootstrapApplication.getInstance();
    public CamuSimpleDateFormat sdf = new CamuSimpleDateFormat("MMM yyyy");
    public CamuSimpleDateFormat apiDateFormat = new CamuSimpleDateFormat("yyyy-MM-dd");
    /**
     * Evaluated once when the fragment object is built, so the header starts as the present month
     * and year until a day is picked.
     */
    public String currentDate = sdf.format(new Date());
    /**
     * Shared by paging, strip setup and day selection; initDateRangerControl reads year and month
     * from it, so it must sit in the month being shown.
     */
    public Calendar calendar = Calendar.getInstance();
    private TextView dayOrder;
    private int dayOfTheWeekToday;
    /**
     * True when the selected day is today or earlier, compared by date alone.
     */
    public boolean today = true;
    /**
     * Full list from the last response; searching filters a copy into filteredList and leaves this
     * list as it is.
     */
    public List<StudentGatePass> studentGatePassList = new ArrayList<>();
    public ArrayList<StudentGatePass> filteredList = new ArrayList<>();
    private StudentGatePassAdapter studentGatePassAdapter;
    private RecyclerView studentList_recyclerview;
    private TextView no_data_tv;
    private EditText searchEt;
    private ImageView searchImg;
    /**
     * Gson target for the response body: the top-level output object whose data array holds the
     * pass rows.
     */
    public class StudentGatePassWrapper{
        public GatePass output;

        private StudentGatePassWrapper() {}

        public GatePass getOutput() {
            return output;
        }
    }
    public class GatePass{
        public List<StudentGatePass> data;

        private GatePass() {}

        public List<StudentGatePass> getData() {
            return data;
        }

        public void setData(List<StudentGatePass> data) {
            this.data = data;
        }
    }
    /**
     * One pass row as parsed by Gson; the field names match the JSON keys. getChkSts and
     * getExisted fall back to CHK_IN and false when the field is null, so callers never get null
     * from them.
     */
    public class StudentGatePass implements Serializable {
        private String stuPhoto;
        private String applied;
        private String gpId;
        private String stuRollNo;
        private String stuNme;
        private String gpDate;
        private String chkSts="CHK_IN";

        private Boolean isExisted=false;

        public String getStuPhoto() {
            return stuPhoto;
        }

        public Boolean getExisted() {
            return isExisted != null ? isExisted : Boolean.FALSE;
        }

        public String getApplied() {
            return applied;
        }
        public String getChkSts() {
            return chkSts != null ? chkSts : "CHK_IN";
        }

        public String getGpId() {
            return gpId;
        }

        public String getStuRollNo() {
            return stuRollNo;
        }

        public String getStuNme() {
            return stuNme;
        }

        public String getGpDate() {
            return gpDate;
        }

    }
    public GatePassManagementActivity activity;
    private Bus eventBus;

    /**
     * Creates the listeners for the day strip, the prev/next buttons and the search icon and box.
     * It must run before onCreateView attaches prevButtonClick and nextButtonClick, or those
     * buttons would get no listener.
     */
    private void clickListener() {
        mRanger.setDayViewOnClickListener(new Ranger.DayViewOnClickListener() {
            @Override
            public void onDaySelected(int dayOfTheMonth) {
                setSelectionDateAndLoadCheckInOutList(dayOfTheMonth);
            }
        });
        prevButtonClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onPrevClick(view);
            }
        };
        nextButtonClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onNextClick(view);
            }
        };
        searchImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSearchClick(view);
            }
        });
        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any edit swaps the search icon for a close icon, so tapping it then clears the
                // box through onSearchClick.
                searchImg.setImageDrawable(getResources().getDrawable(R.drawable.ic_close));
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Filtering starts at three characters and only when data is loaded; for example,
                // typing "ab" leaves the list as it was, while "abc" filters it. An emptied box
                // restores the full list with a fresh adapter.
                if (editable.toString().length() > 2 && studentGatePassList.size() > 0){
                    filter(editable.toString());
                } else if(editable.toString().length()==0){
                    searchImg.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_search));
                    if (studentGatePassList.size() > 0) {
                        studentGatePassAdapter = new StudentGatePassAdapter(getActivity(), studentGatePassList, eventBus);
                        studentList_recyclerview.setAdapter(studentGatePassAdapter);
                        studentList_recyclerview.setVisibility(View.VISIBLE);
                        no_data_tv.setVisibility(View.GONE);
                    }
                    searchImg.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_search));
                }
            }
        });
    }

    /**
     * Keeps the rows whose roll number contains the text, ignoring case; for example, "cs1"
     * matches both "CS101" and "21CS12". The subset goes to the current adapter. The list view is
     * hidden when nothing matches, and shown again only if the empty message was showing.
     */
    private void filter(String text) {
        filteredList = new ArrayList<>();
        for (StudentGatePass item : studentGatePassList) {
            if (item.getStuRollNo().toLowerCase().contains(text.toLowerCase())) {
                filteredList.add(item);
            }
        }
        if(filteredList.size()==0) {
            studentList_recyclerview.setVisibility(View.GONE);
            no_data_tv.setVisibility(View.VISIBLE);
        } else if(no_data_tv.getVisibility()==View.VISIBLE){
            studentList_recyclerview.setVisibility(View.VISIBLE);
            no_data_tv.setVisibility(View.GONE);
        }
        // Reuses the existing adapter, which exists whenever studentGatePassList is non-empty,
        // because the list is only filled together with a new adapter.
        studentGatePassAdapter.filterList(filteredList);
    }
    /**
     * Returns the same day truncated to midnight in the default time zone, so dates compare by day
     * alone; for example, 14:35 on a day becomes 00:00:00.000 of that day.
     */
    public static Date getZeroTimeDate(Date fecha) {
        Date res = fecha;
        Calendar calendar = Calendar.getInstance();

        calendar.setTime(fecha);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        res = calendar.getTime();
        return res;
    }
    /**
     * Sets the day strip to span day 1 through the last day of calendar's month and highlights
     * calendar's day. Calendar.MONTH counts from zero while the strip takes 1 to 12, hence month +
     * 1; in a leap-year February the range is 1 to 29.
     */
    private void initDateRangerControl() {
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int startDate = calendar.getActualMinimum(Calendar.DATE);
        int endDate = calendar.getActualMaximum(Calendar.DATE);
        mRanger.setStartAndEndDateWithParts(year, month + 1, startDate, year, month + 1, endDate);
        mRanger.setSelectedDay(calendar.get(Calendar.DAY_OF_MONTH), false, 300L);

    }

    /**
     * Setting day 1 after the month step makes the month's length irrelevant: from 31 March the
     * add lands on the last day of February, and then day 1. The strip is rebuilt before the load,
     * so both show the new month.
     */
    private void onPrevClick(View v) {
        calendar.add(Calendar.MONTH, -1);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        this.currentDateForManipulation = calendar.getTime();
        initDateRangerControl();
        setSelectionDateAndLoadCheckInOutList(1);
    }

    /**
     * Mirror of onPrevClick one month ahead; from 31 January the add lands on the last day of
     * February, and then day 1.
     */
    private void onNextClick(View v) {
        calendar.add(Calendar.MONTH, 1);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        this.currentDateForManipulation = calendar.getTime();
        initDateRangerControl();
        setSelectionDateAndLoadCheckInOutList(1);
    }

    /**
     * Acts only when the box holds non-blank text. It clears the box and, if data is loaded,
     * restores the full list with a new adapter. setText("") also fires afterTextChanged with
     * empty text, which repeats that restore.
     */
    private void onSearchClick(View view) {
        if(searchEt.getText().toString().trim().length()>=1){
            searchEt.setText("");
            searchImg.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_search));
            if (studentGatePassList.size() > 0) {
                    studentGatePassAdapter = new StudentGatePassAdapter(getActivity(),studentGatePassList , eventBus);
                studentList_recyclerview.setAdapter(studentGatePassAdapter);
            }
        }
    }

    /**
     * Posts the institution id and the selected day and fills the list from output.data in the
     * reply. The call runs asynchronously; Retrofit on Android delivers its callbacks on the main
     * thread, so they touch the views directly.
     */
    private void loadGatePassData() {
        pb_loading.setVisibility(View.VISIBLE);
        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        String currentDate = apiDateFormat.format(currentDateForManipulation);
        // pass parameters.
        JsonObject requestParams = new JsonObject();
        requestParams.addProperty("InId", bootstrapApplication.getLogin().getInId());
        requestParams.addProperty("inputDte", currentDate);
        Call<JsonObject> gatePassCall = apiService.getStuGatePassList(requestParams);
        gatePassCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                pb_loading.setVisibility(View.GONE);
                studentList_recyclerview.setVisibility(View.GONE);
                // A network or parse failure shows the empty message but keeps the previous list
                // data.
                no_data_tv.setVisibility(View.VISIBLE);
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                pb_loading.setVisibility(View.GONE);
                // A non-2xx reply only hides the spinner and leaves the list and message as they
                // were.
                if (response.isSuccessful()) {
                    String result = response.body().toString();
                    Gson gson = new Gson();
                    StudentGatePassWrapper wrappedResponse = gson.fromJson(result, StudentGatePassWrapper.class);
                    // A missing or empty data array also clears the stored list, so later searches
                    // find nothing and clearing the box restores nothing.
                    if(wrappedResponse.getOutput().getData()!=null && wrappedResponse.getOutput().getData().size()!=0) {
                        studentList_recyclerview.setVisibility(View.VISIBLE);
                        no_data_tv.setVisibility(View.GONE);
                        studentGatePassList = wrappedResponse.getOutput().getData();
                        // Each reply gets a new adapter, so the adapter used by filter always
                        // wraps the latest list.
                        studentGatePassAdapter = new StudentGatePassAdapter(getActivity(), studentGatePassList, eventBus);
                        studentList_recyclerview.setAdapter(studentGatePassAdapter);

                    } else{
                        studentGatePassList = new ArrayList<>();
                        studentList_recyclerview.setVisibility(View.GONE);
                        no_data_tv.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    public static GatePassStudentListFragment newInstance() {
        GatePassStudentListFragment fragment = new GatePassStudentListFragment();
        return fragment;
    }

    /**
     * Subtracting 1 from DAY_OF_WEEK gives Sunday 0 through Saturday 6. Calendar is lenient by
     * default, so a day past the month's end rolls into the next month.
     */
    private void setSelectionDateAndLoadCheckInOutList(int dayOfTheMonth) {
        // Starts from the stored date rather than calendar's own state, so the picked day falls in
        // that date's month.
        this.calendar.setTime(this.currentDateForManipulation);
        this.calendar.set(Calendar.DAY_OF_MONTH, dayOfTheMonth);
        this.currentDateForManipulation = this.calendar.getTime();
        today = (getZeroTimeDate(this.currentDateForManipulation).compareTo(getZeroTimeDate(new Date())) <= 0);
        // Stored on the application so onCreate restores this day after the fragment is recreated.
        BootstrapApplication.getInstance().setGatePassDate(this.currentDateForManipulation);
        this.dayOfTheWeekToday = this.calendar.get(Calendar.DAY_OF_WEEK) - 1;

        // Any day other than today shows only the month and year, so the 3rd and the 20th of one
        // month give the same label.
        if (getZeroTimeDate(this.currentDateForManipulation).equals(getZeroTimeDate(new Date()))) {
            this.dateText.setText("Today");
        } else {
            this.dateText.setText(this.sdf.format(this.currentDateForManipulation));
        }
        loadGatePassData();
    }

    /**
     * Reads the last selected date from the application and syncs calendar to it before any view
     * exists, so the strip built in onCreateView opens on that month. The host must be a
     * GatePassManagementActivity, or the cast throws.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.currentDateForManipulation = BootstrapApplication.getInstance().getGatePassDate();
        calendar.setTime(currentDateForManipulation);
        // Taken from the present date, not from the stored selection.
        this.dayOfTheWeekToday = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1);
        this.currentDateForManipulation = calendar.getTime();
        activity=(GatePassManagementActivity)getActivity();
        eventBus=activity.getBus();
    }

    /**
     * Binds the views, attaches the listeners, builds the strip and loads the stored date's passes
     * when the login has an institution id; otherwise the list stays empty until a date is picked.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.fragment_gate_pass_student_list, container, false);
        studentGatePassList = new ArrayList<StudentGatePass>();
        dayOrder = (TextView) rootView.findViewById(R.id.dayOrder);
        dateText = (TextView) rootView.findViewById(R.id.current_date);
        // Header starts with the month label and switches to "Today" or a month label once a day
        // is selected.
        dateText.setText(currentDate);
        prevButton = rootView.findViewById(R.id.prev_date);
        nextButton = rootView.findViewById(R.id.next_date);
        pb_loading = rootView.findViewById(R.id.pb_loading);
        mRanger = (Ranger) rootView.findViewById(R.id.date_listener_ranger);
        no_data_tv=rootView.findViewById(R.id.no_data_tv);
        searchEt=rootView.findViewById(R.id.searchEt);
        searchImg=rootView.findViewById(R.id.searchImg);
        studentList_recyclerview=rootView.findViewById(R.id.studentList_recyclerview);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        ((LinearLayoutManager) mLayoutManager).setOrientation(LinearLayoutManager.VERTICAL);
        studentList_recyclerview.setLayoutManager(mLayoutManager);
        clickListener();
        // The month strip shows the days of the month from the start, not only after prev/next.
        initDateRangerControl();
        prevButton.setOnClickListener(prevButtonClick);
        nextButton.setOnClickListener(nextButtonClick);
        if (bootstrapApplication.getLogin().getInId() != null) {
            loadGatePassData();
        }
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        eventBus.unregister(this); //Unregister your class when your form loses focus.
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the unregister in onPause, so the fragment receives bus events only while
        // resumed.
        eventBus.register(this);
    }

    // Static entry points used by GatePassClickListener.
    public static void dispatchSearchClick(GatePassStudentListFragment fragment, View view) {
        fragment.onSearchClick(view);
    }

    public static void dispatchNextClick(GatePassStudentListFragment fragment, View view) {
        fragment.onNextClick(view);
    }

    public static void dispatchPrevClick(GatePassStudentListFragment fragment, View view) {
        fragment.onPrevClick(view);
    }

}
