/*
 * Shows a received Message passed in as the serializable "message" extra, filling the body and
 * sender views under an action bar with the up arrow enabled. It inflates a menu holding a reply
 * action. The inner AutoCompleteAdapter serves Staff entries from its own mData list rather than
 * from the ArrayAdapter's storage.
 */
package com.milevel.camuapp.ui.Messages;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.MultiAutoCompleteTextView;
import android.widget.TextView;

import com.milevel.camuapp.R;
import com.milevel.camuapp.core.models.messages.Message;
import com.milevel.camuapp.core.models.staff.Staff;
import com.milevel.camuapp.ui.BootstrapActivity;

import java.util.ArrayList;

public class MessageCompose extends BootstrapActivity {
    public TextView tv_subject, content, from;
    public MultiAutoCompleteTextView tv_to;

    private Message msgItem;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_compose_message);

        tv_subject = (TextView) findViewById(R.id.tv_subject);
        content = (TextView) findViewById(R.id.tv_content);
        from = (TextView) findViewById(R.id.tv_from);
        tv_to = (MultiAutoCompleteTextView) findViewById(R.id.tv_to);

        // With no extras, msgItem stays null, yet the lines below read from it, so this activity
        // expects the "message" extra to be present.
        if (this.getIntent() != null && this.getIntent().getExtras() != null)
            msgItem = (Message) this.getIntent().getExtras().getSerializable("message");

        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setHomeButtonEnabled(true);


        content.setText(msgItem.getBody());
        from.setText(msgItem.getSentBy());

    }

    /**
     * Both getCount and getItem use mData, so items added through ArrayAdapter methods are neither
     * counted nor returned; mData starts empty.
     */
    public class AutoCompleteAdapter extends ArrayAdapter<Staff> {
        private ArrayList<Staff> mData = new ArrayList<Staff>();

        public AutoCompleteAdapter(Context context, int textViewResourceId) {
            super(context, textViewResourceId);
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Staff getItem(int position) {
            return mData.get(position);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.view_email_actions, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The reply item is reported as handled, and every other item goes to the superclass.
        switch (item.getItemId()) {
            case R.id.action_reply:
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
