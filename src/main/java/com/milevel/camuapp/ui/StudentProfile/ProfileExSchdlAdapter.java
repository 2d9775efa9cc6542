/*
 * Binds exam schedule rows through the SingleTypeAdapter base class. update writes the exam type
 * name into child view 0 and a "start To end" date range into child view 1. It clears either view
 * when its value is null, empty or the text "null", and clears the range when a date cannot be
 * parsed. Child indexes follow the order in getChildViewIds, and setOriginalData stores a list
 * that update does not read.
 */
package com.milevel.camuapp.ui.StudentProfile;

import android.app.Activity;
import android.view.LayoutInflater;

import com.github.kevinsawicki.wishlist.SingleTypeAdapter;
import com.milevel.camuapp.BootstrapApplication;
import com.milevel.camuapp.R;
import com.milevel.camuapp.core.models.studentprofile.ExamSchdlData;
import com.milevel.camuapp.ui.utils.CamuSimpleDateFormat;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ProfileExSchdlAdapter extends SingleTypeAdapter<ExamSchdlData> {

    public static final String TAG="ProfileExSchdlAdapter";
    public Activity activity;
    public BootstrapApplication bootstrapApplication=BootstrapApplication.getInstance();
    public List<ExamSchdlData> originalData = new ArrayList<>();
    public ProfileExSchdlAdapter(final LayoutInflater inflater, final List<ExamSchdlData> matResultDataList, Activity activity) {
        super(inflater, R.layout.list_item_examschdl);
        setItems(matResultDataList);
        this.activity=activity;
    }

    @Override
    public int[] getChildViewIds() {
        // Index order matters: 0 is the type name, 1 the date range, and 2 the root layout, which
        // update does not write.
        return new int[]{R.id.mExamTyNm,R.id.mExamDate,R.id.rootLinearLayout};
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    public void setOriginalData(List<ExamSchdlData> examSchdlData) {
        this.originalData = examSchdlData;
    }
    @Override
    public void update(int position, ExamSchdlData item) {
        // New format objects are made for every row; the server pattern treats T and Z as literal
        // characters.
        DateFormat serverDateFormat=new CamuSimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        DateFormat displayDateFormat=new CamuSimpleDateFormat("dd-MMM-yyyy");
        Date stDate=null;
        Date edDate=null;
        try {
            // Both dates must be present; if either is missing, the whole range is cleared.
            if(item.getStDate() != null && !item.getStDate().isEmpty() && !item.getStDate().equals("null")
                    && item.getEdDate() != null && !item.getEdDate().isEmpty() && !item.getEdDate().equals("null")) {
                stDate = serverDateFormat.parse(item.getStDate());
                edDate = serverDateFormat.parse(item.getEdDate());
                setText(1, displayDateFormat.format(stDate) + " To " + displayDateFormat.format(edDate));
            }
            else
                setText(1,null);
        }catch (ParseException e){
            // A ParseException on either date also clears the range.
            setText(1,null);
        }
        if(item.getExTypeNm() != null && !item.getExTypeNm().isEmpty() && !item.getExTypeNm().equals("null"))
            setText(0,item.getExTypeNm());
        else
            setText(0,null);
    }

}
