/*
 * Shows a single-choice list of department codes headed by an "all" entry, and reports the choice
 * on the shared Otto bus as a DepartmentSelectedEvent. setDepartmentList and setFragment must both
 * be called before the dialog is created. onCreateDialog reads the fragment's stored position to
 * pre-check an item, and the click handler writes the new position back. The fragment keeps
 * positions as department indexes, with -1 meaning all.
 */
package com.milevel.camuapp.ui.whoisfree;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

import com.milevel.camuapp.BootstrapApplication;
import com.milevel.camuapp.R;
import com.milevel.camuapp.core.models.whoisfree.Department;
import com.milevel.camuapp.events.DepartmentSelectedEvent;
import com.squareup.otto.Bus;

import java.util.ArrayList;
import java.util.List;

public class DepartmentDialog extends AppCompatDialogFragment {

    public static final String TAG = "DepartmentDialog";
    public BootstrapApplication bootstrapApplication = BootstrapApplication.getInstance();
    public Bus bus = bootstrapApplication.getBus();
    public List<Department> departmentList;
    public WhoisfreeFragment fragment;

    public void setDepartmentList(List<Department> departmentList) {
        this.departmentList = departmentList;
    }

    public void setFragment(WhoisfreeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public AppCompatDialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        List<String> deptCodes = new ArrayList<>();
        // Index 0 of the list is always "all", so department i sits at list index i + 1.
        deptCodes.add(getString(R.string.all));
        // A null department list still yields a dialog with only the "all" entry.
        if (departmentList != null) {
            for (Department department : departmentList) {
                deptCodes.add(department.getDeptCode());
            }
        }

        final String[] items = deptCodes.toArray(new String[deptCodes.size()]);
        builder.setTitle(R.string.select_department)
                .setSingleChoiceItems(items, fragment.getPosition() + 1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int position) {
                        // The first entry is "all", so shift back to the department index
                        position = position - 1;
                        // For example, tapping list index 3 selects departmentList.get(2), while
                        // tapping index 0 gives -1 and posts an event with no department.
                        if (position != -1) {
                            bus.post(new DepartmentSelectedEvent("", departmentList.get(position)));
                            departmentList.get(position).getName();
                        } else {
                            bus.post(new DepartmentSelectedEvent("", null));
                        }
                        // The shifted value is stored, so the next dialog opens with this choice
                        // checked.
                        fragment.setPosition(position);

                        dialog.dismiss();
                    }
                });

        return builder.create();
    }

}
