/*
 * Hosts the dashboard and institute fragments together with a shared selection overlay driven by
 * Otto bus events. The activity listens on the application bus only between onResume and onPause,
 * so events posted while it is paused do not reach it. selectionType ties the open list to the
 * event that a pick sends back, and the pick is sent as a list index. The fragments are added only
 * on first creation; after recreation, the fragment manager restores them.
 */
package com.milevel.camuapp.ui.admission;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.milevel.camuapp.BootstrapApplication;
import com.milevel.camuapp.R;
import com.milevel.camuapp.events.DashBoardInstituteSelectedEvent;
import com.milevel.camuapp.events.DashBoardProgramSelectedEvent;
import com.milevel.camuapp.events.ShowGroupSelectionFrameEvent;
import com.milevel.camuapp.events.ShowinstituteSelectionFrameEvent;
import com.milevel.camuapp.ui.BootstrapFragmentActivity;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.List;

/**
 * Admission summary: the dashboard (totals of the chosen institute, program picker) above the
 * per-department figures of the chosen program. The dashboard asks for its program and institute
 * pickers through ShowGroupSelectionFrameEvent / ShowinstituteSelectionFrameEvent; this screen
 * shows the list in its selection frame and answers the pick with DashBoardProgramSelectedEvent /
 * DashBoardInstituteSelectedEvent. Back closes an open frame first.
 */
public class AdmissionActivity extends BootstrapFragmentActivity {

    public static final String TAG = "AdmissionActivity";

    private static final int SELECTION_NONE = 0;
    private static final int SELECTION_PROGRAM = 1;
    private static final int SELECTION_INSTITUTE = 2;

    public BootstrapApplication bootstrapApplication = BootstrapApplication.getInstance();
    /**
     * The application's bus, which this activity registers on while resumed.
     */
    public Bus bus = bootstrapApplication.getBus();

    private View selectionFrame;
    private TextView selectionHeader;
    private ListView selectionList;

    /**
     * Which picker the frame shows, so a pick is answered with the matching event.
     */
    private int selectionType = SELECTION_NONE;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admission);
        setTitle(R.string.menu_admission_summary);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        selectionFrame = findViewById(R.id.selectionFrame);
        selectionHeader = (TextView) findViewById(R.id.selectionHeader);
        selectionList = (ListView) findViewById(R.id.selectionList);
        // Single-choice mode lets the current value appear checked when the list opens.
        selectionList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        selectionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The type is read before hideSelection resets it to SELECTION_NONE; in the
                // reverse order no event would be posted.
                int type = selectionType;
                hideSelection();
                if (type == SELECTION_PROGRAM) {
                    // The position is the index in the string list given to showSelection, not an
                    // id.
                    bus.post(new DashBoardProgramSelectedEvent(position));
                } else if (type == SELECTION_INSTITUTE) {
                    bus.post(new DashBoardInstituteSelectedEvent(position));
                }
            }
        });
        // A tap beside the list closes the frame without a pick.
        selectionFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSelection();
            }
        });

        // Only on first creation. After recreation, the fragment manager restores both fragments,
        // and adding them again would create duplicates.
        if (savedInstanceState == null) {
            DashBoardFragment dashBoardFragment = DashBoardFragment.getInstance();
            // The dashboard's refresh action reloads the summary.
            dashBoardFragment.setHasOptionsMenu(true);
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction()
                    .replace(R.id.dashboardFrame, dashBoardFragment, DashBoardFragment.TAG)
                    .replace(R.id.instituteFrame, InstituteFragment.getInstance(), InstituteFragment.TAG)
                    .commit();
        }
    }

    @Subscribe
    public void onShowGroupSelection(ShowGroupSelectionFrameEvent event) {
        // The event supplies the header, the labels and the index of the current choice.
        showSelection(SELECTION_PROGRAM, event.getHeader(), event.getStringsList(), event.getPosition());
    }

    @Subscribe
    public void onShowInstituteSelection(ShowinstituteSelectionFrameEvent event) {
        showSelection(SELECTION_INSTITUTE, event.getHeader(), event.getStringList(), event.getPosition());
    }

    private void showSelection(int type, String header, List<String> items, int position) {
        selectionType = type;
        selectionHeader.setText(header);
        // A fresh adapter each time; items must not be null, since its size is read below.
        selectionList.setAdapter(new ArrayAdapter<String>(this, R.layout.item_admission_selection, items));
        selectionList.clearChoices();
        // An out-of-range position, such as -1, opens the list with nothing checked.
        if (position >= 0 && position < items.size()) {
            selectionList.setItemChecked(position, true);
            // Scrolls so the checked row is visible.
            selectionList.setSelection(position);
        }
        selectionFrame.setVisibility(View.VISIBLE);
    }

    private void hideSelection() {
        // Resetting the type means a later stray click cannot post an event for a frame that is
        // already closed.
        selectionType = SELECTION_NONE;
        selectionFrame.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open frame and only leaves the screen when none is showing.
        if (selectionFrame.getVisibility() == View.VISIBLE) {
            hideSelection();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with unregister in onPause, so picker requests are handled only while this screen
        // is in front.
        bus.register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        bus.unregister(this);
    }
}
