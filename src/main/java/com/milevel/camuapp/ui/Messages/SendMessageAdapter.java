/*
 * Fills the grid of selected staff in the send-message dialog, with each cell showing a staff
 * member's full name and designation plus a remove icon. The remove icon does not edit the list
 * itself. It posts a StaffRemovedEvent on the bus of the MessageStaffActivity that owns the
 * adapter, and remove(String) is the method that drops an entry and refreshes the grid.
 */
package com.milevel.camuapp.ui.Messages;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.mikepenz.camuicon_typeface_library.CamuIcon;
import com.mikepenz.iconics.IconicsDrawable;
import com.milevel.camuapp.BootstrapApplication;
import com.milevel.camuapp.R;
import com.milevel.camuapp.core.models.messages.MessageStaffs;
import com.milevel.camuapp.events.StaffRemovedEvent;
import com.squareup.otto.Bus;

import java.util.ArrayList;

public class SendMessageAdapter extends BaseAdapter {

    /**
     * Holds the caller's list object, not a copy, so removals here also change the list the caller
     * keeps.
     */
    public ArrayList<MessageStaffs> staffsArrayList = new ArrayList<>();
    public Activity activity;
    public BootstrapApplication bootstrapApplication;
    public Bus eventBus;

    public  SendMessageAdapter(Activity activity, ArrayList<MessageStaffs> staffsArrayList, BootstrapApplication bootstrapApplication){
        this.activity = activity;
        this.staffsArrayList = staffsArrayList;
        this.bootstrapApplication = bootstrapApplication;
        // The activity must be a MessageStaffActivity; any other activity makes this cast throw.
        eventBus = ((MessageStaffActivity)activity).getBus();
    }
    @Override
    public int getCount() {
        return staffsArrayList.size();
    }

    @Override
    public MessageStaffs getItem(int position) {
        // Positions past the end give null, and getView then leaves the row unfilled.
        if(staffsArrayList.size()>position)
            return staffsArrayList.get(position);
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports ID 0; rows are told apart only by position.
        return 0;
    }

    /**
     * Removes only the first entry whose ID matches; an unknown ID removes nothing, but the grid
     * is still refreshed.
     */
    public void remove(String message_id){
      for(int i = 0; i < staffsArrayList.size() ; i++){
          if(staffsArrayList.get(i).get_id().equals(message_id)){
              staffsArrayList.remove(i);
              break;
          }
      }
      notifyDataSetChanged();
    }
    @Override
    public View getView(final int position, View covertView, ViewGroup parent) {
        View row = covertView;
        final ViewHolder viewHolder;
        // New rows get a ViewHolder stored as the view's tag; recycled rows reuse it, so the view
        // lookups run once per row view.
        if (row == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = activity.getLayoutInflater();
            row = inflater.inflate(R.layout.list_item_dialog_staff_selected, parent, false);
            viewHolder.setName((TextView) row.findViewById(R.id.name));
            viewHolder.setDesignation((TextView) row.findViewById(R.id.designation));
            viewHolder.setImageRemove((ImageView) row.findViewById(R.id.imageRemove));
            row.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) row.getTag();
        }

        final MessageStaffs data = getItem(position);
        if (data != null) {

            // The displayed name is the forename and surname joined by one space.
            String staffName = data.getFoNa()+" "+data.getSuNa();

            viewHolder.getName().setText(staffName);
            viewHolder.getDesignation().setText(data.getDesi());
            IconicsDrawable iconsRemove = new IconicsDrawable(activity.getApplicationContext()).icon(CamuIcon.Icon.cmu_wrongmark).color(ContextCompat.getColor(activity.getApplicationContext(), R.color.colorAccent)).sizePx((int) activity.getApplicationContext().getResources().getDimension(R.dimen.icon_width_24));
            viewHolder.imageRemove.setImageDrawable(iconsRemove);
            // The listener is set again on every bind, so a recycled row posts the ID of the staff
            // member it now shows.
            viewHolder.getImageRemove().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StaffRemovedEvent staffRemovedEvent = new StaffRemovedEvent();
                    staffRemovedEvent.setStaffID(data.get_id());
                    eventBus.post(staffRemovedEvent);
                }
            });

        }

        return row;
    }

    /**
     * Caches a row's views; its constructor is private, so only the enclosing adapter creates
     * holders.
     */
    public static class ViewHolder {
        public TextView designation;
        public TextView name;
        public ImageView imageRemove;

        private ViewHolder() {
        }

        public TextView getDesignation() {
            return designation;
        }

        public ImageView getImageRemove() {
            return imageRemove;
        }

        public TextView getName() {
            return name;
        }

        public void setDesignation(TextView designation) {
            this.designation = designation;
        }

        public void setImageRemove(ImageView imageRemove) {
            this.imageRemove = imageRemove;
        }

        public void setName(TextView name) {
            this.name = name;
        }
    }
}
