package com.milevel.camuapp.ui.communication;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.milevel.camuapp.BootstrapApplication;
import com.milevel.camuapp.Injector;
import com.milevel.camuapp.R;
import com.milevel.camuapp.core.http.HttpRequest;
import com.milevel.camuapp.events.CommunicationMessageTypeEvent;
import com.milevel.camuapp.events.SaveCommunicationComposeFragmentDataEvent;
import com.milevel.camuapp.ui.BootstrapFragmentActivity;
import com.milevel.camuapp.util.NetworkUtil;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

/**
 * Communication (drawer): SMS, in-app and voice messages to classes of students or to staff
 * categories. The start screen lists what was sent (SentMessageFragment); its compose button
 * starts a new communication with an empty draft and walks through the steps, each shown with
 * showFragment on the back stack: message type (CommunicationMessageTypeFragment), audience
 * (CategoryFragment), then the message itself (CommunicationComposeFragment), whose send action is
 * in the action bar. The draft lives in CommunicationSingleTon; what was typed on the compose step
 * is saved there whenever that step is left. The send posts the draft's final query to the bulk
 * message endpoint.
 */
public class CommunicationMessageTypeActivity extends BootstrapFragmentActivity implements FragmentManager.OnBackStackChangedListener {

    private final BootstrapApplication bootstrapApplication = BootstrapApplication.getInstance();
    private final Bus bus = bootstrapApplication.getBus();
    private FragmentManager fragmentManager;
    private SentMessageFragment sentMessageFragment;
    private boolean isSending = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_communication);
        Injector.inject(this);
        setTitle(R.string.communication);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        fragmentManager = getSupportFragmentManager();
        fragmentManager.addOnBackStackChangedListener(this);
        sentMessageFragment = (SentMessageFragment) fragmentManager.findFragmentByTag(SentMessageFragment.TAG);
        if (sentMessageFragment == null) {
            sentMessageFragment = new SentMessageFragment();
            // The sent list is the start screen and stays off the back stack.
            fragmentManager.beginTransaction()
                    .replace(R.id.communication_frame, sentMessageFragment, SentMessageFragment.TAG)
                    .commit();
        }
    }

    /**
     * Starts a new communication: the draft and the compose step's static fields are emptied and
     * the first step (message type) is shown.
     */
    public void startNewCommunication() {
        CommunicationSingleTon.removoeInstance();
        CommunicationComposeFragment.msgBody = null;
        CommunicationComposeFragment.msgSubject = null;
        CommunicationComposeFragment.sendRequestAudioList = new ArrayList<>();
        showFragment(CommunicationMessageTypeFragment.getInstance());
    }

    /**
     * Shows the next step in place of the current one; Back returns to it.
     */
    public void showFragment(Fragment fragment) {
        saveComposeDraft();
        fragmentManager.beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .replace(R.id.communication_frame, fragment)
                .addToBackStack(null)
                .commit();
    }

    private Fragment getCurrentFragment() {
        return fragmentManager.findFragmentById(R.id.communication_frame);
    }

    /**
     * Keeps what was typed and recorded on the compose step in the draft before that step is left.
     */
    private void saveComposeDraft() {
        if (getCurrentFragment() instanceof CommunicationComposeFragment && getCurrentFragment().isResumed()) {
            SaveCommunicationComposeFragmentDataEvent event = new SaveCommunicationComposeFragmentDataEvent();
            event.setDoSave(true);
            bus.post(event);
        }
    }

    @Override
    public void onBackPressed() {
        saveComposeDraft();
        super.onBackPressed();
    }

    @Override
    public void onBackStackChanged() {
        if (fragmentManager.getBackStackEntryCount() == 0 && getSupportActionBar() != null) {
            getSupportActionBar().setSubtitle(null);
        }
        supportInvalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.communication_actions, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem send = menu.findItem(R.id.action_send);
        if (send != null) {
            send.setVisible(getCurrentFragment() instanceof CommunicationComposeFragment);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.action_send:
                sendCommunication();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Checks the draft and sends it. The compose step copies its message and subject into its
     * static fields when it gets any String on the bus; the final query reads them from there.
     */
    private void sendCommunication() {
        if (isSending) {
            return;
        }
        bus.post("send");

        CommunicationSingleTon draft = CommunicationSingleTon.getInstance();
        String body = CommunicationComposeFragment.msgBody;
        boolean hasVoice = draft.isVoice() && CommunicationComposeFragment.sendRequestAudioList != null
                && CommunicationComposeFragment.sendRequestAudioList.size() > 0;
        if ((body == null || body.trim().length() == 0) && !hasVoice) {
            NetworkUtil.showErrorMsg(this, R.string.please_enter_message, "");
            return;
        }
        boolean hasAudience;
        if (draft.getCategoryType() == null) {
            hasAudience = false;
        } else if (draft.getCategoryType().equals(getString(R.string.studentsmallcase))) {
            hasAudience = draft.getSelectedEnterpriseList().size() > 0;
        } else {
            hasAudience = draft.getSelectedCCodeListCodes().size() > 0;
        }
        if (!hasAudience) {
            NetworkUtil.showErrorMsg(this, R.string.select_audience, "");
            return;
        }
        if (!NetworkUtil.isInternetAvailable()) {
            NetworkUtil.showNetworkNotAvailable(this);
            return;
        }

        final String postQuery = draft.getFinalQuery();
        isSending = true;
        NetworkUtil.showProgressMsg(this);
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                try {
                    return HttpRequest.post(bootstrapApplication.getURL_SEND_BULK_MSG())
                            .header("token", "YOUR_API_TOKEN")
                            .contentType("application/json")
                            .send(postQuery).ok();
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    return false;
                }
            }

            @Override
            protected void onPostExecute(Boolean success) {
                isSending = false;
                NetworkUtil.hideProgressMsg(CommunicationMessageTypeActivity.this);
                if (success != null && success) {
                    onCommunicationSent();
                } else {
                    NetworkUtil.showErrorMsg(CommunicationMessageTypeActivity.this, R.string.message_not_sent, "");
                }
            }
        }.execute();
    }

    /**
     * Empties the draft and goes back to the sent list, which then shows the new communication.
     */
    private void onCommunicationSent() {
        NetworkUtil.showSuccessMsg(this, R.string.message_sent, "");
        CommunicationSingleTon.removoeInstance();
        CommunicationComposeFragment.msgBody = null;
        CommunicationComposeFragment.msgSubject = null;
        CommunicationComposeFragment.sendRequestAudioList = new ArrayList<>();
        if (!isFinishing() && !fragmentManager.isStateSaved()) {
            fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            sentMessageFragment.reload();
        }
    }

    /**
     * The chosen message type(s) are shown under the title while the steps go on.
     */
    @Subscribe
    public void onCommunicationMessageTypeEvent(CommunicationMessageTypeEvent event) {
        if (getSupportActionBar() != null) {
            String messageType = event.getMessageType();
            getSupportActionBar().setSubtitle(messageType == null || messageType.length() == 0 ? null : messageType);
        }
    }

    /**
     * The compose step asks for the microphone and storage through this activity; the answer is
     * handed to the step on screen.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Fragment current = getCurrentFragment();
        if (current != null) {
            current.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        bus.unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        bus.register(this);
    }
}
