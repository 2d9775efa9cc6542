package com.milevel.camuapp.ui.communication;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.milevel.camuapp.Injector;
import com.milevel.camuapp.R;
import com.milevel.camuapp.authenticator.LogoutService;
import com.milevel.camuapp.core.models.messages.Message;
import com.milevel.camuapp.ui.Messages.MessageViewActivity;
import com.milevel.camuapp.ui.sms.MessageLogFragment;

import javax.inject.Inject;

/**
 * The messages this staff member sent through Communication, newest first, in pages of 20 with a
 * load-more button (as the inbox). A row opens the message with the "seen" icon, which leads to
 * who has read it. The compose button starts a new communication.
 */
public class SentMessageFragment extends MessageLogFragment {

    public static final String TAG = "SentMessageFragment";

    @Inject
    public LogoutService logoutService;

    @Override
    protected String getLogUrl() {
        return bootstrapApplication.getURL_POST_SENT_MSG();
    }

    @Override
    protected boolean isFromCommunication() {
        return true;
    }

    @Override
    protected int getEmptyText() {
        return R.string.no_sent_messages;
    }

    @Override
    protected void onComposeClick() {
        ((CommunicationMessageTypeActivity) getActivity()).startNewCommunication();
    }

    @Override
    public int getErrorMessage(final Exception exception) {
        return R.string.error_loading_messages;
    }

    @Override
    public LogoutService getLogoutService() {
        return logoutService;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Injector.inject(this);
    }

    @Override
    public void onListItemClick(final ListView l, final View v, final int position, final long id) {
        Message message = (Message) l.getItemAtPosition(position);
        Intent messageDetailsIntent = new Intent(getActivity(), MessageViewActivity.class)
                .putExtra("message", message)
                .putExtra("showSeen", true);
        startActivity(messageDetailsIntent);
    }
}
