/*
 * Shows one institution's overdue summary and a per-category breakdown. onCreate fills the header
 * from intent extras (name, outstanding total, paid) and picks the active-only or include-exited
 * label. It then starts an AsyncTask that posts the institution id and that flag, parses the reply
 * with Gson into BillingctaWarpper, then BillingOutput, then a DueCategryDetails list, and hands
 * the list to the RecyclerView adapter. The background step writes billingctaWarpper and
 * dueCategryDetails, and onPostExecute reads them on the main thread.
 */
package com.milevel.camuapp.ui.dues;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Views;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mikepenz.camuicon_typeface_library.CamuIcon;
import com.mikepenz.iconics.IconicsDrawable;
import com.milevel.camuapp.BootstrapApplication;
import com.milevel.camuapp.R;
import com.milevel.camuapp.core.http.HttpRequest;
import com.milevel.camuapp.core.models.dues.DueCategryDetails;
import com.milevel.camuapp.ui.BootstrapFragmentActivity;
import com.milevel.camuapp.util.NetworkUtil;
import com.milevel.camuapp.util.Strings;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class OutstandingDuesCategoryActivity extends BootstrapFragmentActivity
{
    /**
     * Created in onCreate after the load starts. onPostExecute still finds it set because it runs
     * on the main thread only after onCreate returns.
     */
    public OutstandingDuesCategoryAdapter outstandingDuesCategoryAdapter;

    //initialize variable
    private RecyclerView recyclerView;
    private ProgressBar mProgressBar;
    private Toolbar toolbar;
    private TextView txtClgNm,txtOverAllOverDues,txtpaid,txtIncExited;
    private String inId,clgName,overDuesAmount,paid;
    /**
     * Supplies the category endpoint URL used by the background request.
     */
    public BootstrapApplication bootstrapApplication = BootstrapApplication.getInstance();
    public Activity activity;
    public View errorMsg;
    /**
     * Read from the "doIncExited" extra. It chooses the header label and is sent as doIncExitStuds
     * in the request.
     */
    private boolean doIncExited = false;

    public OutstandingDuesCategoryActivity() {

    }

    public BillingctaWarpper billingctaWarpper;

    /**
     * Starts empty and is replaced by the parsed list only on a successful response. onPostExecute
     * checks its size to choose between the list and the no-data layout.
     */
    public List<DueCategryDetails> dueCategryDetails = new ArrayList<>();

    /**
     * Does nothing when the layout has no toolbar view. Otherwise it enables the up arrow and sets
     * the overdues title.
     */
    private void setToolBar() {
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setTitle(getString(R.string.over_dues));
            }
        }
    }

    public void getOverduesByCategoty()
    {
        new OutstandingCategryAsync().execute();
    }

    /**
     * Returns 1 for success and 0 for every failure path: no connection, a response that is not
     * ok, a reply missing output or data, or any exception.
     */
    public class OutstandingCategryAsync extends AsyncTask<String, Integer, Integer>
    {
        private OutstandingCategryAsync(){}
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            mProgressBar.setVisibility(View.VISIBLE);
        }
        @Override
        public Integer doInBackground(String... args) {
            boolean isOk = true;
            if (NetworkUtil.isInternetAvailable()) {
                try {
                    JSONObject json = new JSONObject();
                    // inId is only set when the "InId" extra exists. String.valueOf turns a null
                    // field into the text "null", which is what gets sent.
                    json.put("InId", String.valueOf(inId));
                    json.put("doIncExitStuds", doIncExited);
                    // Posts the JSON body with a token header and a JSON content type. The body is
                    // parsed only when ok() reports success.
                    HttpRequest response = HttpRequest.post(bootstrapApplication.getURL_OUTSTANDINGDUESCATEGORY()).header("token", "YOUR_API_TOKEN").contentType("application/json").send(json.toString());
                    if (response.ok()) {
                        Gson builder = new GsonBuilder().create();
                        String json_array = response.body();
                        billingctaWarpper = builder.fromJson(json_array, BillingctaWarpper.class);
                        // Any missing level of output.data counts as failure, so an empty but
                        // present data array still succeeds.
                        if (billingctaWarpper == null || billingctaWarpper.getOutput() == null || billingctaWarpper.getOutput().getData() == null) {
                            isOk = false;
                        } else {
                            dueCategryDetails = billingctaWarpper.getOutput().getData();
                        }
                    } else {
                        isOk = false;
                    }
                } catch (Exception ex) {
                    // The exception is reported to Crashlytics and turned into a 0 result instead
                    // of crashing the background thread.
                    FirebaseCrashlytics.getInstance().recordException(ex);
                    ex.printStackTrace();
                    isOk = false;
                }
            } else {
                isOk = false;
            }
            return (isOk ? 1 : 0);
        }
        @Override
        public void onPostExecute(Integer result) {
            super.onPostExecute(result);
            mProgressBar.setVisibility(View.GONE);
            // Every failure shows the network-not-available message and the error layout, even
            // when the failure came from the server reply or from parsing.
            if (result == 0) {

                NetworkUtil.showNetworkNotAvailable(activity);
                errorMsg.setVisibility(View.VISIBLE);

            } else {
                // A successful load with zero categories also shows the no-data layout.
                if(dueCategryDetails.size() > 0)
                {
                    errorMsg.setVisibility(View.GONE);
                    // Clearing first means a repeat load replaces the rows instead of appending
                    // duplicates.
                    outstandingDuesCategoryAdapter.clearCategoryItems();
                    outstandingDuesCategoryAdapter.addOverDuesCategoryItems(dueCategryDetails);
                }
                else
                {
                    errorMsg.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Gson target for a reply shaped like {"output":{"data":[...]}}. Only the output field is
     * mapped at this level.
     */
    public class BillingctaWarpper {

        private BillingOutput output;

        /**
         * @return BillingOutput
         */
        public BillingOutput getOutput() {
            return output;
        }

        /**
         * @param output BillingOutput
         */
        public void setOutput(BillingOutput output) {
            this.output = output;
        }
    }

    /**
     * Holds the category list under the data key. Gson fills the public field by reflection, so
     * the private constructor does not block parsing.
     */
    public class BillingOutput {
        public List<DueCategryDetails> data;

        private BillingOutput() {}

        /**
         * @return DueCategryDetails
         */
        public List<DueCategryDetails> getData() {
            return data;
        }
        /**
         * @param data DueCategryDetails
         */
        public void setData(List<DueCategryDetails> data) {
            this.data = data;
        }
    }

    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(layoutResId);
        Views.inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before any findViewById below, or those lookups return null.
        setContentView(R.layout.activity_outstanding_dues_catagory);
        //assign variable
        activity = this;

        toolbar = findViewById(R.id.toolbar);
        mProgressBar =findViewById(R.id.simpleProgressBar);
        recyclerView =findViewById(R.id.recyclerItem);
        txtClgNm = findViewById(R.id.name);
        txtOverAllOverDues = findViewById(R.id.outstanding);
        txtpaid = findViewById(R.id.collection);
        txtIncExited = findViewById(R.id.inc_exit_lbl);
        errorMsg = findViewById(R.id.no_data_layout);

        setToolBar();
        // Defaults to false, which shows the only-active label and sends doIncExitStuds as false.
        doIncExited  =   getIntent().getBooleanExtra("doIncExited",false);

        if(doIncExited)
            txtIncExited.setText(getString(R.string.overdues_inc_exit));
        else
            txtIncExited.setText(getString(R.string.overdues_only_active));

        // Each extra is read only when present. Otherwise the field stays null and the matching
        // header view gets a null value.
        if(getIntent().getStringExtra("InId") != null)
            inId = getIntent().getStringExtra("InId");
        if(getIntent().getStringExtra("clgNm") != null)
            clgName = getIntent().getStringExtra("clgNm");
        if(getIntent().getStringExtra("outStandingDue") != null)
            overDuesAmount = getIntent().getStringExtra("outStandingDue");
        if(getIntent().getStringExtra("paid") != null)
            paid = getIntent().getStringExtra("paid");

        // Builds the same grey high-school icon that OutstandingDuesAdapter uses in its rows,
        // sized from list_avatar_height.
        IconicsDrawable iconicsDrawable = new IconicsDrawable(OutstandingDuesCategoryActivity.this)
                .icon(CamuIcon.Icon.cmu_high_school)
                .color(ContextCompat.getColor(OutstandingDuesCategoryActivity.this, R.color.grey_500))
                .sizePx((int)getResources().getDimension(R.dimen.list_avatar_height));
        ((ImageView)findViewById(R.id.imgVHighSchool)).setImageDrawable(iconicsDrawable);

        //set value
        txtClgNm.setText(clgName);
        txtOverAllOverDues.setText(Strings.numberFormat(overDuesAmount));

        txtpaid.setText(Strings.numberFormat(paid));
        //get catagory of over dues
        getOverduesByCategoty();

        //set adapter
        outstandingDuesCategoryAdapter = new OutstandingDuesCategoryAdapter(new ArrayList<DueCategryDetails>(),getApplicationContext());
        // Fixed size lets RecyclerView skip re-measuring itself when items change, because the
        // view's size does not depend on its contents.
        recyclerView.setAdapter(outstandingDuesCategoryAdapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(OutstandingDuesCategoryActivity.this));
    }

    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Handles no menu items and returns false for all of them.
        return false;
    }
}
