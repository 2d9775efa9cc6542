/*
 * Fills one row of item_message_list_widget for each Message. getChildViewIds fixes the order of
 * the row's child views, and update addresses them by that index: avatar 0, name 1, subject 2,
 * received time 3, voice icon 6. For each row, update loads the avatar, shows the voice icon only
 * when audio is attached, writes the subject and time text, and sets both fonts by read state.
 */
package com.milevel.camuapp.ui.Messages;

import android.graphics.Typeface;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.github.kevinsawicki.wishlist.SingleTypeAdapter;
import com.milevel.camuapp.BootstrapApplication;
import com.milevel.camuapp.R;
import com.milevel.camuapp.core.models.messages.Message;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Adapter for displaying messages with the sender's avatar and name
 */
public class MessageListAdapter extends SingleTypeAdapter<Message> {

    public LayoutInflater mInflater;

    /**
     * Create mails adapter
     */
    public MessageListAdapter(final LayoutInflater inflater, final List<Message> mails) {
        super(inflater, R.layout.item_message_list_widget);
        mInflater = inflater;
        setItems(mails);
    }

    /**
     * Create mails adapter
     */
    public MessageListAdapter(final LayoutInflater inflater) {
        // The single-argument form passes null as the item list and relies on items being set
        // later.
        this(inflater, null);
        mInflater = inflater;
    }

    @Override
    public int[] getChildViewIds() {
        // The position of each id in this array is the index that update passes to view(),
        // imageView() and setText().
        return new int[] { R.id.profilepic, R.id.name, R.id.subject, R.id.rcvddttm, R.id.readFlag,
                R.id.root, R.id.voiceImageView };
    }

    @Override
    public void update(final int position, final Message item) {
        TextView name = (TextView) view(1);
        TextView subject = (TextView) view(2);
        // Both typefaces are created on every bind, once per row.
        Typeface noteFaceBold = Typeface.create("sans-serif", Typeface.BOLD);
        Typeface noteFaceRegular = Typeface.create("sans-serif", Typeface.NORMAL);

        String PhotoImgID = item.getPhotoImgID();

        // The avatar URL is the avatar base plus the photo id. When there is no id, the default
        // drawable is loaded so that a reused row does not keep an earlier avatar.
        if (PhotoImgID != null) {
            Picasso.with(BootstrapApplication.getInstance())
                    .load(BootstrapApplication.getInstance()
                            .getURL_GET_AVATAR() + PhotoImgID)
                    .placeholder(R.drawable.default_profile)
                    .into(imageView(0));


        } else {
            Picasso.with(BootstrapApplication.getInstance())
                    .load(R.drawable.default_profile)
                    .placeholder(R.drawable.default_profile)
                    .into(imageView(0));
        }


        // The voice icon is set to visible or gone on every bind, so a recycled row cannot carry
        // over the previous message's state.
        if (item.getAudio() != null && item.getAudio().size() > 0)
            view(6).setVisibility(View.VISIBLE);
        else
            view(6).setVisibility(View.GONE);

        name.setText(item.getSentBy());

        if (item.getSubj() == null) {
            setText(2, "No subject");
        } else {
            setText(2, item.getSubj());
        }

        // sentDt is parsed as epoch milliseconds. Messages not flagged as today get ", " and the
        // sent time added, for example "2 days ago, " followed by getSentTm().
        if (item.getToday()) {
            setText(3, DateUtils.getRelativeTimeSpanString(Long.valueOf(item.getSentDt())));
        } else {
            setText(3,
                    DateUtils.getRelativeTimeSpanString(Long.valueOf(item.getSentDt())) + ", " + item.getSentTm());
        }

        // Only a flag equal to "Read", ignoring case, gives regular type. A null flag or any other
        // value makes both name and subject bold.
        if (item.getReadFlg() != null && item.getReadFlg().equalsIgnoreCase("Read")) {
            name.setTypeface(noteFaceRegular);
            subject.setTypeface(noteFaceRegular);
        } else {
            name.setTypeface(noteFaceBold);
            subject.setTypeface(noteFaceBold);
        }
    }

}
