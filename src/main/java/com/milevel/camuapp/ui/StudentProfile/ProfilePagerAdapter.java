/*
 * Supplies the five student profile tabs to a view pager, creating a new fragment for each
 * position it is asked for and taking each tab's title from the titles array. Contact info and
 * electives receive their data through argument bundles, while attendance, exam schedule and
 * billing receive it through setters.
 */
package com.milevel.camuapp.ui.StudentProfile;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.milevel.camuapp.core.models.Student;
import com.milevel.camuapp.core.models.studentprofile.StudentProfile;
import com.milevel.camuapp.core.models.studentprofile.StudentProgressStatus;

public class ProfilePagerAdapter extends FragmentStatePagerAdapter {

    private CharSequence titles[];
    private int numTabs;
    private StudentProfile studentProfile;
    private StudentProgressStatus studentProgress;
    private Student student;

    public ProfilePagerAdapter(FragmentManager fm, CharSequence titles[], int numTabs, Student student, StudentProgressStatus studentProgress, StudentProfile studentProfile) {
        super(fm);

        this.numTabs = numTabs;
        this.titles = titles;
        this.student = student;
        this.studentProfile=studentProfile;
        this.studentProgress = studentProgress;
    }

    @Override
    public int getCount() {
        // The count comes from the caller. Positions above 4 make getItem return null, and titles
        // must hold at least this many entries because getPageTitle indexes it directly.
        return numTabs;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:

                ContactInfoFragment tab1 = new ContactInfoFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("studentprofile",studentProfile);
                tab1.setArguments(bundle);
                return tab1;

            case 1:
                AttendanceFragment tab2 = new AttendanceFragment();
                tab2.setStudent(student);
                tab2.setStudentProgress(studentProgress);
                return tab2;

            case 2:
                 Fragment tab3= new ElectivesFragment();
                  Bundle bundleElective=new Bundle();
                  bundleElective.putSerializable("student",student);
                  bundleElective.putSerializable("studentprogress",studentProgress);
                  tab3.setArguments(bundleElective);
                return tab3;

            case 3:
                // Supplies the student that the exam schedule tab uses when it builds its result
                // request.
                ProfileExSchdlFragment tab4 = new ProfileExSchdlFragment();
                tab4.setStudent(student);
                return tab4;

            case 4:
                ProfileBillingFragment profileBillingFragment=new ProfileBillingFragment();
                profileBillingFragment.setStudent(student);
                return profileBillingFragment;


        }

        // Reached only for a position outside 0 to 4.
        return null;
    }

    @Override
    public CharSequence getPageTitle(int position) {

        return titles[position];
    }
}
