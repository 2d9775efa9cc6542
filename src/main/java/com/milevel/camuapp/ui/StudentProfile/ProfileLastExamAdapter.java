/*
 * Fills list_item_result rows for exam results through the wishlist SingleTypeAdapter, where the
 * index passed to setText selects a view from getChildViewIds. The update method reformats the
 * exam date, joins the exam code and name, shows the mark or an absent label, and shows the
 * subject name.
 */
package com.milevel.camuapp.ui.StudentProfile;

import android.app.Activity;
import android.view.LayoutInflater;

import com.github.kevinsawicki.wishlist.SingleTypeAdapter;
import com.milevel.camuapp.BootstrapApplication;
import com.milevel.camuapp.R;
import com.milevel.camuapp.core.models.studentprofile.ExamResultData;
import com.milevel.camuapp.ui.utils.CamuSimpleDateFormat;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ProfileLastExamAdapter extends SingleTypeAdapter<ExamResultData> {

    public static final String TAG = ProfileLastExamAdapter.class.getSimpleName();
    public BootstrapApplication bootstrapApplication = BootstrapApplication.getInstance();
    public List<ExamResultData> originalData=new ArrayList<ExamResultData>();
    public Activity activity;

    public ProfileLastExamAdapter(final LayoutInflater inflater, final List<ExamResultData> items,Activity activity) {
        super(inflater, R.layout.list_item_result);

        setItems(items);
        this.activity=activity;
    }

    @Override
    public int[] getChildViewIds() {
        // The indexes used in update map as follows: 0 is the exam name, 1 the mark, 2 the subject
        // and 3 the date. Index 4 is listed but never set in update.
        return new int[] { R.id.mnExamNm, R.id.examMark,R.id.subName, R.id.examDate,R.id.rootRelativeLayot };
    }

    @Override
    public void update(final int position, final ExamResultData item) {
        // The server timestamp pattern is converted to day, short month name and year. When the
        // date is null or fails to parse, view 3 keeps its previous text.
        final DateFormat sourceFormat=new CamuSimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        final DateFormat DESTINATION_DATE_FORMAT =new CamuSimpleDateFormat("dd-MMM-yyyy");
         Date parsed=null;
        try {
            if (item.getExDate() != null) {
                parsed = sourceFormat.parse(item.getExDate());
                setText(3,DESTINATION_DATE_FORMAT.format(parsed));
            }
        } catch (final ParseException e) {
        }
        // The literal text "null" is treated like a missing code, so the row then shows only the
        // exam name.
        if (item.getExCode()!=null && !item.getExCode().isEmpty() && !item.getExCode().equals("null")) {
            setText(0,item.getExCode()+" - "+item.getMExNm());
        } else {
            setText(0, item.getMExNm());
        }
        // A null absence flag leaves the mark view untouched, while true shows the absent string
        // resource instead of the mark.
        if (item.getAbs()!=null){
              if(!item.getAbs()){
                  setText(1,item.getMark());
              }else {
                  setText(1, R.string.absent);
              }

        }
        if (item.getExSubjNm()!=null && !item.getExSubjNm().isEmpty() && !item.getExSubjNm().equals("null")){
            setText(2,item.getExSubjNm());
        }else{
            setText(2,null);
        }


    }
    public void setOriginalData(final List<ExamResultData> originalData) {
        this.originalData = originalData;
    }
}
