/*
 * Shows holidays and events together with staff and student birthdays in one date-sorted list with
 * swipe-to-refresh. onCreateView and onViewCreated set up the views, the adapter and the staff
 * label, and onResume then starts loader 0. The loader reads the session ids from preferences,
 * requests the events endpoint for the date in calendar, parses the JSON with Gson and turns it
 * into items through mergeEventsAndHolidays. onLoadFinished stops the spinner and either fills the
 * adapter or shows the empty text. calendar and staffLabel are shared between the UI thread setup
 * and the merge step.
 */
package com.milevel.camuapp.ui.events;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.milevel.camuapp.BootstrapApplication;
import com.milevel.camuapp.BootstrapServiceProvider;
import com.milevel.camuapp.R;
import com.milevel.camuapp.authenticator.LogoutService;
import com.milevel.camuapp.core.http.HttpRequest;
import com.milevel.camuapp.core.models.events.EventBirthdayItem;
import com.milevel.camuapp.core.models.events.EventsBirthdayData;
import com.milevel.camuapp.core.models.events.EventsBirthdayWrapper;
import com.milevel.camuapp.core.models.events.HolidayEventsData;
import com.milevel.camuapp.core.models.events.StaffData;
import com.milevel.camuapp.core.models.events.StudentData;
import com.milevel.camuapp.events.PagerFragmentVisibleEvent;
import com.milevel.camuapp.ui.BootstrapFragmentActivity;
import com.milevel.camuapp.ui.ThrowableLoader;
import com.milevel.camuapp.ui.utils.CamuSimpleDateFormat;
import com.milevel.camuapp.util.DateUtils;
import com.milevel.camuapp.util.NetworkUtil;
import com.milevel.camuapp.util.Strings;
import com.squareup.otto.Bus;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

/**
 * LoaderCallbacks is implemented as a raw type, so onLoadFinished and onLoaderReset receive an
 * untyped Loader and Object data.
 */
public class EventsAndBirthdaysFragment extends Fragment implements LoaderManager.LoaderCallbacks, SwipeRefreshLayout.OnRefreshListener {

    public static final String TAG = "EventsAndBirthdaysFragment";

    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Type tags for each item. Staff and student birthdays share BIRTHDAY, and holidays or events
     * use HOLIDAY_EVENT.
     */
    final private static String BIRTHDAY = "BDAY";
    final private static String HOLIDAY_EVENT = "HDAY";

    private EventsAndBirthdayAdapter eventsAndBirthdayAdapter;
    /**
     * Serves both as the date sent in the request URL and as the reference passed to
     * EventBirthdayItem.comingDate for each birthday.
     */
    public Calendar calendar = Calendar.getInstance();
    /**
     * Holds the last loaded list. It is handed to each new loader and replaced in onLoadFinished
     * when data is non-null.
     */
    private ArrayList<EventBirthdayItem> eventBirthdayList;

    private BootstrapFragmentActivity activity;

    @Inject
    public LogoutService logoutService;
    @Inject
    public BootstrapServiceProvider serviceProvider;

    private TextView textEmpty;
    public BootstrapApplication bootstrapApplication;
    private String user_id;
    /**
     * Makes onResume use initLoader only on the first resume and restartLoader on every later one.
     */
    public boolean first = true;
    private Bus bus;
    private ListView listView;
    private String staffLabel;

    public EventsAndBirthdaysFragment() {
        bootstrapApplication = BootstrapApplication.getInstance();
        // Kept so setUserVisibleHint can post to the application-wide bus.
        bus = bootstrapApplication.getBus();
    }

