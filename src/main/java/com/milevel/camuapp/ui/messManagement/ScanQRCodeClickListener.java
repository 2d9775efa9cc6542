/*
 * Routes a click to ScanQRCodeFragment by a fixed index: 0 calls onScanButtonClick, and every
 * other value calls onErrorOkayClick, with the clicked view passed along.
 */
package com.milevel.camuapp.ui.messManagement;

import android.view.View;

public final class ScanQRCodeClickListener implements View.OnClickListener {

    private final ScanQRCodeFragment fragment;
    private final int index;

    public ScanQRCodeClickListener(ScanQRCodeFragment activity, int index) {
        this.index = index;
        this.fragment = activity;
    }

    @Override
    public final void onClick(final View view) {
        switch (index) {
            case 0:
                fragment.onScanButtonClick(view);
                break;
            default:
                fragment.onErrorOkayClick(view);
                break;
        }
    }
}
