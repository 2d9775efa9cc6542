/*
 * Shows the delivery status of one sent message in a dialog: it names the sender, says when the
 * message was sent and when its status last changed, and lists a count for each delivery status.
 * onCreateDialog binds the views, restores the message from the arguments and starts
 * loadSMSStatus. That task posts the message id, parses the reply into mSMSStatusData and a list
 * of log entries, and then fills the header texts and either the list or the empty text. The
 * message is held in a static field, so every instance reads the message stored most recently.
 */
package com.milevel.camuapp.ui.sms;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

import com.github.kevinsawicki.wishlist.ViewUtils;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.milevel.camuapp.BootstrapApplication;
import com.milevel.camuapp.R;
import com.milevel.camuapp.core.http.HttpRequest;
import com.milevel.camuapp.core.models.messages.Message;
import com.milevel.camuapp.core.models.sms.SMSStatusData;
import com.milevel.camuapp.core.models.sms.SMSStatusLog;
import com.milevel.camuapp.util.NetworkUtil;
import com.milevel.camuapp.util.Strings;

import java.util.ArrayList;

/**
 * <p/>
 * Dialog to show the delivery status of a sent SMS.
 */
public class SMSStatusDialog extends AppCompatDialogFragment {
    public static final String TAG = "SMSStatusDialog";

    private static final String ARG_MESSAGE = "message";


    /**
     * Created once per dialog and bound to the list only after a load returns at least one entry.
     */
    public SMSStatusLogAdapter adapter = new SMSStatusLogAdapter();
    public ListView listView;
    public TextView emptyText;
    public TextView textGroupName;
    public TextView textUpdatedDate;
    public TextView textSentOnDate;
    public View progressBar;

    private SMSStatusData mSMSStatusData;


    private Gson gson;

    /**
     * Set by getInstance and again from the arguments in onCreateDialog. It is read by the
     * background request and by setMessageDetails.
     */
    private static Message selectedMessage;

    /**
     * Stores the message statically and in the arguments, then returns a new dialog. Call this
     * before showing the dialog so the load reads the intended message id.
     */
    public static SMSStatusDialog getInstance(Message message) {
        selectedMessage = message;
        SMSStatusDialog dialog = new SMSStatusDialog();
        Bundle args = new Bundle();
        args.putString(ARG_MESSAGE, new Gson().toJson(message));
        dialog.setArguments(args);
        return dialog;
    }


    /**
     * Marks the view GONE, so it takes no layout space; show reverses this.
     */
    private void hide(final View view) {
        ViewUtils.setGone(view, true);
    }

    /**
     * Runs one request per call: it shows the progress view first, fetches the log off the main
     * thread, then shows either the list or the empty text on the main thread.
     */
    private void loadSMSStatus() {
        new AsyncTask<Void, Void, Void>() {

            // Stays null unless the request succeeds and the reply holds data; onPostExecute reads
            // it to choose between the list and the empty text.
            public ArrayList<SMSStatusLog> items = null;

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                // onPreExecute runs on the calling thread before any background work, so the views
                // must already be bound when the task is executed.
                show(progressBar);

                hide(listView);
                hide(emptyText);

            }

            @Override
            public Void doInBackground(Void... params) {
                if (NetworkUtil.isInternetAvailable()) {
                    try {
                        //get delivery status of the selected message
                        String postQuery = String.format("{\"%s\":\"%s\"}",
                                "MyMsID", selectedMessage.get_id());

                        HttpRequest mRequest = HttpRequest.post(BootstrapApplication.getInstance().getURL_POST_SMS_STATUS())
                                .contentType("application/json");
                        mRequest.header("token", "YOUR_API_TOKEN");
                        mRequest.useCaches(false);
                        mRequest.send(postQuery);

                        // A non-OK status leaves items null, so the empty text is shown.
                        if (mRequest.ok()) {
                            String responseText = Strings.toString(mRequest.buffer());
                            SMSStatusLogDataWrapper wrapper = gson.fromJson(responseText, SMSStatusLogDataWrapper.class);

                            // The reply is read as output.data.log. A missing level at any depth
                            // leaves items null. The data object is kept as well, for the updated
                            // date.
                            if (wrapper != null && wrapper.getOutput() != null && wrapper.getOutput().getData() != null) {
                                items = (ArrayList<SMSStatusLog>) wrapper.getOutput().getData().getLog();
                                mSMSStatusData = wrapper.getOutput().getData();
                            } else {
                                items = null;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);

                    }
                } else {
                    NetworkUtil.showNetworkNotAvailable(getActivity());
                }
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                hide(progressBar);
                // Runs on every outcome, so the sender and the sent date appear even when the
                // status could not be loaded.
                setMessageDetails();

                // A list that came back empty is treated like a failed load and shows the empty
                // text.
                if (items != null && items.size() > 0) {
                    adapter.setItems(items);
                    listView.setAdapter(adapter);
                    show(listView);
                    hide(emptyText);
                } else {
                    hide(listView);
                    show(emptyText);
                }
            }
        }.execute();
    }

