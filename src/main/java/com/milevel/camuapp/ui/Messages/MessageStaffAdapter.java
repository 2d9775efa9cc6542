/*
 * Adapter that fills item_list_message_staff rows from MessageStaffs entries: full name,
 * designation, avatar and a selection tick. The tick shows the accent color when the entry is
 * selected and grey otherwise. Both tick drawables are built once in the constructor and shared by
 * all rows. removeSelectionForStaff clears the selected flag on the first entry whose id matches
 * and redraws the list.
 */
package com.milevel.camuapp.ui.Messages;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.github.kevinsawicki.wishlist.SingleTypeAdapter;
import com.mikepenz.camuicon_typeface_library.CamuIcon;
import com.mikepenz.iconics.IconicsDrawable;
import com.milevel.camuapp.BootstrapApplication;
import com.milevel.camuapp.R;
import com.milevel.camuapp.core.models.messages.MessageStaffs;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MessageStaffAdapter extends SingleTypeAdapter<MessageStaffs>{

    private Drawable tickGrey;
    private Drawable tickAccent;
    public BootstrapApplication bootstrapApplication = BootstrapApplication.getInstance();
    
    public MessageStaffAdapter(final LayoutInflater inflater, final List<MessageStaffs> entries) {
        super(inflater, R.layout.item_list_message_staff);
        setItems(entries);
        // The two ticks use the same icon and size and differ only in color; the dimension is a
        // float and is cut to whole pixels.
        tickGrey = new IconicsDrawable(bootstrapApplication)
                .icon(CamuIcon.Icon.cmu_tickmark)
                .color(ContextCompat.getColor(bootstrapApplication, R.color.grey_200))
                .sizePx((int) bootstrapApplication.getResources().getDimension(R.dimen.icon_height_24));
        tickAccent = new IconicsDrawable(bootstrapApplication)
                .icon(CamuIcon.Icon.cmu_tickmark)
                .color(ContextCompat.getColor(bootstrapApplication, R.color.colorAccent))
                .sizePx((int) bootstrapApplication.getResources().getDimension(R.dimen.icon_height_24));
    }

    @Override
    public int[] getChildViewIds() {
        // update refers to these ids by index: 0 is the name, 1 the designation, 3 the avatar
        // image and 4 the selection tick.
        return new int[] { R.id.name, R.id.designation, R.id.layout, R.id.imageView, R.id.imageSelectionStatus };
    }

    public void removeSelectionForStaff(String id){
        for (int i = 0; i < getCount(); i++) {
            // Calls equals on id, so id must not be null; only the first match is cleared, and no
            // match means no change and no redraw.
            if(getItem(i) != null && id.equals(getItem(i).get_id())){
                getItem(i).setSelected(false);
                notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public void update(int position, MessageStaffs item) {
        // Setting name and designation
        setText(0, item.getFoNa() + " " + item.getSuNa());
        setText(1, item.getDesi());
        // The avatar URL is the application's avatar base followed by the photo id; without an id
        // the default profile image is loaded instead.
        if (item.getPhotoImgID() != null && item.getPhotoImgID().length() > 0) {
            Picasso.with(BootstrapApplication.getInstance()).load(bootstrapApplication.getUrlGetAvatar() + item.getPhotoImgID())
                    .placeholder(R.drawable.default_profile)
                    .into((ImageView) view(3));
        } else {
            Picasso.with(BootstrapApplication.getInstance()).load(R.drawable.default_profile).placeholder(R.drawable.default_profile)
                    .into((ImageView) view(3));
        }
        // Both branches set the tick because rows are reused, so a stale tick from another entry
        // would otherwise remain.
        if(item.isSelected()) {
            view(4).setBackground(tickAccent);
        }else{
            view(4).setBackground(tickGrey);
        }
    }
}
