package com.milevel.camuapp.ui.Messages;

import android.os.Bundle;
import android.view.MenuItem;

import com.github.kevinsawicki.wishlist.Toaster;
import com.milevel.camuapp.BootstrapApplication;
import com.milevel.camuapp.Injector;
import com.milevel.camuapp.R;
import com.milevel.camuapp.core.models.messages.Message;
import com.milevel.camuapp.core.models.whoisfree.WhoisfreeModel;
import com.milevel.camuapp.events.MessageComposeEvent;
import com.milevel.camuapp.events.MessageViewComposeEvent;
import com.milevel.camuapp.ui.BootstrapFragmentActivity;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

/**
 * A message to one staff member on a screen of its own, hosting MessageComposeFragment. The
 * recipient comes as extras: either a received message under {@link #EXTRA_MESSAGE} (a reply to
 * its sender) or the staff member's id, first name, surname and photo id under
 * {@link #EXTRA_STAFF_ID}, {@link #EXTRA_FIRST_NAME}, {@link #EXTRA_SURNAME} and
 * {@link #EXTRA_PHOTO_ID}. The result of the send is shown and the screen closes, as
 * WhoisfreeActivity does for the same fragment.
 */
public class MessageComposeActivity extends BootstrapFragmentActivity {

    public static final String EXTRA_MESSAGE = "message";
    public static final String EXTRA_STAFF_ID = "staffId";
    public static final String EXTRA_FIRST_NAME = "FoNa";
    public static final String EXTRA_SURNAME = "SuNa";
    public static final String EXTRA_PHOTO_ID = "PhotoImgID";

    private Bus bus = BootstrapApplication.getInstance().getBus();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_compose);
        Injector.inject(this);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        if (savedInstanceState == null) {
            MessageComposeFragment msgComposeFrag = new MessageComposeFragment();
            Bundle extras = getIntent().getExtras();
            if (extras != null && extras.getSerializable(EXTRA_MESSAGE) != null) {
                msgComposeFrag.setMsgItem((Message) extras.getSerializable(EXTRA_MESSAGE));
            } else {
                WhoisfreeModel staff = new WhoisfreeModel();
                if (extras != null) {
                    staff.set_id(extras.getString(EXTRA_STAFF_ID));
                    staff.setFoNa(extras.getString(EXTRA_FIRST_NAME, ""));
                    staff.setSuNa(extras.getString(EXTRA_SURNAME, ""));
                    staff.setPhotoImgID(extras.getString(EXTRA_PHOTO_ID));
                }
                msgComposeFrag.setModel(staff);
                msgComposeFrag.setToId(staff.get_id());
            }
            msgComposeFrag.setFragment(msgComposeFrag);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.compose_frame, msgComposeFrag, MessageComposeFragment.TAG)
                    .commit();
        }
    }

    @Subscribe
    public void onMessageComposeEvent(MessageComposeEvent messageComposeEvent) {
        Toaster.showShort(this, messageComposeEvent.getMessage());
        finish();
    }

    @Subscribe
    public void onMessageViewComposeEvent(MessageViewComposeEvent messageViewComposeEvent) {
        Toaster.showShort(this, messageViewComposeEvent.getMessage());
        finish();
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
