/*
 * Lets the user choose the channels a communication message goes out on: SMS, in-app message and
 * voice, each with a checkbox and a tappable label. The choice is kept in CommunicationSingleTon,
 * so it is still there when the user comes back to this screen. onCreateView hides the rows the
 * user has no permission for, copies the saved flags into the checkboxes, and only then attaches
 * the listeners. SMS and voice exclude each other: checking one unchecks and disables the other.
 * Tapping next joins the checked labels' texts with commas, posts the result on the Otto bus as a
 * CommunicationMessageTypeEvent, and opens CategoryFragment when that text is not empty.
 */
package com.milevel.camuapp.ui.communication;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.milevel.camuapp.BootstrapApplication;
import com.milevel.camuapp.Injector;
import com.milevel.camuapp.R;
import com.milevel.camuapp.events.CommunicationMessageTypeEvent;
import com.milevel.camuapp.util.PermissionUtil;
import com.squareup.otto.Bus;

public class CommunicationMessageTypeFragment extends Fragment implements View.OnClickListener {

    private CheckBox smsCheckBox;
    private CheckBox camumsgCheckBox;
    private CheckBox voicemsgCheckBox;
    private TextView smsTextView;
    private TextView camumsgTextView;
    private TextView voicemsgTextView;
    private LinearLayout smsMsgTypeLayout;
    private LinearLayout camuMsgLayout;
    private LinearLayout voiceMsgLayout;
    private TextView nextTextView;
    /**
     * Built once when the class is loaded and returned by getInstance. The framework can still
     * create other instances through the public no-argument constructor.
     */
    private static CommunicationMessageTypeFragment fragment = new CommunicationMessageTypeFragment();

    /**
     * The checked labels' texts joined by commas, or an empty string when no branch in
     * sendMessageType matches.
     */
    private String messageType;
    private BootstrapApplication bootstrapApplication = BootstrapApplication.getInstance();
    /**
     * Taken from the application when the fragment is constructed, so the application instance
     * must already exist at that point. onCreate registers this fragment on the same bus.
     */
    private Bus bus = bootstrapApplication.getBus();

    public CommunicationMessageTypeFragment() {
    }

    /**
     * Copies the three flags from CommunicationSingleTon into the checkboxes. It runs before
     * chooseTypeOfMessage attaches the listeners, so restoring the state fires no listener and
     * writes nothing back to the singleton. The enable/disable rules of chooseSMS and
     * chooseVoiceMessage are not applied here.
     */
    private void checkMsgType() {
        if (CommunicationSingleTon.getInstance().isSms()) {
            smsCheckBox.setChecked(true);

        } else {
            smsCheckBox.setChecked(false);
        }

        if (CommunicationSingleTon.getInstance().isCamuMsg()) {
            camumsgCheckBox.setChecked(true);

        } else {
            camumsgCheckBox.setChecked(false);
        }

        if (CommunicationSingleTon.getInstance().isVoice()) {
            voicemsgCheckBox.setChecked(true);

        } else {
            voicemsgCheckBox.setChecked(false);
        }

    }

    /**
     * Applies the SMS rule after the SMS box changes. Unchecking voice here fires the voice
     * listener only when voice was checked. That call takes chooseVoiceMessage's else branch,
     * which re-enables the SMS box and clears the voice flag, so the singleton ends with sms true
     * and voice false.
     */
    private void chooseSMS() {
        if (smsCheckBox.isChecked()) {
            voicemsgTextView.setEnabled(false);
            voicemsgCheckBox.setEnabled(false);
            voicemsgCheckBox.setChecked(false);
            CommunicationSingleTon.getInstance().setSms(true);


        } else {
            // Unchecking SMS re-enables the voice row but leaves the voice box unchecked.
            CommunicationSingleTon.getInstance().setSms(false);
            voicemsgCheckBox.setEnabled(true);
            voicemsgTextView.setEnabled(true);
        }
    }

