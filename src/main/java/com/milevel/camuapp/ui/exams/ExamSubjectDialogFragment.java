package com.milevel.camuapp.ui.exams;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.milevel.camuapp.R;
import com.milevel.camuapp.core.models.exams.ExamSubjects;

import java.util.List;

/**
 * Picks the exam subject of a schedule. Shown from the child fragment manager of the host, which
 * implements SubjectDialogInterface: the list comes from getSubjects, the checked row from
 * getPosition. When the host has unsaved marks, the change has to be confirmed first.
 */
public class ExamSubjectDialogFragment extends DialogFragment {

    public static final String TAG = "ExamSubjectDialogFragment";

    private SubjectDialogInterface getSubjectHost() {
        return (SubjectDialogInterface) getParentFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final SubjectDialogInterface host = getSubjectHost();
        // Kept for the confirmation, which shows after this dialog has gone.
        final FragmentActivity activity = requireActivity();
        final List<ExamSubjects> subjects = host.getSubjects();
        final String[] labels = new String[subjects != null ? subjects.size() : 0];
        for (int i = 0; i < labels.length; i++)
            labels[i] = getLabel(subjects.get(i));

        return new AlertDialog.Builder(activity)
                .setTitle(R.string.select_subject)
                .setSingleChoiceItems(labels, host.getPosition(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, final int which) {
                        dialog.dismiss();
                        if (which == host.getPosition())
                            return;
                        if (host.isDataChanged()) {
                            new AlertDialog.Builder(activity)
                                    .setMessage(R.string.exam_discard_unsaved_marks)
                                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface d, int w) {
                                            select(host, which);
                                        }
                                    })
                                    .setNegativeButton(android.R.string.cancel, null)
                                    .show();
                        } else {
                            select(host, which);
                        }
                    }
                })
                .create();
    }

    private static void select(SubjectDialogInterface host, int which) {
        host.setPosition(which);
        host.setDataChanged(false);
        host.onDataSetChanged();
    }

    /**
     * "Exam - Subject (Code)", leaving out parts the schedule does not give.
     */
    public static String getLabel(ExamSubjects subject) {
        StringBuilder label = new StringBuilder();
        if (subject.getMExNm() != null)
            label.append(subject.getMExNm()).append(" - ");
        label.append(subject.getExSubjNm() != null ? subject.getExSubjNm() : "");
        if (subject.getExCode() != null)
            label.append(" (").append(subject.getExCode()).append(")");
        return label.toString();
    }
}
