/*
 * Binds a ProfileData's exam results into a RecyclerView, one exam_result_list row per exam,
 * showing the exam name, date, subject with code, and mark over maximum mark. The list is taken
 * from the ProfileData in the constructor, so the item count follows that list. Each row's texts
 * are rebuilt in onBindViewHolder, with empty text or a dash placeholder for any missing part.
 */
package com.milevel.camuapp.ui.StudentProfile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.milevel.camuapp.R;
import com.milevel.camuapp.core.models.studentprofile.ExamResultData;
import com.milevel.camuapp.ui.utils.CamuSimpleDateFormat;
import com.milevel.camuapp.util.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ProfileExamResultAdapter extends RecyclerView.Adapter<ProfileExamResultAdapter.ProfileExamResultViewHolder> {

    public Context activityContext;
    private List<ExamResultData> examResultDataList;
    private int examSize;
    private AttendanceFragment.ProfileData resultData;
    /**
     * Server dates are parsed with dbDateFormat and shown with outputFormat, both taken from
     * DateUtils.
     */
    public CamuSimpleDateFormat dbDateFormat= DateUtils.getServerDateFormat();
    public CamuSimpleDateFormat outputFormat=DateUtils.getDisplayDateFormat();

    /**
     * mResultData and its getExams() result must be non-null, since both are dereferenced here.
     */
    public ProfileExamResultAdapter(Context context ,AttendanceFragment.ProfileData mResultData) {
        this.resultData = mResultData;
        examResultDataList=new ArrayList<>();
        this.examResultDataList=resultData.getExams();
        this.examSize=mResultData.getExams().size();
        this.activityContext=context;
    }

    @Override
    public int getItemCount() {
        return examResultDataList.size();
    }

    @Override
    public ProfileExamResultViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.exam_result_list, viewGroup, false);
        return new ProfileExamResultViewHolder(view);

    }

    /**
     * Every text view is set on every bind, including to empty or dash text, because holders are
     * reused and would otherwise keep another exam's values. If an exception escapes the inner
     * checks, it is printed and the remaining views of that row keep whatever they held before.
     */
    @Override
    public void onBindViewHolder(ProfileExamResultViewHolder arrtendanceAdapter, int position) {
        try {
            if(examResultDataList.get(position).getMExNm() != null && examResultDataList.get(position).getMExNm().length() > 0  ){
                arrtendanceAdapter.txtSubjName.setText(examResultDataList.get(position).getMExNm());
            }else{
                arrtendanceAdapter.txtSubjName.setText("");
            }

            // A date that fails to parse leaves the date text empty; the subject-code
            // and mark text for this row are still set.
            if(examResultDataList.get(position).getExDate() != null && examResultDataList.get(position).getExDate().length() > 0){
                try {
                    Date date = dbDateFormat.parse(examResultDataList.get(position).getExDate());
                    String dateOuFormat=outputFormat.format(date);
                    arrtendanceAdapter.txtExamDate.setText(dateOuFormat);
                } catch (Exception e) {
                    e.printStackTrace();
                    arrtendanceAdapter.txtExamDate.setText("");
                }
            }else{
                arrtendanceAdapter.txtExamDate.setText("");
            }

            // Four cases: subject "Maths" with code "M101" gives "Maths - M101", subject alone
            // gives "Maths - -", code alone gives "- - M101", and neither gives " - ".
            if(examResultDataList.get(position).getExSubjNm() != null && examResultDataList.get(position).getExSubjNm().length() > 0
                    && examResultDataList.get(position).getExCode() != null && examResultDataList.get(position).getExCode().length() > 0  ){
                arrtendanceAdapter.txtSubjCode.setText(examResultDataList.get(position).getExSubjNm()+" - "+examResultDataList.get(position).getExCode());
            }else if(examResultDataList.get(position).getExSubjNm()!=null && examResultDataList.get(position).getExSubjNm().length()>0){
                arrtendanceAdapter.txtSubjCode.setText(examResultDataList.get(position).getExSubjNm() + " - -");
            }else if(examResultDataList.get(position).getExCode() != null && examResultDataList.get(position).getExCode().length() > 0){
                arrtendanceAdapter.txtSubjCode.setText("- - " + examResultDataList.get(position).getExCode() );
            }else{
                arrtendanceAdapter.txtSubjCode.setText(" - ");
            }

            // A mark is shown only together with a maximum: "45" and "50" give "45 / 50", a
            // missing mark gives "- / 50", and a missing maximum gives "- / -" even when a mark
            // exists.
            if(examResultDataList.get(position).getMark() != null && examResultDataList.get(position).getMark().length() > 0
                    && examResultDataList.get(position).getMaxMark() != null && examResultDataList.get(position).getMaxMark().length() > 0 ){
                arrtendanceAdapter.prcntObtnd.setText(examResultDataList.get(position).getMark()+" / "+examResultDataList.get(position).getMaxMark() );
            }else if(examResultDataList.get(position).getMaxMark() != null && examResultDataList.get(position).getMaxMark().length() > 0 ){
                arrtendanceAdapter.prcntObtnd.setText("- / " + examResultDataList.get(position).getMaxMark() );
            }else{
                arrtendanceAdapter.prcntObtnd.setText("- / -");
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Holds the four text views of one row, looked up once when the row is inflated.
     */
    public class ProfileExamResultViewHolder extends RecyclerView.ViewHolder{
        public TextView txtSubjName,prcntObtnd,txtExamDate,txtSubjCode;

        public ProfileExamResultViewHolder(View itemView) {
            super(itemView);
            txtSubjName=(TextView) itemView.findViewById(R.id.txtSubjName);
            txtExamDate=(TextView) itemView.findViewById(R.id.txtExamDate);
            txtSubjCode=(TextView) itemView.findViewById(R.id.txtSubjCode);
            prcntObtnd = (TextView) itemView.findViewById(R.id.prcntObtnd);
        }
    }



}
