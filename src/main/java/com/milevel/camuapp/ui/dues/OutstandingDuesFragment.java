/*
 * Shows each institution's outstanding and paid dues for a chosen date range and lets the user
 * open one institution's category breakdown. Picking a range in the calendar dialog, clearing it,
 * or toggling the exited-students menu item updates the shared fields from, to and doIncExited,
 * then calls refreshSelection. That restarts the loader, whose loadData builds a JSON body with
 * getPostQuery and posts it through getDuesList. Each successful response is kept in duesWrapper.
 * onLoadFinished then passes its totals and the exited flag to the hosting activity, which must be
 * an OutstandingDuesActivity because it is cast to that type.
 */
package com.milevel.camuapp.ui.dues;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.loader.content.Loader;

import com.github.kevinsawicki.wishlist.SingleTypeAdapter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mikepenz.camuicon_typeface_library.CamuIcon;
import com.mikepenz.iconics.IconicsDrawable;
import com.milevel.camuapp.BootstrapApplication;
import com.milevel.camuapp.R;
import com.milevel.camuapp.authenticator.LogoutService;
import com.milevel.camuapp.core.http.HttpRequest;
import com.milevel.camuapp.core.models.dues.DueDetails;
import com.milevel.camuapp.core.models.dues.DuesWrapper;
import com.milevel.camuapp.ui.ItemListFragment;
import com.milevel.camuapp.ui.ThrowableLoader;
import com.milevel.camuapp.ui.utils.CamuSimpleDateFormat;
import com.milevel.camuapp.util.NetworkUtil;
import com.milevel.camuapp.util.Strings;
import com.squareup.otto.Bus;
import com.squareup.timessquare.CalendarPickerView;

