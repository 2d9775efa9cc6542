/*
 * Dialog for picking one subject from the list that NewAssignmentFragment.loadSubjects cached in
 * session preferences. onCreateDialog turns the cached JSON into "code - name" labels and checks
 * the row last saved under POSITION_TAG. A choice saves its position and subject id, posts a
 * NewAssignmentSubjectEvent and closes the dialog. With nothing cached the list is empty.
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
import com.milevel.camuapp.events.NewAssignmentSubjectEvent;
import com.squareup.otto.Bus;

import java.util.ArrayList;
import java.util.List;

public class NewSubjectDialogFragment extends DialogFragment {
    public static final String POSITION_TAG = "position_subject_new";
    public static final String SUBID = "new_subID";
    public BootstrapApplication bootstrapApplication;
    public SharedPreferences pref;
    public Bus bus;

    public NewSubjectDialogFragment(){
        bootstrapApplication = BootstrapApplication.getInstance();
        pref = bootstrapApplication.getSessionSharedPreferences();
        bus = bootstrapApplication.getBus();
    }
    @Override
    public AppCompatDialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Null when loadSubjects has not stored anything yet; Gson then returns null, and the list
        // stays empty.
        final String SUBJECTS = pref.getString("subject_list", null);
        SubjectsWrapper subjectListFromJSON = new Gson().fromJson(SUBJECTS, SubjectsWrapper.class);
        ArrayList<String> subjectList = new ArrayList<String>();
        if (subjectListFromJSON != null) {
            List<SubjectsData> data = subjectListFromJSON.getOutput().getData();
            for (SubjectsData subData : data) {
                subjectList.add(subData.getCode() + " - " + subData.getSubjNm());
            }
        }

        // Labels keep the order of the parsed data, so a click index maps to the same entry in
        // getData().
        final String[] subjectArray = subjectList.toArray(new String[subjectList.size()]);

        builder.setTitle(R.string.select_subject)

                .setSingleChoiceItems(subjectArray, pref.getInt(POSITION_TAG, -1), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Toaster.showShort(getActivity(), subjectArray[which]);
                        // commit writes synchronously, so the saved position is already stored
                        // when the event is handled.
                        pref.edit().putInt(POSITION_TAG, which).commit();
                        // ID of the selected subject
                        String subID = subjectListFromJSON.getOutput().getData().get(which).getSubjId();
                        pref.edit().putString(SUBID, subID).commit();
                        bus.post(new NewAssignmentSubjectEvent(subID, subjectArray[which]));
                        dialog.dismiss();
                    }
                });
        return builder.create();
    }
}
