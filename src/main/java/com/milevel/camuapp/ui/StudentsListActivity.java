package com.milevel.camuapp.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.milevel.camuapp.R;

/**
 * Hosts StudentListFragment in the student_list container, under a toolbar that shows an up
 * button.
 */
public class StudentsListActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_students_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The action bar exists only after setSupportActionBar succeeds, so the up button is set
        // only when it does.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Add the student list fragment to the "student_list" placeholder
        if (savedInstanceState == null) {
            StudentListFragment studentListFragment = new StudentListFragment();
            // The fragment is added only on first creation; after recreation it is restored.
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.student_list, studentListFragment);
            fragmentTransaction.commit();
        }
    }
}
