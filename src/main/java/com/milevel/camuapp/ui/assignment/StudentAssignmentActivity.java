/*
 * Creates a StudentFragment, passes it the students list plus the "_id", "hmipId", "header" and
 * "NotifSent" intent extras before the transaction commits, and places it in assignmentFrame.
 */
package com.milevel.camuapp.ui.assignment;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.milevel.camuapp.R;
import com.milevel.camuapp.core.models.assignment.StudentModel;
import com.milevel.camuapp.ui.BootstrapFragmentActivity;

import java.util.ArrayList;

public class StudentAssignmentActivity extends BootstrapFragmentActivity {

	public FragmentManager fragmentManager;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_assignment_student);
		setTitle(R.string.set_status);
		StudentFragment fragment = new StudentFragment();
		// The "students" extra must hold a serialized ArrayList of StudentModel for this cast to
		// succeed.
		fragment.setModel((ArrayList<StudentModel>) getIntent().getSerializableExtra("students"));
		fragment.set_id(getIntent().getStringExtra("_id"));
		fragment.setHmipId(getIntent().getStringExtra("hmipId"));
		fragment.setHeader(getIntent().getStringExtra("header"));
		fragment.setNotifSent(getIntent().getStringExtra("NotifSent"));
		fragmentManager = getSupportFragmentManager();
		fragmentManager.beginTransaction().replace(R.id.assignmentFrame, fragment).commit();
	}
}
