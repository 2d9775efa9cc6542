/*
 * Hosts the dues screens in the duesFrame container. When the intent's CLASS_DUE flag is true, the
 * summary header is hidden and a per-class dues fragment is built from the "ent" extra and the
 * class name. Otherwise the header with the dues and collection totals is shown above the summary
 * fragment. A DuesForClassSelectedEvent posted on the Otto bus swaps in the bill list and puts it
 * on the back stack. The activity receives events only between onResume and onPause, and it
 * finishes on resume if the logged-in user has changed since creation.
 */
package com.milevel.camuapp.ui.dues;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.mikepenz.camuicon_typeface_library.CamuIcon;
import com.mikepenz.iconics.IconicsDrawable;
import com.milevel.camuapp.BootstrapApplication;
import com.milevel.camuapp.R;
import com.milevel.camuapp.core.models.EnterpriseNames;
import com.milevel.camuapp.events.DuesForClassSelectedEvent;
import com.milevel.camuapp.ui.BootstrapFragmentActivity;
import com.milevel.camuapp.util.UIUtils;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

/**
 * Activity showing outstanding dues
 */
public class OutstandingDuesActivity extends BootstrapFragmentActivity {
    public BootstrapApplication bootstrapApplication;
    public static final String TAG = "OutstandingDuesActivity";
    public static final String CLASS_DUE = "OutstandingDuesActivity.class";
    public static final String CLASS_NAME = "OutstandingDuesActivity.name";
    private TextView outstandingDues;
    private TextView collection;
    private TextView overdueLabel;
    public FragmentManager fragmentManager;
    /**
     * The field initializer also assigns bootstrapApplication, so it is set before onCreate reads
     * it.
     */
    public Bus bus = (bootstrapApplication = BootstrapApplication.getInstance()).getBus();
    public EnterpriseNames enterpriseNames;
    public String user_id = null;

    public EnterpriseNames getEnterpriseNames() {
        return enterpriseNames;
    }

    public String getUser_id() {
        return user_id;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before the content view is set, so this comes before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dues);
        View view = findViewById(R.id.rLOutstandingDetails);
        overdueLabel = (TextView) findViewById(R.id.inc_exit_lbl);
        if (bootstrapApplication != null && bootstrapApplication.getLogin() != null) {
            // The user id is kept from creation so that onResume can detect a change of login.
            setUser_id(bootstrapApplication.getLogin().getId());
        }
        if (getIntent() != null && getIntent().getExtras() != null) {
            setEnterpriseNames((EnterpriseNames) getIntent().getExtras().getSerializable("ent"));
        }
        if (enterpriseNames != null) {
            // Copies the depID value into deptID on the same object before it is handed to the
            // class fragment.
            enterpriseNames.setDeptID(enterpriseNames.getDepID());
        }

        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().getBoolean(CLASS_DUE, false)) {
            view.setVisibility(View.GONE);
            // fragmentManager is assigned in both branches because onDuesForClassSelected needs it
            // in either mode.
            OutstandingDuesForClassFragment fragment = OutstandingDuesForClassFragment.getInstance(getEnterpriseNames(), getIntent().getExtras().getString(CLASS_NAME));
            fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction().replace(R.id.duesFrame, fragment).commit();
        } else {
            view.setVisibility(View.VISIBLE);
            // These two views are looked up only in summary mode, so setOutstandingDuesDetails
            // works only when the activity was opened without the class flag.
            outstandingDues = (TextView) findViewById(R.id.outstanding);
            collection = (TextView) findViewById(R.id.collection);
            OutstandingDuesFragment fragment = OutstandingDuesFragment.getInstance();
            fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction().replace(R.id.duesFrame, fragment).commit();
        }
        IconicsDrawable wallet = new IconicsDrawable(this).icon(CamuIcon.Icon.cmu_wallet).color(ContextCompat.getColor(this, R.color.colorWhite)).sizeDp(20);
        IconicsDrawable clock = new IconicsDrawable(this).icon(CamuIcon.Icon.cmu_clock).color(ContextCompat.getColor(this, R.color.colorWhite)).sizeDp(20);

        ImageView imgWallet = (ImageView) findViewById(R.id.imgVWallet);
        ImageView imgClock = (ImageView) findViewById(R.id.icon_clock);
        imgWallet.setImageDrawable(wallet);
        imgClock.setImageDrawable(clock);
    }

    @Subscribe
    public void onDuesForClassSelected(DuesForClassSelectedEvent event) {
        BillArrearsListFragment fragment = BillArrearsListFragment.getInstance(event.getData());
        // Adding the bill list to the back stack lets Back return to the previous dues list.
        fragmentManager.beginTransaction().replace(R.id.duesFrame, fragment).addToBackStack(BillArrearsListFragment.TAG).commit();
    }

    @Override
    public void onPause() {
        super.onPause();

        bus.unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        bus.register(this);
        // TextUtils.equals treats two nulls as equal, so the activity finishes only when the
        // current login id differs from the id stored at creation.
        if (bootstrapApplication != null && bootstrapApplication.getLogin() != null && !TextUtils.equals(getUser_id(), bootstrapApplication.getLogin().getId())) {
            finish();
        }
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setEnterpriseNames(EnterpriseNames enterpriseNames) {
        this.enterpriseNames = enterpriseNames;
    }



    public void setOutstandingDuesDetails(double od, double c) {
        // Each total counts up from 0 to its value, for example 0 to 1500.0 for the dues figure.
        UIUtils.runningNumberAnimator(outstandingDues, 0d, od);
        UIUtils.runningNumberAnimator(collection, 0d, c);
    }

    /**
     * True selects the label text that includes exited students, and false selects the text for
     * active students only.
     */
    public void setOverDueLabel(boolean isOvdIncExit) {
        if (isOvdIncExit)
            overdueLabel.setText(getString(R.string.overdues_inc_exit));
        else
            overdueLabel.setText(getString(R.string.overdues_only_active));
    }
}
