/*
 * Shows calendar days as tiles, each with a day name, a date and a tick, and lets the user pick
 * one. Selection state is kept in two places: each CalendarMonth's selected flag, and the
 * adapter's selectedRow and clickedOnce fields. A click clears every item's flag, marks the tapped
 * item, redraws the whole list, and posts an AppntDatePickedEvent on the Otto bus. Binding then
 * paints the chosen tile green with white text and a visible tick, and paints every other tile
 * grey with the tick hidden.
 */
package com.milevel.camuapp.ui.StaffAttendance;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.milevel.camuapp.R;
import com.milevel.camuapp.core.models.staffAttendance.CalendarMonth;
import com.milevel.camuapp.events.AppntDatePickedEvent;
import com.squareup.otto.Bus;

import java.util.List;

/**
 * Staff monthly attendance adapter
 */
public class MonthlyCalendarAdapter extends RecyclerView.Adapter<MonthlyCalendarAdapter.ViewHolder> {
    private Context mContext;
    private List<CalendarMonth> calendarMonthList;
    /**
     * Position of the last clicked tile, or of the last bound tile whose flag is set. It starts at
     * 0 but has no effect until clickedOnce is true.
     */
    private int  selectedRow = 0;
    /**
     * Stays false until the first click. Without it, the initial selectedRow of 0 would highlight
     * the first tile before anything is chosen.
     */
    private boolean clickedOnce = false;
    private Bus eventBus;
    public MonthlyCalendarAdapter(Bus eventBus,List<CalendarMonth> calendarMonthList,Context context){
        this.eventBus = eventBus;
        this.mContext = context;
        this.calendarMonthList = calendarMonthList;
    }

    @Override
    public int getItemCount() {
        // The list is the caller's own instance, so the count follows any change the caller makes.
        // A notify call is still needed for the view to redraw.
        return calendarMonthList.size();
    }

    /**
     * Recycler view holder
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout baseLayout;
        public TextView txtDay;
        public TextView txtDate;
        public ImageView imgTick;
        public ViewHolder(View view) {
            super(view);
            baseLayout = (LinearLayout) view.findViewById(R.id.dateRecylerItem);
            txtDay = (TextView) view.findViewById(R.id.txtDay);
            txtDate = (TextView) view.findViewById(R.id.txtDate);
            imgTick = (ImageView) view.findViewById(R.id.imgTick);
        }
    }

    @Override
    public MonthlyCalendarAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v=LayoutInflater.from(parent.getContext()).inflate(R.layout.apnt_date_recycler_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder,final int position) {

        // Final so the click listener below can capture it. The listener also captures position,
        // which is the value from this bind.
        final CalendarMonth calendarMonth = calendarMonthList.get(position);


        holder.txtDay.setText(calendarMonthList.get(position).getDay());
        holder.txtDate.setText(calendarMonthList.get(position).getDate());

        holder.baseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Null entries are skipped when clearing flags, but a null entry would already
                // have failed at the getDay call during its own bind.
                clickedOnce = true;
                for (CalendarMonth item : calendarMonthList) {
                    if (item != null) {
                        item.setSelected(false);
                    }
                }
                selectedRow = position;
                calendarMonth.setSelected(true);
                // The whole list is redrawn because the previously selected tile, which may be
                // anywhere in the list, must be repainted grey.
                notifyDataSetChanged();
                // The event text is the date shown on the tile, a hyphen, then the item's
                // month-year value. The tapped position is sent alongside it.
                eventBus.post(new AppntDatePickedEvent(holder.txtDate.getText().toString()+"-"+calendarMonthList.get(position).getMonthyear(),position));
            }
        });

        // A flag that was set before binding, for example by the caller, also moves selectedRow.
        // This keeps the field in line with the data during a redraw.
        if (calendarMonth.isSelected()){
            selectedRow = position;
        }
        // A tile is highlighted when it is the clicked row or when its own flag is set. After a
        // click, these two conditions pick the same single tile.
        if ((selectedRow == position && clickedOnce) || calendarMonth.isSelected()){
            // Both branches set the background, both text colours and the tick visibility. Holders
            // are recycled, so a tile that was green must be fully reset when it is rebound as
            // unselected.
            holder.baseLayout.setBackgroundColor(ContextCompat.getColor(mContext,
                    R.color.green_400));
            holder.txtDate.setTextColor(mContext.getResources().getColor(R.color.md_white_1000));
            holder.txtDay.setTextColor(mContext.getResources().getColor(R.color.md_white_1000));
            holder.imgTick.setVisibility(View.VISIBLE);

        }
        else{
            //normal
            holder.baseLayout.setBackground(mContext.getResources().getDrawable(R.drawable.apnt_rec_item_grey));
            holder.txtDate.setTextColor(mContext.getResources().getColor(R.color.colorPrimaryText));
            holder.txtDay.setTextColor(mContext.getResources().getColor(R.color.colorSecondaryText3));
            holder.imgTick.setVisibility(View.GONE);
        }

    }
}
