package com.milevel.camuapp.ui.sms;

import android.view.View;
import android.widget.ListView;

import com.milevel.camuapp.R;
import com.milevel.camuapp.authenticator.LogoutService;
import com.milevel.camuapp.core.models.Institute;
import com.milevel.camuapp.core.models.messages.Message;

import java.util.List;

/**
 * The SMS this staff member sent, newest first, in pages of 20 with a load-more button. A row
 * opens SMSStatusDialog with its delivery status; the send button opens SendSmsFragment for the
 * institution the user is logged in to.
 */
public class SmsLogFragment extends MessageLogFragment {

    public static final String TAG = "SmsLogFragment";

    /**
     * Set when the send screen is opened, so the log reloads when the user comes back.
     */
    private boolean reloadOnResume = false;

    public SmsLogFragment() {
    }

    /**
     * A new log for SmsActivity's start screen.
     */
    public static SmsLogFragment getInstance() {
        return new SmsLogFragment();
    }

    /**
     * Position of the logged-in institution among the login's institutes, 0 when it is not there.
     */
    private int getLoginInstitutePosition() {
        if (bootstrapApplication.getLogin() != null && bootstrapApplication.getLogin().getInstitutes() != null) {
            List<Institute> institutes = bootstrapApplication.getLogin().getInstitutes();
            for (int i = 0; i < institutes.size(); i++) {
                if (institutes.get(i).get_id() != null
                        && institutes.get(i).get_id().equals(bootstrapApplication.getLogin().getInId())) {
                    return i;
                }
            }
        }
        return 0;
    }

    @Override
    protected String getLogUrl() {
        return bootstrapApplication.getURL_SENT_MSG();
    }

    @Override
    protected boolean isFromCommunication() {
        return false;
    }

    @Override
    protected int getEmptyText() {
        return R.string.no_sms_sent;
    }

    @Override
    protected void onComposeClick() {
        reloadOnResume = true;
        ((SmsActivity) getActivity()).navigateToSendSms(getLoginInstitutePosition());
    }

    @Override
    public int getErrorMessage(final Exception exception) {
        return R.string.error_loading_sms_log;
    }

    @Override
    public LogoutService getLogoutService() {
        return null;
    }

    @Override
    public void onListItemClick(final ListView l, final View v, final int position, final long id) {
        Message message = (Message) l.getItemAtPosition(position);
        SMSStatusDialog.getInstance(message).show(getActivity().getSupportFragmentManager(), SMSStatusDialog.TAG);
    }

    /**
     * Back from sending: the title is the log's again and the new SMS shows at the top.
     */
    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle(R.string.sms_log);
        if (reloadOnResume) {
            reloadOnResume = false;
            onRefresh();
        }
    }
}
