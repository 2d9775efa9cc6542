/*
 * Loads and shows who has read one sent message. onCreate binds the views and reads the message
 * id, then loadReadStatus runs one background POST whose JSON answer Gson turns into
 * ReadStatusWrapper, then ReadStatusOutput, then a list of ReadStatus. On the UI thread the list
 * is counted into read and not-read totals and handed to ReadStatusAdapter, which draws one row
 * per recipient. A null list stands for any failure and ends as an empty list plus an error
 * message.
 */
package com.milevel.camuapp.ui.communication;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.milevel.camuapp.BootstrapApplication;
import com.milevel.camuapp.Injector;
import com.milevel.camuapp.R;
import com.milevel.camuapp.core.http.HttpRequest;
import com.milevel.camuapp.ui.BootstrapFragmentActivity;
import com.milevel.camuapp.util.NetworkUtil;
import com.milevel.camuapp.util.Strings;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Who has read a message sent through Communication (opened from the "seen" icon of
 * MessageViewActivity with the message id as extra "msgId"): the recipients, each read (with when)
 * or not read yet, and the two counts.
 */
public class ReadStatusActivity extends BootstrapFragmentActivity {

    /**
     * Application singleton that supplies both the read-status endpoint and the avatar base URL.
     */
    private final BootstrapApplication bootstrapApplication = BootstrapApplication.getInstance();
    private final ReadStatusAdapter adapter = new ReadStatusAdapter();
    private ListView listView;
    private TextView emptyTextView;
    private TextView readCountTextView;
    private TextView unreadCountTextView;
    private ProgressBar progressBar;
    /**
     * Stays null when the intent has no extras; String.format then writes the text null into the
     * request body.
     */
    private String msgId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_status);
        Injector.inject(this);
        setTitle(R.string.read_status);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        listView = (ListView) findViewById(android.R.id.list);
        emptyTextView = (TextView) findViewById(android.R.id.empty);
        readCountTextView = (TextView) findViewById(R.id.readCountTextView);
        unreadCountTextView = (TextView) findViewById(R.id.unreadCountTextView);
        progressBar = (ProgressBar) findViewById(R.id.pb_loading);
        // The adapter starts with an empty list, so the list shows no rows until the load
        // finishes.
        listView.setAdapter(adapter);

        if (getIntent() != null && getIntent().getExtras() != null) {
            msgId = getIntent().getExtras().getString("msgId");
        }
        // Must come after the view lookups, because the task's callbacks touch progressBar,
        // emptyTextView and the count views.
        loadReadStatus();
    }

    private void loadReadStatus() {
        // onPreExecute and onPostExecute run on the UI thread and doInBackground on a worker
        // thread; a null result from the worker means the load failed.
        new AsyncTask<Void, Void, List<ReadStatus>>() {
            @Override
            protected void onPreExecute() {
                progressBar.setVisibility(View.VISIBLE);
                // The empty text is hidden while the spinner shows; onPostExecute decides it
                // again.
                emptyTextView.setVisibility(View.GONE);
            }

            @Override
            protected List<ReadStatus> doInBackground(Void... voids) {
                // Without a connection no request is made, and the null result leads to the error
                // message in onPostExecute.
                if (!NetworkUtil.isInternetAvailable()) {
                    NetworkUtil.showNetworkNotAvailable(ReadStatusActivity.this);
                    return null;
                }
                try {
                    // For msgId 42 the body is {"MsgId":"42"}.
                    String postQuery = String.format("{\"%s\":\"%s\"}", "MsgId", msgId);
                    HttpRequest request = HttpRequest.post(bootstrapApplication.getURL_POST_GET_CAMU_MSG_STS())
                            .header("token", "YOUR_API_TOKEN")
                            .contentType("application/json")
                            .useCaches(false)
                            .send(postQuery);
                    // Only an OK response is parsed; any other status falls through to the null
                    // return.
                    if (request.ok()) {
                        // Gson fills the private fields by their names, so output.data[] becomes
                        // the ReadStatus list.
                        ReadStatusWrapper wrapper = new Gson().fromJson(Strings.toString(request.buffer()), ReadStatusWrapper.class);
                        // A missing output gives null; a missing data array also returns null and
                        // is treated as a failure.
                        if (wrapper != null && wrapper.getOutput() != null) {
                            return wrapper.getOutput().getData();
                        }
                    }
                } catch (Exception e) {
                    // Any network or parse exception is reported and ends in the null return.
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
                return null;
            }

            @Override
            protected void onPostExecute(List<ReadStatus> recipients) {
                progressBar.setVisibility(View.GONE);
                // On failure the screen shows an empty list and counts of 0 instead of keeping
                // older content.
                List<ReadStatus> shown = recipients != null ? recipients : new ArrayList<ReadStatus>();
                // For three recipients flagged Read, read and null, read ends at 2 and not read at
                // 3 - 2 = 1.
                int read = 0;
                for (ReadStatus recipient : shown) {
                    if (recipient.isRead()) {
                        read++;
                    }
                }
                readCountTextView.setText(getString(R.string.read) + " : " + read);
                unreadCountTextView.setText(getString(R.string.not_read) + " : " + (shown.size() - read));
                adapter.setItems(shown);
                // The empty text shows both for a failure and for a message with no recipients.
                emptyTextView.setVisibility(shown.isEmpty() ? View.VISIBLE : View.GONE);
                // Only a failure shows the error; an empty but successful answer does not.
                if (recipients == null) {
                    NetworkUtil.showErrorMsg(ReadStatusActivity.this, R.string.error_loading_read_status, "");
                }
            }
        }.execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow only closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private class ReadStatusAdapter extends BaseAdapter {

        private List<ReadStatus> items = new ArrayList<>();

        private void setItems(List<ReadStatus> items) {
            // Keeps the caller's list itself and redraws the rows from it.
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are positions, so they change whenever the list changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused; every branch below sets the name, status and picture, so
            // no stale content from an earlier row stays.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.list_item_read_status, parent, false);
            }
            ReadStatus recipient = items.get(position);
            ImageView profilepic = (ImageView) convertView.findViewById(R.id.profilepic);
            TextView name = (TextView) convertView.findViewById(R.id.name);
            TextView status = (TextView) convertView.findViewById(R.id.readStatus);
            name.setText(recipient.getName());
            if (recipient.isRead()) {
                // Stays empty when there is no read time, leaving only the Read label.
                String when = "";
                if (recipient.getReadDt() != null) {
                    try {
                        // A numeric ReadDt is read as epoch milliseconds and shown relative to
                        // now, such as a phrase like 5 minutes ago; text that is not a number is
                        // shown as it is.
                        when = " " + DateUtils.getRelativeTimeSpanString(Long.valueOf(recipient.getReadDt()));
                    } catch (NumberFormatException e) {
                        when = " " + recipient.getReadDt();
                    }
                }
                status.setText(getString(R.string.read) + when);
                status.setTextColor(getResources().getColor(R.color.read_status_read));
            } else {
                status.setText(R.string.not_read);
                status.setTextColor(getResources().getColor(R.color.read_status_not_read));
            }
            // The avatar URL is the avatar base URL followed by the photo id, with the default
            // picture shown while it loads.
            if (recipient.getPhotoImgID() != null) {
                Picasso.with(bootstrapApplication)
                        .load(bootstrapApplication.getURL_GET_AVATAR() + recipient.getPhotoImgID())
                        .placeholder(R.drawable.default_profile)
                        .into(profilepic);
            } else {
                profilepic.setImageResource(R.drawable.default_profile);
            }
            return convertView;
        }
    }

    /**
     * One recipient of the message ({@code output.data[]} of /MyMessage/getReadStatus): name,
     * photo, the read flag ("Read" once read, as on a received message) and when it was read
     * (epoch milliseconds as text).
     */
    public static class ReadStatus {
        /**
         * The field names match the JSON keys, because Gson binds by field name.
         */
        private String ToId;
        private String Name;
        private String PhotoImgID;
        private String ReadFlg;
        private String ReadDt;

        public String getName() {
            return Name;
        }

        public String getPhotoImgID() {
            return PhotoImgID;
        }

        public String getReadDt() {
            return ReadDt;
        }

        public String getReadFlg() {
            return ReadFlg;
        }

        public String getToId() {
            return ToId;
        }

        /**
         * The check ignores case; any other value, including null, counts as not read.
         */
        public boolean isRead() {
            return ReadFlg != null && ReadFlg.equalsIgnoreCase("Read");
        }
    }

    /**
     * Matches the output object of the answer; it holds only the data array.
     */
    public static class ReadStatusOutput {
        private List<ReadStatus> data;

        public List<ReadStatus> getData() {
            return data;
        }
    }

    /**
     * The top level of the answer; a missing output key leaves this null.
     */
    public static class ReadStatusWrapper {
        private ReadStatusOutput output;

        public ReadStatusOutput getOutput() {
            return output;
        }
    }
}
