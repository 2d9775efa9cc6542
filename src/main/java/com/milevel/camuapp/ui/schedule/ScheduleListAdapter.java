/*
 * Binds Schedule items into rows of one layout, showing either a class period or a task. In
 * update, each row's child views are reached by their index in getChildViewIds, so index 0 is the
 * start time and 7 the comment icon. setSelectedIndex stores a single selected position and
 * redraws the list, and update shows and animates the selector view only on that row. Colors are
 * resolved once in the constructor. The static getDate turns a task's server-format date into
 * display format.
 */
package com.milevel.camuapp.ui.schedule;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.github.kevinsawicki.wishlist.SingleTypeAdapter;
import com.milevel.camuapp.R;
import com.milevel.camuapp.core.models.Schedule;
import com.milevel.camuapp.core.models.task.TaskData;
import com.milevel.camuapp.ui.whoisfree.TimePicker;
import com.milevel.camuapp.util.DateUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class ScheduleListAdapter extends
        SingleTypeAdapter<Schedule> {
    public static final String TAG = "ScheduleListAdapter";
    public Activity activity;
    public static final String SCHEDULE = "Schedule";
    /**
     * -1 means no row is selected, because list positions start at 0.
     */
    private int selectedIndex = -1;
    /**
     * Indexed by the task's numeric status (0 yet to accept through 3 declined); update uses the
     * declined label for any value past the end.
     */
    public int[] status = { R.string.yet_to_accept, R.string.accepted,
            R.string.completed, R.string.declined };
    /**
     * Resolved once in the constructor so update does no resource lookups per row.
     */
    private int colorPrimaryText, colorAccepted, colorCompleted, colorDeclined;

    public ScheduleListAdapter(Activity activity, List<Schedule> items) {
        super(activity.getLayoutInflater(), R.layout.list_item_schedule_block_widget);
        this.activity = activity;
        setItems(items);
        selectedIndex = -1;
        colorPrimaryText = ContextCompat.getColor(activity, R.color.colorPrimaryText);
        colorAccepted = ContextCompat.getColor(activity, R.color.green_400);
        colorCompleted = ContextCompat.getColor(activity, R.color.colorAccent);
        colorDeclined = ContextCompat.getColor(activity, R.color.colorPrimary);
    }

    /**
     * The order of these ids defines the indices used by view(n) and setText(n) in update, so
     * reordering them shifts every binding.
     */
    @Override
    public int[] getChildViewIds() {
        return new int[] { R.id.block_time, R.id.block_endtime,
                R.id.block_title, R.id.block_subtitle, R.id.layout,
                R.id.viewSelector, R.id.txtCanceledPeriod, R.id.commentIcon };
    }

    /**
     * Uses the hash of objectId as a stable id, falling back to the superclass id when objectId is
     * null or empty.
     */
    @Override
    public long getItemId(int position) {
        String id = getItem(position).getObjectId();
        return !TextUtils.isEmpty(id) ? id.hashCode() : super.getItemId(position);
    }

    /**
     * A full redraw is needed so the previously selected row also loses its selector.
     */
    public void setSelectedIndex(int position) {
        selectedIndex = position;
        notifyDataSetChanged();
    }

    @Override
    public void update(int position, Schedule item) {
        final int index = position;
        TaskData taskData = null;
        // Rows are recycled, so the canceled label and comment icon are hidden first; only a
        // canceled period shows them again further down.
        TextView txtCanceled = view(6);
        txtCanceled.setVisibility(View.GONE);
        ImageView imgCmntIcon = view(7);
        imgCmntIcon.setVisibility(View.GONE);
        if (!item.isTask()) {
            ((TextView) view(2)).setTextColor(colorPrimaryText);
            setText(0, (TimePicker.setTime(item.getFrTime())));
            setText(1, (TimePicker.setTime(item.getToTime())));
            setText(2, item.getPerNm() + " | " + item.getSemName() + " | " + item.getSecName());
            // The subtitle has four forms, depending on whether location, facility and sub-chapter
            // are present; a missing location prints "-". For example, desc "A", name "B", course
            // "C", location "L" with no facility or chapter gives "A - B | C | L".
            if (item.getLocNm() != null && item.getFacilityNm() != null) {
                if (item.getSubChaptr() != null) {
                    setText(3, item.getSubDesc() + " - " + item.getSubName() + " | " + item.getSubChaptr() + " | " + item.getCourseName() + " | " +
                            item.getLocNm() + " - " + item.getFacilityNm());
                } else {
                    setText(3, item.getSubDesc() + " - " + item.getSubName() + " | " + item.getCourseName() + " | " + item.getLocNm() + " - "
                            + item.getFacilityNm());
                }
            } else if (item.getLocNm() != null) {
                if (item.getSubChaptr() != null) {
                    setText(3, item.getSubDesc() + " - " + item.getSubName() + " | " + item.getSubChaptr() + " | " + item.getCourseName() + " | " +
                            item.getLocNm());
                } else {
                    setText(3, item.getSubDesc() + " - " + item.getSubName() + " | " + item.getCourseName() + " | " + item.getLocNm());
                }
            } else if (item.getSubChaptr() != null) {
                setText(3, item.getSubDesc() + " - " + item.getSubName() + " | " + item.getSubChaptr() + " | " +
                        item.getCourseName() + " | -");
            } else {
                setText(3, item.getSubDesc() + " - " + item.getSubName() + " | " + item.getCourseName() + " | -");
            }
            // Only when there are extra locations and both a location and a facility are set is
            // the subtitle rebuilt as multi-line text, replacing the text set above.
            if (item.getAddLoc() != null && item.getAddLoc().size() > 0 &&
                    item.getLocNm() != null && item.getFacilityNm() != null) {

                ArrayList<String> list = new ArrayList<>();

                for (int i = 0; i < item.getAddLoc().size(); i++) {
                    // The batch goes in parentheses after the name, for example "Lab(B1)".
                    if (item.getAddLoc().get(i).getAddBtch() != null) {
                        list.add(item.getAddLoc().get(i).getAddLocNm() + "(" + item.getAddLoc().get(i).getAddBtch() + ")");
                    } else {
                        list.add(item.getAddLoc().get(i).getAddLocNm());
                    }
                }

                StringBuilder sb = new StringBuilder();
                if (list.size() > 0) {

                    // Each entry gets ", " and " \n". deleteCharAt then removes a single
                    // character: the comma of the last ", " and the final newline. For example,
                    // ["X","Y"] gives "X,  \nY,  \n", which becomes "X,  \nY  ".
                    for (String s : list) {
                        sb.append(s);
                        sb.append(", ");
                        sb.append(" \n");
                    }

                    // strip the trailing separator characters
                    if (!sb.toString().equals("")) {

                        sb.deleteCharAt(sb.lastIndexOf(", "));
                        sb.deleteCharAt(sb.lastIndexOf("\n"));
                    }
                }

                // The main line "desc - name | [chapter | ]course | " and the line "location -
                // facility[(batch)]," are put in front of the joined extra locations, and the four
                // branches cover whether a chapter and a main batch are present.
                if (item.getSubChaptr() != null) {
                    if (item.getLocBtch() != null) {
                        sb = new StringBuilder().append(item.getSubDesc()).append(" - ")
                                .append(item.getSubName()).append(" | ")
                                .append(item.getSubChaptr()).append(" | ").append(item.getCourseName())
                                .append(" | ").append("\n")
                                .append(item.getLocNm()).append(" -  ").append(item.getFacilityNm())
                                .append("(").append(item.getLocBtch()).append(")").append(",\n")
                                .append(sb);
                    } else {
                        sb = new StringBuilder().append(item.getSubDesc()).append(" - ")
                                .append(item.getSubName()).append(" | ")
                                .append(item.getSubChaptr()).append(" | ").append(item.getCourseName())
                                .append(" | ").append("\n")
                                .append(item.getLocNm()).append(" -  ").append(item.getFacilityNm())
                                .append(",\n")
                                .append(sb);
                    }
                    setText(3, sb.toString());
                } else {
                    if (item.getLocBtch() != null) {
                        sb = new StringBuilder().append(item.getSubDesc()).append(" - ")
                                .append(item.getSubName()).append(" | ")
                                .append(item.getCourseName())
                                .append(" | ").append("\n")
                                .append(item.getLocNm()).append(" -  ").append(item.getFacilityNm())
                                .append("(").append(item.getLocBtch()).append(")").append(",\n")
                                .append(sb);
                    } else {
                        sb = new StringBuilder().append(item.getSubDesc()).append(" - ")
                                .append(item.getSubName()).append(" | ")
                                .append(item.getCourseName())
                                .append(" | ").append("\n")
                                .append(item.getLocNm()).append(" -  ").append(item.getFacilityNm())
                                .append(",\n")
                                .append(sb);
                    }
                    setText(3, sb.toString());
                }
            }


            // A stF1 value of "C" marks a canceled period: the canceled label shows and the
            // comment icon is tinted with the accent color.
            if (item.getStF1() != null && item.getStF1().equals("C")) {
                imgCmntIcon.setColorFilter(activity.getResources().getColor(R.color.accent));
                txtCanceled.setVisibility(View.VISIBLE);
                imgCmntIcon.setVisibility(View.VISIBLE);
            } else {
                txtCanceled.setVisibility(View.GONE);
                imgCmntIcon.setVisibility(View.GONE);
            }

        } else {
            taskData = item.getTaskData();
            // parseInt throws NumberFormatException if the status is not numeric.
            int pos = Integer.parseInt(taskData.getStatus());

            String statusString = (pos < status.length) ? activity
                    .getString(status[pos]) : activity.getString(status[3]);
            try {
                // If parsing fails, the stack trace is printed and both time columns are left as
                // they were.
                setText(0, getDate(taskData.getTargetDt()));
                // A task has only a target date, so the end-time column is blanked.
                setText(1, "");
            } catch (ParseException e) {
                e.printStackTrace();
            }
            setText(2, taskData.getTitle() + " (" + statusString + ") ");
            // Statuses 0 and 1 share the accepted color, 2 uses the completed color, and 3 and
            // above use the declined color.
            switch (pos) {
                case 0:
                case 1:
                    ((TextView) view(2)).setTextColor(colorAccepted);
                    break;
                case 2:
                    ((TextView) view(2)).setTextColor(colorCompleted);
                    break;
                case 3:
                    ((TextView) view(2)).setTextColor(colorDeclined);
                    break;
                default:
                    ((TextView) view(2)).setTextColor(colorDeclined);
            }
            // The description, when present, goes above the "assigned by" line.
            if (taskData.getDescription() != null)
                setText(3, taskData.getDescription() + "\n" + activity.getString(R.string.assigned_by) + " " + taskData.getName());
            else
                setText(3, activity.getString(R.string.assigned_by) + " " + taskData.getName());
        }

        // The selector plays a 700 ms StandUp animation on the selected row only. INVISIBLE rather
        // than GONE keeps its layout space on the other rows.
        if (index == selectedIndex) {
            view((5)).setVisibility(View.VISIBLE);
            YoYo.with(Techniques.StandUp).duration(700).playOn(view(5));
        } else
            view((5)).setVisibility(View.INVISIBLE);

    }

    /**
     * Parses strDate with the server format and formats the result with the display format. A
     * string that does not match the server format throws ParseException, which update catches.
     */
    public static String getDate(final String strDate) throws ParseException {
        DateFormat formatReceived = DateUtils.getServerDateFormat();
        DateFormat formatToSend = DateUtils.getDisplayDateFormat();
        return formatToSend.format(formatReceived.parse(strDate));
    }

}
