/*
 * Routes a click to one of two fragment handlers chosen by the index given at construction: index
 * 0 passes it to GPCheckInOutFragment.handleChkInOutClick, and any other index calls
 * handleConfirmClick on the target.
 */
package com.milevel.camuapp.ui.gatepass;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.milevel.camuapp.ui.messManagement.MealDetailsFragment;

public final class FragmentClickListener implements View.OnClickListener {
      public final int index;
      public final Fragment target;
      public FragmentClickListener(Fragment fragment, int index) {
          this.index = index;
          this.target = fragment;
      }
    @Override
    public final void onClick(View view) {
      Object fragment;
      // The target is cast to the type that matches the index, so pairing an index with the other
      // fragment type throws ClassCastException when the click arrives.
      switch (this.index) {
        default:
          fragment = this.target;
          ((MealDetailsFragment)fragment).handleConfirmClick(view);
          return;
        case 0:
          fragment = this.target;
          GPCheckInOutFragment.handleChkInOutClick((GPCheckInOutFragment)fragment, view);
      }
      return;
    }
}
