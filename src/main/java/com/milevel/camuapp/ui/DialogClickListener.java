package com.milevel.camuapp.ui;

import android.app.Dialog;
import android.view.View;

// Dispatches a dialog button click to the MainActivity handler selected by action
public final class DialogClickListener implements android.view.View.OnClickListener {

    /**
     * i becomes action. See onClick for how its values map to handlers.
     */
    public DialogClickListener(MainActivity activity, Dialog dialog, int i) {
        action = i;
        this.activity = activity;
        dialog1 = dialog;
    }

    @Override
    public final void onClick(View view) {
        // Action 0 confirms the privacy policy. Any other value is handled as the crash-alert
        // cancel.
        switch (action) {
            case 0: activity.onPrivacyPolicyUnderstood(dialog1, view); return;
            default: activity.onCrashAlertCancel(dialog1, view); return;
        }

    }

    public final int action;
    public final MainActivity activity;
    public final Dialog dialog1;
}
