/*
 * Lists the chosen staff members in a grid, shows how many are chosen, and takes one message text
 * to send to all of them. The list given to init goes to SendMessageAdapter as the same object.
 * When removeStaff drops an entry through the adapter, the count label reads staffsList and so
 * shows the new size. Sending does not happen here: a non-empty text is posted as a
 * SendMessageForStaffEvent on the activity's bus and the dialog closes.
 */
package com.milevel.camuapp.ui.Messages;

import android.app.Activity;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.core.content.ContextCompat;

import com.github.kevinsawicki.wishlist.Toaster;
import com.mikepenz.camuicon_typeface_library.CamuIcon;
import com.mikepenz.iconics.IconicsDrawable;
import com.milevel.camuapp.BootstrapApplication;
import com.milevel.camuapp.R;
import com.milevel.camuapp.core.models.messages.MessageStaffs;
import com.milevel.camuapp.events.SendMessageForStaffEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * init must be called before the dialog is shown, because onCreateDialog reads activity and
 * staffsList. A dialog the system makes anew takes them from its MessageStaffActivity.
 */
public class SendMessageDialog extends AppCompatDialogFragment {

    public Activity activity;
    public static final String TAG = SendMessageDialog.class.getSimpleName();
    public List<MessageStaffs> staffsList;
    public SendMessageAdapter adapter;
    private TextView tVSelectionCount;
    public void init(Activity activity, List<MessageStaffs> staffsList){
        this.activity = activity;
        this.staffsList = staffsList;
    }

   /**
    * Does nothing until onCreateDialog has built the adapter; after that it removes the entry and
    * rewrites the count label.
    */
   public void removeStaff(String staffId){
       if(adapter!=null){

           adapter.remove(staffId);
           tVSelectionCount.setText(new StringBuilder().append("( ").append(staffsList.size()).append(" )").toString());
       }
   }

    @Override
    public AppCompatDialog onCreateDialog(Bundle savedInstanceState) {
        if (activity == null) {
            // Made anew by the system (a turn of the phone) without init: the new activity and its
            // staff screen's selection take the place of the old ones.
            init(getActivity(), ((MessageStaffActivity) getActivity()).staffFragment.selectedList);
        }
        // The builder wraps the activity's context in a light AppCompat dialog theme.
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.Theme_AppCompat_Light_DialogWhenLarge));
        LayoutInflater inflater = activity.getLayoutInflater();
        final View view = inflater.inflate(R.layout.fragment_message_compose_multiple, null, false);
        GridView gridView = (GridView) view.findViewById(android.R.id.list);
        // The cast requires staffsList to be an ArrayList, and the adapter requires activity to be
        // a MessageStaffActivity.
        adapter = new SendMessageAdapter(activity, (ArrayList<MessageStaffs>) staffsList, (BootstrapApplication) activity.getApplication());
        gridView.setAdapter(adapter);

        View layoutSendMessage = view.findViewById(R.id.layoutSendMessage);
        final EditText editText = (EditText) view.findViewById(R.id.message);
        tVSelectionCount = (TextView) view.findViewById(R.id.tVSelectionCount);
        // The label shows the count between spaced parentheses, such as "( 4 )" for four staff
        // members.
        tVSelectionCount.setText(new StringBuilder().append("( ").append(staffsList.size()).append(" )").toString());
        IconicsDrawable icons = new IconicsDrawable(activity).icon(CamuIcon.Icon.cmu_send_button).color(ContextCompat.getColor(activity, R.color.colorWhite)).sizePx((int) getResources().getDimension(R.dimen.icon_height_24));
        ImageView iconSend = (ImageView) view.findViewById(R.id.send);
        iconSend.setImageDrawable(icons);
        layoutSendMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty field is refused; text made only of spaces counts as non-empty.
                if(!editText.getText().toString().equals("")) {
                    MessageStaffActivity messageActivity = (MessageStaffActivity) activity;
                    // Posting the text is the whole send step here; the dialog closes right after
                    // posting and does not wait for a result.
                    messageActivity.getBus().post(new SendMessageForStaffEvent(editText.getText().toString()));
                    dismiss();
                }
                else{
                    Toaster.showShort(activity,R.string.please_enter_message);
                }
            }
        });
        builder.setView(view);
        return builder.create();
    }
}
