/*
 * Hosts the assignment screen. It records the logged-in user's id, resolves the class selection
 * (EnterpriseNames) and places an AssignmentMainFragment carrying that selection in the assignment
 * frame. The selection is saved with the instance state, so a recreated activity keeps it.
 */
package com.milevel.camuapp.ui.assignment;

import android.os.Bundle;

import com.milevel.camuapp.BootstrapApplication;
import com.milevel.camuapp.R;
import com.milevel.camuapp.core.models.EnterpriseNames;
import com.milevel.camuapp.ui.BootstrapFragmentActivity;

public class AssignmentActivity extends BootstrapFragmentActivity{

    public static final String TAG = "ASSIGNMENTACTIVITY";
    public EnterpriseNames enterpriseNames;
    private String user_id;
    public BootstrapApplication bootstrapApplication;


    public AssignmentActivity(){
        bootstrapApplication = BootstrapApplication.getInstance();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assignment);
        setTitle(R.string.assignments);
        // The user id stays null when there is no login or no login id.
        if(bootstrapApplication.getLogin()!=null && bootstrapApplication.getLogin().getId()!=null)
            setUser_id(bootstrapApplication.getLogin().getId());
        if((getIntent()!=null) && (getIntent().getExtras()!=null))
            enterpriseNames = (EnterpriseNames) getIntent().getExtras().getSerializable("ent");
        // Saved state is checked after the intent extra, so after recreation the value saved under
        // "name" replaces the one from the "ent" extra.
        if(savedInstanceState!=null)
            enterpriseNames = (EnterpriseNames) savedInstanceState.getSerializable("name");
        //set fragment page
        AssignmentMainFragment assignmentMainFragment=AssignmentMainFragment.newInstance();
        // Each onCreate, recreation included, replaces the frame content with a fresh fragment
        // holding the current selection. That selection is null if neither source supplied one.
        assignmentMainFragment.setEnterpriseNames(enterpriseNames);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.assignmentFrame, assignmentMainFragment)
                .commit();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("name",enterpriseNames);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

}