    /**
     * Returns an empty list when the wrapper, its output or its data is null, and each of the
     * three source lists may be absent on its own. Each entry is built inside its own try block,
     * so an unparseable date skips only that entry and the others are still added.
     */
    private List<EventBirthdayItem> mergeEventsAndHolidays(EventsBirthdayWrapper eventsBirthdayWrapper) {
        List<EventBirthdayItem> combinedEventsAndBirthdays = new ArrayList<EventBirthdayItem>();
        if (eventsBirthdayWrapper != null && eventsBirthdayWrapper.getOutput() != null
                && eventsBirthdayWrapper.getOutput().getData() != null) {
            DateFormat dateFormat = DateUtils.getServerDateTimeFormat();
            EventsBirthdayData eventsBirthdayData = eventsBirthdayWrapper.getOutput().getData();

            if (eventsBirthdayData.getHolidEventList() != null) {
                for (HolidayEventsData holidayEvent : eventsBirthdayData.getHolidEventList()) {
                    try {
                        EventBirthdayItem eventBirthdayItem = new EventBirthdayItem();
                        eventBirthdayItem.setType(HOLIDAY_EVENT);
                        // Holidays are ordered by their raw start date, parsed with the server
                        // date-time format.
                        eventBirthdayItem.setSortableDate(dateFormat.parse(holidayEvent.getHldDtFrom()));
                        eventBirthdayItem.setName(holidayEvent.getName());
                        eventBirthdayItem.setDate(holidayEvent.getHldDtFrom());
                        eventBirthdayItem.setEndDate(holidayEvent.getHldDtTo());
                        eventBirthdayItem.setHlTyp(holidayEvent.getHlTyp());
                        combinedEventsAndBirthdays.add(eventBirthdayItem);
                    } catch (ParseException | RuntimeException parseException) {
                        parseException.getMessage();
                    }
                }
            }

            // Staff Birthdays
            if (eventsBirthdayData.getStaff() != null) {
                for (StaffData staffData : eventsBirthdayData.getStaff()) {
                    try {
                        EventBirthdayItem eventBirthdayItem = new EventBirthdayItem();
                        eventBirthdayItem.setType(BIRTHDAY);
                        // For birthdays the sort key comes from comingDate(DOB, calendar) rather
                        // than the birth date itself, while setDate keeps the original DOB string
                        // for display.
                        eventBirthdayItem.setSortableDate(EventBirthdayItem.comingDate(dateFormat.parse(staffData.getDOB()), calendar));
                        eventBirthdayItem.setDate(staffData.getDOB());
                        eventBirthdayItem.setName(staffData.getFoNa() + " " + staffData.getSuNa());
                        // With department "ENG" and a staff label of "Staff" the details read "ENG
                        // (Staff)". staffLabel is read from resources in onViewCreated.
                        if (staffData.getDeptCode() != null) {
                            eventBirthdayItem.setDetails(staffData.getDeptCode() + " (" + staffLabel + ")");
                        } else {
                            eventBirthdayItem.setDetails(staffLabel);
                        }
                        eventBirthdayItem.setPhotoImgID(staffData.getPhotoImgID());
                        combinedEventsAndBirthdays.add(eventBirthdayItem);
                    } catch (Exception exception) {
                        exception.getMessage();
                    }
                }
            }

            // Student Birthdays
            if (eventsBirthdayData.getStudent() != null) {
                for (StudentData studentData : eventsBirthdayData.getStudent()) {
                    try {
                        EventBirthdayItem eventBirthdayItem = new EventBirthdayItem();
                        eventBirthdayItem.setType(BIRTHDAY);
                        eventBirthdayItem.setSortableDate(EventBirthdayItem.comingDate(dateFormat.parse(studentData.getDOB()), calendar));
                        eventBirthdayItem.setDate(studentData.getDOB());
                        eventBirthdayItem.setName(studentData.getFNa() + " " + studentData.getLNa());
                        // All three fields give "cur, sem, sec", and only curriculum plus semester
                        // gives "cur, sem". Any other combination, including a section without a
                        // semester, gives "-".
                        if (studentData.getCurId() != null && studentData.getSemNm() != null && studentData.getSecId() != null) {
                            eventBirthdayItem.setDetails(studentData.getCurId() + ", " + studentData.getSemNm() + ", " + studentData.getSecId());
                        } else if (studentData.getCurId() != null && studentData.getSemNm() != null) {
                            eventBirthdayItem.setDetails(studentData.getCurId() + ", " + studentData.getSemNm());
                        } else {
                            eventBirthdayItem.setDetails("-");
                        }
                        eventBirthdayItem.setPhotoImgID(studentData.getPhotoImgID());
                        combinedEventsAndBirthdays.add(eventBirthdayItem);
                    } catch (ParseException | RuntimeException parseException) {
                        parseException.getMessage();
                    }
                }
            }
            // Sorts all kinds together by EventBirthdayItem's own ordering.
            Collections.sort(combinedEventsAndBirthdays);
        }
        return combinedEventsAndBirthdays;
    }

