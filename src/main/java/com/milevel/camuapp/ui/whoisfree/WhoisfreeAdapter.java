/*
 * Binds each WhoisfreeModel to a list row showing the staff name, a leave status line, an avatar
 * and a chat icon. Taps are turned into bus posts rather than handled here: the chat icon posts
 * the model itself and the name area posts a WhoIsFreeListItemClickEvent, both picked up by
 * WhoisfreeActivity to open the compose or schedule fragment. Child views are addressed by their
 * index in getChildViewIds.
 */
package com.milevel.camuapp.ui.whoisfree;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.github.kevinsawicki.wishlist.SingleTypeAdapter;
import com.mikepenz.camuicon_typeface_library.CamuIcon;
import com.mikepenz.iconics.IconicsDrawable;
import com.milevel.camuapp.BootstrapApplication;
import com.milevel.camuapp.R;
import com.milevel.camuapp.core.models.whoisfree.WhoisfreeModel;
import com.milevel.camuapp.events.WhoIsFreeListItemClickEvent;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * List item adapter for {@link WhoisfreeModel} items
 */
public class WhoisfreeAdapter extends SingleTypeAdapter<WhoisfreeModel> {

    public final String TAG = "ADAPTER_WHOISFREE";


    public BootstrapApplication bootstrapApplication = BootstrapApplication.getInstance();
    public Context context;


    /**
     * Reassigned on each name-area tap, so each tap posts a fresh event holding that row's model.
     */
    private WhoIsFreeListItemClickEvent whoIsFreeListItemClickEvent;

    /**
     * Create adapter without items
     *
     * @param inflater
     */
    public WhoisfreeAdapter(LayoutInflater inflater) {
        // A null context here means update never sets the chat icon drawable, though the click
        // listener is still attached.
        this(inflater, null, null);
    }

    /**
     * Create adapter using existing items
     *
     * @param inflater
     * @param items
     * @param cntx
     */
    public WhoisfreeAdapter(LayoutInflater inflater, List<WhoisfreeModel> items, Context cntx) {
        super(inflater, R.layout.fragment_whoisfree_list_item);
        this.context = cntx;
        setItems(items);

    }

    @Override
    public int [] getChildViewIds(){
        // The order fixes the indices used in update: 0 name, 1 leave status, 2 avatar, 3 chat
        // icon, 4 name wrapper.
        return new int[] {
                android.R.id.text1,
                R.id.staff_leavestatus,
                R.id.imageView,
                R.id.action_message,
                R.id.rLNameWrapper
        };
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }


    @Override
    public void update(int position, final WhoisfreeModel model) {

        // First name and surname joined by one space; a null part shows as the text null through
        // string concatenation.
        setText(0, model.getFoNa()+" "+model.getSuNa());

        String leaveStatus = model.getLeaveSt();
        String onLeaveType = model.getLvTy();


        // Only "Submitted" and "Approved" write status text and colour; any other case clears the
        // text, so a recycled row does not keep the previous staff member's status.
        if(leaveStatus!=null && onLeaveType!=null){
            if(leaveStatus.equals("Submitted")) {
                setText(1, (onLeaveType + " ( " + bootstrapApplication.getResources().getString(R.string.pending_approval) + " ) "));
                textView(1).setTextColor(bootstrapApplication.getResources().
                        getColor(R.color.colorPrimary));
            }
            else if(leaveStatus.equals("Approved")) {
                setText(1, onLeaveType + " ( " + bootstrapApplication.getResources().getString(R.string.approved) + " ) ");
                textView(1).setTextColor(bootstrapApplication.getResources().
                        getColor(R.color.colorAccent));
            }
            else
                setText(1, "");
        }
        else
            setText(1, "");


        if(context!=null) {
            IconicsDrawable iconus = new IconicsDrawable(this.context)
                    .icon(CamuIcon.Icon.cmu_bubble_chat)
                    .color(ContextCompat.getColor(this.context, R.color.colorAccent))
                    .sizePx((int) context.getResources().getDimension(R.dimen.icon_height_24));
            imageView(3).setImageDrawable(iconus);


        }
        // Listeners are reset on every bind so a recycled row posts the model it currently shows,
        // not one from an earlier position.
        imageView(3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bootstrapApplication.getBus().post(model);
            }
        });

        view(4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                whoIsFreeListItemClickEvent = new WhoIsFreeListItemClickEvent();
                whoIsFreeListItemClickEvent.setWhoisfreeModel(model);
                bootstrapApplication.getBus().post(whoIsFreeListItemClickEvent);
            }
        });


        // The avatar URL is the application's avatar base followed by the photo id; without a
        // photo id the default drawable is loaded explicitly, so a recycled row does not keep
        // another person's picture.
        if(model.getPhotoImgID()!=null)
            Picasso.with(bootstrapApplication)
                    .load(bootstrapApplication.getUrlGetAvatar() + model.getPhotoImgID())
                    .placeholder(R.drawable.default_profile)
                    .into(imageView(2));
        else
            Picasso.with(bootstrapApplication)
                    .load(R.drawable.default_profile)
                    .placeholder(R.drawable.default_profile)
                    .into(imageView(2));
    }
}
