package com.milevel.camuapp.ui.exams;

import android.os.Bundle;

import com.milevel.camuapp.Injector;
import com.milevel.camuapp.R;
import com.milevel.camuapp.core.models.EnterpriseNames;
import com.milevel.camuapp.events.ExamListSelectedEvent;
import com.milevel.camuapp.ui.BootstrapFragmentActivity;
import com.squareup.otto.Subscribe;

/**
 * Exam mark entry for the class passed in the "ent" extra (from My classes). Shows the exam
 * schedules of the class first; picking one (ExamListSelectedEvent) opens result entry for it,
 * and back returns to the schedule list. BootstrapFragmentActivity registers the screen on the bus
 * while it is resumed.
 */
public class ExamListActivity extends BootstrapFragmentActivity {

    public static final String TAG = "ExamListActivity";
    public static final String ENT = "ent";

    public EnterpriseNames enterpriseNames;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Injector.inject(this);
        setContentView(R.layout.activity_exam_list);
        setTitle(R.string.exam_list);
        if (getIntent() != null && getIntent().getExtras() != null)
            enterpriseNames = (EnterpriseNames) getIntent().getExtras().getSerializable(ENT);
        // A recreated activity keeps the fragments the manager restored.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.examFrame, ExamListFragment.newInstance(enterpriseNames))
                    .commit();
        }
    }

    @Subscribe
    public void onExamListSelectedEvent(ExamListSelectedEvent event) {
        if (event.getData() == null)
            return;
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.examFrame, ExamResultEntryFragment.newInstance(enterpriseNames, event.getData()))
                .addToBackStack(ExamResultEntryFragment.TAG)
                .commit();
    }
}
