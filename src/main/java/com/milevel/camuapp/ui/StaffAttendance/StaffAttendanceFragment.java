/*
 * Shows one institute's staff attendance for a chosen day: two gauge charts for the present and
 * absent counts, and lists of late, present and absent staff. The month label, the arrows, the
 * date picker and the bus events all update the shared date fields (cDay, cMonth, cYear,
 * serverDate) and then call stafAttAsyncTask. That task posts the institute id and serverDate to
 * the server and stores the parsed record and lists in fields. staffAttentanceLoadData then reads
 * those fields to draw the charts and fill the three adapters. getDaysofMonth rebuilds the
 * horizontal day strip from cMonth and cYear.
 */
package com.milevel.camuapp.ui.StaffAttendance;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mikepenz.camuicon_typeface_library.CamuIcon;
import com.mikepenz.iconics.IconicsDrawable;
import com.milevel.camuapp.BootstrapApplication;
import com.milevel.camuapp.R;
import com.milevel.camuapp.core.http.HttpRequest;
import com.milevel.camuapp.core.models.Institute;
import com.milevel.camuapp.core.models.staffAttendance.CalendarMonth;
import com.milevel.camuapp.core.models.staffAttendance.StafAttDetails;
import com.milevel.camuapp.core.models.staffAttendance.StaffRecordDetails;
import com.milevel.camuapp.events.AppntDatePickedEvent;
import com.milevel.camuapp.events.InstituteSelectionEvent;
import com.milevel.camuapp.ui.Attendance.SelectionDialog;
import com.milevel.camuapp.ui.BootstrapFragmentActivity;
import com.milevel.camuapp.util.NetworkUtil;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class StaffAttendanceFragment extends Fragment{
    private View errorMsg;
    private ProgressBar mProgressBar;
    private Intent incomingIntent;
    private View dataLayout;
    public BootstrapApplication bootstrapApplication = BootstrapApplication.getInstance();
    public StaffAttendanceWarpper staffAttendanceWarpper;
    public StaffRecordDetails staffRecordDetails;
    private String serverDate;
    private Calendar calendar;
    private TextView tittleTextView;
    private TextView lateAttStaf, absntAttStaf, prsnttAttStaf;
    private LinearLayout institueSelectionLayout;
    private View line0,line2,line4;
    private ImageView errorImg;
    private TextView errorTxt1, errorTxt2;
    private  MonthlyCalendarAdapter calendarAdapter;
    private List<CalendarMonth> calendarMonthList;
    private ImageView prevMonthTextView,nextMonthTextView;
    private TextView dateTextView;
    private RecyclerView dateRecyclerView;
    private BootstrapFragmentActivity activity;
    public List<StafAttDetails> stafLateAttList = new ArrayList<>();
    public List<StafAttDetails> presentStafList = new ArrayList<>();
    public List<StafAttDetails> absebtStafList = new ArrayList<>();
    private PieChart pieChartPrsnt;
    private PieChart pieChartAbsnt;
    private RecyclerView lateAttRecyclerView;
    private RecyclerView prsntAttRecyclerView;
    private RecyclerView absntAttRecyclerView;
    private StaffLateAttendanceAdapder staffLateAttendanceAdapder;
    private StaffPresentListAdapder staffPresentListAdapder;
    private StaffAbsentListAdapter staffAbsentListAdapter;
    /**
     * Chart kinds passed to setPieChart as barNo; PRESENT selects the green colours and the
     * present label, and any other value selects the red colours and the absent label.
     */
    private final int PRESENT=1, ABSENT=2;
    /**
     * cMonth is zero-based like Calendar.MONTH, so it matches getMonthname. sMonth is one-based:
     * it starts as today's month and the picker flow later sets it to the picked month, and
     * getDaysofMonth compares it with its own one-based month number.
     */
    private int cDay,cMonth,cYear,sMonth;
    /**
     * gDate always holds a day-month-year text in dateFormat's pattern, built by hand before each
     * parse; curDate is only used for the first month label.
     */
    private String gDate,curDate;
    private Date pDate,cDate;
    private SimpleDateFormat df;
    private SimpleDateFormat dateFormat=new SimpleDateFormat("dd-MM-yyyy");
    /**
     * The Z in the pattern is a literal character, so the device's local time is written with no
     * conversion to UTC; this text is what the request sends as AttDt.
     */
    private SimpleDateFormat serverDateFormat=new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
    /**
     * Today's day, year and zero-based month, read each time the picker opens so the dialog starts
     * on today rather than on the shown date.
     */
    private int fDay,fYear,fMonth;

    // Institute selection
    private List<Institute> institutes;
    private SelectionDialog dialog;
    private Institute selectedInstitute;
    private int instituteSelection;
    private String insituteId;
    private Bus eventBus;

    /**
     * Reassigned for every day inside getDaysofMonth; the instance made here is only a starting
     * value.
     */
    private CalendarMonth calendarMonth=new CalendarMonth();
    /**
     * Once set, this flag is never cleared, so after the first arrow tap or picker choice every
     * rebuilt month marks day 1 as selected unless the picker rule overrides it.
     */
    private boolean isFirstDaySelected=false;
    /**
     * Set only by the picker and cleared inside getDaysofMonth as soon as the picked day is
     * reached, so the picker rule runs for one rebuild only.
     */
    private boolean isFromPicker=false;

    /**
     * Must be called before a load can finish without a network, because that path passes activity
     * to NetworkUtil.showNetworkNotAvailable.
     */
    public void intiFragment(StaffAttendanceDashboardActivity attendanceDashboardActivity, Intent incomingIntent) {
        this.activity = attendanceDashboardActivity;
        this.incomingIntent = incomingIntent;
    }

    /**
     * df gives the first month label as the full month name, a dash and the year; labels set later
     * use getMonthname with a comma instead.
     */
    public StaffAttendanceFragment() {
        this.df=new SimpleDateFormat("MMMM - yyyy");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The institute list is read once per fragment creation; showInstituteSelectionLayout and
        // the selection event index into it later.
        if (bootstrapApplication.getLogin() != null && bootstrapApplication.getLogin().getInstitutes() != null) {
            institutes = bootstrapApplication.getLogin().getInstitutes();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_staff_attendance, container, false);
        // eventBus is fetched here and not in onCreate, because setMontlyCalendarAdapter below
        // needs it and the fragment registers on it in onResume.
        eventBus=bootstrapApplication.getBus();

        //Calling Pie Charts
        pieChartPrsnt = (PieChart) rootView.findViewById(R.id.presentChart);
        pieChartAbsnt = (PieChart) rootView.findViewById(R.id.absentChart);
        lateAttRecyclerView = (RecyclerView)rootView.findViewById(R.id.lateAttStafRecycle);
        prsntAttRecyclerView = (RecyclerView)rootView.findViewById(R.id.prsntListRecycle);
        absntAttRecyclerView = (RecyclerView)rootView.findViewById(R.id.absntListRecycle);
        prevMonthTextView = (ImageView) rootView.findViewById(R.id.prevMonth);
        nextMonthTextView = (ImageView) rootView.findViewById(R.id.nextMonth) ;
        dateTextView= (TextView) rootView.findViewById(R.id.datEditText);
        dateRecyclerView = (RecyclerView) rootView.findViewById(R.id.dateRecyclerView);
        lateAttStaf = (TextView)rootView.findViewById(R.id.lateAttStaf);
        absntAttStaf = (TextView)rootView.findViewById(R.id.absntAttStaf);
        prsnttAttStaf = (TextView)rootView.findViewById(R.id.prsnttAttStaf);
        line0=rootView.findViewById(R.id.divider2);
        line2=rootView.findViewById(R.id.divider3);
        line4=rootView.findViewById(R.id.divider4);
        errorMsg=rootView.findViewById(R.id.no_data_layout);
        mProgressBar = (ProgressBar)rootView.findViewById(R.id.simpleProgressBar);
        dataLayout = rootView.findViewById(R.id.relativeLayout);
        errorImg =(ImageView)rootView.findViewById(R.id.no_data_img);
        errorTxt1=(TextView)rootView.findViewById(R.id.no_data);
        errorTxt2 =(TextView)rootView.findViewById(R.id.woopstxt);
        tittleTextView = (TextView) rootView.findViewById(R.id.tittleTextView);
        institueSelectionLayout = (LinearLayout) rootView.findViewById(R.id.lLInstitutionWrapper);
        IconicsDrawable dropDownMenu =new IconicsDrawable(getActivity())
                .icon(CamuIcon.Icon.cmu_down)
                .color(ContextCompat.getColor(getActivity(),R.color.colorWhite))
                .sizePx((int) getActivity().getResources().getDimension(R.dimen.default_selection_btn_icon_size));
        //Institude Icon
        IconicsDrawable instituteIcon=new IconicsDrawable(getActivity())
                .icon(CamuIcon.Icon.cmu_high_school)
                .color(ContextCompat.getColor(getActivity(),R.color.colorWhite))
                .sizePx((int) getResources().getDimension(R.dimen.icon_height_24));
        ImageView imgVHighSchool = (ImageView) rootView.findViewById(R.id.imgVHighSchool);
        imgVHighSchool.setImageDrawable(instituteIcon);
        tittleTextView.setCompoundDrawablesRelative(null,null,dropDownMenu,null);
        tittleTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showInstitutesSelection();
            }
        });
        // Has to run before the first stafAttAsyncTask call because it sets insituteId, which the
        // request sends as InId. It requires institutes to hold at least one entry, since
        // selectedInstitute is read without a null check.
        showInstituteSelectionLayout();
        dateTextView.setPaintFlags(dateTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        //We initialize calendar to take days
        calendar=Calendar.getInstance();
        // cDate comes from a second Calendar instance, so later changes to the shared calendar
        // field inside getDaysofMonth do not affect it.
        cDate=Calendar.getInstance().getTime();
        curDate=df.format(cDate);

        dateTextView.setText(curDate);
        cDay=calendar.get(Calendar.DAY_OF_MONTH);
        cMonth=calendar.get(Calendar.MONTH);
        cYear=calendar.get(Calendar.YEAR);

        // gDate is rebuilt from today's parts and parsed, so pDate and serverDate hold midnight of
        // today; a parse failure only prints the trace and leaves serverDate null.
        sMonth=cMonth+1;
        gDate=""+cDay+"-"+(sMonth)+"-"+cYear;
        try {
            pDate = dateFormat.parse(gDate);
            serverDate = serverDateFormat.format(pDate);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        //get All days in this current month
        getDaysofMonth();
        // Needs calendarMonthList from getDaysofMonth. The strip scrolls to the zero-based index
        // of today, so with today as the 15th it scrolls to position 14.
        setMontlyCalendarAdapter(calendarMonthList);
        dateRecyclerView.smoothScrollToPosition(cDay-1);
        calendarAdapter.notifyDataSetChanged();
        prevMonthTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The decrement comes before the wrap check, so for January cMonth is briefly -1
                // and gDate becomes "1-0-Y". Lenient parsing, which SimpleDateFormat uses by
                // default, reads that as the first of December of year Y-1, so serverDate is right
                // before cMonth and cYear are fixed below.
                cMonth--;
                isFirstDaySelected=true;
                gDate="1"+"-"+(cMonth+1)+"-"+cYear;
                try {
                    pDate = dateFormat.parse(gDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                serverDate = serverDateFormat.format(pDate);
                // The wrap has to happen before getMonthname and getDaysofMonth read cMonth; with
                // -1 the label would be empty and the calendar would be set to month -1.
                if(cMonth < 0) {
                    cMonth = 11;
                    cYear = cYear - 1;
                }
                dateTextView.setText(getMonthname(cMonth) + ", " +cYear);
                // The day strip is rebuilt with isFirstDaySelected already true, so day 1 is
                // marked selected, matching serverDate.
                getDaysofMonth();
                setMontlyCalendarAdapter(calendarMonthList);
                stafAttAsyncTask();
            }
        });

        nextMonthTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same order as the previous-month handler: for December cMonth is briefly 12, and
                // gDate "1-13-Y" leniently parses to the first of January of year Y+1 before the
                // wrap below.
                cMonth++;
                isFirstDaySelected=true;
                gDate="1"+"-"+(cMonth+1)+"-"+cYear;
                try {
                    pDate = dateFormat.parse(gDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                serverDate = serverDateFormat.format(pDate);
                if(cMonth > 11) {
                    cMonth = 0;
                    cYear = cYear + 1;
                }
                dateTextView.setText(getMonthname(cMonth) + ", " +cYear);
                getDaysofMonth();
                setMontlyCalendarAdapter(calendarMonthList);
                stafAttAsyncTask();
            }
        });

        dateTextView.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Opens a date picker whose listener resets the
                                                // whole date state and reloads; see getFDate.
                                                getFDate();
                                            }
                                        }
        );

        //Load the attendance records from the server
        stafAttAsyncTask();

        //We initilize list for staff attenadance records
        setLateAttRecycleViewAdapter();
        // The adapters are created after the load has started, but they are first used in
        // onPostExecute, which runs on the main thread only after this method has returned.
        setPresentStaffAdapter();
        setAbsentStaffAdapter();

        return rootView;
    }

    //Builds the list of days for the selected month
    private void getDaysofMonth() {
        // Reads cMonth and cYear and moves the shared calendar field, which ends on the last day
        // of the month. The result goes into calendarMonthList, a new list on each call.
        // getActualMaximum is taken after DAY_OF_MONTH is set to 1, so a 31-day month is not
        // carried over into a shorter one; for February of a leap year daysPerMonth is 29.
        int daysPerMonth;
        //We have to add +1 to show calendar with respective month
        int monthNo=cMonth+1;
        // Day 1 is set together with the month so that a current day such as the 31st cannot roll
        // the calendar into the next month when the month changes.
        calendar.set(Calendar.MONTH,cMonth);
        calendar.set(Calendar.YEAR,cYear);
        calendar.set(Calendar.DAY_OF_MONTH,1);

        //we are taking actualmaximum from month
        daysPerMonth=calendar.getActualMaximum(Calendar.DATE);
        //We use simple date format to get day and date
        DateFormat simpledateformat=new SimpleDateFormat("dd");
        DateFormat simpleDaysformat=new SimpleDateFormat("E");
        calendarMonthList=new ArrayList<>();
        // Each entry stores the two-digit day, the short weekday name and the month-year text as
        // "M-yyyy", for example "3-Y" for March of year Y.
        for(int i=0;i<daysPerMonth;i++){
            calendar.set(Calendar.DAY_OF_MONTH,i+1);
            //we need this date and this day of the week
            calendarMonth=new CalendarMonth();
            calendarMonth.setDate(simpledateformat.format(calendar.getTime()));
            calendarMonth.setDay(simpleDaysformat.format(calendar.getTime()));
            calendarMonth.setMonthyear(monthNo+"-"+cYear);

            // The selection rules are tried in order. After an arrow tap or picker choice, day 1
            // is selected and the day equal to cDay is cleared. On the first load, the day equal
            // to cDay is selected only while the shown month is sMonth, so moving to another month
            // without the flag selects nothing.
            if(isFirstDaySelected&&i==0){
                calendarMonth.setSelected(true);
            }else if(Integer.parseInt(simpledateformat.format(calendar.getTime()))==cDay&&isFirstDaySelected){
                calendarMonth.setSelected(false);
            }else if(Integer.parseInt(simpledateformat.format(calendar.getTime()))==cDay&&monthNo==sMonth){
                calendarMonth.setSelected(true);
            }else{
                calendarMonth.setSelected(false);
            }

            // The picker rule overrides the selection made above for every day up to the picked
            // one. For cDay 10, days 1 to 9 are cleared, day 10 is selected and the flag is reset,
            // and days 11 onward keep the result of the rules above, which is unselected.
            if(isFromPicker){
                //Date chosen from the date picker
                sMonth=monthNo;
                if(Integer.parseInt(simpledateformat.format(calendar.getTime()))==cDay&&monthNo==sMonth){
                    isFromPicker=false;
                    calendarMonth.setSelected(true);
                }else{
                    calendarMonth.setSelected(false);
                }
            }
            calendarMonthList.add(calendarMonth);
        }
    }


    //Date from calendar
    private void getFDate() {
        // Only the dialog's starting position is set from today; the chosen date arrives in
        // onDateSet with a zero-based month.
        final Calendar mcalender = Calendar.getInstance();
        fDay=mcalender.get(Calendar.DAY_OF_MONTH);
        fYear=mcalender.get(Calendar.YEAR);
        fMonth=mcalender.get(Calendar.MONTH);
        final DatePickerDialog mDatePicker=new DatePickerDialog(getActivity(), R.style.DialogTheme,new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int selectedYear, int selectedMonth, int selectedDay) {
                // The month is shifted to one-based for dateFormat, so picking the fifth day of
                // March gives "5-3-Y". If the parse fails, pDate keeps its earlier value and
                // serverDate is built from that.
                gDate=""+selectedDay+"-"+(selectedMonth+1)+"-"+selectedYear;

                try {
                    pDate = dateFormat.parse(gDate);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                serverDate = serverDateFormat.format(pDate);
                // cMonth, cYear and cDay must be set before getDaysofMonth, which reads them to
                // build the strip and to find the picked day.
                dateTextView.setText(getMonthname(selectedMonth) + ", " +selectedYear);
                cMonth=selectedMonth;
                cYear=selectedYear;
                cDay = selectedDay;
                // Both flags are set once a date is chosen, so getDaysofMonth applies the picker
                // rules on this call.
                isFirstDaySelected=true;
                isFromPicker=true;
                getDaysofMonth();
                setMontlyCalendarAdapter(calendarMonthList);
                // Scrolls to the zero-based position of the picked day, which getDaysofMonth has
                // just marked selected.
                dateRecyclerView.smoothScrollToPosition(cDay-1);
                calendarAdapter.notifyDataSetChanged();
                stafAttAsyncTask();
            }
        }, fYear, fMonth, fDay);
        mDatePicker.show();
    }

    /**
     * Maps a zero-based month (0 is January, 11 is December) to its string resource; any other
     * number gives an empty string.
     */
    private String getMonthname(int monthno) {
        if(monthno == 0) {
            return getResources().getString(R.string.jan);
        } else if(monthno == 1) {
            return getResources().getString(R.string.feb);
        } else if(monthno == 2) {
            return getResources().getString(R.string.mar);
        } else if(monthno == 3) {
            return getResources().getString(R.string.apr);
        } else if(monthno == 4) {
            return getResources().getString(R.string.may);
        } else if(monthno == 5) {
            return getResources().getString(R.string.june);
        } else if(monthno == 6) {
            return getResources().getString(R.string.july);
        } else if(monthno == 7) {
            return getResources().getString(R.string.august);
        } else if(monthno == 8) {
            return getResources().getString(R.string.sep);
        } else if(monthno == 9) {
            return getResources().getString(R.string.oct);
        } else if(monthno == 10) {
            return getResources().getString(R.string.nov);
        } else if(monthno == 11) {
            return getResources().getString(R.string.dec);
        } else {
            return "";
        }
    }

    /**
     * A new adapter is made on each call and replaces the old one, so the previous day list is
     * dropped rather than updated in place.
     */
    private void setMontlyCalendarAdapter(List<CalendarMonth> calendarMonthList) {
        calendarAdapter=new MonthlyCalendarAdapter(eventBus,calendarMonthList,getActivity());
        dateRecyclerView.setAdapter(calendarAdapter);
    }


    //Starts loading the attendance records for the selected date
    public void stafAttAsyncTask(){
        new GetStafAttendance().execute();
    }

    /**
     * Each call makes a new task, so rapid taps can start loads that overlap; all of them write to
     * the same fields.
     */
    public class GetStafAttendance extends AsyncTask<String,Integer,Integer> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Runs on the calling thread inside execute(), so the spinner shows and the old rows
            // are cleared before the request starts.
            stafLateAttList.clear();
            presentStafList.clear();
            absebtStafList.clear();
            errorMsg.setVisibility(View.VISIBLE);
            errorImg.setVisibility(View.GONE);
            errorTxt1.setVisibility(View.GONE);
            errorTxt2.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.VISIBLE);
            dataLayout.setVisibility(View.GONE);
            pieChartPrsnt.setVisibility(View.GONE);
            pieChartAbsnt.setVisibility(View.GONE);
        }

        @Override
        public Integer doInBackground(String... strings) {
            // With no connection the task returns 0 at once. Any other result, including a failed
            // response or an exception, returns 1.
            if (NetworkUtil.isInternetAvailable()) {
                try {
                    // The fields are replaced with fresh empty lists off the main thread, so a
                    // response that lacks a list leaves that list empty and not holding the
                    // previous load's rows.
                    stafLateAttList = new ArrayList<>();
                    presentStafList = new ArrayList<>();
                    absebtStafList = new ArrayList<>();
                    JSONObject inputParams = new JSONObject();
                    // Both values are read when the task runs, not when it was started, so a later
                    // change to the institute or the date affects a task that has not yet reached
                    // this point.
                    inputParams.put("InId", String.valueOf(insituteId));
                    inputParams.put("AttDt", String.valueOf(serverDate));
                    String strURL = bootstrapApplication.getURL_GET_STAFF_ATTENDANCE();
                    // The request body is the JSON object as text, sent with a token header and a
                    // JSON content type.
                    HttpRequest reqGet = HttpRequest.post(strURL).header("token", "YOUR_API_TOKEN").contentType("application/json").send(inputParams.toString());
                    // A response that is not ok, or a body that lacks output or data, leaves
                    // staffRecordDetails unchanged, so the view step below draws whatever the last
                    // successful load stored, or the error layout when nothing has loaded yet.
                    if (reqGet.ok()) {
                        String jsonString = reqGet.body();
                        Gson gson = new GsonBuilder().create();
                        staffAttendanceWarpper = gson.fromJson(jsonString, StaffAttendanceWarpper.class);
                        if (staffAttendanceWarpper != null && staffAttendanceWarpper.getOutput() != null && staffAttendanceWarpper.getOutput().getData() != null) {
                            staffRecordDetails = staffAttendanceWarpper.getOutput().getData();

                            if (staffRecordDetails != null && staffRecordDetails.getLateAttStaf() != null && staffRecordDetails.getLateAttStaf().size() > 0) {
                                // The field is replaced with the server's list instead of copied.
                                // A list that is empty or missing leaves the empty list set at
                                // the start of this method in place.
                                stafLateAttList = staffRecordDetails.getLateAttStaf();
                            }

                            // Like the late list, a present list is taken from the record only
                            // when it has at least one entry.
                            if (staffRecordDetails != null && staffRecordDetails.getPresentStaf() != null && staffRecordDetails.getPresentStaf().size() > 0) {
                                presentStafList =staffRecordDetails.getPresentStaf();
                            }

                            if (staffRecordDetails != null && staffRecordDetails.getAbsentStaf() != null && staffRecordDetails.getAbsentStaf().size() > 0) {
                                absebtStafList = staffRecordDetails.getAbsentStaf();
                            }


                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Zero makes onPostExecute show the network message and the error layout.
                return 0;
            }
            // One is returned even after a caught exception, so staffAttentanceLoadData decides
            // from the fields what to show.
            return 1;
        }

        @Override
        public void onPostExecute(Integer results) {
            super.onPostExecute(results);
            // results is auto-unboxed from the Integer that doInBackground returns, which is
            // always 0 or 1.
            if (results == 0) {
                NetworkUtil.showNetworkNotAvailable(activity);
                mProgressBar.setVisibility(View.GONE);
                errorMsg.setVisibility(View.VISIBLE);
                errorImg.setVisibility(View.VISIBLE);
                errorTxt1.setVisibility(View.VISIBLE);
                errorTxt2.setVisibility(View.VISIBLE);
                dataLayout.setVisibility(View.GONE);
                pieChartPrsnt.setVisibility(View.GONE);
                pieChartAbsnt.setVisibility(View.GONE);
            } else {
                // Runs on the main thread, after doInBackground has finished assigning the lists.
                staffAttentanceLoadData();
            }
        }
    }

    /**
     * Gson fills this from the response body; its output field matches the "output" key.
     */
    public class StaffAttendanceWarpper{
        private StaffAttendanceOutput output;
        public StaffAttendanceOutput getOutput() {
            return output;
        }
        public void setOutput(StaffAttendanceOutput output) {
            this.output = output;
        }
    }


    /**
     * Holds the "data" object of the response, which Gson maps onto StaffRecordDetails.
     */
    public class StaffAttendanceOutput{
        public StaffRecordDetails data;
        public StaffRecordDetails getData() {
            return data;
        }
        public void setData(StaffRecordDetails data) {
            this.data = data;
        }
    }
    //We load the Business objects into view
    private void staffAttentanceLoadData() {
        // A load can finish after the fragment has been detached; returning here avoids reading
        // resources from a missing activity.
        FragmentActivity activity = getActivity();
        if (!isAdded() || activity == null) {
            return;
        }
        if(staffRecordDetails !=null){
                mProgressBar.setVisibility(View.VISIBLE);
                // Counts arrive as text and are parsed here, and both charts get present plus
                // absent as the total. With present "8" and absent "2", the present gauge shows 8
                // of 10 and the absent gauge 2 of 10.
                if(staffRecordDetails.getPresentCnt()!=null&&staffRecordDetails.getAbsentCnt()!=null){
                    mProgressBar.setVisibility(View.GONE);
                    errorMsg.setVisibility(View.GONE);
                    setPieChart(pieChartPrsnt, Integer.parseInt(staffRecordDetails.getPresentCnt()), Integer.parseInt(staffRecordDetails.getPresentCnt())+Integer.parseInt(staffRecordDetails.getAbsentCnt()),PRESENT);
                    setPieChart(pieChartAbsnt, Integer.parseInt(staffRecordDetails.getAbsentCnt()), Integer.parseInt(staffRecordDetails.getPresentCnt())+ Integer.parseInt(staffRecordDetails.getAbsentCnt()),ABSENT);
                }else{
                    mProgressBar.setVisibility(View.GONE);
                    errorMsg.setVisibility(View.GONE);
                    // With either count missing, both charts are drawn with a value and a total of
                    // zero, which setPieChart turns into an empty grey track.
                    setPieChart(pieChartPrsnt, Integer.parseInt("0"), Integer.parseInt("0")+Integer.parseInt("0"),PRESENT);
                    setPieChart(pieChartAbsnt, Integer.parseInt("0"), Integer.parseInt("0")+Integer.parseInt("0"),ABSENT);
                }


            // Each of the three lists shows or hides only its own heading, divider and list. The
            // data layout and the charts become visible if any list has rows.
            if(stafLateAttList!=null && stafLateAttList.size()>0) {
                    mProgressBar.setVisibility(View.GONE);
                    errorMsg.setVisibility(View.GONE);
                    dataLayout.setVisibility(View.VISIBLE);
                    lateAttRecyclerView.setVisibility(View.VISIBLE);
                    pieChartPrsnt.setVisibility(View.VISIBLE);
                    pieChartAbsnt.setVisibility(View.VISIBLE);
                    lateAttStaf.setVisibility(View.VISIBLE);
                    line0.setVisibility(View.VISIBLE);
                    staffLateAttendanceAdapder.clearLateStaffAtt();
                    staffLateAttendanceAdapder.addLateStaffAtt(stafLateAttList);
                }else{
                    mProgressBar.setVisibility(View.GONE);
                    errorMsg.setVisibility(View.GONE);
                    lateAttRecyclerView.setVisibility(View.GONE);
                    staffLateAttendanceAdapder.clearLateStaffAtt();
                    lateAttStaf.setVisibility(View.GONE);
                    line0.setVisibility(View.GONE);
                }

            if(absebtStafList!=null && absebtStafList.size()>0) {
                    mProgressBar.setVisibility(View.GONE);
                    errorMsg.setVisibility(View.GONE);
                    dataLayout.setVisibility(View.VISIBLE);
                    absntAttRecyclerView.setVisibility(View.VISIBLE);
                    pieChartPrsnt.setVisibility(View.VISIBLE);
                    pieChartAbsnt.setVisibility(View.VISIBLE);
                    absntAttStaf.setVisibility(View.VISIBLE);
                    line2.setVisibility(View.VISIBLE);
                    staffAbsentListAdapter.clearAbsntStaffAtt();
                    staffAbsentListAdapter.addAbsntStaffAtt(absebtStafList);
                }else{
                    mProgressBar.setVisibility(View.GONE);
                    errorMsg.setVisibility(View.GONE);
                    absntAttRecyclerView.setVisibility(View.GONE);
                    staffAbsentListAdapter.clearAbsntStaffAtt();
                    absntAttStaf.setVisibility(View.GONE);
                    line2.setVisibility(View.GONE);
                }

            if(presentStafList!=null && presentStafList.size()>0) {
                    mProgressBar.setVisibility(View.GONE);
                    errorMsg.setVisibility(View.GONE);
                    dataLayout.setVisibility(View.VISIBLE);
                    prsntAttRecyclerView.setVisibility(View.VISIBLE);
                    pieChartPrsnt.setVisibility(View.VISIBLE);
                    pieChartAbsnt.setVisibility(View.VISIBLE);
                    prsnttAttStaf.setVisibility(View.VISIBLE);
                    line4.setVisibility(View.VISIBLE);
                    staffPresentListAdapder.clearPresntStaffAtt();
                    staffPresentListAdapder.addPresntStaffAtt(presentStafList);
                }else{
                    mProgressBar.setVisibility(View.GONE);
                    errorMsg.setVisibility(View.GONE);
                    prsntAttRecyclerView.setVisibility(View.GONE);
                    staffPresentListAdapder.clearPresntStaffAtt();
                    prsnttAttStaf.setVisibility(View.GONE);
                    line4.setVisibility(View.GONE);
                }
            // Only when all three lists are empty does the error layout replace the data, even
            // though the charts above were already given data.
            if(stafLateAttList!=null&&stafLateAttList.size() == 0&&absebtStafList!=null&&absebtStafList.size() == 0&&presentStafList!=null&&presentStafList.size() == 0) {
                    mProgressBar.setVisibility(View.GONE);
                    errorMsg.setVisibility(View.VISIBLE);
                    errorImg.setVisibility(View.VISIBLE);
                    errorTxt1.setVisibility(View.VISIBLE);
                    errorTxt2.setVisibility(View.VISIBLE);
                    dataLayout.setVisibility(View.GONE);
                    pieChartPrsnt.setVisibility(View.GONE);
                    pieChartAbsnt.setVisibility(View.GONE);
                }

        }else{
            // Reached when no load has ever stored a record, for example when the first response
            // failed.
            mProgressBar.setVisibility(View.GONE);
            errorMsg.setVisibility(View.VISIBLE);
            errorImg.setVisibility(View.VISIBLE);
            errorTxt1.setVisibility(View.VISIBLE);
            errorTxt2.setVisibility(View.VISIBLE);
            dataLayout.setVisibility(View.GONE);
            pieChartPrsnt.setVisibility(View.GONE);
            pieChartAbsnt.setVisibility(View.GONE);
        }

    }

    //setting ot the lateAttandanceAdapter
    public void setLateAttRecycleViewAdapter() {
        // Each adapter starts with its own empty list, and staffAttentanceLoadData refills it
        // through clear and add calls, never by replacing the list.
        staffLateAttendanceAdapder = new StaffLateAttendanceAdapder(new ArrayList<StafAttDetails>(), bootstrapApplication.getApplicationContext());
        lateAttRecyclerView.setAdapter(staffLateAttendanceAdapder);
        // The lists sit inside a scrolling parent, so nested scrolling is turned off and the
        // parent scrolls them.
        lateAttRecyclerView.setHasFixedSize(true);
        lateAttRecyclerView.setLayoutManager(new LinearLayoutManager(bootstrapApplication.getApplicationContext()));
        lateAttRecyclerView.setNestedScrollingEnabled(false);
    }


    public  void setPresentStaffAdapter() {
        staffPresentListAdapder = new StaffPresentListAdapder(new ArrayList<StafAttDetails>(),bootstrapApplication.getApplicationContext());
        prsntAttRecyclerView.setAdapter(staffPresentListAdapder);
        prsntAttRecyclerView.setHasFixedSize(true);
        prsntAttRecyclerView.setLayoutManager(new LinearLayoutManager(bootstrapApplication.getApplicationContext()));
        prsntAttRecyclerView.setNestedScrollingEnabled(false);
    }

    public void setAbsentStaffAdapter() {
        staffAbsentListAdapter = new StaffAbsentListAdapter(new ArrayList<StafAttDetails>(),bootstrapApplication.getApplicationContext());
        absntAttRecyclerView.setAdapter(staffAbsentListAdapter);
        absntAttRecyclerView.setHasFixedSize(true);
        absntAttRecyclerView.setLayoutManager(new LinearLayoutManager(bootstrapApplication.getApplicationContext()));
        absntAttRecyclerView.setNestedScrollingEnabled(false);
    }


    //Draws a 270-degree gauge chart for the given value out of maxVal
    private void setPieChart(View view, float value, float maxVal, int barNo){
        // value and maxVal set the two slices; the label in the centre is taken from
        // staffRecordDetails and not from value.
        PieChart mPieChart = (PieChart) view;
        ArrayList<PieEntry> yValues = new ArrayList<>();
        int greenArray[] = new int[]{
                getResources().getColor(R.color.green_400),
                getResources().getColor(R.color.md_blue_grey_100)
        };
        int redArray[] = new int[]{
                getResources().getColor(R.color.attdnc_absnt_val),
                getResources().getColor(R.color.md_blue_grey_100)
        };
        //check value is more than 0
        if(value>0){
            // With value 8 and maxVal 10 the slices are 8 and 2, and the first one takes the
            // colour. At zero the slices are 0 and 1, so the ring is drawn fully grey rather than
            // empty, since a total of zero would leave nothing to draw.
            yValues.add(new PieEntry(value, getResources().getString(R.string.present)));
            yValues.add(new PieEntry(maxVal-value, getResources().getString(R.string.absent)));
        }else{
            yValues.add(new PieEntry(0, getResources().getString(R.string.present)));
            yValues.add(new PieEntry(1, getResources().getString(R.string.absent)));
        }
        PieDataSet mPieDataSet = new PieDataSet(yValues, "");
        // Only the colours and the label differ between the two kinds; slice values are hidden in
        // both.
        if(barNo==PRESENT){
            mPieDataSet.setColors(greenArray);
            mPieDataSet.setDrawValues(false);
            // A missing count shows "0" instead of crashing the span builder.
            if(staffRecordDetails!=null&&staffRecordDetails.getPresentCnt()!=null) {
                mPieChart.setCenterText(formatCenterText("Total present\n",staffRecordDetails.getPresentCnt()));
            }else{
                mPieChart.setCenterText(formatCenterText("Total present\n","0"));
            }
        } else {
            mPieDataSet.setColors(redArray);
            mPieDataSet.setDrawValues(false);
            if(staffRecordDetails!=null&&staffRecordDetails.getAbsentCnt()!=null) {
                mPieChart.setCenterText(formatCenterText("Total absent\n",staffRecordDetails.getAbsentCnt()));
            }else{
                mPieChart.setCenterText(formatCenterText("Total absent\n","0"));
            }
        }

        // A 270-degree sweep started at 135 degrees leaves the open gap at the bottom, so each pie
        // looks like a gauge.
        mPieChart.setMaxAngle(270f);
        mPieChart.setRotationAngle(135f);
        // A hole of 95 percent of the radius leaves a thin ring with room for the two-line centre
        // text.
        mPieChart.setHoleRadius(95f);
        mPieChart.setHoleColor(getResources().getColor(R.color.colorSmokeWhite));
        mPieChart.setRotationEnabled(false);
        // Percent mode has the chart scale the slices to their share of the total, so 8 and 2 fill
        // 80 and 20 percent of the sweep.
        mPieChart.setUsePercentValues(true);
        mPieChart.setDescription(null);
        mPieChart.setDragDecelerationEnabled(true);
        mPieChart.setDragDecelerationFrictionCoef(0.50f);
        mPieChart.animateXY(2000, 3000);
        PieData mPieData = new PieData(mPieDataSet);
        mPieChart.setData(mPieData);

        mPieChart.setDrawSliceText(false);

        Legend l = mPieChart.getLegend();
        l.setEnabled(false);
        mPieChart.invalidate();

    }

    /**
     * Builds two styled lines: the label in a secondary colour at 18 dp and the number in the
     * primary colour at 45 dp.
     */
    private SpannableStringBuilder formatCenterText(String subtext, String maintext) {
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        SpannableStringBuilder s = new SpannableStringBuilder(subtext+maintext);
        ForegroundColorSpan fcs = new ForegroundColorSpan(getResources().getColor(R.color.colorSecondaryText3));
        ForegroundColorSpan fcs2 = new ForegroundColorSpan(getResources().getColor(R.color.colorPrimaryText));
        // Sizes are turned from dp into pixels by hand; on a screen with density 2.0 they become
        // 36 and 90 pixels.
        AbsoluteSizeSpan textSize = new AbsoluteSizeSpan((int) (18 * metrics.density));
        AbsoluteSizeSpan mainTxtSize = new AbsoluteSizeSpan((int) (45 * metrics.density));

        // Span bounds come from the label's length, so the label must include its line break. With
        // "Total present\n" (14 characters) and "8", the label spans 0 to 14 and the number spans
        // 14 to 15.
        s.setSpan(fcs, 0, subtext.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        s.setSpan(textSize, 0, subtext.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        s.setSpan(fcs2, subtext.length(), subtext.length()+maintext.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        s.setSpan(mainTxtSize, subtext.length(),subtext.length()+maintext.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return s;
    }

    /**
     * SelectionDialog is a shared instance; it is set up with the selection kind, the current
     * index and the names, then shown on the activity's fragment manager.
     */
    private void showDialog(int selectionId, int selectedId, String[] selectionList) {
        dialog = SelectionDialog.getInstance();
        dialog.initialize(selectionId, selectedId, selectionList);

        dialog.show(
                (getActivity()).getSupportFragmentManager(),
                SelectionDialog.TAG);

    }

    private void showInstituteSelectionLayout() {
        // The picker row is shown only when there is more than one institute; with one there is
        // nothing to choose.
        if (institutes!=null && institutes.size()>1) {
            institueSelectionLayout.setVisibility(View.VISIBLE);
        } else {
            institueSelectionLayout.setVisibility(View.GONE);
        }
        // The first institute is chosen only once. A later call keeps the current choice because
        // selectedInstitute is no longer null.
        if(institutes!=null&&institutes.size()>0&&selectedInstitute==null){
            selectedInstitute=institutes.get(0);
            instituteSelection=0;
        }
        tittleTextView.setText(selectedInstitute.getName());
        insituteId=selectedInstitute.get_id();
    }

    private void showInstitutesSelection() {
        // The names are passed in the order of institutes, so the position in the dialog is an
        // index into that list; 5 is passed as the selection kind.
        if (institutes!=null && institutes.size()>0) {
            String[] instituteList = new String[institutes.size()];
            int i=0;
            for (Institute institute : institutes) {
                instituteList[i] = institute.getName();
                i++;
            }
            showDialog(5, instituteSelection, instituteList);
        }
    }

    @Subscribe
    public void onInstituteSelectionEvent(InstituteSelectionEvent event) {
        // pos is used as an index into institutes, as built by showInstitutesSelection. The new id
        // is stored before the reload so that the request uses it.
        int pos = event.getPosition();
        instituteSelection=pos;
        selectedInstitute=institutes.get(pos);
        tittleTextView.setText(selectedInstitute.getName());
        insituteId=selectedInstitute.get_id();
        stafAttAsyncTask();
    }


    @Override
    public void onPause() {
        super.onPause();
        // Paired with the registration in onResume, so the subscriber methods run only while the
        // fragment is resumed, and events posted while paused never reach it.
        eventBus.unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration happens here and not in onCreateView, so a fragment that returns from the
        // back stack registers again after its pause.
        eventBus.register(this);
    }

    @Subscribe
    public void setDate(AppntDatePickedEvent event){
        // The chosen date must use the same day-month-year pattern as dateFormat. Only serverDate
        // changes; the day strip and the month label stay as they were.
        DateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
        try {
            pDate =formatter.parse(event.getDateChosen());
            serverDate = serverDateFormat.format(pDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The reload runs even if parsing failed, in which case it uses the serverDate that was
        // already set.
        stafAttAsyncTask();
    }


}
