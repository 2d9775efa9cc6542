/*
 * Forwards a click to the paging or search handler of a GatePassStudentListFragment through its
 * static dispatch methods. The handler is picked by the index fixed at construction: 0 goes to the
 * previous month, 1 to the next month, and any other value to search.
 */
package com.milevel.camuapp.ui.gatepass;

import android.view.View;

public final class GatePassClickListener implements View.OnClickListener {
    public final int index;
    public final GatePassStudentListFragment fragment;

    public GatePassClickListener(GatePassStudentListFragment fragment, int index) {
        this.index = index;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.index) {
            case 0:
                GatePassStudentListFragment.dispatchPrevClick(fragment, view);
                return;
            case 1:
                GatePassStudentListFragment.dispatchNextClick(fragment, view);
                return;
            default:
                GatePassStudentListFragment.dispatchSearchClick(fragment, view);
                return;
        }
    }
}
