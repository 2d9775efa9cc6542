/*
 * Shows a teaching plan's sub-chapters in a list and derives per-sub-chapter figures from the
 * plan's assigned periods. setData stores the TPContentForUpdate, overwrites each sub-chapter's
 * status text with its planned completion date, and loads the adapter with the sub-chapters sorted
 * by their numbers; that same list is kept in filterList for the filter methods. getView,
 * getSummary and the filters all read contentForUpdate: assigned minutes come from summing period
 * durations, completion from the tick of the sub-chapter's assigned entry, and the planned date
 * from its last period's start. getSummary fills the public counters and minute totals, while
 * getAssignedHours also adds started, unticked minutes to PastMinutes as a side effect.
 */
package com.milevel.camuapp.ui.TeachingPlan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.milevel.camuapp.BootstrapApplication;
import com.milevel.camuapp.R;
import com.milevel.camuapp.core.models.teachingplan.TPAssignedPeriod;
import com.milevel.camuapp.core.models.teachingplan.TPContentForUpdate;
import com.milevel.camuapp.core.models.teachingplan.TPMultiplePeriod;
import com.milevel.camuapp.core.models.teachingplan.TPSubChapter;
import com.milevel.camuapp.ui.utils.CamuSimpleDateFormat;
import com.milevel.camuapp.util.DateUtils;
import com.milevel.camuapp.util.Ln;
import com.milevel.camuapp.util.NaturalOrderComparator;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class ShowTeachingPlanListAdapter extends ArrayAdapter<TPSubChapter>{

    private final LayoutInflater mInflater;
    /**
     * Minutes of already-started periods on unticked entries; getAssignedHours adds to it on each
     * call and getSummary resets it to zero before its loop.
     */
    public double PastMinutes = 0;
    /**
     * The sub-chapter list from the last setData, the same list object that sortSubChapter
     * reorders; the filter methods rebuild the adapter from it.
     */
    public List<TPSubChapter> filterList;
    /**
     * Holds the last copy made by filterPlannedUnplannedTeachingContent.
     */
    public TPSubChapter allFilterList;
    /**
     * getSummary totals in minutes: totalDuration sums every sub-chapter's dur, and the Completed
     * and Incomplete pairs split dur and assigned minutes by tick status.
     */
    public double totalDuration = 0;
    public double CompletedDurMins = 0;
    public double completedAssMins = 0;
    public double IncompleteAssMins = 0;
    public double IncompleteDurMins = 0;
    /**
     * Copied from the data's variance in setData, not computed here.
     */
    public double variance = 0;
    /**
     * Assigned minutes of pending sub-chapters; unlike IncompleteAssMins it is not reduced by
     * PastMinutes.
     */
    public double totalPendingDuration = 0;
    public TPContentForUpdate contentForUpdate;
    /**
     * Counts of ticked and unticked sub-chapters, set by getSummary.
     */
    public long completedSubChapters = 0;
    public long pendingSubChapters = 0;


    public ShowTeachingPlanListAdapter(Context context) {
        super(context, R.layout.tp_showcontent_list_widget);
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    public void setData(TPContentForUpdate data) {
        // clear() runs first, so a null argument leaves the list empty while keeping the previous
        // contentForUpdate and filterList.
        clear();
        if(data!=null) {
            contentForUpdate = data;
            if(data.getContent()!=null && data.getContent().getSubChapters()!=null){
                for(int i=0;i<data.getContent().getSubChapters().size();i++){
                     // The status field is reused to hold the planned completion date text; the
                     // filters later compare it with the un_planned_status string.
                     data.getContent().getSubChapters().get(i).setStatus(getPlannedCompletionDate(data.getContent().getSubChapters().get(i).get_id()));
                }

                filterList = data.getContent().getSubChapters();
            }

            variance=data.getVariance();
            if(data.getContent()!=null && data.getContent().getSubChapters()!=null){
                // sortSubChapter reorders this same list in place and returns it, so filterList
                // ends up in the sorted order too.
                List<TPSubChapter> chaporderList=  sortSubChapter(data.getContent().getSubChapters());
                addAll(chaporderList);
            }
        }
    }

    /**
     * Keys each sub-chapter by scNo + chapName + id, sorts the key-to-scNo map by value with
     * NaturalOrderComparator.sortMapByValue, then refills the input list by walking the sorted
     * keys. Entries whose concatenated keys are equal collapse to one. An empty input returns
     * Collections.emptyList(), which is immutable, instead of the input list.
     */
    private List<TPSubChapter> sortSubChapter(List<TPSubChapter> subChaps){
        Map<String, TPSubChapter> subChapHtMap = new HashMap<String, TPSubChapter>();
        Map<String, String> subChapStarWithIntMap = new HashMap<String, String>();
        if (subChaps.size()!=0){
            for(TPSubChapter subChap:subChaps){
                String key =subChap.getScNo()+subChap.getChapName()+subChap.get_id();
                subChapHtMap.put(key,subChap);
                subChapStarWithIntMap.put(String.valueOf(subChap.getScNo()+subChap.getChapName()+subChap.get_id()), subChap.getScNo());
            }
            subChapStarWithIntMap = NaturalOrderComparator.sortMapByValue(subChapStarWithIntMap);
            subChaps.clear();
            Iterator<Entry<String, String>> entries = subChapStarWithIntMap.entrySet().iterator();
            while (entries.hasNext()) {
                Entry<String, String> thisEntry = entries.next();
                subChaps.add(subChapHtMap.get(thisEntry.getKey()));
                entries.remove();
            }
            return subChaps;
        }
        return Collections.emptyList();
    }

    /**
     * Dereferences contentForUpdate, its content and its sub-chapters without checks, so setData
     * must have supplied them. For each sub-chapter it adds dur to totalDuration and splits dur
     * and assigned minutes by getStatus. The getAssignedHours calls refill PastMinutes for the
     * final subtraction. Example: a pending sub-chapter with periods "0:30" (already started) and
     * "0:45" (future) gives IncompleteAssMins 75 - 30 = 45.
     */
    public void getSummary() {
        completedSubChapters = 0;
        pendingSubChapters = 0;
        // Must be zeroed here because getAssignedHours only ever adds to it.
        PastMinutes = 0;
        totalDuration = 0;
        CompletedDurMins = 0;
        completedAssMins = 0;
        IncompleteAssMins = 0;
        IncompleteDurMins = 0;
        totalPendingDuration = 0;
        for (int i = 0; i < contentForUpdate.getContent().getSubChapters().size(); i++) {
            TPSubChapter subC = contentForUpdate.getContent().getSubChapters().get(i);
            long totalAssigned = getAssignedHours(subC.get_id());
            totalDuration = totalDuration + subC.getDur();
            if (!getStatus(subC.get_id())) {
                pendingSubChapters++;
                totalPendingDuration += (double) totalAssigned;
                IncompleteDurMins += subC.getDur();
                IncompleteAssMins += (double) totalAssigned;
            } else {
                ++completedSubChapters;
                CompletedDurMins += subC.getDur();
                completedAssMins += (double) totalAssigned;
            }
        }
        // Leaves only the pending assigned minutes whose periods have not started yet.
        IncompleteAssMins = IncompleteAssMins  - PastMinutes;
    }

    /**
     * Reuses the convertView when one is given and fills the title, chapter, duration and assigned
     * minutes. It shows Completed or Pending from getStatus and writes completeStatus "1" or "0"
     * back onto the sub-chapter. It tags the root layout with the item so code holding the row
     * view can get it back through getTag.
     */
    @Override
    public View getView(int position, View v, ViewGroup parent) {
        BootstrapApplication instance = BootstrapApplication.getInstance();
        // Default text color for duration and assigned minutes; completed rows switch it to the
        // accent color.
        int color = ContextCompat.getColor(instance,R.color.colorPrimary);
        if (v == null) {
            v = mInflater.inflate(R.layout.tp_showcontent_list_widget, parent, false);
        }
        TPSubChapter subChapter = getItem(position);
        View rootLayout= v.findViewById(R.id.rootRelativeLayout);
        if(subChapter!=null){

            TextView lblTitle = (TextView) v.findViewById(R.id.txtTitle);
            lblTitle.setText(subChapter.getName());
            TextView lblChapter = (TextView) v.findViewById(R.id.txtChapter);
            lblChapter.setText(subChapter.getChapName());

            String slDur = "Not defined";
            if(String.valueOf(subChapter.getDur())!=null){
                slDur = String.valueOf(subChapter.getDur())+"min";
            }
            TextView txtDuration = (TextView) v.findViewById(R.id.txtDur);
            txtDuration.setText(slDur);
            // Each call here also adds to PastMinutes when the sub-chapter's entry is unticked.
            long assignedHours=getAssignedHours(subChapter.get_id());
            TextView txtAssignedHours = (TextView) v.findViewById(R.id.txtAssignedHours);
            txtAssignedHours.setText(String.valueOf(assignedHours)+"min");

            ImageView imgIndicator= (ImageView) v.findViewById(R.id.imgIndicator);
            // When assigned minutes equal the duration, the indicator image is cleared.
            if(assignedHours<subChapter.getDur()){
                // Assigned minutes below dur, e.g. 45 of 60, show the low image; above dur show
                // the high image.
                imgIndicator.setImageResource(R.drawable.low_green_48);
            }
            else if(assignedHours>subChapter.getDur()){
                imgIndicator.setImageResource(R.drawable.high_red_48);
            }
            else{
                imgIndicator.setImageDrawable(null);
            }
            Boolean status=getStatus(subChapter.get_id());
            v.findViewById(R.id.txtPCDateLabel).setVisibility(View.VISIBLE);
            v.findViewById(R.id.txtPlannedCompletionDate).setVisibility(View.VISIBLE);
            TextView txtPlannedCompletionDate = (TextView) v.findViewById(R.id.txtPlannedCompletionDate);
            // Holds the planned completion date written by setData, or the un_planned text.
            txtPlannedCompletionDate.setText(subChapter.getStatus());
            TextView txtStatus = (TextView) v.findViewById(R.id.txtStatus);
            if(status){
                txtStatus.setText(R.string.completed);
                txtStatus.setBackground(ContextCompat.getDrawable(instance, R.drawable.border_corner_filled_accent));
                subChapter.setCompleteStatus("1");
                color = ContextCompat.getColor(instance,R.color.colorAccent);
            }
            else{
                txtStatus.setText(R.string.pending);
                txtStatus.setBackground(ContextCompat.getDrawable(instance, R.drawable.border_corner_filled_primary));
                subChapter.setCompleteStatus("0");
            }
            txtDuration.setTextColor(color);
            txtAssignedHours.setTextColor(color);
            rootLayout.setTag(subChapter);
        }
        return v;
    }

    /**
     * Sums the minutes of every period in the first matching assigned entry that has a period
     * list; the break after that entry stops the search, so later entries for the same sub-chapter
     * are not counted. Each sltDur is split on ':' into hours and minutes: "1:30" gives 60 + 30 =
     * 90, and "0:90" as sent by SaveAssignPriod also gives 90. A null or empty sltDur counts as
     * zero. A value without a colon or with a non-numeric part throws, and nothing here catches
     * it. Returns 0 when there is no data or nothing matches.
     */
    public long getAssignedHours(String subChapId)
    {
        long totalAssignedMINS = 0;
        long summinutes =0;
        long minutes_local = 0;
        long hours_local = 0;

        Date pastperiod;
        DateFormat formatter = DateUtils.getServerDateTimeFormat();

        if(contentForUpdate!=null && contentForUpdate.getAssignedPeriods()!=null){
            for(int i=0;i<contentForUpdate.getAssignedPeriods().size();i++){
                if(contentForUpdate.getAssignedPeriods().get(i)!=null && subChapId.contentEquals(contentForUpdate.getAssignedPeriods().get(i).getSubChapId())){
                    if(contentForUpdate.getAssignedPeriods().get(i).getMultiplePeriod()!=null) {
                        for (int j = 0; j < contentForUpdate.getAssignedPeriods().get(i).getMultiplePeriod().size(); j++) {
                            if (contentForUpdate.getAssignedPeriods().get(i).getMultiplePeriod().get(j).getSltDur() != null && contentForUpdate.getAssignedPeriods().get(i).getMultiplePeriod().get(j).getSltDur().length() > 0) {


                                String[] parts = contentForUpdate.getAssignedPeriods().get(i).getMultiplePeriod().get(j).getSltDur().split(":");
                                if (parts != null) {
                                    String hours = parts[0];
                                    if (hours != null) {
                                        hours_local = Integer.parseInt(hours) * 60;
                                    } else {
                                        hours_local = 0;
                                    }
                                    String minutes = parts[1];
                                    if (minutes != null) {
                                        minutes_local = Integer.parseInt(minutes);
                                    } else {
                                        minutes_local = 0;
                                    }

                                }
                            }
                            else {
                                hours_local = 0;
                                minutes_local = 0;
                            }
                            summinutes = minutes_local + hours_local;
                            totalAssignedMINS = totalAssignedMINS + summinutes;


                            // For an unticked entry, a period whose start, parsed with the server
                            // date-time format, lies before now adds its minutes to PastMinutes;
                            // an unparsable start is logged and skipped.
                            if (contentForUpdate.getAssignedPeriods().get(i).getTick() == null){
                                try {
                                    pastperiod = formatter.parse(contentForUpdate.getAssignedPeriods().get(i).getMultiplePeriod().get(j).getStart());
                                    Date today = new Date();
                                    if (today.after(pastperiod)) {
                                        PastMinutes = PastMinutes + (double) summinutes;
                                    }
                                } catch (ParseException e) {
                                    Ln.e(e.getStackTrace());
                                }
                            }
                        }
                        break;
                    }
                }
            }
        }
        return  totalAssignedMINS;
    }

    /**
     * Returns the start of the last period in the first assigned entry matching subChapId,
     * reformatted from the server date-time format to the display date format. The first match
     * decides even if it has no periods, giving the un_planned_status text, which is also returned
     * when nothing matches or there is no data.
     */
    public String getPlannedCompletionDate(String subChapId) {
        String plandate = getContext().getResources().getString(R.string.un_planned_status);
        Date pastperiod;
        DateFormat formatter = DateUtils.getServerDateTimeFormat();
        DateFormat outputFormat = DateUtils.getDisplayDateFormat();
        if(contentForUpdate!=null && contentForUpdate.getAssignedPeriods()!=null) {
            for (int i = 0; i < contentForUpdate.getAssignedPeriods().size(); i++) {
                if (subChapId.contentEquals(contentForUpdate.getAssignedPeriods().get(i).getSubChapId())) {
                    if (contentForUpdate.getAssignedPeriods().get(i).getMultiplePeriod() != null && contentForUpdate.getAssignedPeriods().get(i).getMultiplePeriod().size() > 0) {
                        String startperiod = contentForUpdate.getAssignedPeriods().get(i).getMultiplePeriod().get(contentForUpdate.getAssignedPeriods().get(i).getMultiplePeriod().size() - 1).getStart();
                        // Set before parsing, so a parse failure returns the raw start string.
                        plandate = startperiod;
                        try {
                            pastperiod = formatter.parse(startperiod);
                            plandate = outputFormat.format(pastperiod);
                            Date today = new Date();
                            // This check only logs and does not change the returned date.
                            if (today.after(pastperiod)) {
                               Ln.d("past date");
                            }
                        } catch (ParseException e) {
                            Ln.e(e.getStackTrace());
                        }
                    }
                    return plandate;
                }
            }
        }
        return plandate;
    }

    /**
     * Completed means the first assigned entry for the sub-chapter has a non-null tick; a
     * sub-chapter with no entry, or no data at all, counts as pending.
     */
    public Boolean getStatus(String subChapId){

        Boolean status = false;
        if(contentForUpdate!=null && contentForUpdate.getAssignedPeriods()!=null) {
            for (int i = 0; i < contentForUpdate.getAssignedPeriods().size(); i++) {
                if (subChapId.contentEquals(contentForUpdate.getAssignedPeriods().get(i).getSubChapId())) {
                    if(contentForUpdate.getAssignedPeriods().get(i).getTick() != null)
                        status = true;
                    return  status;
                }
            }
        }
        return status;
    }

    /**
     * True when any assigned entry names the sub-chapter, whether or not that entry has periods.
     */
    public Boolean isPeriodAssigned(String subChapId){
        Boolean status = false;
        if(contentForUpdate!=null && contentForUpdate.getAssignedPeriods()!=null) {
            for (int i = 0; i < contentForUpdate.getAssignedPeriods().size(); i++) {
                if (subChapId.contentEquals(contentForUpdate.getAssignedPeriods().get(i).getSubChapId())) {
                    return  true;
                }
            }
        }
        return status;
    }

    /**
     * Returns eTime minus sTime in whole minutes for "HH:mm" inputs, e.g. "09:00" to "10:15" gives
     * 75. An end before the start gives a negative value, and a parse failure returns 0.
     */
    public long getTimeDifference(String sTime,String eTime){

        // both times are put on the same fixed date so only the clock difference counts
        sTime = "01/14/2012 "+sTime;
        eTime = "01/14/2012 "+eTime;
        long minutesDiff = 0;
        // Custom date format
        DateFormat format = new CamuSimpleDateFormat("MM/dd/yyyy HH:mm");

        Date startDate= null;
        Date endDate = null;
        try {
            startDate = format.parse(sTime);
            endDate = format.parse(eTime);

            long difference = endDate.getTime() - startDate.getTime();
            minutesDiff = (difference) / (1000*60);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return minutesDiff;
    }

    /**
     * Shows every sub-chapter from filterList in the order setData left it; before any data is set
     * it only empties the list.
     */
    public void filterAllTeachingContent(String textFilter) {
        clear();
        if(filterList!=null) {
            addAll(filterList);
            notifyDataSetChanged();
        }

    }

    /**
     * With the un_planned_status keyword it keeps sub-chapters whose status equals that text, and
     * with planned_status it keeps those whose status differs from it; any other keyword yields an
     * empty list. Kept items are new TPSubChapter copies, so the completeStatus that getView
     * writes onto them does not reach the objects in filterList. When filterList is null the list
     * is left unchanged.
     */
    public void filterPlannedUnplannedTeachingContent(String plannedStatusKeyword){
        List<TPSubChapter> subChapterList = new ArrayList<TPSubChapter>();
        if (filterList!=null) {
            for (int i = 0; i < filterList.size(); i++) {

                if (plannedStatusKeyword.equals(getContext().getResources().getString(R.string.un_planned_status)) && filterList.get(i).getStatus().equals(plannedStatusKeyword)) {
                    allFilterList = new TPSubChapter(filterList.get(i).getCompleteStatus(), filterList.get(i).getChapName(), filterList.get(i).getDur(), filterList.get(i).get_id(), filterList.get(i).getChapId(), filterList.get(i).getName(), filterList.get(i).getScNo(),  filterList.get(i).getStatus());
                   subChapterList.add(allFilterList);
                }
                if (plannedStatusKeyword.equals(getContext().getResources().getString(R.string.planned_status)) && !filterList.get(i).getStatus().equals(getContext().getResources().getString(R.string.un_planned_status))) {
                    allFilterList = new TPSubChapter(filterList.get(i).getCompleteStatus(), filterList.get(i).getChapName(), filterList.get(i).getDur(), filterList.get(i).get_id(), filterList.get(i).getChapId(), filterList.get(i).getName(), filterList.get(i).getScNo(), filterList.get(i).getStatus());
                    subChapterList.add(allFilterList);
                }
            }
            // Cleared only after the new list is built, then refilled and refreshed in one pass.
            clear();
            addAll(subChapterList);
            notifyDataSetChanged();
        }
    }
}