    /**
     * Wires each checkbox to write its flag to the singleton. CompoundButton fires these listeners
     * only when the checked state actually changes, and that includes changes made by setChecked
     * in code.
     */
    private void chooseTypeOfMessage() {

        smsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                chooseSMS();
            }
        });

        voicemsgCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                chooseVoiceMessage();


            }
        });

        // The in-app box has no exclusion rule, so it can be combined with either SMS or voice.
        camumsgCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    CommunicationSingleTon.getInstance().setCamuMsg(true);


                } else {
                    camumsgCheckBox.setChecked(false);

                    CommunicationSingleTon.getInstance().setCamuMsg(false);

                }
            }
        });

    }

    /**
     * Mirror of chooseSMS. Unchecking SMS here triggers chooseSMS's else branch, which clears the
     * sms flag and re-enables the voice row. The SMS box itself stays disabled.
     */
    private void chooseVoiceMessage() {
        if (voicemsgCheckBox.isChecked()) {
            smsCheckBox.setEnabled(false);
            smsTextView.setEnabled(false);
            smsCheckBox.setChecked(false);
            CommunicationSingleTon.getInstance().setVoice(true);

        } else {
            smsCheckBox.setEnabled(true);
            smsTextView.setEnabled(true);
            CommunicationSingleTon.getInstance().setVoice(false);

        }
    }

    /**
     * Returns the instance built at class load rather than one created by the framework.
     */
    public static CommunicationMessageTypeFragment getInstance() {
        return fragment;
    }

    /**
     * The branches are tested in order and the first match wins. With SMS and in-app checked and
     * voice off, branches one to three fail and the fourth gives the SMS label, a comma, then the
     * in-app label. With in-app and voice checked, only the fifth branch matches. With nothing
     * checked, messageType becomes empty.
     */
    private void sendMessageType() {
        if (smsCheckBox.isChecked() && !camumsgCheckBox.isChecked()) {
            messageType = smsTextView.getText().toString();
            Toast.makeText(getActivity(), messageType, Toast.LENGTH_SHORT).show();

        } else if (camumsgCheckBox.isChecked() && !smsCheckBox.isChecked() && !voicemsgCheckBox.isChecked()) {
            messageType = camumsgTextView.getText().toString();
            Toast.makeText(getActivity(), messageType, Toast.LENGTH_SHORT).show();

        } else if (voicemsgCheckBox.isChecked() && !camumsgCheckBox.isChecked()) {
            messageType = voicemsgTextView.getText().toString();
            Toast.makeText(getActivity(), messageType, Toast.LENGTH_SHORT).show();

        } else if (smsCheckBox.isChecked() && camumsgCheckBox.isChecked()) {

            messageType = smsTextView.getText().toString() + "," + camumsgTextView.getText().toString();
            Toast.makeText(getActivity(), messageType, Toast.LENGTH_SHORT).show();

        } else if (camumsgCheckBox.isChecked() && voicemsgCheckBox.isChecked()) {

            messageType = camumsgTextView.getText().toString() + "," + voicemsgTextView.getText().toString();
            Toast.makeText(getActivity(), messageType, Toast.LENGTH_SHORT).show();

        } else {
            messageType = "";
        }

        // Only a non-empty choice moves on to CategoryFragment. The hosting activity must be a
        // CommunicationMessageTypeActivity, or the cast throws.
        if (!messageType.equals("")){
            ((CommunicationMessageTypeActivity) getActivity()).showFragment(new CategoryFragment());
        }else {
            Toast.makeText(getActivity(), getResources().getString(R.string.choosemessagetype), Toast.LENGTH_SHORT).show();

        }

        // The event is posted in both cases, so subscribers can receive an empty message type.
        CommunicationMessageTypeEvent event = new CommunicationMessageTypeEvent();
        event.setMessageType(messageType);

        bus.post(event);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This fragment adds no items to the options menu.
        setHasOptionsMenu(false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onClick(View view) {
        // Tapping a label only ever checks its box and never unchecks it. chooseSMS and
        // chooseVoiceMessage are called explicitly because setChecked(true) on a box that is
        // already checked fires no listener.
        switch (view.getId()) {
            case R.id.smsTextView:
                smsCheckBox.setChecked(true);
                chooseSMS();
                break;
            case R.id.camumsgTextView:
                camumsgCheckBox.setChecked(true);
                break;
            case R.id.voicemsgTextView:
                voicemsgCheckBox.setChecked(true);
                chooseVoiceMessage();
                break;
            case R.id.nextTextView:
                sendMessageType();
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Injector.inject(this);
        // Registers on the bus that sendMessageType posts to.
        bus.register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.fragment_communication_messagetype_layout, container, false);

        smsCheckBox = (CheckBox) view.findViewById(R.id.smsCheckbox);
        camumsgCheckBox = (CheckBox) view.findViewById(R.id.camumsgCheckbox);
        voicemsgCheckBox = (CheckBox) view.findViewById(R.id.voicemsgCheckbox);
        smsTextView = (TextView) view.findViewById(R.id.smsTextView);
        camumsgTextView = (TextView) view.findViewById(R.id.camumsgTextView);
        voicemsgTextView = (TextView) view.findViewById(R.id.voicemsgTextView);
        nextTextView = (TextView) view.findViewById(R.id.nextTextView);
        smsMsgTypeLayout = view.findViewById(R.id.smsLinearLayout);
        camuMsgLayout = view.findViewById(R.id.camuMsgLinearLayout);
        voiceMsgLayout = view.findViewById(R.id.voiceMsgLinearLayout);




        // The SMS row is shown only with rp_msg_sms, while rp_send_camu_msg controls the in-app
        // and voice rows together. Hidden rows keep their checkboxes, and checkMsgType still sets
        // them from the singleton.
        if (PermissionUtil.isGotPermission(getActivity().getApplicationContext(), "rp_msg_sms")) {
            smsMsgTypeLayout.setVisibility(View.VISIBLE);
        }else {
            smsMsgTypeLayout.setVisibility(View.GONE);

        }
        if (PermissionUtil.isGotPermission(getActivity().getApplicationContext(), "rp_send_camu_msg")) {
            camuMsgLayout.setVisibility(View.VISIBLE);
            voiceMsgLayout.setVisibility(View.VISIBLE);

        }else {
            camuMsgLayout.setVisibility(View.GONE);
            voiceMsgLayout.setVisibility(View.GONE);

        }
        checkMsgType();

        chooseTypeOfMessage();

        smsTextView.setOnClickListener(this);
        camumsgTextView.setOnClickListener(this);
        voicemsgTextView.setOnClickListener(this);
        nextTextView.setOnClickListener(this);


        return view;
    }


}
