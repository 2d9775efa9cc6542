/*
 * Lists timetable entries in the given order and shows a day header above each row whose start
 * date differs from the row before. getView fills each row with icons, the subject or title, the
 * times, the period, the staff, and a location line built from the location, facility, batch and
 * any extra locations. isHeader decides whether the header shows by comparing parsed start dates.
 * The list passed to setData should therefore already be grouped by date, or one day will get
 * several headers.
 */
package com.milevel.camuapp.ui.WeeklyTimetable;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.mikepenz.camuicon_typeface_library.CamuIcon;
import com.mikepenz.iconics.IconicsDrawable;
import com.milevel.camuapp.R;
import com.milevel.camuapp.core.models.Schedule;
import com.milevel.camuapp.ui.utils.CamuSimpleDateFormat;
import com.milevel.camuapp.ui.whoisfree.TimePicker;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * An adapter that shows a list of {@link Schedule} instances, with a day
 * header above the first entry of each day.
 */
public class WeeklyTimetableAdapter extends ArrayAdapter<Schedule> {
    /**
     * Start strings are parsed with the first pattern. Headers are written with the second:
     * weekday name, short month, day and year.
     */
    public CamuSimpleDateFormat inputDateFormat = new CamuSimpleDateFormat("yyyy-MM-dd");
    public CamuSimpleDateFormat outputDateFormat = new CamuSimpleDateFormat("EEEE, MMM-dd-yyyy");
    private final LayoutInflater mInflater;
    public Context context;
    public WeeklyTimetableAdapter(final Context context) {
        super(context, R.layout.list_weekly_timetable_block_widget);
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;

    }

    /**
     * Delegates unchanged; ArrayAdapter uses the position itself as the id.
     */
    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        View view = convertView;
        if (null == view) {
            view = mInflater.inflate(R.layout.list_weekly_timetable_block_widget,
                    parent, false);

        }

        Schedule item = getItem(position);
        // Three drawables are built for every bound row, with colour and size taken from
        // resources.
        final IconicsDrawable calendar = new IconicsDrawable(context)
                .icon(CamuIcon.Icon.cmu_calendar)
                .color(ContextCompat.getColor(context, R.color.colorWhite))
                .sizePx((int) context.getResources().getDimension(R.dimen.icon_height_24));

        final IconicsDrawable iconBook = new IconicsDrawable(context)
                .icon(CamuIcon.Icon.cmu_open_book)
                .color(ContextCompat.getColor(context, R.color.colorAccent))
                .sizePx((int) context.getResources().getDimension(R.dimen.icon_height_18));

        final IconicsDrawable iconStudent = new IconicsDrawable(context)
                .icon(CamuIcon.Icon.cmu_students)
                .color(ContextCompat.getColor(context, R.color.colorAccent))
                .sizePx((int) context.getResources().getDimension(R.dimen.icon_height_18));
        ((ImageView) view.findViewById(R.id.icon_calendar)).setImageDrawable(calendar);
        ((ImageView) view.findViewById(R.id.imgVBook)).setImageDrawable(iconBook);
        ((ImageView) view.findViewById(R.id.imgVStudent)).setImageDrawable(iconStudent);

        // Views are recycled, so the header must be hidden in the else branch; otherwise a row
        // reused from a header would keep showing one.
        if(isHeader(position)){
            view.findViewById(R.id.lLDayHeader).setVisibility(View.VISIBLE);
            // If the start fails to parse, the header stays visible with whatever text the
            // recycled view already held.
            try {
                Date date = inputDateFormat.parse(item.getStart());
                ((TextView) view.findViewById(R.id.sectionHeader)).setText(outputDateFormat.format(date));

            } catch (ParseException e) {
                e.getMessage();
            }

        }else {
            view.findViewById(R.id.lLDayHeader).setVisibility(View.GONE);
        }

