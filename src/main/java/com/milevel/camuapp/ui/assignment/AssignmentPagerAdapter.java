/*
 * Supplies a view pager with three pages: the assignment list, new assignment and ad hoc
 * assignment screens. Each page is built from the enterprise names given at construction.
 * Positions 0, 1 and 2 map to the same screens in both createItem and getPageTitle, so the titles
 * stay aligned with their pages.
 */
package com.milevel.camuapp.ui.assignment;

import android.content.res.Resources;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.github.ksoichiro.android.observablescrollview.CacheFragmentStatePagerAdapter;
import com.milevel.camuapp.R;
import com.milevel.camuapp.core.models.EnterpriseNames;

public class AssignmentPagerAdapter extends CacheFragmentStatePagerAdapter {
    private final Resources resources;
    /**
     * Passed unchanged to each page fragment as the pager asks createItem for it.
     */
    private EnterpriseNames names;

    public AssignmentPagerAdapter(Resources resources, FragmentManager fm, EnterpriseNames names) {
        super(fm);
        this.resources = resources;
        this.names = names;
    }

    @Override
    public Fragment createItem(int position) {
        Fragment f;
        switch (position) {
            case 0: {
                f = AssignmentFragment.getInstance(names);
                break;
            }
            case 1: {
                f = NewAssignmentFragment.getInstance(names);
                break;
            }
            case 2: {
                f = AdhocAssignmentFragment.getInstance(names);
                break;
            }
            default: {
                // Positions past 2 get an empty Fragment; getCount returns 3, so a pager asks only
                // for positions 0 to 2.
                f = new Fragment();
                break;
            }
        }
        return f;
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch(position) {
            case 0:
                return resources.getString(R.string.assignments);
            case 1:
                return resources.getString(R.string.new_assignment);
            case 2:
                return resources.getString(R.string.adhoc_asssignment);
            default:
                // Out-of-range positions have no title.
                return null;
        }
    }
}
