/*
 * Shows one staff member's schedule for a single day, with month arrows and a day strip for moving
 * between days. The selected day lives in currentDateForManipulation, which onCreate copies from
 * the application. The shared calendar field is reset from it before each change, and every change
 * is written back to the application and triggers a reload. The loader sends that day as
 * "yyyy-MM-dd" with the model's id to the schedule service, so setModel must be called before the
 * first load. When the operation is cancelled or there is no network, the loader keeps the items
 * already shown.
 */
package com.milevel.camuapp.ui.whoisfree;

import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.loader.content.Loader;

import com.andressantibanez.ranger.Ranger;
import com.github.kevinsawicki.wishlist.SingleTypeAdapter;
import com.milevel.camuapp.BootstrapApplication;
import com.milevel.camuapp.BootstrapServiceProvider;
import com.milevel.camuapp.Injector;
import com.milevel.camuapp.R;
import com.milevel.camuapp.authenticator.LogoutService;
import com.milevel.camuapp.core.models.Schedule;
import com.milevel.camuapp.core.models.whoisfree.WhoisfreeModel;
import com.milevel.camuapp.ui.ItemListFragment;
import com.milevel.camuapp.ui.ThrowableLoader;
import com.milevel.camuapp.ui.utils.CamuSimpleDateFormat;
import com.milevel.camuapp.util.NetworkUtil;
import com.squareup.picasso.Picasso;

import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

/**
 * Fragment to display a list of schedule.
 */
public class ScheduleListFragment extends ItemListFragment<Schedule> {

    public static final String TAG = "ui.SCHEDULELISTFRAGMENT";
    public BootstrapApplication bootstrapApplication = BootstrapApplication.getInstance();
    @Inject
    public BootstrapServiceProvider serviceProvider;
    @Inject
    public LogoutService logoutService;
    /**
     * Header format showing month and year, used for any day other than today.
     */
    public CamuSimpleDateFormat sdf = new CamuSimpleDateFormat("MMM yyyy");
    /**
     * Date format sent to the service and also used to compare a day with today.
     */
    public CamuSimpleDateFormat apiDateFormat = new CamuSimpleDateFormat("yyyy-MM-dd");
    public String currentDate;
    public Date currentDateForManipulation;
    public TextView dateText;
    public WhoisfreeModel model;
    /**
     * Shared by both month buttons, the day strip and initDateRangerControl; each user action
     * first resets it from currentDateForManipulation, so its value between actions is not relied
     * on.
     */
    public Calendar calendar = Calendar.getInstance();
    public ImageView imageView;
    public TextView nameStaff;
    private Ranger mRanger;
    private View.OnClickListener prevButtonClick = new View.OnClickListener() {
        public void onClick(View v) {
            calendar.setTime(currentDateForManipulation);
            // Calendar keeps the day within the new month, so stepping back from the 31st into a
            // 30-day month lands on the 30th, and that adjusted day is then selected.
            calendar.add(Calendar.MONTH, -1);
            currentDateForManipulation = calendar.getTime();
            initDateRangerControl();
            setSelectionDateAndLoadSchedule(calendar.get(Calendar.DAY_OF_MONTH));

        }
    };
    private View.OnClickListener nextButtonClick = new View.OnClickListener() {
        public void onClick(View v) {
            calendar.setTime(currentDateForManipulation);
            calendar.add(Calendar.MONTH, 1);
            currentDateForManipulation = calendar.getTime();
            // The ranger is rebuilt for the new month before the day is selected, so the selected
            // day falls inside its range.
            initDateRangerControl();
            setSelectionDateAndLoadSchedule(calendar.get(Calendar.DAY_OF_MONTH));
        }
    };

    /**
     * Limits the day strip to the calendar's current month, from its first to its last day, and
     * highlights the calendar's day.
     */
    private void initDateRangerControl() {
        final int year = calendar.get(Calendar.YEAR);
        final int month = calendar.get(Calendar.MONTH);
        final int minimum = calendar.getActualMinimum(Calendar.DAY_OF_MONTH);
        final int maximum = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Calendar months start at 0, so 1 is added to each month value passed to the ranger.
        mRanger.setStartAndEndDateWithParts(year, month + 1, minimum, year, month + 1, maximum);
        mRanger.setSelectedDay(calendar.get(Calendar.DAY_OF_MONTH), false, 300);
    }

