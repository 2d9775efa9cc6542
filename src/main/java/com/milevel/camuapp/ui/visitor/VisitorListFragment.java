/*
 * Lists visitors in a paged grid for a date range plus visitor and staff name filters, posting a
 * JSON search to the visitor search URL. onResume and the search button reset to page one and
 * reload through the loader, whose loadData calls getVisitorList. That call updates the total item
 * and page counts, which onScrollChanged reads to request the next page once the last item shows,
 * while isLoading blocks repeat requests until onLoadFinished. onLoadFinished keeps the full list
 * in originalItems and, unless showAll is set, shows only entries with a null out time. Dates come
 * from a range calendar dialog built in onActivityCreated, and the add button posts an event that
 * the host activity handles.
 */
package com.milevel.camuapp.ui.visitor;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;

import androidx.core.content.ContextCompat;
import androidx.loader.content.Loader;

import com.github.kevinsawicki.wishlist.Keyboard;
import com.github.kevinsawicki.wishlist.SingleTypeAdapter;
import com.github.ksoichiro.android.observablescrollview.ObservableGridView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mikepenz.camuicon_typeface_library.CamuIcon;
import com.mikepenz.iconics.IconicsDrawable;
import com.milevel.camuapp.BootstrapApplication;
import com.milevel.camuapp.R;
import com.milevel.camuapp.authenticator.LogoutService;
import com.milevel.camuapp.core.http.HttpRequest;
import com.milevel.camuapp.core.models.visitor.PostQueryForVisitorSearch;
import com.milevel.camuapp.core.models.visitor.VisitorData;
import com.milevel.camuapp.core.models.visitor.VisitorListWrapper;
import com.milevel.camuapp.events.AddVisitorEvent;
import com.milevel.camuapp.ui.ThrowableLoader;
import com.milevel.camuapp.ui.common.ItemGridFragment;
import com.milevel.camuapp.ui.utils.CamuSimpleDateFormat;
import com.milevel.camuapp.util.NetworkUtil;
import com.milevel.camuapp.util.Strings;
import com.squareup.otto.Bus;
import com.squareup.timessquare.CalendarPickerView;

import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import lombok.SneakyThrows;

public class VisitorListFragment extends ItemGridFragment<VisitorData> implements ObservableScrollViewCallbacks {

    public static final String TAG = VisitorListFragment.class.getSimpleName();
    /**
     * The instance getInstance made last; createAdapter hands it to the adapter.
     */
    private static VisitorListFragment fragment = new VisitorListFragment();
    public final int ITEMS_PER_PAGE = 10;
    private Bus eventBus;
    private VisitorManagementActivity activity;
    private Button search;
    private AlertDialog theDialog;
    private Gson gson;
    private BootstrapApplication bootstrapApplication;
    private FloatingActionButton addVisitor;
    private Object VisitorAppointmentDetails;
    /**
     * Inclusive bounds of the search, sent as yyyy-MM-dd; setCurrentDate starts both as the same
     * Date object, and setDate relies on that to show a single day.
     */
    public Date forDate;
    public Date toDate;
    public EditText visitor;
    public EditText staff;
    public View searchFrame;
    public VisitorDetailsDialog detailsDialog;
    public ObservableGridView gridView;
    /**
     * Last list delivered to onLoadFinished, before the out-time filter; onCreateLoader captures
     * whatever it holds at that moment and loadData falls back to that snapshot when offline or
     * detached.
     */
    public List<VisitorData> originalItems = new ArrayList<>();
    /**
     * One-based page sent with each search; reset to 1 by onSearch and the date dialog, raised by
     * onScrollChanged, and lowered again when a page load fails.
     */
    public int pageNo = 1;
    /**
     * Both counts come from the last response that carried search data; onScrollChanged stops
     * paging once the shown items reach totalItemsCount or pageNo reaches totalPageCount.
     */
    public int totalPageCount = 0;
    public int totalItemsCount = 0;
    /**
     * Set when a next page is requested and cleared in onLoadFinished, so scroll events during a
     * load don't raise pageNo again.
     */
    public boolean isLoading = false;
    public boolean showAll = false;
    public Button selectDate;
    /**
     * Records the last up or down scroll direction reported by onUpOrCancelMotionEvent.
     */
    public boolean isUp = false;
    /**
     * outputFormat is the text sent to the server; displayFormat is what the date button shows.
     */
    public DateFormat outputFormat = new CamuSimpleDateFormat("yyyy-MM-dd");
    public DateFormat displayFormat = new CamuSimpleDateFormat("dd-MMM-yyyy");

