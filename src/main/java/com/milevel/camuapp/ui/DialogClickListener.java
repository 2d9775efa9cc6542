package com.milevel.camuapp.ui;

import android.app.Dialog;
import android.view.View;

// Dispatches a dialog button click to the MainActivity handler selected by action
public final class DialogClickListener implements android.view.View.OnClickListener {

    /**
     * See onClick for how the action values map to handlers.
     */
    public DialogClickListener(MainActivity activity, Dialog dialog, int action) {
        this.action = action;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // Action 0 confirms the privacy policy. Any other value is handled as the crash-alert
        // cancel.
        switch (action) {
            case 0: activity.onPrivacyPolicyUnderstood(dialog, view); return;
            default: activity.onCrashAlertCancel(dialog, view); return;
        }

    }

    public final int action;
    public final MainActivity activity;
    public final Dialog dialog;
}
