/*
 * Hosts a TeachingPlanListFragment for one schedule period passed in the launching intent under
 * the extra key "period". onCreate inflates the layout, runs injection, reads the period (null
 * when the intent has no extras), hands it to the fragment through intiFragment and places the
 * fragment in the teachingPlan_frame container.
 */
package com.milevel.camuapp.ui.TeachingPlan;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.milevel.camuapp.Injector;
import com.milevel.camuapp.R;
import com.milevel.camuapp.core.models.Schedule;
import com.milevel.camuapp.ui.BootstrapFragmentActivity;

//tp - teaching plan
public class ShowTeachingPlanListActivity extends BootstrapFragmentActivity {

    private static final String TAG="ShowTeachingPlanListActivity";
    private TeachingPlanListFragment mTeachingPlanListFragment;
    private Schedule  period;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(R.layout.tp_showcontent_activity);
        Injector.inject(this);
        if(getIntent()!=null && getIntent().getExtras()!=null)
            period = (Schedule )getIntent().getExtras().getSerializable("period");
        setTitle(getResources().getString(R.string.menu_teaching_plan));
        // The field is null on every new activity instance, so each onCreate builds a fresh
        // fragment that replaces whatever the frame holds.
        if(mTeachingPlanListFragment==null)
            mTeachingPlanListFragment = new TeachingPlanListFragment();
        mTeachingPlanListFragment.intiFragment(period);
        getSupportFragmentManager().beginTransaction().replace(R.id.teachingPlan_frame,mTeachingPlanListFragment).commit();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    /**
     * Takes a View so it can serve as a click handler; it forwards to the fragment that onCreate
     * must already have created.
     */
    public void teachingPlanUpdateStatusClickHandler(View view)  {
        mTeachingPlanListFragment.updateStatusClickHandler(view);
    }
}
