/*
 * Shows one exam's results. onCreate binds the views, reads a ProfileData from the "resultdata"
 * extra and sets up the toolbar with an up button. It then fills in the exam name and the
 * start-to-end date range and hands the data to a ProfileExamResultAdapter in a vertical
 * RecyclerView. Without the extra, only the no_data view is made visible. Any exception during
 * setup is only printed, so views already filled keep their content.
 */
package com.milevel.camuapp.ui.StudentProfile;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milevel.camuapp.R;
import com.milevel.camuapp.ui.utils.CamuSimpleDateFormat;
import com.milevel.camuapp.util.DateUtils;

import java.util.Date;

public class ExamResultActivity extends AppCompatActivity {
    public Toolbar toolbar;
    /**
     * Parses the server date strings of the result data; outputFormat renders them again for
     * display.
     */
    public CamuSimpleDateFormat dbDateFormat = DateUtils.getServerDateFormat();
    public CamuSimpleDateFormat outputFormat = DateUtils.getDisplayDateFormat();
    public Date stDate,edDate;
    public TextView examName,examDateRange,noData;
    public RecyclerView recyclerView;
    private AttendanceFragment.ProfileData resultData;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_result);
        toolbar = (Toolbar) findViewById(R.id.profileExamResultToolbar);
        examName=(TextView)findViewById(R.id.profileExamName);
        examDateRange=(TextView)findViewById(R.id.profileExamDateRange);
        recyclerView=(RecyclerView)findViewById(R.id.profExRsltRecycler);
        noData=(TextView)findViewById(R.id.no_data);
        try {
            Intent intent = getIntent();
            resultData = (AttendanceFragment.ProfileData) intent.getSerializableExtra("resultdata");
            toolbar.setTitle(R.string.exam_result_title);
            setSupportActionBar(toolbar);
            // Called after setSupportActionBar, which installs the toolbar as the action bar that
            // these calls configure.
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            if(resultData != null) {
                // A parse failure jumps to the catch, so the range, name and list stay empty.
                stDate=dbDateFormat.parse(resultData.getStDate());
                edDate=dbDateFormat.parse(resultData.getEdDate());
                // Rendered as "<start> - <end>", with both dates in the display format.
                examDateRange.setText(outputFormat.format(stDate) + " - " + outputFormat.format(edDate));
                examName.setText(resultData.getExamTyNm());
                ProfileExamResultAdapter profileExamResultAdapter=new ProfileExamResultAdapter(this,resultData);
                recyclerView.setLayoutManager(new LinearLayoutManager(this));
                recyclerView.setAdapter(profileExamResultAdapter);
            }
            else
            {
                noData.setVisibility(View.VISIBLE);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts as the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