    /**
     * The application singleton and Gson are taken at construction, so getPostQuery can use them
     * before any view exists.
     */
    public VisitorListFragment() {
        bootstrapApplication = BootstrapApplication.getInstance();
        gson = new Gson();

    }

    /**
     * Every call makes a new fragment with an empty arguments bundle, as an instance still held by
     * an earlier visitor screen cannot be given arguments or added again.
     */
    public static VisitorListFragment getInstance() {
        fragment = new VisitorListFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Builds the search body from the current range, the two name boxes, the logged-in user's InId
     * and pageNo, asking for 10 documents per page. It needs initLayout to have run first, since
     * it reads those views and the dates set by setCurrentDate.
     */
    private String getPostQuery() {

        PostQueryForVisitorSearch post = new PostQueryForVisitorSearch();
        post.setForDate(outputFormat.format(forDate));
        post.setToDate(outputFormat.format(toDate));
        post.setVstrNm(visitor.getText().toString());
        post.setVstngStNm(staff.getText().toString());
        post.setInId(bootstrapApplication.getLogin().getInId());
        post.setDocsPerPage("10");
        post.setPageNo("" + pageNo);

        return gson.toJson(post);

    }

    @Override
    public SingleTypeAdapter<VisitorData> createAdapter(List<VisitorData> items) {
        // The adapter receives the instance held in the static field, which is this fragment when
        // it was made through getInstance.
        return new VisitorListAdapter(getActivity(),
                items, bootstrapApplication, fragment);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The host must be a VisitorManagementActivity; the cast supplies the event bus that
        // onResume registers with, onPause unregisters from, and onAddVisitor posts to.
        activity = (VisitorManagementActivity) getActivity();
        eventBus = activity.getBus();
        activity.setTitle(R.string.visitor_management);
        // One details dialog is taken per activity creation and reused for every item click.
        detailsDialog = VisitorDetailsDialog.getInstance();
        // Builds the calendar dialog only after activity is set, because its layout is inflated
        // through that field.
        initCalenderView();
    }

    @Override
    public Loader<List<VisitorData>> onCreateLoader(final int id, final Bundle args) {
        // The loader is seeded with originalItems as they are now; loadData returns that snapshot
        // whenever it cannot fetch.
        return new ThrowableLoader<List<VisitorData>>(getActivity(), originalItems) {

            final List<VisitorData> initialItems = originalItems;

            @Override
            public List<VisitorData> loadData() {

                List<VisitorData> visitors = initialItems;
                if (NetworkUtil.isInternetAvailable()) {
                    try {
                        if (getActivity() == null) {
                            return visitors;
                        } else {
                            // items is the list the grid currently shows; for any page past the
                            // first, getVisitorList appends the new page to it.
                            visitors = getVisitorList(getPostQuery(), items);
                        }
                    } catch (final Exception e) {
                        // The page that failed is asked for again by the next load; rethrown so
                        // the base loader records the load failure and shows its message.
                        if (pageNo > 1) pageNo--;
                        throw new RuntimeException(e);
                    }
                    return visitors;
                } else {
                    // When offline, the user is told and the snapshot is returned, so the grid
                    // keeps its earlier rows.
                    NetworkUtil.showNetworkNotAvailable(getActivity());
                }
                return visitors;
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_visitor_list,
                container, false);
        initLayout(view);
        return view;
    }

    @Override
    public LogoutService getLogoutService() {
        return null;
    }

    @Override
    public void onListItemClick(GridView listView, View view, int position, long id) {
        super.onListItemClick(listView, view, position, id);

        VisitorData visitor = ((VisitorData) listView.getAdapter().getItem(
                position));


        // The single dialog instance is closed first if it is open, and shown only when it is not
        // attached, so it is never added twice.
        if (detailsDialog.isVisible()) {
            detailsDialog.dismiss();
        }
        if (!detailsDialog.isAdded()) {
            detailsDialog.initDialog(visitor, bootstrapApplication, activity);
            detailsDialog.show(activity.getSupportFragmentManager(), VisitorDetailsDialog.TAG);
        }


    }

    @Override
    public void onDownMotionEvent() {

    }

    @Override
    public void onPause() {
        super.onPause();
        eventBus.unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every return to the screen reloads page one with the current filters before the bus
        // registration that onPause undoes.
        onSearch();
        eventBus.register(this);
    }

    @Override
    public int getErrorMessage(Exception exception) {
        return R.string.error_loading_visitors;
    }

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {

        // load the next page once the last item becomes visible
        if ((gridView.getLastVisiblePosition() == items.size() - 1) && items.size()
                != totalItemsCount && !isLoading) {
            // Example: 25 items over 3 pages with page 1 (10 items) shown; when position 9 becomes
            // visible, 10 is not 25 and nothing is loading, so pageNo becomes 2 and refresh
            // fetches it.
            int lastPageNo = totalPageCount;
            if (pageNo != lastPageNo) {
                pageNo = pageNo + 1;
                isLoading = true;
                refresh();
            }
        }
    }

    @Override
    public void onUpOrCancelMotionEvent(com.github.ksoichiro.android.observablescrollview.ScrollState scrollState) {
        // Only records the direction: a repeated UP returns early and DOWN clears the flag.
        if (scrollState == com.github.ksoichiro.android.observablescrollview.ScrollState.UP) {

            {
                if(isUp)
                    return;
                else
                    isUp = true;
            }

        } else if (scrollState == com.github.ksoichiro.android.observablescrollview.ScrollState.DOWN) {
            {
                if(isUp) {
                    isUp = false;
                }

            }
        }
    }

    private void initLayout(View v) {
        // Called from onCreateView, so the grid, search fields and dates exist before onResume
        // runs its first search.
        gridView = (ObservableGridView) v.findViewById(android.R.id.list);
        gridView.setScrollViewCallbacks(this);

        addVisitor = (FloatingActionButton) v.findViewById(R.id.fabAddVisitor);

        searchFrame = v.findViewById(R.id.search_frame);
        // Keeps the search bar drawn above the grid in the shared layout.
        searchFrame.bringToFront();
        visitor = (EditText) searchFrame.findViewById(R.id.visitor_name);
        staff = (EditText) searchFrame.findViewById(R.id.staff);
        selectDate = (Button) searchFrame.findViewById(R.id.date);
        search = (Button) searchFrame.findViewById(R.id.search);
        IconicsDrawable icon = new IconicsDrawable(getActivity()).icon(CamuIcon.Icon.cmu_visitor)
                .color(Color.WHITE)
                .sizeDp(24);
        addVisitor.setImageDrawable(icon);
        addVisitor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onAddVisitor();
            }
        });

