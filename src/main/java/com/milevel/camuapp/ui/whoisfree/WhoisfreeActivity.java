/*
 * Hosts the who-is-free screen in one frame. It starts with WhoisfreeFragment and swaps in a
 * message-compose or schedule-list fragment, each pushed on the back stack, when the list adapter
 * posts a staff model or a list-item click event on the shared Otto bus. Subscriptions are live
 * only between onResume and onPause. The picked date and time live in session shared preferences:
 * the fragment writes them, and onSearch and the item-click handler read them. On resume the
 * activity finishes itself if the logged-in id no longer matches the one captured in onCreate.
 */
package com.milevel.camuapp.ui.whoisfree;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.github.kevinsawicki.wishlist.Toaster;
import com.milevel.camuapp.BootstrapApplication;
import com.milevel.camuapp.R;
import com.milevel.camuapp.core.models.whoisfree.WhoisfreeModel;
import com.milevel.camuapp.events.MessageComposeEvent;
import com.milevel.camuapp.events.WhoIsFreeListItemClickEvent;
import com.milevel.camuapp.ui.BootstrapFragmentActivity;
import com.milevel.camuapp.ui.Messages.MessageComposeFragment;
import com.milevel.camuapp.ui.utils.CamuSimpleDateFormat;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.text.ParseException;
import java.util.Date;

/**
 * Single Activity that replaces each fragment as the user clicks the items.
 */
public class WhoisfreeActivity extends BootstrapFragmentActivity {

    public static final String TAG = "WHOISFREEACTIVITY";

    public BootstrapApplication bootstrapApplication = BootstrapApplication.getInstance();

    public FragmentManager fragmentManager;

    public WhoisfreeFragment fragment;

    //shared preferences
    public SharedPreferences pref;

    //event bus object
    public Bus bus = bootstrapApplication.getBus();
    /**
     * Each flag is set to true when onSearch finds its preference, and onSearch reads the two
     * together to choose between refreshing and one of three prompts.
     */
    public boolean isTimeSet = false;
    public boolean isDateSet = false;

    //Date time
    public CamuSimpleDateFormat sdf = new CamuSimpleDateFormat("dd-MM-yyyy");

    /**
     * Login id seen in onCreate, which onResume compares against the current login id.
     */
    private String user_id;

    public String getUser_id() {
        return user_id;
    }

    @Subscribe
    public void onActionMessage(WhoisfreeModel whoisfreeModel) {

        MessageComposeFragment msgComposeFrag = new MessageComposeFragment();
        msgComposeFrag.setModel(whoisfreeModel);
        msgComposeFrag.setToId(whoisfreeModel.get_id());
        msgComposeFrag.setFragment(msgComposeFrag);


        fragmentManager.beginTransaction()
                .replace(R.id.assignmentFrame, msgComposeFrag)
                .addToBackStack(null)
                .commit();

    }




    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Allow an indeterminate progress indicator in the title bar
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_whoisfree);


        // Left null when there is no login id; a later resume that does have a login id then
        // finishes the activity, since no id equals null.
        if(bootstrapApplication.getLogin()!=null && bootstrapApplication.getLogin().getId()!=null)
            setUser_id(bootstrapApplication.getLogin().getId());


        fragment =  new WhoisfreeFragment();


        fragmentManager =  getSupportFragmentManager();
        // No back stack entry is added here, so back from the list leaves the activity.
        fragmentManager.beginTransaction()
                .replace(R.id.assignmentFrame, fragment)
                .commit();
    }


    @Subscribe
    public void onMessageComposeEvent(MessageComposeEvent messageComposeEvent){

        Toaster.showShort(this,messageComposeEvent.getMessage());
        fragmentManager.popBackStack();
        setTitle(R.string.who_is_free);
    }

    @Override
    public void onPause() {
        super.onPause();
        bus.unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Because registration spans only resume to pause, row taps posted while paused are not
        // delivered to this activity.
        bus.register(this);

        /**
         * Check user has changed
         */
        if(bootstrapApplication!=null && bootstrapApplication.getLogin()!=null && bootstrapApplication.getLogin().getId()!=null)
            if(!bootstrapApplication.getLogin().getId().equals(getUser_id())) {
                //Finish this activity
                this.finish();
                return;
            }

    }




    /**
     * Refreshes the list only when both picked_date and picked_time are stored; otherwise a toast
     * names what is missing: time set without date asks for a date, date set without time asks for
     * a time, and neither asks for both.
     */
    public void onSearch(View view){



        pref = bootstrapApplication.getSessionSharedPreferences();
        if(pref.getString("picked_time", null)!=null) {
            isTimeSet = true;
        }
        if(pref.getString("picked_date", null)!=null) {
            isDateSet = true;
        }

        if(isDateSet==true && isTimeSet==true)
            fragment.refreshTheList();
        else{
            if(!isDateSet && isTimeSet)
                Toast.makeText(this, R.string.pick_date, Toast.LENGTH_SHORT).show();

            else if(isDateSet && !isTimeSet)
                Toast.makeText(this, R.string.pick_time, Toast.LENGTH_SHORT).show();

            else
                Toast.makeText(this, R.string.pick_date_time, Toast.LENGTH_SHORT).show();

        }

    }

    @Subscribe
    public void onWhoIsFreeListItemClickEvent(WhoIsFreeListItemClickEvent whoIsFreeListItemClickEvent){



        //Keep the picked date for the schedule list

        try{
            pref = bootstrapApplication.getSessionSharedPreferences();

            // If parsing fails, the application keeps its previous schedule date and the schedule
            // list still opens below.
            Date date = sdf.parse(pref.getString("picked_date", null));


            bootstrapApplication.setScheduleDate(date);

        }catch(ParseException e){
            e.printStackTrace();
        }



        ScheduleListFragment scheduleListFragment = new ScheduleListFragment();
        scheduleListFragment.setModel(whoIsFreeListItemClickEvent.getWhoisfreeModel());

        fragmentManager.beginTransaction()
                .replace(R.id.assignmentFrame, scheduleListFragment)
                .addToBackStack(null)
                .commit();
    }


    public void setDate(View view){

        // The date and time pickers are shown on the activity's own fragment manager; the passed
        // view is not used.
        DialogFragment calFragment = new DatePicker();
        calFragment.show(getSupportFragmentManager(), "datePicker");


    }

    public void setTime(View view){
        DialogFragment timeFragment = new TimePicker();
        timeFragment.show(getSupportFragmentManager(), "timePicker");

    }


    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
