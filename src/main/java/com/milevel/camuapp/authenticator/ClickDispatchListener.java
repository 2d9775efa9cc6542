package com.milevel.camuapp.authenticator;

import android.view.View;

import com.milevel.camuapp.ui.gatepass.GatePassStudentListFragment;
import com.milevel.camuapp.ui.gatepass.StudentGatePassAdapter;

/**
 * A click listener that hands the click to a static dispatch method of its target, chosen by
 * {@code kind}. Kind 2: a gate-pass row of {@link StudentGatePassAdapter}, whose
 * {@code dispatchPassClick} posts the tapped pass on the bus.
 */
public final class ClickDispatchListener implements View.OnClickListener {
    public final Object target;
    public final Object item;
    public final int kind;

    public ClickDispatchListener(Object target, Object item, int kind) {
        this.target = target;
        this.item = item;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 2:
                StudentGatePassAdapter.dispatchPassClick((StudentGatePassAdapter) target,
                        (GatePassStudentListFragment.StudentGatePass) item, view);
                return;
            default:
                return;
        }
    }
}
