/*
 * Shows a single-choice dialog of the subjects cached as JSON in the session preferences, with the
 * last chosen row pre-checked. Picking a row does four things: it stores the row's position and
 * subject id in the same preferences, posts an AdhocAssignmentSubjectEvent with the id and label
 * on the application bus, and closes the dialog.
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
import com.milevel.camuapp.events.AdhocAssignmentSubjectEvent;
import com.squareup.otto.Bus;

import java.util.ArrayList;
import java.util.List;

public class AdhocSubjectDialogFragment extends DialogFragment {
    /**
     * These preference keys hold the checked row and the chosen subject id. They differ from the
     * keys AssignmentFragment reads and resets.
     */
    public static final String POSITION_TAG = "position_subject_adhoc";
    public static final String SUBID = "adhoc_subID";
    public SharedPreferences pref;

    public BootstrapApplication bootstrapApplication;
    public Bus bus;

    /**
     * Preferences and bus come from the application singleton at construction, so both are ready
     * before onCreateDialog runs.
     */
    public AdhocSubjectDialogFragment() {
        bootstrapApplication = BootstrapApplication.getInstance();
        pref = bootstrapApplication.getSessionSharedPreferences();
        bus=bootstrapApplication.getBus();
    }


    @Override
    public AppCompatDialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // If no list is cached, this returns null. Gson turns a null string into a null wrapper,
        // so the dialog gets no rows and no click can reach the wrapper.
        String subjectListString = pref.getString("subject_list", null);
        //position of subject in alertdialog
        final int position = pref.getInt(POSITION_TAG, -1);

        Gson gson = new Gson();
        final SubjectsWrapper subjectsWrapper= gson.fromJson(subjectListString,SubjectsWrapper.class);
        List<String> stringList = new ArrayList<String>();
        if (subjectsWrapper!=null) {
            for (SubjectsData subjectsData : subjectsWrapper.getOutput().getData()) {
                // Labels keep the order of getData(), so a clicked index also indexes the same
                // subject in subjectsWrapper. For example, code CS1 with name Networks shows as
                // "CS1 - Networks".
                stringList.add(subjectsData.getCode() + " - " + subjectsData.getSubjNm());
            }
        }
        final String[] arrayString = stringList.toArray(new String[stringList.size()]);

        builder.setTitle(R.string.select_subject)
                .setSingleChoiceItems(arrayString, position, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Toaster.showShort(getActivity(), arrayString[which]);
                        // The default position of -1 leaves no row checked. The position written
                        // here is the row that gets pre-checked the next time the dialog opens.
                        pref.edit().putInt(POSITION_TAG,which).apply();
                        String subID = subjectsWrapper.getOutput().getData().get(which).getSubjId();
                        pref.edit().putString(SUBID, subID).apply();

                        bus.post(new AdhocAssignmentSubjectEvent(subID,arrayString[which]));
                        dialog.dismiss();
                    }
                });



        return builder.create();
    }

}
