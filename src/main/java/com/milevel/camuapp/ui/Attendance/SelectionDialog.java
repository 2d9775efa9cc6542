/*
 * Shows a single-choice list dialog whose title and result event depend on a selection kind, and
 * reports the picked item on the application's Otto bus. A caller creates it with getInstance,
 * calls initialize with the kind, the preselected index and the item labels, then shows it.
 * onCreateDialog builds the list, and a tap goes through onSelection to one of seven event types
 * before the dialog dismisses itself. The three initialize values are written to the saved-state
 * bundle, so the dialog can be rebuilt after recreation without another initialize call.
 */
package com.milevel.camuapp.ui.Attendance;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

import com.milevel.camuapp.BootstrapApplication;
import com.milevel.camuapp.R;
import com.milevel.camuapp.events.AcYrSelectionEvent;
import com.milevel.camuapp.events.AttTypeSelectionEvent;
import com.milevel.camuapp.events.CourseSelectionEvent;
import com.milevel.camuapp.events.DeptSelectionEvent;
import com.milevel.camuapp.events.InstituteSelectionEvent;
import com.milevel.camuapp.events.ProgramSelectionEvent;
import com.milevel.camuapp.events.StaffCategorySelectionEvent;
import com.squareup.otto.Bus;

public class SelectionDialog extends AppCompatDialogFragment {
    public static final String TAG = "SelectionDialog";
    /**
     * Labels shown in the list; onSelection reads the tapped label from this array by index, so it
     * must be the same array handed to the builder.
     */
    public String[] selection;
    public Bus bus;
    public BootstrapApplication bootstrapApplication;
    /**
     * Title strings indexed by selectionPosition; the order must line up with the cases in
     * onSelection, e.g. index 3 titles the list whose taps post AttTypeSelectionEvent.
     */
    public int[] selectionResource = new int[]{R.string.select_program, R.string.select_course, R.string.select_academic_year_type, R.string.select_attendance_type, R.string.select_department, R.string.select_institute, R.string.sms_select_staff_cat};
    /**
     * Preselected item index passed to setSingleChoiceItems; the default -1 leaves no item
     * checked.
     */
    public int position = -1;
    /**
     * Selection kind from 0 to 6; it indexes selectionResource in onCreateDialog, so initialize or
     * restored state must set it before the dialog is shown.
     */
    public int selectionPosition = -1;

    /**
     * Gets the shared bus at construction, so it is ready before any tap; a fragment recreated by
     * the system also runs this no-argument constructor.
     */
    public SelectionDialog() {
        bootstrapApplication = BootstrapApplication.getInstance();
        bus = bootstrapApplication.getBus();
    }

    public static SelectionDialog getInstance() {
        SelectionDialog selectionDialog = new SelectionDialog();
        return selectionDialog;
    }

    /**
     * Maps the kind to an event carrying both the tapped index and its label; a kind outside 0 to
     * 6 matches no case and posts nothing.
     */
    private void onSelection(int position) {
        switch (selectionPosition) {
            case 0:
                bus.post(new ProgramSelectionEvent(position, selection[position]));
                break;
            case 1:
                bus.post(new CourseSelectionEvent(position, selection[position]));
                break;
            case 2:
                bus.post(new AcYrSelectionEvent(position, selection[position]));
                break;
            case 3:
                bus.post(new AttTypeSelectionEvent(position, selection[position]));
                break;
            case 4:
                bus.post(new DeptSelectionEvent(position, selection[position]));
                break;
            case 5:
                bus.post(new InstituteSelectionEvent(position, selection[position]));
                break;
            case 6:
                bus.post(new StaffCategorySelectionEvent(position, selection[position]));
                break;
        }
    }

    /**
     * The values go into plain fields, not fragment arguments, so they survive recreation only
     * through onSaveInstanceState.
     */
    public void initialize(int selectionPosition, int position, String[] selection) {
        this.selection = selection;
        this.selectionPosition = selectionPosition;
        this.position = position;
    }

    @Override
    public AppCompatDialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Restores state after recreation; the current field values act as defaults if a key is
        // missing from the bundle.
        if (savedInstanceState != null) {
            selectionPosition = savedInstanceState.getInt("selectionPosition", selectionPosition);
            position = savedInstanceState.getInt("position", position);
            selection = savedInstanceState.getStringArray("selection");
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(selectionResource[selectionPosition])
                .setSingleChoiceItems(selection, position, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Posts the choice before dismissing, so subscribers get the event even
                        // though the dialog closes right after.
                        onSelection(which);
                        dialog.dismiss();
                    }
                });

        return builder.create();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read back in onCreateDialog.
        outState.putInt("selectionPosition", selectionPosition);
        outState.putInt("position", position);
        outState.putStringArray("selection", selection);
    }
}