    public String getUser_id() {
        return user_id;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        this.activity= (BootstrapFragmentActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The user id is stored only when both a login and its id exist, so otherwise it stays
        // null.
        if (bootstrapApplication.getLogin() != null && bootstrapApplication.getLogin().getId() != null) {
            setUser_id(bootstrapApplication.getLogin().getId());
        }
    }

    @Override
    public Loader<List<EventBirthdayItem>> onCreateLoader(int id, Bundle args) {
        // Runs before the load starts. It shows the spinner and hides the empty text, so the views
        // from onCreateView must already exist, which holds because the loader is first started in
        // onResume.
        mSwipeRefreshLayout.setRefreshing(true);
        textEmpty.setVisibility(View.GONE);
        return new ThrowableLoader<List<EventBirthdayItem>>(getActivity(), eventBirthdayList) {
            @Override
            public List<EventBirthdayItem> loadData() {
                // Stays null when offline, when the fragment has no activity, on a non-OK response
                // or on any exception. onLoadFinished then shows the empty text.
                List<EventBirthdayItem> eventsAndBirthdays = null;
                if(NetworkUtil.isInternetAvailable()) {
                    try {
                        if (getActivity() != null) {

                            String inId = bootstrapApplication.getSessionSharedPreferences().getString("InId", null);
                            String empId = bootstrapApplication.getSessionSharedPreferences().getString("Id", null);

                            CamuSimpleDateFormat dateFormat = new CamuSimpleDateFormat("yyyy-MM-dd");
                            // The URL is the base endpoint followed by "/empId/inId/date", with
                            // the date in yyyy-MM-dd form taken from calendar.
                            HttpRequest httpRequest = HttpRequest.get(bootstrapApplication.getURL_EVENTS_HOLIDAYS_BIRTDAYS() + "/" + empId + "/" + inId + "/" + dateFormat.format(calendar.getTime()))
                                    .header("token", "YOUR_API_TOKEN");
                            // Only an OK response is read and merged, and any other status leaves
                            // the result null.
                            if (httpRequest.ok()) {
                                String jsonEventsAndBirthdays = Strings.toString(httpRequest.buffer());
                                eventsAndBirthdays = mergeEventsAndHolidays(new Gson().fromJson(jsonEventsAndBirthdays, EventsBirthdayWrapper.class));
                            }
                        }
                    } catch (Exception e) {
                        // Failures are reported to Crashlytics instead of reaching the loader, so
                        // the callback gets null.
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                } else {
                    // When there is no connection, the user is told the network is unavailable and
                    // no request is made.
                    NetworkUtil.showNetworkNotAvailable(getActivity());
                }
                return eventsAndBirthdays;
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_eventview, container, false);
        listView = (ListView) view.findViewById(android.R.id.list);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefresh);
        textEmpty = (TextView) view.findViewById(android.R.id.empty);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        mSwipeRefreshLayout.setRefreshing(false);
        if(data != null) {
            // The raw Object is cast to ArrayList because the callbacks are untyped.
            eventBirthdayList = (ArrayList) data;
            // A non-null but empty list still shows the empty text, and the adapter is given the
            // empty list.
            if (eventBirthdayList.size() > 0) {
                textEmpty.setVisibility(View.GONE);
            } else {
                textEmpty.setVisibility(View.VISIBLE);
            }
            eventsAndBirthdayAdapter.setItems(eventBirthdayList);
        } else {
            // A failed load shows the empty text but leaves the adapter's previous items in place.
            textEmpty.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }

    @Override
    public void onRefresh() {
        // A swipe restarts loader 0, so loadData runs again even if a result already exists.
        getLoaderManager().restartLoader(0, null, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (first) {
            // initLoader reuses an existing loader 0 if there is one. Later resumes restart it, so
            // each return to the fragment fetches again.
            getLoaderManager().initLoader(0, null, this);
            first = false;
        } else {
            getLoaderManager().restartLoader(0, null, this);
        }
    }

    /**
     * The adapter and staffLabel use the activity stored in onAttach. onAttach casts the Context,
     * so the host must be a BootstrapFragmentActivity.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimaryDark, R.color.colorAccent);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        listView.setFastScrollEnabled(true);
        eventsAndBirthdayAdapter = new EventsAndBirthdayAdapter(activity);
        listView.setAdapter(eventsAndBirthdayAdapter);
        staffLabel = activity.getString(R.string.staff);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the fragment becomes visible in the pager it posts a PagerFragmentVisibleEvent
        // with the tablet view turned off.
        if (isVisibleToUser) {
            PagerFragmentVisibleEvent pagerFragmentVisibleEvent = new PagerFragmentVisibleEvent();
            pagerFragmentVisibleEvent.setShowTabletView(false);
            bus.post(pagerFragmentVisibleEvent);
        }
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
