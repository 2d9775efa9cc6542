/*
 * Dialog fragment that lets the user set a task's status to accepted, completed or declined.
 * setData and setFragment must be called before the dialog is created, since onCreateDialog reads
 * both. Choosing an item stores the status number in the ScheduleListFragment's position. Save
 * writes that number into the TaskData status as a string and posts a TaskStatusChangedEvent on
 * the application bus. Cancel only dismisses, leaving the task as it was.
 */
package com.milevel.camuapp.ui.schedule;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

import com.milevel.camuapp.BootstrapApplication;
import com.milevel.camuapp.R;
import com.milevel.camuapp.core.models.task.TaskData;
import com.milevel.camuapp.events.TaskStatusChangedEvent;
import com.squareup.otto.Bus;

public class TaskDialog extends AppCompatDialogFragment {

    public static final String TAG = "TaskDialog";
    public static final String POSITION = "POS";
    public TaskData data;
    public ScheduleListFragment fragment;
    /**
     * The bus is taken from the application instance when the fragment is constructed.
     */
    public Bus bus = BootstrapApplication.getInstance().getBus();

    @Override
    public AppCompatDialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        int[] status = { R.string.accepted, R.string.completed, R.string.declined };
        // Statuses 1 to 3 map to choice indices 0 to 2. Status 0 gives -1, which checks no item
        // and puts "yet to accept" in the title. For example, status "2" gives index 1, so
        // "completed" is checked.
        int position = Integer.parseInt(data.getStatus()) - 1;
        String statusString = getString(position >= 0 && position <= 2
                ? status[position] : R.string.yet_to_accept);
        builder.setTitle(data.getTitle() + "\n \"" + getString(R.string.status) + " : "
                + statusString + "\"")
                .setSingleChoiceItems(
                        new String[] { getString(status[0]),
                                getString(status[1]), getString(status[2]) },
                        position, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Adding 1 turns the choice index back into the task status
                                // numbering, so "declined" at index 2 is stored as 3.
                                fragment.setPosition(which + 1);
                                fragment.getPosition();
                            }
                        })
                .setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                            }
                        })
                .setPositiveButton(R.string.save,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The status saved is whatever the fragment's position holds,
                                // which is the value set by the last choice click.
                                if (data != null)
                                    data.setStatus(""
                                            + fragment.getPosition());
                                bus.post(new TaskStatusChangedEvent(data));
                                dialog.dismiss();

                            }
                        });
        return builder.create();
    }

    public TaskData getData() {
        return data;
    }

    public void setData(TaskData data) {
        this.data = data;
    }

    public ScheduleListFragment getFragment() {
        return fragment;
    }

    public void setFragment(ScheduleListFragment fragment) {
        this.fragment = fragment;
    }
}
