/*
 * Hosts the task list screen: it records the logged-in user's id and the enterprise names passed
 * in the intent extra "ent", then places a TaskFragment in the task frame. Event-bus registration
 * follows the resume/pause cycle. On resume the screen closes itself if the login's id no longer
 * matches the one recorded at creation. Taps on filter views are forwarded to the fragment by
 * their numeric tag.
 */
package com.milevel.camuapp.ui.task;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import androidx.fragment.app.FragmentManager;

import com.milevel.camuapp.BootstrapApplication;
import com.milevel.camuapp.R;
import com.milevel.camuapp.core.models.EnterpriseNames;
import com.milevel.camuapp.ui.BootstrapFragmentActivity;
import com.squareup.otto.Bus;

public class TaskActivity extends BootstrapFragmentActivity {

    public static final String TAG = "TaskActivity";

    public BootstrapApplication bootstrapApplication = BootstrapApplication.getInstance();

    public Bus bus = bootstrapApplication.getBus();

    private EnterpriseNames enterpriseNames;
    public FragmentManager fragmentManager;
    public TaskFragment fragment;
    private String user_id;

    public EnterpriseNames getEnterpriseNames() {
        return enterpriseNames;
    }

    public String getUser_id() {
        return user_id;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this call comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task);
        if (bootstrapApplication.getLogin() != null) {
            // The id is recorded once here so onResume can detect a later change of login; it
            // stays null when nobody is logged in.
            setUser_id(bootstrapApplication.getLogin().getId());

        }
        if (getIntent() != null && getIntent().getExtras() != null) {
            setEnterpriseNames((EnterpriseNames)getIntent().getExtras().getSerializable("ent"));
        }

        fragment = new TaskFragment();
        fragmentManager = getSupportFragmentManager();
        // Every creation, including recreation from saved state, puts a new fragment into the
        // frame in place of any existing one.
        fragmentManager.beginTransaction().replace(R.id.taskFrame, fragment).commit();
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
        if (bootstrapApplication.getLogin() != null) {
            // A different user has logged in since this screen was opened
            if (!TextUtils.equals(getUser_id(), bootstrapApplication.getLogin().getId())) {
                finish();
            }
        }
    }

    public void setEnterpriseNames(EnterpriseNames enterpriseNames) {
        this.enterpriseNames = enterpriseNames;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void taskFilterClickHandler(View view) {
        // The tapped view's tag must be a numeric string; the fragment treats 0 as the pending
        // view and 1 as the all-tasks view.
        fragment.onTaskFilterSelected(Integer.parseInt((String) view.getTag()));
    }
}