    /**
     * Must run after onCreate has set currentDateForManipulation and the calendar, because
     * initDateRangerControl reads the calendar.
     */
    private void initUI(View v) {
        dateText = (TextView) v.findViewById(R.id.current_date);
        dateText.setText(currentDate);

        final View prevCntrl = v.findViewById(R.id.prev_date);
        final View nextCntrl = v.findViewById(R.id.next_date);

        prevCntrl.setOnClickListener(prevButtonClick);
        nextCntrl.setOnClickListener(nextButtonClick);

        nameStaff = (TextView) v.findViewById(R.id.label_name);
        // The name is shown only when both parts are present; otherwise the label keeps its layout
        // text.
        if (model != null && model.getFoNa() != null && model.getSuNa() != null) {
            nameStaff.setText(model.getFoNa() + " " + model.getSuNa());
        }
        mRanger = (Ranger) v.findViewById(R.id.date_listener_ranger);
        mRanger.setDayViewOnClickListener(new Ranger.DayViewOnClickListener() {
            @Override
            public void onDaySelected(int day) {
                setSelectionDateAndLoadSchedule(day);
            }
        });

        initDateRangerControl();

        imageView = (ImageView) v.findViewById(R.id.image_staff);
        // Without a model or a photo id, the default profile image is shown instead of a
        // downloaded avatar.
        if (model != null && model.getPhotoImgID() != null) {
            Picasso.with(bootstrapApplication)
                    .load(bootstrapApplication.getUrlGetAvatar() + model.getPhotoImgID())
                    .placeholder(R.drawable.default_profile)
                    .into(imageView);
        } else {
            Picasso.with(bootstrapApplication)
                    .load(R.drawable.default_profile)
                    .placeholder(R.drawable.default_profile)
                    .into(imageView);
        }
    }

    /**
     * Moves the selected day within the current month, stores it on the application, updates the
     * header and reloads the list.
     */
    private void setSelectionDateAndLoadSchedule(int day) {
        calendar.setTime(currentDateForManipulation);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        currentDateForManipulation = calendar.getTime();
        bootstrapApplication.setScheduleDate(currentDateForManipulation);
        // Compares "yyyy-MM-dd" strings, so only the calendar day counts and the time of day is
        // ignored.
        if (apiDateFormat.format(currentDateForManipulation).equals(apiDateFormat.format(new Date()))) {
            dateText.setText("Today");
        } else {
            dateText.setText(sdf.format(currentDateForManipulation));
        }
        refreshWithProgress();
    }

    @Override
    public void configureList(Activity activity, ListView listView) {
        super.configureList(activity, listView);
        listView.setFastScrollEnabled(true);
        listView.setDividerHeight(1);
        getListAdapter();
    }

    @Override
    public SingleTypeAdapter<Schedule> createAdapter(List<Schedule> items) {
        return new ScheduleListAdapter(getActivity().getLayoutInflater(), items);
    }

    @Override
    public int getErrorMessage(Exception exception) {
        return R.string.error_loading_schedules;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setEmptyText(R.string.no_schedules);
    }

    /**
     * Injection runs first, so serviceProvider and logoutService are set before any load.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Injector.inject(this);
        // The application's schedule date is the starting day, so the last selected day carries
        // over to a new instance of this fragment.
        currentDateForManipulation = bootstrapApplication.getScheduleDate();
        currentDate = sdf.format(bootstrapApplication.getScheduleDate());
        calendar.setTime(currentDateForManipulation);
    }

    @Override
    public Loader<List<Schedule>> onCreateLoader(int id, Bundle args) {
        // Captured here so the fallback branches return the list that was shown when the loader
        // was created.
        final List<Schedule> initialItems = items;
        return new ThrowableLoader<List<Schedule>>(getActivity(), items) {

            @Override
            public List<Schedule> loadData() throws Exception {
                if (NetworkUtil.isInternetAvailable()) {
                    try {
                        // With no activity there is no context for the service, so an empty list
                        // is returned.
                        if (getActivity() != null) {
                            final String date = apiDateFormat.format(currentDateForManipulation);
                            return serviceProvider.getService(getActivity()).getSchedule(model.get_id(), date, false);
                        } else {
                            return Collections.emptyList();
                        }

                    } catch (OperationCanceledException e) {
                        final Activity activity = getActivity();
                        if (activity != null) {
                            activity.finish();
                        }
                        return initialItems;
                    }
                } else {
                    NetworkUtil.showNetworkNotAvailable(getActivity());
                    return initialItems;
                }
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_schedule_list_whoisfree, container, false);
        initUI(v);
        return v;
    }

    @Override
    public void onDestroyView() {
        // The adapter is detached before the base class tears the view down.
        setListAdapter(null);
        super.onDestroyView();
    }

    @Override
    public LogoutService getLogoutService() {
        return logoutService;
    }


    public WhoisfreeModel getModel() {
        return model;
    }

    public void setModel(WhoisfreeModel model) {
        this.model = model;
    }
}
