/*
 * Binds one event or birthday item into a row whose four child views SingleTypeAdapter finds by
 * index. update picks the birthday or the holiday layout by the item's type. Both layouts turn
 * server date strings into dates through parse, which gives null for missing or unreadable text,
 * so a bad date leaves that text empty instead of failing.
 */
package com.milevel.camuapp.ui.events;

import android.content.Context;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.github.kevinsawicki.wishlist.SingleTypeAdapter;
import com.mikepenz.camuicon_typeface_library.CamuIcon;
import com.mikepenz.iconics.IconicsDrawable;
import com.milevel.camuapp.BootstrapApplication;
import com.milevel.camuapp.R;
import com.milevel.camuapp.core.models.events.EventBirthdayItem;
import com.milevel.camuapp.ui.utils.CamuSimpleDateFormat;
import com.milevel.camuapp.util.CircleTransformPicasso;
import com.milevel.camuapp.util.DateUtils;
import com.squareup.picasso.Picasso;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

/**
 * Rows of the "Events & Holidays" tab. A holiday or event ("HDAY") shows its name, type and its
 * date range; a birthday ("BDAY") shows the photo, the name, the class or department and the day.
 */
public class EventsAndBirthdayAdapter extends SingleTypeAdapter<EventBirthdayItem> {

    /**
     * Any other type, including null, is drawn as a holiday or event.
     */
    private static final String BIRTHDAY = "BDAY";

    private final Context context;
    /**
     * Shows the day number and the short month name, with no year.
     */
    private final CamuSimpleDateFormat birthdayFormat = new CamuSimpleDateFormat("dd MMM");
    /**
     * Built once in the constructor and shared by every holiday row.
     */
    private final IconicsDrawable calendarIcon;

    public EventsAndBirthdayAdapter(Context context) {
        super(context, R.layout.list_item_event_birthday);
        this.context = context;
        calendarIcon = new IconicsDrawable(context)
                .icon(CamuIcon.Icon.cmu_calendar)
                .color(ContextCompat.getColor(context, R.color.colorAccent))
                .sizeDp(24);
    }

    @Override
    public int[] getChildViewIds() {
        // The order sets the indexes used in update: 0 icon, 1 title, 2 details, 3 date.
        return new int[] { R.id.event_icon, R.id.event_title, R.id.event_details, R.id.event_date };
    }

    @Override
    public void update(int position, EventBirthdayItem item) {
        // The same ImageView is reused by rows of both kinds, so each branch sets it.
        ImageView icon = imageView(0);
        setText(1, item.getName());
        if (BIRTHDAY.equals(item.getType())) {
            setText(2, item.getDetails() != null ? item.getDetails() : "");
            Date date = parse(item.getDate());
            setText(3, date != null ? context.getString(R.string.birthday_on, birthdayFormat.format(date)) : "");
            if (item.getPhotoImgID() != null) {
                Picasso.with(context)
                        .load(BootstrapApplication.getInstance().getUrlGetAvatar() + item.getPhotoImgID())
                        .placeholder(R.drawable.default_profile)
                        .error(R.drawable.default_profile)
                        .transform(new CircleTransformPicasso())
                        .into(icon);
            } else {
                // Cancels any photo load still pending for an earlier row on this reused view
                // before the default picture is set.
                Picasso.with(context).cancelRequest(icon);
                icon.setImageResource(R.drawable.default_profile);
            }
        } else {
            // Same reason: a pending avatar load would otherwise replace the calendar icon later.
            Picasso.with(context).cancelRequest(icon);
            icon.setImageDrawable(calendarIcon);
            setText(2, item.getHlTyp() != null ? item.getHlTyp() : "");
            DateFormat display = DateUtils.getDisplayDateFormat();
            Date from = parse(item.getDate());
            Date to = parse(item.getEndDate());
            String range = from != null ? display.format(from) : "";
            // An end date that formats the same as the start is dropped; if the start is missing
            // the text becomes " - " followed by the end date.
            if (to != null && (from == null || !display.format(to).equals(range))) {
                range = range + " - " + display.format(to);
            }
            setText(3, range);
        }
    }

    /**
     * Returns null for a null or unparsable value.
     */
    private static Date parse(String serverDateTime) {
        if (serverDateTime == null) {
            return null;
        }
        try {
            return DateUtils.getServerDateTimeFormat().parse(serverDateTime);
        } catch (ParseException e) {
            return null;
        }
    }
}
