package com.milevel.camuapp.ui.utils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.milevel.camuapp.ui.Messages.MessageListFragment;
import com.milevel.camuapp.ui.MyClassListFragment;
import com.milevel.camuapp.ui.dashboard.MyDashboardFragment;
import com.milevel.camuapp.ui.events.EventsAndBirthdaysFragment;
import com.milevel.camuapp.ui.schedule.ScheduleListFragment;

/**
 * The pages of MainActivity, in the order of its titles: dashboard, home (the day's schedule),
 * my classes, messages, events and holidays.
 */
public class PagerAdapter extends FragmentPagerAdapter {

    private final CharSequence[] titles;
    private final int numberOfTabs;

    public PagerAdapter(FragmentManager fm, CharSequence[] titles, int numberOfTabs) {
        super(fm);
        this.titles = titles;
        this.numberOfTabs = numberOfTabs;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return MyDashboardFragment.newInstance();
            case 1:
                return new ScheduleListFragment();
            case 2:
                return new MyClassListFragment();
            case 3:
                return new MessageListFragment();
            default:
                return new EventsAndBirthdaysFragment();
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public int getCount() {
        return numberOfTabs;
    }
}
