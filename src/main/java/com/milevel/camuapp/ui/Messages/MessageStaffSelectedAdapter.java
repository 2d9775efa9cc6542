/*
 * Backs the selected-staff list in the bottom pane; each row shows a name, designation and avatar
 * along with a remove control. It keeps the caller's list as its rows plus a map keyed by id, so
 * add skips a staff whose id is already held and remove acts only on a known id. A row's remove
 * control updates both structures first, then posts StaffRemovedEvent on the host activity's bus
 * so subscribers can clear that staff too.
 */
package com.milevel.camuapp.ui.Messages;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.milevel.camuapp.BootstrapApplication;
import com.milevel.camuapp.R;
import com.milevel.camuapp.core.models.messages.MessageStaffs;
import com.milevel.camuapp.events.StaffRemovedEvent;
import com.squareup.otto.Bus;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

public  class MessageStaffSelectedAdapter extends BaseAdapter{


    /**
     * Keeps the given list itself, not a copy, so the caller sees every add and remove. The map is
     * seeded from the list's non-null entries; field initializers have already run before this
     * body. The activity must be MessageStaffActivity, since it supplies the bus.
     */
    public MessageStaffSelectedAdapter(Activity activity, ArrayList<MessageStaffs> data, BootstrapApplication bootstrapApplication){
        this.activity=activity;
        this.staffsArrayList=data;
        if(data!=null) {
            for (MessageStaffs staff : data) {
                if (staff != null) {
                    staffMap.put(staff.get_id(), staff);
                }
            }
        }
        this.bootstrapApplication=bootstrapApplication;
        eventBus= ((MessageStaffActivity) activity).getBus();
    }

    @Override
    public int getCount() {
        return staffsArrayList.size();
    }

    @Override
    public MessageStaffs getItem(int i) {
        // Returns null for an index past the end, and getView then leaves that row's views
        // unchanged.
        return staffsArrayList.size()>i? staffsArrayList.get(i):null;
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so rows cannot be told apart by id.
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder=null;
        // Inflates and caches the row's child views only for a new view; a recycled view reuses
        // the holder stored in its tag.
        if(view==null) {
            holder = new ViewHolder();
            view = activity.getLayoutInflater().inflate(R.layout.list_item_staff_selected, viewGroup, false);

            holder.setName(((TextView) view.findViewById(R.id.name)));
            holder.setDesignation(((TextView) view.findViewById(R.id.designation)));
            holder.setImage(((ImageView) view.findViewById(R.id.imageView)));
            holder.setRemove( view.findViewById(R.id.remove));

            view.setTag(holder);
        }else
            holder=(ViewHolder) view.getTag();

        final MessageStaffs data=getItem(position);

        if(data!=null){

            holder.getName().setText(data.getFoNa()+" "+data.getSuNa());
            holder.getDesignation().setText(data.getDesi());

            // The avatar URL is the avatar base URL plus the photo id. Without a photo id the
            // default drawable is loaded instead, and that drawable is also the placeholder while
            // loading.
            if(data.getPhotoImgID() !=null && data.getPhotoImgID().length()>0){
                Picasso
                        .with(BootstrapApplication.getInstance())
                        .load(bootstrapApplication.getUrlGetAvatar()+data.getPhotoImgID())
                        .placeholder(R.drawable.default_profile)
                        .into(holder.getImage());
            }else
                Picasso
                        .with(BootstrapApplication.getInstance())
                        .load(R.drawable.default_profile)
                        .placeholder(R.drawable.default_profile)
                        .into(holder.getImage());

            // The listener captures this row's staff, so each bind of a recycled view sets a fresh
            // one. remove runs before the event is posted, so bus subscribers see the staff
            // already gone from the shared list.
            holder.getRemove().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    remove(data);

                    StaffRemovedEvent event = new StaffRemovedEvent();
                    event.setStaffID(data.get_id());
                    eventBus.post(event);

                    notifyDataSetChanged();
                }
            });

        }

        return view;
    }

    public void add(MessageStaffs figure) {
        // Duplicates are judged by id: adding a second object with the same id leaves a single
        // row.
        if(figure!=null && staffMap.get(figure.get_id())==null) {
            staffMap.put(figure.get_id(),figure);
            staffsArrayList.add(figure);
            notifyDataSetChanged();
        }
    }

    public void remove(MessageStaffs staffs) {
        // Only items in staffMap can be removed. The list
        // removal matches by equals.
        if(staffs!=null && staffMap.get(staffs.get_id())!=null) {
            staffMap.remove(staffs.get_id());
            staffsArrayList.remove(staffs);
            notifyDataSetChanged();
        }
    }

    /**
     * Row order for the list; replaced by the constructor with the caller's list. staffMap holds
     * the same staff keyed by id for duplicate checks.
     */
    public ArrayList<MessageStaffs> staffsArrayList=new ArrayList<MessageStaffs>();
    public HashMap<String,MessageStaffs> staffMap=new HashMap<String, MessageStaffs>();

    public static class ViewHolder {

        public TextView name;
        public TextView designation;
        public ImageView image;
        public View remove;

        private ViewHolder() {
        }

        public TextView getDesignation() {
            return designation;
        }

        public void setDesignation(TextView designation) {
            this.designation = designation;
        }

        public ImageView getImage() {
            return image;
        }

        public void setImage(ImageView image) {
            this.image = image;
        }

        public TextView getName() {
            return name;
        }

        public void setName(TextView name) {
            this.name = name;
        }

        public View getRemove() {
            return remove;
        }

        public void setRemove(View remove) {
            this.remove = remove;
        }
    }
    public Activity activity;
    public BootstrapApplication bootstrapApplication;

    public Bus eventBus;

}
