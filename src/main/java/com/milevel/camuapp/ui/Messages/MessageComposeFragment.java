/*
 * Lets the user write a message to one staff member, either as a reply to an existing Message or
 * as a new message to the person in a WhoisfreeModel. The host must call setMsgItem, setModel and
 * setToId before the view is built, because onCreateView reads them once to fill the header with
 * name, avatar and, for replies, the date. The send button checks the text fields, and sendMessage
 * then serialises a MessageSendData to JSON and posts it on a background AsyncTask. The outcome is
 * posted on the Otto bus as a MessageComposeEvent or a MessageViewComposeEvent.
 */
package com.milevel.camuapp.ui.Messages;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.github.kevinsawicki.wishlist.Keyboard;
import com.github.kevinsawicki.wishlist.Toaster;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.mikepenz.camuicon_typeface_library.CamuIcon;
import com.mikepenz.iconics.IconicsDrawable;
import com.milevel.camuapp.BootstrapApplication;
import com.milevel.camuapp.Injector;
import com.milevel.camuapp.R;
import com.milevel.camuapp.core.http.HttpRequest;
import com.milevel.camuapp.core.models.messages.Message;
import com.milevel.camuapp.core.models.messages.MessageSendData;
import com.milevel.camuapp.core.models.messages.ToID;
import com.milevel.camuapp.core.models.whoisfree.WhoisfreeModel;
import com.milevel.camuapp.events.MessageComposeEvent;
import com.milevel.camuapp.events.MessageViewComposeEvent;
import com.milevel.camuapp.util.NetworkUtil;
import com.squareup.otto.Bus;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class MessageComposeFragment extends Fragment {
    public static final String TAG = "MESSAGECOMPOSEFRAGMENT";

    public Message msgItem = null;
    public EditText edit_subject, edit_message;
    public TextView mTxtDate,text_staff;
    public FloatingActionButton mFABSendMsg;
    public WhoisfreeModel model;
    public BootstrapApplication bootstrapApplication;
    public Bus bus;
    public MessageComposeFragment fragment;
    private ImageView profilepic;
    private String PhotoImgID;
    public String ToId;

    /**
     * The application singleton and its bus are taken at construction, so both exist before the
     * fragment is attached or any lifecycle method runs.
     */
    public MessageComposeFragment() {
        bootstrapApplication = BootstrapApplication.getInstance();
        bus = bootstrapApplication.getBus();
    }

    /**
     * Send message if not empty
     */
    private void onSendButtonClick() {
        // A non-empty message is required and the subject is optional. For example, message "Hi"
        // with an empty subject falls to the last branch and sends. An empty message with subject
        // "Exam" shows enter_message, and both empty shows enter_subject_and_message. The text is
        // not trimmed, so a single space counts as content.
        if (!edit_message.getText().toString().equals("") && !edit_subject.getText().toString().equals("")) {
            sendMessage();
        } else if (edit_message.getText().toString().equals("") && edit_subject.getText().toString().equals("")) {
            Toaster.showShort(getActivity(), R.string.enter_subject_and_message);
        } else if (edit_message.getText().toString().equals("")) {
            Toaster.showShort(getActivity(), R.string.enter_message);
        } else if (edit_subject.getText().toString().equals("")) {
            sendMessage();
        }
    }

    public MessageComposeFragment getFragment() {
        return fragment;
    }

    public WhoisfreeModel getModel() {
        return model;
    }

    public String getToId() {
        return ToId;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection runs in onCreate, before onCreateView builds any views.
        Injector.inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_message_compose, container, false);


        text_staff = (TextView) view.findViewById(R.id.text_staff);
        mTxtDate = (TextView) view.findViewById(R.id.text_date);

        profilepic = (ImageView) view.findViewById(R.id.profilepic);

        mFABSendMsg = (FloatingActionButton) view.findViewById(R.id.fabSendMsg);
        mFABSendMsg.setImageDrawable(new IconicsDrawable(getActivity()).icon(CamuIcon.Icon.cmu_send_button)
                .colorRes(R.color.colorWhite));
        mFABSendMsg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Validation or sending happens first, and the keyboard is hidden after each click
                // whatever the outcome.
                onSendButtonClick();
                Keyboard.hideSoftInput(v);
            }
        });

        // When both a reply item and a model are set, the reply item wins.
        if (msgItem != null) {

            // getSentDt is parsed as epoch milliseconds, and a non-numeric string throws
            // NumberFormatException. The text is relative to now, for example "3 hours ago".
            mTxtDate.setText(DateUtils.getRelativeTimeSpanString(Long.valueOf(msgItem.getSentDt())));
            text_staff.setText(msgItem.getSentBy());
            PhotoImgID = msgItem.getPhotoImgID();
            // A reply is addressed back to the original sender's id.
            setToId(msgItem.getFromId());

        } else if(model != null) {

            String foName = model.getFoNa();
            String suName = model.getSuNa();

            text_staff.setText(foName + " " + suName);
            PhotoImgID = model.getPhotoImgID();
            mTxtDate.setVisibility(View.GONE);
        }

        // The avatar URL is the server's avatar base followed by the photo id. Without an id, the
        // default drawable is loaded directly.
        if (PhotoImgID != null) {
            Picasso.with(BootstrapApplication.getInstance())
                   .load(BootstrapApplication.getInstance()
                   .getURL_GET_AVATAR() + PhotoImgID)
                   .placeholder(R.drawable.default_profile)
                   .into(profilepic);

        } else {
            Picasso.with(BootstrapApplication.getInstance())
                    .load(R.drawable.default_profile)
                    .placeholder(R.drawable.default_profile)
                    .into(profilepic);
        }

        edit_message = (EditText) view.findViewById(R.id.edit_message);
        edit_subject = (EditText) view.findViewById(R.id.edit_subject);

        edit_subject.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // On the "enter" key
                if ((keyCode == KeyEvent.KEYCODE_ENTER)) {
                    // move focus to next
                    edit_message.requestFocus();
                    return false;
                }
                return false;
            }
        });

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        bus.unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        bus.register(this);
    }

    /**
     * Send a message to server
     */
    public void sendMessage() {

        // With no connectivity nothing is built or sent, only the NetworkUtil notice appears, and
        // no bus event is posted.
        if (NetworkUtil.isInternetAvailable()) {

            MessageSendData messageSendData = new MessageSendData();
            // The sender's id and name come from the current login. The id-type, message-type and
            // box codes are fixed values sent unchanged.
            messageSendData.setFromId(bootstrapApplication.getLogin().getId());
            messageSendData.setFrmIdType("StaffId");
            messageSendData.setToIdType("StaffId");
            messageSendData.setMsgType("C");
            messageSendData.setBox("2");
            messageSendData.setBody(edit_message.getText().toString());
            messageSendData.setSubj(edit_subject.getText().toString());
            messageSendData.setSentBy(bootstrapApplication.getLogin().getName());

            // Exactly one recipient is sent, wrapping getToId(), which is wrapped even when it is
            // null.
            ArrayList<ToID> ids = new ArrayList<>();
            ids.add(new ToID(getToId()));
            messageSendData.setSelectedNames(ids);

            final Gson gson = new Gson();
            // The JSON is produced on the calling thread, and the background task only sends this
            // prepared string.
            final String postQuery = gson.toJson(messageSendData, MessageSendData.class);

            new AsyncTask<Void, Void, Boolean>() {
                @Override
                protected Boolean doInBackground(Void... params) {
                    try {

                        // The result is the response's ok() flag, so a request that completes
                        // without ok() is reported as not sent.
                        return HttpRequest
                                .post(bootstrapApplication.getURL_MESSAGE_SEND())
                                .header("token", "YOUR_API_TOKEN")
                                .contentType("application/json")
                                .send(postQuery).ok();
                    } catch (Exception e) {
                        // Any failure while sending is recorded to Crashlytics and then treated
                        // the same as an unsuccessful response.
                        FirebaseCrashlytics.getInstance().recordException(e);
                        return false;
                    }
                }

                @Override
                protected void onPostExecute(final Boolean success) {
                    super.onPostExecute(success);
                    // This runs on the main thread. The event type follows msgItem, so a reply
                    // screen gets MessageViewComposeEvent and a new-message screen gets
                    // MessageComposeEvent, each carrying a sent or not-sent text.
                    if (success != null && success) {
                        if (msgItem == null)
                            bus.post(new MessageComposeEvent("Message Sent"));
                        else
                            bus.post(new MessageViewComposeEvent("Message Sent"));
                    } else {
                        if (msgItem == null)
                            bus.post(new MessageComposeEvent("Message Not Sent"));
                        else
                            bus.post(new MessageViewComposeEvent("Message not sent"));
                    }
                }
            }.execute();
        } else {
            NetworkUtil.showNetworkNotAvailable(getActivity());
        }

    }

    /**
     * These setters only store values, and onCreateView reads msgItem and model, so call them
     * before the fragment's view is created.
     */
    public void setFragment(MessageComposeFragment fragment) {
        this.fragment = fragment;
    }

    public void setModel(WhoisfreeModel model) {
        this.model = model;
    }

    public void setMsgItem(Message msgItem) {
        this.msgItem = msgItem;
    }

    public void setToId(String toId) {
        this.ToId = toId;
    }
}
