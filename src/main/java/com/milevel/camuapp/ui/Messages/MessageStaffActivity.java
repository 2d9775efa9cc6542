/*
 * Hosts MessageStaffFragment in the staff frame and routes back presses through the event bus.
 * While the fragment reports its slide as open, back posts a MessageStaffBackPressedEvent instead
 * of closing the activity. It also exposes the bus and a SearchView that other code sets through
 * setSearchView.
 */
package com.milevel.camuapp.ui.Messages;

import android.os.Bundle;
import android.view.Window;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.FragmentManager;

import com.milevel.camuapp.R;
import com.milevel.camuapp.events.MessageStaffBackPressedEvent;
import com.milevel.camuapp.ui.BootstrapFragmentActivity;
import com.squareup.otto.Bus;

public class MessageStaffActivity extends BootstrapFragmentActivity{

    public static final String TAG = "MessageStaffActivity";

    public MessageStaffFragment staffFragment;

    public FragmentManager fragmentManager;

    public SearchView searchView;

    public MessageStaffActivity activity;

    public Bus getBus() {
        return eventBus;
    }

    public SearchView getSearchView() {
        return searchView;
    }

    @Override
    public void onBackPressed() {
        // staffFragment is set in onCreate, and the back press only closes the activity once the
        // slide is closed.
        if(staffFragment.isSlideOpen()){
            eventBus.post(new MessageStaffBackPressedEvent());
        }else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(R.layout.activity_message_staff);

        // Initializing fragments
        fragmentManager = getSupportFragmentManager();
        // replace swaps out any fragment already in the staff frame.
        staffFragment = MessageStaffFragment.getInstance();
        fragmentManager.beginTransaction()
                .replace(R.id.staff_frame, staffFragment)
                .commit();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // This field refers to the activity itself only after onPostCreate and is null before
        // that.
        this.activity = this;
    }

    public void setSearchView(SearchView searchView) {
        this.searchView = searchView;
    }
}