        IconicsDrawable searchIcon =
                new IconicsDrawable(getActivity()).icon(CamuIcon.Icon.cmu_search).
                        color(ContextCompat.getColor(getActivity(), R.color.colorAccent))
                        .sizePx((int) getActivity().getResources().getDimension(R.dimen
                                .default_selection_btn_icon_size));
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Keyboard.hideSoftInput(view);
                onSearch();
            }
        });
        // The relative slots are start, top, end, bottom, so the search icon sits at the end of
        // the button.
        search.setCompoundDrawablesRelative(null, null, searchIcon, null);

        IconicsDrawable icon1 = new IconicsDrawable(getActivity())
                .icon(CamuIcon.Icon.cmu_calendar)
                .color(ContextCompat.getColor(getActivity(), R.color.colorSecondaryText2))
                .sizePx((int) getActivity().getResources().getDimension(R.dimen.default_selection_btn_icon_size));
        // The calendar icon sits at the start of the date button.
        selectDate.setCompoundDrawablesRelative(icon1, null, null, null);

        selectDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDateSelection();
            }
        });
        // Starts with today as a one-day range, so the first search has dates to send.
        setCurrentDate();
        addVisitor.requestFocus();
    }

    public void setCurrentDate() {
        // Both fields share one Date object, so setDate's reference check shows a single date.
        forDate = toDate = new Date();
        setDate(forDate, toDate);
    }

    private void onAddVisitor() {
        // The host activity subscribes to this event and swaps in the add-visitor fragment.
        eventBus.post(new AddVisitorEvent());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setEmptyText(R.string.no_visitors);
        setHasOptionsMenu(false);
    }

    private void initCalenderView() {
        // Selectable days run from one year before now to two months after, with today preselected
        // and range selection.
        final Calendar maxDate = Calendar.getInstance();
        maxDate.add(Calendar.MONTH, 2);
        final Calendar minDate = Calendar.getInstance();
        minDate.add(Calendar.YEAR, -1);
        View v = activity.getLayoutInflater().inflate(R.layout.dialog_calender_payment,
                null,
                false);
        final CalendarPickerView calenderView =
                (CalendarPickerView) v.findViewById(R.id.calendar_view);
        calenderView.init(minDate.getTime(), maxDate.getTime())
                .withSelectedDate(new Date())
                .inMode(CalendarPickerView.SelectionMode.RANGE);
        theDialog = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(),
                R.style.Theme_AppCompat_Light_DialogWhenLarge))
                .setView(v)
                .setNeutralButton(R.string.set_date, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The first selected date sets both ends and each later one moves toDate,
                        // so toDate ends on the last date in the selection; with one date picked,
                        // both ends are the same object.
                        int count = 0;
                        for (java.util.Date date : calenderView.getSelectedDates()) {
                            if (count == 0) forDate = toDate = date;
                            else  toDate = date;

                            count+=1;
                        }
                        setDate(forDate, toDate);
                        dialogInterface.dismiss();
                        // Only the page is reset; the new range is fetched when the next search
                        // runs.
                        pageNo = 1;
                    }
                }).create();

        theDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // fixDialogDimens runs on show, once the dialog window exists.
                calenderView.fixDialogDimens();
            }
        });
    }

    private void onDateSelection() {
        // Prevents showing the same dialog a second time while it is open.
        if (!theDialog.isShowing())
            theDialog.show();
    }

    private void onSearch() {
        // A fresh search starts at page one, so getVisitorList replaces rows instead of appending
        // them.
        pageNo = 1;
        refreshWithProgress();
    }

    @Override
    public void onLoadFinished(Loader<List<VisitorData>> loader, List<VisitorData> items) {

        // The unfiltered list is kept so the next loader's snapshot holds every entry.
        this.originalItems = items;
        // Unless showAll is set, the grid gets only entries whose out time is null.
        if(!showAll) {
            List<VisitorData> filterItems = new ArrayList<VisitorData>();
            for(VisitorData visitorData : items) {
                if(visitorData.getOutTime() == null) {
                    filterItems.add(visitorData);
                }
            }
            super.onLoadFinished(loader, filterItems);
        } else {
            super.onLoadFinished(loader, items);
        }
        // Clearing the flag lets onScrollChanged request the next page again.
        isLoading = false;

    }

    private void setDate(Date fromDate, Date toDate) {
        // Compares references, not values; setCurrentDate and a one-date pick share one object and
        // show a single date, while a real range shows both ends joined by the localized "to".
        if (fromDate != toDate)
            selectDate.setText(displayFormat.format(fromDate) + " " + getString(R.string.to) + " " + displayFormat.format(toDate));
        else
            selectDate.setText(displayFormat.format(fromDate));
    }


    /**
     * IOExceptions escape unchecked through SneakyThrows; loadData passes them on to the loader,
     * which then delivers its initial items with the error.
     */
    @SneakyThrows
    private List<VisitorData> getVisitorList(String qry, List<VisitorData> visitorList) {

        try {
            HttpRequest response = HttpRequest.post(bootstrapApplication.getURL_VISITOR_SEARCH())
                    .header("token", "YOUR_API_TOKEN")
                    .contentType("application/json")
                    .send(qry);

            int responseCode = response.code();

            // A body without search data returns visitorList unchanged; a non-OK response throws.
            if (response.ok()) {
                GsonBuilder builder = new GsonBuilder();
                Gson mGson = builder.create();

                // The whole body is read as text and parsed into a VisitorListWrapper.
                String responseString = Strings.toString(response.buffer());

                VisitorListWrapper visitorWrapper = mGson.fromJson(responseString,
                        VisitorListWrapper.class);

                if (visitorWrapper != null && visitorWrapper.getVstrsrchdata() != null) {
                    // The counts arrive as text. A non-numeric value throws NumberFormatException,
                    // which loadData passes on as a load failure.
                    totalItemsCount = Integer.valueOf(visitorWrapper.getItemCount());
                    totalPageCount = Integer.valueOf(visitorWrapper.getPageCount());
                    // From page 2 onward the new rows are appended to the passed list (the grid's
                    // current items) and that list is returned; page 1 returns the server's list
                    // so a new search replaces the old rows.
                    if (pageNo > 1) {
                        for (VisitorData vis : visitorWrapper.getVstrsrchdata())
                            visitorList.add(vis);
                        return visitorList;
                    } else
                        return visitorWrapper.getVstrsrchdata();
                }

            } else {
                throw new IOException("HTTP " + responseCode);
            }

        } catch (HttpRequest.HttpRequestException exception) {
            // HttpRequestException wraps the IOException behind the failure; its cause is rethrown
            // and SneakyThrows lets it pass unchecked.
            throw exception.getCause();
        }


        // Reached when the body holds no search data; the counts keep their earlier values.
        return visitorList;

    }

}
