/*
 * Hosts the visitor list fragment and a right-side filter drawer whose header holds from-date,
 * to-date and status fields. Tapping those fields opens date pickers or a status list, which write
 * the choice back into the header labels. The labels are the only filter state, and they are read
 * back when the filter is applied. Applying maps the labels to server values, builds a
 * MyVisitorLogRequest and hands it to the fragment. Clearing resets the labels to today and "All"
 * and asks the fragment for its default data. The drawer layout is kept GONE while closed and made
 * VISIBLE before each opening, with viewLayout shown alongside it.
 */
package com.milevel.camuapp.ui.myvisitor;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.navigation.NavigationView;
import com.milevel.camuapp.BootstrapApplication;
import com.milevel.camuapp.R;
import com.milevel.camuapp.ui.BootstrapFragmentActivity;
import com.milevel.camuapp.ui.utils.CamuSimpleDateFormat;
import com.milevel.camuapp.util.DateUtils;
import com.squareup.otto.Bus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class MyVisitorActivity extends BootstrapFragmentActivity
        implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {
    public BootstrapApplication bootstrapApplication;
    /**
     * The assignment inside the initializer stores the application singleton in
     * bootstrapApplication while taking its bus, so both are ready before onCreate runs.
     */
    public Bus bus = (bootstrapApplication = BootstrapApplication.getInstance()).getBus();
    private DrawerLayout drawerLayout;
    private Toolbar toolbar;
    private ImageView drawerImage;
    private TextView filterTextView;
    private FrameLayout frameLayout;
    private NavigationView oNavigationView;
    private FrameLayout drawerButton, rootLayout;
    private View header;
    private TextView fromDateTextView;
    private TextView statusTextView;
    private TextView toDateTextView;
    private TextView cFTextView;
    private ImageView fromDateImageView, statusImageView;
    private ImageView toDateImageView;
    private DatePicker fromPicker;
    private DatePicker toPicker;
    private FragmentManager fragmentManager;
    private MyVisitorFragment myVisitorFragment;
    /**
     * pDate holds the latest picker result; sFDate and sTDate hold the parsed filter bounds that
     * getFilterData sends.
     */
    private Date sFDate, sTDate, pDate;
    private LinearLayout fDateLayout, tDateLayout;
    private String[] statusList;
    private ListView statusListView;
    private ImageView backImageView;
    private View viewLayout;
    /**
     * Today's date in display format, computed once in intialiseView and reused each time the date
     * labels are reset.
     */
    private String formatDate;
    private int fDay, fYear, fMonth;
    private int tDay, tYear, tMonth;
    private String gFDText, gTDText, gStatusText, gDate;
    private SimpleDateFormat sdf;
    /**
     * Parses the day-month-year strings built in the picker callbacks; single-digit parts such as
     * "5-3-" still parse, because numeric fields separated by "-" accept fewer digits.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
    /**
     * Filter labels are shown in, and parsed back with, displayDateFormat, while the request
     * carries its dates in serverDateFormat.
     */
    public CamuSimpleDateFormat serverDateFormat = DateUtils.getServerDateFormat();
    public CamuSimpleDateFormat displayDateFormat = DateUtils.getDisplayDateFormat();

    /**
     * Resets the header labels to today and "All", hides the overlay and the drawer, then lets the
     * fragment reload its unfiltered data; no request is built here.
     */
    private void getClearFilterData() {
        viewLayout.setVisibility(View.GONE);
        fromDateTextView.setText(formatDate);
        toDateTextView.setText(formatDate);
        statusTextView.setText("All");
        drawerLayout.setVisibility(View.GONE);
        drawerLayout.closeDrawers();
        myVisitorFragment.loadDefaultFilterData();
    }

    /**
     * Opens a date picker seeded with today's date. The chosen date replaces only the from-date
     * label, so it takes effect only when the filter is applied.
     */
    private void getFDate() {
        final Calendar calendar = Calendar.getInstance();
        fDay = calendar.get(Calendar.DAY_OF_MONTH);
        fYear = calendar.get(Calendar.YEAR);
        fMonth = calendar.get(Calendar.MONTH);
        final DatePickerDialog dialog = new DatePickerDialog(MyVisitorActivity.this, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // DatePicker months are zero-based, hence the +1: dayOfMonth 5 and monthOfYear 2
                // give the prefix "5-3-", which dateFormat reads as day 5 of March.
                gDate=dayOfMonth+"-"+(monthOfYear+1)+"-"+year;
                try {
                    pDate=dateFormat.parse(gDate);
                } catch (ParseException e1) {
                    e1.printStackTrace();
                }
                // The label is rewritten in display format so that getFilterData can parse it back
                // with the same format.
                fromDateTextView.setText(displayDateFormat.format(pDate).toString());
            }
        }, fYear, fMonth, fDay);
        dialog.show();
    }

    private void getFDateImage() {
        getFDate();
    }

    /**
     * Applies the drawer's current labels as a filter: it closes the drawer, converts the labels,
     * and passes a new request to the fragment, which runs the query and loads the results.
     */
    private void getFilterData() {
        viewLayout.setVisibility(View.GONE);
        drawerLayout.setVisibility(View.GONE);
        drawerLayout.closeDrawers();
        gStatusText = statusTextView.getText().toString();
        gFDText = fromDateTextView.getText().toString();
        gTDText = toDateTextView.getText().toString();

        // Labels are matched against the same string resources that fill statusList, so each
        // choice maps to a server code. The pending label becomes "P" and the checked-out label
        // becomes "CO"; "All" or any other text gives an empty code.
        if (gStatusText.equals(getResources().getString(R.string.statuspending))) {
            gStatusText = "P";
        } else if (gStatusText.equals(getResources().getString(R.string.statuscheckedout))) {
            gStatusText = "CO";
        } else if (gStatusText.equals(getResources().getString(R.string.statusconfirmed))) {
            gStatusText = "C";
        } else if (gStatusText.equals(getResources().getString(R.string.statusrejected))) {
            gStatusText = "RJ";
        } else if (gStatusText.equals(getResources().getString(R.string.statuscancelled))) {
            gStatusText = "CN";
        } else {
            gStatusText = "";
        }

        try {
            // Both labels were written with displayDateFormat, whether at start-up, on reset or by
            // a picker, so they parse back with it.
            sFDate = displayDateFormat.parse(gFDText);
            sTDate = displayDateFormat.parse(gTDText);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        MyVisitorLogRequest myVisitorRequest = new MyVisitorLogRequest();
        // The getInId and getId values of the stored login scope the query to the signed-in user.
        myVisitorRequest.setInId(BootstrapApplication.getInstance().getLogin().getInId());
        myVisitorRequest.setStaffId(BootstrapApplication.getInstance().getLogin().getId());
        // An empty code leaves the status unset, which is how "All" is sent.
        if (!gStatusText.equals("")) {
            myVisitorRequest.setStat(gStatusText);
        }
        myVisitorRequest.setFrDt(serverDateFormat.format(sFDate));
        myVisitorRequest.setToDt(serverDateFormat.format(sTDate));
        myVisitorFragment.setMyVisitorPostQueryAndLoad(myVisitorRequest);
    }

    private void getStatusImageData() {
        getStatusTextData();
    }

    /**
     * Each call flips the status list between shown and hidden and rebuilds its adapter from
     * statusList every time.
     */
    private void getStatusTextData() {
        if (statusListView.getVisibility() == View.GONE) {
            statusListView.setVisibility(View.VISIBLE);
        } else {
            statusListView.setVisibility(View.GONE);
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(MyVisitorActivity.this, R.layout.myvisitor_status_items, R.id.textView, statusList);
        statusListView.setAdapter(adapter);
    }

    /**
     * Same flow as getFDate, except that the chosen date goes into the to-date label.
     */
    private void getTDate() {
        final Calendar calendar = Calendar.getInstance();
        tDay = calendar.get(Calendar.DAY_OF_MONTH);
        tYear = calendar.get(Calendar.YEAR);
        tMonth = calendar.get(Calendar.MONTH);
        final DatePickerDialog dialog = new DatePickerDialog(MyVisitorActivity.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                gDate=dayOfMonth+"-"+(monthOfYear+1)+"-"+year;
                try {
                    pDate=dateFormat.parse(gDate);
                } catch (ParseException e1) {
                    e1.printStackTrace();
                }
                toDateTextView.setText(displayDateFormat.format(pDate).toString());
            }
        }, tYear, tMonth, tDay);
        dialog.show();
    }

    private void getTDateImage() {
        getTDate();
    }

    /**
     * Binds the views, fills the status list, sets the labels to today and "All", and wires every
     * listener. It needs myVisitorFragment to be set already, because the clear and filter actions
     * call into it.
     */
    private void intialiseView() {
        toolbar = findViewById(R.id.toolbar);
        oNavigationView = findViewById(R.id.navigationView);
        rootLayout = findViewById(R.id.rootLayout);
        frameLayout = findViewById(R.id.frame);
        drawerButton = findViewById(R.id.drawerButton);
        oNavigationView.setNavigationItemSelectedListener(this);
        // The filter fields live in the navigation view's first header view, so they are looked up
        // there rather than in the activity layout.
        header = oNavigationView.getHeaderView(0);
        fromDateTextView = header.findViewById(R.id.fDateTextView);
        toDateTextView = header.findViewById(R.id.tDateTextView);
        fromDateImageView = header.findViewById(R.id.fromDatePicker);
        toDateImageView = header.findViewById(R.id.toDatePicker);
        statusTextView = header.findViewById(R.id.statusTextView);
        statusImageView = header.findViewById(R.id.statusImageView);
        statusListView = header.findViewById(R.id.statusListView);
        fDateLayout = findViewById(R.id.tlayout);
        tDateLayout = findViewById(R.id.filayout);
        fromPicker = findViewById(R.id.fpicker);
        toPicker = findViewById(R.id.tpicker);
        cFTextView = header.findViewById(R.id.cFTextView);
        filterTextView = header.findViewById(R.id.filterTextView);
        drawerImage = findViewById(R.id.drawerImage);
        drawerLayout = findViewById(R.id.drawer_layout);
        backImageView = header.findViewById(R.id.backImageView);
        viewLayout = findViewById(R.id.viewLayout);
        bus.register(this);
        // Order matters here: a tapped row's position indexes this array directly. Entry 0 is
        // "All", followed by pending, confirmed, rejected, checked out and cancelled.
        statusList = new String[]{getResources().getString(R.string.statusall),getResources().getString(R.string.statuspending), getResources().getString(R.string.statusconfirmed), getResources().getString(R.string.statusrejected), getResources().getString(R.string.statuscheckedout), getResources().getString(R.string.statuscancelled)};
        Calendar cal=Calendar.getInstance();
        formatDate=displayDateFormat.format(cal.getTime());
        fromDateTextView.setText(formatDate);
        toDateTextView.setText(formatDate);
        statusTextView.setText(getResources().getString(R.string.statusall));
        // Selecting a row copies that label into statusTextView and hides the list again.
        statusListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String status = statusList[position];
                statusTextView.setText("");
                statusTextView.setText(status);
                statusListView.setVisibility(View.GONE);
            }
        });

        // A click on the fragment's container makes the drawer layout visible before it works the
        // drawer, because a GONE DrawerLayout would not show.
        frameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.setVisibility(View.VISIBLE);
                drawerLayout.openDrawer(Gravity.RIGHT);
                if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
                    drawerLayout.closeDrawer(GravityCompat.END);
                } else {
                    drawerLayout.openDrawer(GravityCompat.END);
                }
            }
        });

        statusTextView.setOnClickListener(this);
        fromDateTextView.setOnClickListener(this);
        toDateTextView.setOnClickListener(this);
        fromDateImageView.setOnClickListener(this);
        toDateImageView.setOnClickListener(this);
        cFTextView.setOnClickListener(this);
        statusImageView.setOnClickListener(this);
        filterTextView.setOnClickListener(this);
        // Keeps the visibility rule in step with the drawer's state. Closing the drawer by any
        // means hides the overlay and the drawer layout, and opening it shows both.
        drawerLayout.setDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                viewLayout.setVisibility(View.GONE);
                drawerLayout.closeDrawers();
                drawerLayout.setVisibility(View.GONE);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                viewLayout.setVisibility(View.VISIBLE);
                drawerLayout.openDrawer(Gravity.RIGHT);
                drawerLayout.setVisibility(View.VISIBLE);
            }
        });

        // Each press (the touch going down) resets the filter fields to today and "All" before the
        // drawer opens, so unapplied edits from a previous opening are dropped. Returning true
        // consumes the whole touch.
        drawerImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getActionMasked() != MotionEvent.ACTION_DOWN) {
                    return true;
                }
                viewLayout.setVisibility(View.VISIBLE);
                fromDateTextView.setText(formatDate);
                toDateTextView.setText(formatDate);
                statusTextView.setText(getResources().getString(R.string.statusall));
                drawerLayout.setVisibility(View.VISIBLE);
                drawerLayout.openDrawer(Gravity.RIGHT);

                if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
                    drawerLayout.closeDrawer(GravityCompat.END);
                } else {
                    drawerLayout.setVisibility(View.VISIBLE);
                    drawerLayout.openDrawer(GravityCompat.END);
                }
                return true;
            }
        });

        // Toggles the drawer from inside its header, hiding the overlay when it closes and showing
        // it when it opens.
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
                    viewLayout.setVisibility(View.GONE);
                    drawerLayout.closeDrawer(GravityCompat.END);
                } else {
                    viewLayout.setVisibility(View.VISIBLE);
                    drawerLayout.openDrawer(GravityCompat.END);
                }
            }
        });

    }

    /**
     * Puts a MyVisitorFragment into the frame container and keeps the reference, so the filter
     * actions can pass requests to it.
     */
    private void loadFragment() {
        fragmentManager = getSupportFragmentManager();
        myVisitorFragment = MyVisitorFragment.getInstance();
        fragmentManager.beginTransaction().replace(R.id.frame, myVisitorFragment).commit();

    }

    /**
     * Runs only when a toolbar has been bound, and then sets the up arrow and the screen title.
     */
    private void setToolBar() {
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setTitle(getString(R.string.tittle_myvisitor));
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open, visible drawer and its overlay; only when the drawer is not
        // both open and visible does it leave the screen.
        if ((drawerLayout.isDrawerOpen(GravityCompat.END)) && (drawerLayout.getVisibility() == View.VISIBLE)) {
            drawerLayout.setVisibility(View.GONE);
            drawerLayout.closeDrawers();
            viewLayout.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Routes the header's clicks by view id. The date labels and the icons beside them open the
     * same pickers, and the status label and its icon both toggle the status list.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fDateTextView:
                getFDate();
                break;
            case R.id.tDateTextView:
                getTDate();
                break;
            case R.id.statusTextView:
                getStatusTextData();
                break;
            case R.id.filterTextView:
                getFilterData();
                break;
            case R.id.statusImageView:
                getStatusImageData();
                break;
            case R.id.cFTextView:
                getClearFilterData();
                break;
            case R.id.fromDatePicker:
                getFDateImage();
                break;
            case R.id.toDatePicker:
                getTDateImage();
                break;
        }
    }

    /**
     * loadFragment runs before intialiseView, so myVisitorFragment exists before any listener that
     * uses it is wired.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_visitor_layout);
        setToolBar();
        loadFragment();
        intialiseView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        bus.unregister(this);
    }

    /**
     * Selecting any navigation item only closes and hides the drawer. The item itself is ignored
     * and reported as handled.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        drawerLayout.closeDrawer(GravityCompat.END);
        drawerLayout.setVisibility(View.GONE);
        return true;
    }

    /**
     * Pairs with the bus registration in onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        bus.unregister(this);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        bus.register(this);
    }
}
