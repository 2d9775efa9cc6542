/*
 * Supplies the five pages of the main carousel and their titles. getItem builds a new fragment for
 * a position, and getPageTitle reads that position's title from the resources passed in. The page
 * order is fixed by the switch cases: classes, schedule, messages, students, events. getCount must
 * agree with both switches.
 */
package com.milevel.camuapp.ui;

import android.content.res.Resources;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.milevel.camuapp.R;
import com.milevel.camuapp.ui.Messages.MessageListFragment;
import com.milevel.camuapp.ui.events.EventsAndBirthdaysFragment;
import com.milevel.camuapp.ui.schedule.ScheduleListFragment;

public class BootstrapPagerAdapter extends FragmentPagerAdapter {

    private final Resources resources;

    public BootstrapPagerAdapter(Resources resources, FragmentManager fm) {
        super(fm);
        this.resources = resources;
    }

    @Override
    public Fragment getItem(final int position) {
        // A position outside 0 to 4 returns null; getCount keeps the pager from asking for one.
        Fragment fragment = null;
        // Each call creates a new empty Bundle, so pages share no argument state.
        Bundle args = new Bundle();

        switch (position) {
            case 0:
                fragment = new MyClassListFragment();
                fragment.setArguments(args);
                break;

            case 1:
                // the schedule page gets no arguments
                fragment = new ScheduleListFragment();
                break;

            case 2:
                fragment = new MessageListFragment();
                fragment.setArguments(args);
                break;

            case 3:
                fragment = new StudentListFragment();
                fragment.setArguments(args);
                break;

            case 4:
                fragment = new EventsAndBirthdaysFragment();
                fragment.setArguments(args);
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // This must match the number of cases handled in getItem and getPageTitle, or the pager
        // would receive null pages or titles.
        return 5;
    }

    @Override
    public CharSequence getPageTitle(final int position) {
        // The case order differs from getItem, but the mapping is the same: position 1 is the
        // schedule and position 0 is the classes list.
        switch (position) {
            case 1:
                return resources.getString(R.string.my_schedule);
            case 0:
                return resources.getString(R.string.my_classes);
            case 2:
                return resources.getString(R.string.messages);
            case 3:
                return resources.getString(R.string.students);
            case 4:
                return resources.getString(R.string.events_holidays);
        }
        return null;
    }
}
