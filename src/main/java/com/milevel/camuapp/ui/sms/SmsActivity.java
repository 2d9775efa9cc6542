/*
 * Hosts the SMS screens in one frame: it starts with the message log and swaps in a new send form
 * on request. The log is the root entry, and each send form goes on the back stack, so going back
 * returns to the log. The institute position passed to navigateToSendSms is held here for the send
 * form to read.
 */
package com.milevel.camuapp.ui.sms;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.milevel.camuapp.R;
import com.milevel.camuapp.ui.BootstrapFragmentActivity;

public class SmsActivity extends BootstrapFragmentActivity {

    private FragmentManager fragmentManager;
    private SendSmsFragment sendSmsFragment;
    private SmsLogFragment smsLogFragment;
    /**
     * Defaults to 0, so a form opened without a position uses the first institute.
     */
    private int institutePosition=0;

    public int getInstitutePosition()
    {
        return institutePosition;
    }

    /**
     * The position is stored before the transaction, so the send fragment reads it in
     * onActivityCreated. Each call opens a new, empty form.
     */
    public void navigateToSendSms(int position)
    {
        institutePosition=position;
        sendSmsFragment = SendSmsFragment.getInstance();
        fragmentManager.beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .replace(R.id.sms_frame, sendSmsFragment)
                .addToBackStack(sendSmsFragment.TAG)
                .commit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms);

        fragmentManager = getSupportFragmentManager();
        smsLogFragment = SmsLogFragment.getInstance();
        sendSmsFragment = SendSmsFragment.getInstance();
        // The log is not added to the back stack, so it stays as the root entry that a popped send
        // form returns to.
        fragmentManager.beginTransaction()
                .replace(R.id.sms_frame, smsLogFragment).commit();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

}
