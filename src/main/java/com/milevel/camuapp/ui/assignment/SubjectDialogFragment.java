/*
 * Builds the single-choice subject list from cached subjects JSON, with the stored row
 * preselected. A tap stores the row and the subject id in the session preferences, posts the
 * choice on the application bus, and closes the dialog.
 */
package com.milevel.camuapp.ui.assignment;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;
import androidx.fragment.app.DialogFragment;

import com.github.kevinsawicki.wishlist.Toaster;
import com.google.gson.Gson;
import com.milevel.camuapp.BootstrapApplication;
import com.milevel.camuapp.R;
import com.milevel.camuapp.core.models.assignment.SubjectsData;
import com.milevel.camuapp.core.models.assignment.SubjectsWrapper;
import com.milevel.camuapp.events.AssignmentSubjectEvent;
import com.squareup.otto.Bus;

import java.util.ArrayList;
import java.util.List;

/**
 * Subject filter of the assignment list: "all" followed by the subjects AssignmentFragment cached
 * under AssignmentFragment.SUBJECTS. The pick is stored (row index and subject id, the keys
 * AssignmentFragment resets) and posted as an AssignmentSubjectEvent; "all" posts id and name
 * "all".
 */
public class SubjectDialogFragment extends DialogFragment {
    /**
     * Preference key for the chosen row; 0, the default, is "all".
     */
    public static final String POSITION_TAG = "position_subject";
    /**
     * Preference key for the chosen subject id, or "all".
     */
    public static final String SUBID = "subID";
    public static final String ALL = "all";
    public SharedPreferences pref;
    public BootstrapApplication bootstrapApplication;
    public Bus bus;

    /**
     * Preferences and bus are taken from the application singleton at construction, so they are
     * ready before onCreateDialog.
     */
    public SubjectDialogFragment() {
        bootstrapApplication = BootstrapApplication.getInstance();
        pref = bootstrapApplication.getSessionSharedPreferences();
        bus = bootstrapApplication.getBus();
    }

    @Override
    public AppCompatDialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        String subjectListString = pref.getString(AssignmentFragment.SUBJECTS, null);
        // A missing cached string gives a null wrapper, and the dialog then lists only "all".
        final SubjectsWrapper subjectsWrapper = new Gson().fromJson(subjectListString, SubjectsWrapper.class);
        final List<SubjectsData> subjects = new ArrayList<>();
        if (subjectsWrapper != null && subjectsWrapper.getOutput() != null && subjectsWrapper.getOutput().getData() != null)
            subjects.addAll(subjectsWrapper.getOutput().getData());

        // Row 0 is "all"; row n is subjects[n - 1].
        final String[] labels = new String[subjects.size() + 1];
        labels[0] = getString(R.string.all);
        for (int i = 0; i < subjects.size(); i++)
            labels[i + 1] = subjects.get(i).getCode() + " - " + subjects.get(i).getSubjNm();

        builder.setTitle(R.string.select_subject)
                .setSingleChoiceItems(labels, pref.getInt(POSITION_TAG, 0), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Toaster.showShort(getActivity(), labels[which]);
                        // For example, which = 2 picks subjects.get(1).getSubjId().
                        String subID = which == 0 ? ALL : subjects.get(which - 1).getSubjId();
                        // For a subject, the name sent is the full "code - name" label; row 0
                        // sends the constant "all", not the localized label.
                        String subName = which == 0 ? ALL : labels[which];
                        // apply() writes the preferences asynchronously; the event is posted
                        // without waiting for the write.
                        pref.edit().putInt(POSITION_TAG, which).putString(SUBID, subID).apply();
                        bus.post(new AssignmentSubjectEvent(subID, subName));
                        dialog.dismiss();
                    }
                });
        return builder.create();
    }
}