    private void setMessageDetails() {
        textGroupName.setText(" " + selectedMessage.getSentBy());

        // The updated date is written only when status data arrived and carries a time; otherwise
        // the view keeps its text from the layout.
        if (mSMSStatusData != null) {
            if (mSMSStatusData.getMoAt() != null) {
                // The value is parsed as milliseconds since the epoch and shown relative to now,
                // so a time ten minutes before now reads as "10 minutes ago".
                textUpdatedDate.setText(" " + DateUtils.getRelativeTimeSpanString(Long.valueOf(mSMSStatusData.getMoAt())));
            }
        }

        textSentOnDate.setText(" " + DateUtils.getRelativeTimeSpanString(Long.valueOf(selectedMessage.getSentDt())));
    }

    private void show(final View view) {
        ViewUtils.setGone(view, false);
    }

    @Override
    public AppCompatDialog onCreateDialog(Bundle savedInstanceState) {
        // The theme wrapper styles the dialog frame built by the builder.
        ContextThemeWrapper inflater = new ContextThemeWrapper(getActivity(),
                R.style.Theme_AppCompat_Light_DialogWhenLarge);

        AlertDialog.Builder builder = new AlertDialog.Builder(inflater);
        // Inflated with no parent because the AlertDialog supplies the container once setView
        // attaches the view.
        View mainView = getActivity().getLayoutInflater().inflate(
                R.layout.sms_status_dialog, null, false);

        builder.setView(mainView);

        listView = ((ListView) mainView.findViewById(android.R.id.list));
        emptyText = ((TextView) mainView.findViewById(android.R.id.empty));
        textGroupName = ((TextView) mainView.findViewById(R.id.textGroupName));
        textSentOnDate = ((TextView) mainView.findViewById(R.id.textSentOnDate));
        textUpdatedDate = ((TextView) mainView.findViewById(R.id.textUpdatedDate));
        progressBar = mainView.findViewById(R.id.pb_loading_sms);

        // Must be set before loadSMSStatus, because the background task uses it to parse the
        // reply.
        gson = new Gson();

        // The arguments are restored with the fragment when the system recreates it, so the
        // message read from them replaces whatever the static field holds.
        if (getArguments() != null && getArguments().containsKey(ARG_MESSAGE)) {
            selectedMessage = gson.fromJson(getArguments().getString(ARG_MESSAGE), Message.class);
        }

        // Started only after every view above is found, because onPreExecute and onPostExecute
        // touch them.
        loadSMSStatus();

        // Create the AlertDialog object and return it
        AlertDialog dialog = builder.create();

        return ((AppCompatDialog) dialog);
    }

    /**
     * Gson target for the reply's "output" object, which holds the status data under "data".
     */
    public class SMSStatusLogOutput {
        private SMSStatusData data;

        public SMSStatusData getData() {
            return data;
        }

        public void setData(SMSStatusData data) {
            this.data = data;
        }
    }

    /**
     * Gson target for the top level of the reply, which holds the single "output" object.
     */
    public class SMSStatusLogDataWrapper {
        private SMSStatusLogOutput output;

        public SMSStatusLogOutput getOutput() {
            return output;
        }

        public void setOutput(SMSStatusLogOutput output) {
            this.output = output;
        }
    }

    public class SMSStatusLogAdapter extends BaseAdapter {

        public ArrayList<SMSStatusLog> items = new ArrayList<>();

        private SMSStatusLogAdapter() {
        }

        @Override
        public int getCount() {
            return items.size();
        }

        public ArrayList<SMSStatusLog> getItems() {
            return items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(
                        R.layout.list_item_sms_status, parent, false);
            }

            // Each row shows a status and its count, so a status X with count 3 reads "X: 3".
            TextView text = ((TextView) convertView.findViewById(R.id.name));
            SMSStatusLog item = getItem(position);
            if (item != null) {
                text.setText(item.getStatus() + ": " + item.getCnt());
                return convertView;
            }

            return null;
        }

        public void setItems(ArrayList<SMSStatusLog> data) {
            // Keeps the given list itself rather than a copy; loadSMSStatus calls setAdapter right
            // afterwards, which makes the list show the new rows.
            this.items = data;
        }

        @Override
        public SMSStatusLog getItem(int position) {
            // Positions at or past the end give null, for example position 3 when there are 3
            // items.
            if (position < getCount())
                return items.get(position);
            else {
                return null;
            }
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }
    }
}
