package com.milevel.camuapp.ui.GroupChat.View;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.milevel.camuapp.Injector;
import com.milevel.camuapp.R;
import com.milevel.camuapp.ui.BootstrapFragmentActivity;

/**
 * The list of chat groups (drawer "Group chat" and the toolbar chat icon). Hosts ChatGroupFragment,
 * which sets up its own toolbar. While this screen is on top, CamuFirebaseMessagingService sends
 * the local broadcast "RELOAD_GRP_LIST" for a new group message instead of a notification; the list
 * is then reloaded. The push service recognises this screen by its class name, so the class must
 * keep its package and name.
 */
public class GroupChatActivity extends BootstrapFragmentActivity {

    private ChatGroupFragment chatGroupFragment;

    // Reloads the group list when a "RELOAD_GRP_LIST" broadcast arrives
    private BroadcastReceiver mGroupListReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (chatGroupFragment != null && chatGroupFragment.isResumed()) {
                chatGroupFragment.onRefresh();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_chat);
        Injector.inject(this);

        chatGroupFragment = (ChatGroupFragment) getSupportFragmentManager().findFragmentById(R.id.group_chat_frame);
        if (chatGroupFragment == null) {
            chatGroupFragment = new ChatGroupFragment();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.group_chat_frame, chatGroupFragment)
                    .commit();
        }
        chatGroupFragment.intiFragment(this, getIntent());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(this).registerReceiver(mGroupListReceiver,
                new IntentFilter("RELOAD_GRP_LIST"));
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mGroupListReceiver);
    }
}