import java.io.IOException;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class OutstandingDuesFragment extends ItemListFragment<DueDetails> {

    public BootstrapApplication bootstrapApplication;

    public Bus bus;
    /**
     * Request bounds in yyyy-MM-dd form, sent as FmDt and ToDt. Both start as today in onCreate
     * and are later set by the dialog or clearSelection.
     */
    public String from;
    public String to;
    public DateFormat outputFormat = new CamuSimpleDateFormat("yyyy-MM-dd");
    public DateFormat displayFormat = new CamuSimpleDateFormat("dd-MMM-yyyy");
    /**
     * Both stay null until a range is confirmed in the dialog, and clearSelection sets them back
     * to null. onResume uses them to redraw the label.
     */
    public Date fromDate, toDate;
    public Activity activity;
    private AlertDialog theDialog;
    private View layoutDateSelection;
    private TextView textDate;
    public boolean dateSelected;
    public static final String TAG = "OutstandingDuesFragment";
    private Menu inflaterMenus;
    /**
     * Toggled only by the inc_exit menu item. It is sent in the query, passed to the category
     * screen and used to relabel the menu.
     */
    private boolean doIncExited = false;
    /**
     * Holds the last successful response only. A failed or empty load leaves it unchanged, so
     * onLoadFinished keeps showing the earlier totals.
     */
    public DuesWrapper duesWrapper;

    public OutstandingDuesFragment() {
        bootstrapApplication = BootstrapApplication.getInstance();
        bus = bootstrapApplication.getBus();
    }

    public static OutstandingDuesFragment getInstance() {
        OutstandingDuesFragment fragment = new OutstandingDuesFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public SingleTypeAdapter<DueDetails> createAdapter(List<DueDetails> items) {
        return new OutstandingDuesAdapter(getActivity().getLayoutInflater(), items, getActivity());
    }

    @Override
    public int getErrorMessage(Exception exception) {
        return R.string.error_loading_dues;
    }

    @Override
    public LogoutService getLogoutService() {
        return null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Cached for initCalenderView and for the casts in onLoadFinished.
        activity = getActivity();
        setHasOptionsMenu(true);
        setEmptyText(R.string.no_dues);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both ends default to today, so the first load requests only today's dues.
        from = outputFormat.format(new Date());
        to = outputFormat.format(new Date());

        getArguments();
    }

    @Override
    public Loader<List<DueDetails>> onCreateLoader(int id, Bundle args) {
        return new ThrowableLoader<List<DueDetails>>(getActivity(), items) {

            @Override
            public List<DueDetails> loadData() {
                // Starts from the list already shown, so going offline or getting no usable reply
                // keeps that list instead of clearing it.
                List<DueDetails> latest = items;
                if (NetworkUtil.isInternetAvailable()) {
                    try {
                        // No request is made while the fragment is detached, and the current items
                        // are returned.
                        if (getActivity() != null) {
                            String postQuery = getPostQuery();
                            latest = getDuesList(postQuery);
                        }
                    } catch (Exception e) {
                        // Rethrown so the base loader records the load failure
                        throw new RuntimeException(e);
                    }
                } else {
                    NetworkUtil.showNetworkNotAvailable(getActivity());
                }
                return latest;
            }
        };
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        // Kept so changeMenuName can retitle the inc_exit item later.
        inflaterMenus = menu;
        inflater.inflate(R.menu.dues_actions, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dues, container, false);
        layoutDateSelection = view.findViewById(R.id.layoutDateSelection);
        textDate = (TextView) view.findViewById(R.id.textDate);

        IconicsDrawable avatarIcon = new IconicsDrawable(getActivity())
                .icon(CamuIcon.Icon.cmu_calendar)
                .color(ContextCompat.getColor(getActivity(), R.color.colorWhite))
                .sizePx((int) getResources().getDimension(R.dimen.icon_height_18));

        ((ImageView) view.findViewById(R.id.imgVCalendar)).setImageDrawable(avatarIcon);

        layoutDateSelection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDateSelection();
            }
        });

        return view;

    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(listView, v, position, id);
        // Reads the row from the ListView passed in. A null row still opens the category screen,
        // but with no extras.
        DueDetails DueDetails = (DueDetails) l.getItemAtPosition(position);

        Intent intent = new Intent(getActivity(), OutstandingDuesCategoryActivity.class);
        if (DueDetails != null) {
            intent.putExtra("InId", DueDetails.getInId());
            intent.putExtra("clgNm", DueDetails.getInsNm());
            intent.putExtra("outStandingDue", DueDetails.getOutStng());
            intent.putExtra("paid", DueDetails.getPaid());
            intent.putExtra("doIncExited", doIncExited);
        }
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_refresh:
                refreshSelection();
                return true;
            case R.id.action_clear:
                clearSelection();
                return true;
            case R.id.inc_exit:
                // The flag flips before the reload, so the new query already carries it. The menu
                // title changes afterwards.
                doIncExited = !doIncExited;
                refreshSelection();
                changeMenuName();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        bus.unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration here pairs with the unregister in onPause, so the bus only delivers while
        // the fragment is resumed.
        bus.register(this);
        getActivity().setTitle(R.string.receipts_summary);
        // Every resume shows the picked range, or today, and builds a new calendar dialog.
        Date date = new Date();
        if (fromDate != null && toDate != null) {
            setDate(fromDate, toDate);
        } else {
            setDate(date, date);
        }
        // The dialog is rebuilt on every resume, so the picker opens on today again instead of the
        // last chosen range.
        initCalenderView();
    }

    /**
     * Identical formatted days show one dd-MMM-yyyy value. Otherwise the label reads "start to
     * end". Comparing the formatted strings treats two times on the same day as one day.
     */
    private void setDate(Date startDate, Date end) {
        String startDateStr = displayFormat.format(startDate);
        String endDateStr = displayFormat.format(end);
        if (startDateStr.equals(endDateStr)) {
            textDate.setText(startDateStr);
        } else {
            textDate.setText(startDateStr + " to " + endDateStr);
        }
    }

    public boolean isDateSelected() {
        return dateSelected;
    }

    public void setDateSelected(boolean dateSelected) {
        this.dateSelected = dateSelected;
    }

    private void onDateSelection() {
        // The first branch covers a tap before any dialog exists. Otherwise an open dialog is not
        // shown a second time.
        if (theDialog == null) {
            initCalenderView();
            theDialog.show();
        } else if (!theDialog.isShowing()) {
            theDialog.show();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.FROYO)
    private void initCalenderView() {
        // The selectable window runs from one year back to two months ahead of now, with today
        // preselected.
        Calendar nextYear = Calendar.getInstance();
        nextYear.add(Calendar.MONTH, 2);

        Calendar prevYear = Calendar.getInstance();
        prevYear.add(Calendar.YEAR, -1);

        final View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_calender_payment, null, false);
        final CalendarPickerView calenderView = (CalendarPickerView) dialogView.findViewById(R.id.calendar_view);
        calenderView.init(prevYear.getTime(), nextYear.getTime())
                .withSelectedDate(new Date())
                .inMode(CalendarPickerView.SelectionMode.RANGE);

        theDialog = new AlertDialog.Builder(getActivity())
                .setView(dialogView)
                .setNeutralButton(R.string.set_date, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The first selected date sets both ends, and each later date moves only
                        // the end. With a range, the last selected date becomes the end, and a
                        // single tap gives a one-day range. An empty selection leaves every field
                        // unchanged, but the list still reloads.
                        int index = 0;
                        List<Date> selectedDates = calenderView.getSelectedDates();
                        for (Date date : selectedDates) {
                            if (index == 0) {
                                fromDate = date;
                                toDate = date;
                                from = outputFormat.format(date);
                                to = outputFormat.format(date);


                            } else {
                                toDate = date;
                                to = outputFormat.format(date);
                            }
                            index++;
                        }
                        // Skips the label when nothing has ever been selected, because setDate
                        // would otherwise format null dates.
                        if (fromDate != null && toDate != null) {
                            setDate(fromDate, toDate);
                        }
                        refreshSelection();
                        dialog.dismiss();
                    }
                }).create();
        theDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Called once the dialog is shown, so the calendar is sized inside the dialog
                // window.
                calenderView.fixDialogDimens();
            }
        });
    }

    private void refreshSelection() {
        // The progress bar is hidden again in onLoadFinished. restartLoader drops the previous
        // loader, so loadData reads the current from, to and doIncExited.
        progressBar.setVisibility(View.VISIBLE);
        getLoaderManager().restartLoader(0, null, this);
    }

    /**
     * Returns the query and label to today and nulls the chosen dates, so the next onResume also
     * shows today.
     */
    private void clearSelection() {

        Date date = new Date();
        from = outputFormat.format(date);
        to = outputFormat.format(date);

        fromDate = null;
        toDate = null;

        setDate(date, date);
        refreshSelection();
    }

    /**
     * Gson writes the public fields of DuesPostQuery under their own names, giving keys InId,
     * FmDt, ToDt and doIncExitStuds. The institution id comes from the current login.
     */
    private String getPostQuery() {

        String postQuery;

        DuesPostQuery duesPostQuery = new DuesPostQuery();
        duesPostQuery.setInId(bootstrapApplication.getLogin().getInId());

        duesPostQuery.setFmDt(from);
        duesPostQuery.setToDt(to);
        duesPostQuery.setDoIncExitStuds(doIncExited);

        Gson gson = new Gson();
        postQuery = gson.toJson(duesPostQuery);

        return postQuery;
    }

    private List<DueDetails> getDuesList(String filterStr) throws IOException {

        HttpRequest request;
        try {
            // Posts the JSON filter and parses the body into a DuesWrapper. A non-OK status or
            // missing data falls through to return the current items.
            request = HttpRequest.post(bootstrapApplication.getURL_OUTSTANDINGDUES())
                    .header("token", "YOUR_API_TOKEN")
                    .contentType("application/json").send(filterStr);

            if (request.ok()) {

                GsonBuilder gsonBuilder = new GsonBuilder();
                Gson gson;
                gson = gsonBuilder.create();
                DuesWrapper duesWrapper = gson.fromJson(Strings.toString(request.buffer()), DuesWrapper.class);
                // On success the wrapper is kept for onLoadFinished, and only its detail list goes
                // back to the loader.
                if (duesWrapper != null && duesWrapper.getOutput().getData() != null) {
                    this.duesWrapper = duesWrapper;
                    return duesWrapper.getOutput().getData().getDetails();
                }
            }
        } catch (HttpRequest.HttpRequestException exception) {
            // The HTTP library's wrapper exception is unwrapped to its IOException cause. loadData
            // then wraps that cause in a RuntimeException.
            throw exception.getCause();
        }
        return items;
    }

    @Override
    public void onLoadFinished(Loader<List<DueDetails>> loader, List<DueDetails> items) {
        super.onLoadFinished(loader, items);
        progressBar.setVisibility(View.GONE);
        if (duesWrapper != null) {
            // Totals arrive as strings and are parsed with Double.parseDouble. Before any
            // successful load both totals are sent as zero.
            double outStandingDue = Double.parseDouble(duesWrapper.getOutput().getData().getTotalAmt());
            double paid = Double.parseDouble(duesWrapper.getOutput().getData().getPaidAmt());
            ((OutstandingDuesActivity) activity).setOutstandingDuesDetails(outStandingDue, paid);
        } else ((OutstandingDuesActivity) activity).setOutstandingDuesDetails(0, 0);
        ((OutstandingDuesActivity) activity).setOverDueLabel(doIncExited);
    }

    /**
     * Request body for the dues query. Each public field name becomes a JSON key.
     */
    public class DuesPostQuery {

        public String InId;
        public String FmDt;
        public String ToDt;
        public boolean doIncExitStuds;

        private DuesPostQuery() {
            // Defaults to including exited students. getPostQuery always overwrites it with
            // doIncExited.
            this.doIncExitStuds = true;
        }

        public String getFmDt() {
            return FmDt;
        }

        public String getInId() {
            return InId;
        }

        public String getToDt() {
            return ToDt;
        }

        public boolean isDoIncExitStuds() {
            return doIncExitStuds;
        }

        public void setDoIncExitStuds(boolean doIncExitStuds) {
            this.doIncExitStuds = doIncExitStuds;
        }

        public void setFmDt(String fmDt) {
            FmDt = fmDt;
        }

        public void setInId(String inId) {
            InId = inId;
        }

        public void setToDt(String toDt) {
            ToDt = toDt;
        }
    }

    public void changeMenuName() {
        // The title names the action the next tap performs, so while exited students are included
        // it offers to exclude them. The menu must already be inflated.
        if (doIncExited) {
            inflaterMenus.findItem(R.id.inc_exit).setTitle(getString(R.string.exclude_exited));
        } else {
            inflaterMenus.findItem(R.id.inc_exit).setTitle(getString(R.string.include_exited));
        }
    }
}