        // Entries with a subject description show "description - name"; the others fall back to
        // the title.
        if (null != item.getSubDesc())
            ((TextView) view.findViewById(R.id.block_title)).setText(item.getSubDesc() + " - " + item.getSubName());
        else
            ((TextView) view.findViewById(R.id.block_title)).setText(item.getTitle());
        ((TextView) view.findViewById(R.id.block_endtime)).setText(TimePicker.setTime(item.getToTime()));
        ((TextView) view.findViewById(R.id.block_time)).setText(TimePicker.setTime(item.getFrTime()));
        ((TextView) view.findViewById(R.id.tVPeriodName)).setText(item.getPerNm());
        ((TextView) view.findViewById(R.id.tVStaffName)).setText(item.getStaffNm() != null ? item.getStaffNm() : "-");

        // The location line is written in stages, and later blocks overwrite earlier ones. This
        // first stage gives location and facility, the location alone, or "-".
        if (item.getLocNm() != null && item.getFacilityNm() != null)
            ((TextView) view.findViewById(R.id.textLocationName)).setText(item.getLocNm() + " -  " + item.getFacilityNm());
        else if (item.getLocNm() != null)
            ((TextView) view.findViewById(R.id.textLocationName)).setText(item.getLocNm());
        else
            ((TextView) view.findViewById(R.id.textLocationName)).setText("-");

        // When a batch is also present, the line becomes "location -  facility(batch)".
        if (null != item.getLocBtch() && item.getLocNm() != null && item.getFacilityNm() != null) {
            ((TextView) view.findViewById(R.id.textLocationName)).setText((null != item.getLocBtch()) ? "" +
                            item.getLocNm() + " -  " + item.getFacilityNm() + "(" + item.getLocBtch() + ")"
                    : item.getLocNm() + " -  " + item.getFacilityNm());

        }
        // Extra locations are appended only when location, facility and batch are all present.
        if (null != item.getAddLoc() && item.getAddLoc().size() > 0 && item.getLocNm() != null
                && item.getFacilityNm() != null && item.getLocBtch() != null) {

            ArrayList<String> additionalLocationsArrayList = new ArrayList<String>();
            String locationNameBatch = null;
            for (int i = 0; i < item.getAddLoc().size(); i++) {

                // Each extra location becomes "name(batch)", or just "name" when it has no batch.
                locationNameBatch = (null != item.getAddLoc().get(i).getAddBtch()) ?
                        item.getAddLoc().get(i).getAddLocNm() + "(" + item.getAddLoc().get(i).getAddBtch() +")"
                        : item.getAddLoc().get(i).getAddLocNm();

                additionalLocationsArrayList.add(locationNameBatch);
            }

            String addLocation = null;
            StringBuilder sb = new StringBuilder();
            if (additionalLocationsArrayList.size() > 0) {
                for (String s : additionalLocationsArrayList)
                    sb.append(s).append(", ").append(" \n");
                if (!sb.toString().equals("")) {
                    sb.deleteCharAt(sb.lastIndexOf(", "));
                    sb.deleteCharAt(sb.lastIndexOf("\n"));
                }
                // The final line is "location - facility(batch),\n" followed by this list, e.g. "L
                // - F(B),\nA(1),  \nB  ".
                addLocation = sb.toString();
            }

            ((TextView) view.findViewById(R.id.textLocationName)).setText((null != item.getLocBtch()) ? "" +
                            item.getLocNm() + " - " + item.getFacilityNm() + "(" + item.getLocBtch() + "),\n" + addLocation
                    : item.getLocNm() + " - " + item.getFacilityNm() + ",\n" + addLocation);

        }

        return view;
    }

    /**
     * Position 0 always opens a section. Any other row opens one when its start falls on a
     * different date than the previous row's. A parse failure counts as no new section.
     */
    public boolean isHeader(int position){
        if (position == 0) return true;
        // Both rows must be present; a null on either side counts as no new section.
        if (getItem(position) != null && getItem(position - 1) != null) {
            try {
                Date prev = inputDateFormat.parse(getItem(position - 1).getStart());
                Date current = inputDateFormat.parse(getItem(position).getStart());
                // Date.equals compares exact instants, so two rows share a section only when their
                // parsed starts are identical.
                return !prev.equals(current);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return false;
    }
    public void setData(final List<Schedule> data) {
        // Clearing comes first, so a null list leaves no rows.
        clear();
        if (data != null) {
            addAll(data);
        }
    }

}
