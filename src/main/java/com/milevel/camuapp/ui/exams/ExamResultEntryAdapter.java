/*
 * Binds each StudentsData row into a fragment_examlist_item view that shows the name, roll number,
 * a coloured status circle, an attendance label and the mark, and makes the list filterable. The
 * filter always searches originalData, which starts empty and is filled only by setOriginalData;
 * the constructor sets the displayed items but not that list. A constraint equal to NO_MARKS keeps
 * students whose mark is not set, any other text matches name or roll number, and an empty
 * constraint restores the full list. Published results replace the displayed items and hand the
 * first remaining student to the owning fragment's setMarksToScreen.
 */
package com.milevel.camuapp.ui.exams;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.core.content.ContextCompat;

import com.github.kevinsawicki.wishlist.SingleTypeAdapter;
import com.milevel.camuapp.R;
import com.milevel.camuapp.core.models.exams.StudentsData;

import java.util.ArrayList;
import java.util.List;

public class ExamResultEntryAdapter extends SingleTypeAdapter<StudentsData>
        implements Filterable {
    public static final String TAG = "ExamResultEntryAdapter";
    /**
     * A filter constraint with exactly this value switches from text search to "mark not yet set".
     */
    public static final String NO_MARKS = "NO";
    /**
     * Unfiltered source list for the filter; while it is still the initial empty list, every
     * search matches nothing.
     */
    private List<StudentsData> originalData = new ArrayList<>();
    private Activity activity;
    private Drawable circleAccent;
    private Drawable circlePrimary;
    private Drawable circleRed;
    private String stringAbsent;
    private String stringPresent;
    private String stringInelgble;
    /**
     * Receives the first student of each non-empty filter result.
     */
    private ExamResultEntryFragment examResultEntryFragment;

    public ExamResultEntryAdapter(final Activity activity,
                                  ExamResultEntryFragment reg_examResultEntryFragment,
                                  final List<StudentsData> checkSubjectsData) {
        super(activity.getLayoutInflater(), R.layout.fragment_examlist_item);
        this.activity = activity;
        this.examResultEntryFragment = reg_examResultEntryFragment;
        setItems(checkSubjectsData);

        // Drawables and strings are looked up once here and reused by update for every row.
        circleAccent = ContextCompat.getDrawable(activity, R.drawable.circle_filled_accent);
        circlePrimary = ContextCompat.getDrawable(activity, R.drawable.circle_filled_primary);
        circleRed = ContextCompat.getDrawable(activity, R.drawable.circle_filled_red);

        stringAbsent = activity.getString(R.string.absent);
        stringPresent = activity.getString(R.string.present);
        stringInelgble = activity.getString(R.string.label_ineligible);
    }

    @Override
    public int[] getChildViewIds() {
        // The order of these ids gives the indexes used in update: 0 name, 1 roll number, 2 status
        // circle, 3 attendance label, 4 mark.
        return new int[]{R.id.name, R.id.rollno, R.id.viewStatus,
                R.id.tvAbsentStatus, R.id.mark};
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            public FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                if (constraint != null && constraint.length() != 0) {
                    // The comparison is exact and case-sensitive, so "no" is treated as an
                    // ordinary search text.
                    if(constraint.toString().equals(NO_MARKS)){
                        List<StudentsData> dataList = new ArrayList<>();
                        for(StudentsData item : originalData){
                            if(!item.isMarkSet())
                                dataList.add(item);
                        }
                        results.count = dataList.size();
                        results.values = dataList;
                    }else {
                        // Both sides are lowercased, so "RA" matches the name "Rahul" or the roll
                        // number "ra12".
                        String filterPattern = constraint.toString().toLowerCase();
                        List<StudentsData> dataList = new ArrayList<>();
                        for (StudentsData item : originalData) {
                            if (item.getStuName().toLowerCase().contains(filterPattern)
                                    || item.getStuRollNo().toLowerCase().contains(filterPattern))
                                dataList.add(item);
                        }
                        results.count = dataList.size();
                        results.values = dataList;
                    }
                } else {
                    // A null or empty constraint returns the whole source list, which is the same
                    // list object rather than a copy.
                    if (originalData != null) {
                        results.values = originalData;
                        results.count = originalData.size();
                    }
                }
                return results;
            }
            @Override
            public void publishResults(CharSequence constraint, FilterResults results) {
                List<StudentsData> dataList = (List<StudentsData>) results.values;
                setItems(dataList);
                notifyDataSetChanged();
                // An empty result leaves the marks screen as it was; otherwise the first visible
                // student is shown there.
                if(dataList.size() > 0){
                    examResultEntryFragment.setMarksToScreen(dataList.get(0));
                }
            }
        };
    }
    /**
     * Stores the given list itself, so later changes to it are seen by the next filter run.
     */
    public void setOriginalData(List<StudentsData> checkSubjectsData)
    {
        this.originalData = checkSubjectsData;
    }

    @Override
    public void update(int position, StudentsData item) {
        setText(0, item.getStuName());
        setText(1, item.getStuRollNo());

        // Ineligibility takes precedence over attendance: the row is red and labelled ineligible
        // whatever isAbs returns.
        if (item.isInEligbl()) {
            setText(3, stringInelgble);
            view(2).setBackground(circleRed);
        } else {
            if (item.isAbs()) {
                setText(3, stringAbsent);
                view(2).setBackground(circlePrimary);
            } else {
                setText(3, stringPresent);
                view(2).setBackground(circleAccent);
            }
        }

        // The mark is blanked for ineligible students and when no mark is present.
        setText(4, item.getMark() != null && !item.isInEligbl() ? item.getMark() : "");
    }
}
