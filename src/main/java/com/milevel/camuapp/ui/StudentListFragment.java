/*
 * Lets the user search the students of their institution by text and opens a profile for the one
 * tapped. The search button triggers a reload only once the field holds more than three
 * characters. The loader then reads the field and fetches matches for the login's institution id,
 * returning an empty list for an empty field. The fragment remembers the login id from onCreate
 * and reloads in onResume when a different user has since logged in, and when it becomes visible
 * in a pager it posts a PagerFragmentVisibleEvent on the application's Otto bus.
 */
package com.milevel.camuapp.ui;

import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import androidx.core.content.ContextCompat;
import androidx.loader.content.Loader;

import com.github.kevinsawicki.wishlist.SingleTypeAdapter;
import com.github.kevinsawicki.wishlist.Toaster;
import com.mikepenz.camuicon_typeface_library.CamuIcon;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.materialize.util.KeyboardUtil;
import com.milevel.camuapp.BootstrapApplication;
import com.milevel.camuapp.BootstrapServiceProvider;
import com.milevel.camuapp.Injector;
import com.milevel.camuapp.R;
import com.milevel.camuapp.authenticator.LogoutService;
import com.milevel.camuapp.core.models.Student;
import com.milevel.camuapp.events.PagerFragmentVisibleEvent;
import com.milevel.camuapp.ui.StudentProfile.StudentProfileActivity;
import com.milevel.camuapp.util.NetworkUtil;
import com.squareup.otto.Bus;

import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

public class StudentListFragment extends ItemListFragment<Student> {
    public static final String TAG = "StudentListFragment";

    @Inject
    public BootstrapServiceProvider serviceProvider;
    @Inject
    public LogoutService logoutService;

    /**
     * Both initializers run at construction, so the application instance must already exist when
     * the fragment is created, and the bus is fetched only once.
     */
    public BootstrapApplication bootstrapApplication = BootstrapApplication.getInstance();
    private Bus bus = bootstrapApplication.getBus();
    private String user_id;

    public EditText txtSearch;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    @Override
    public void configureList(Activity activity, ListView listView) {
        super.configureList(activity, listView);

         // Fast scrolling and one-pixel dividers are added on top of the base list setup.
         listView.setFastScrollEnabled(true);
         listView.setDividerHeight(1);

        getListAdapter();
    }

    @Override
    public SingleTypeAdapter<Student> createAdapter(List<Student> items) {
        return new StudentListAdapter(getActivity().getLayoutInflater(), items);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setEmptyText(R.string.no_students);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Injector.inject(this);
        // With no login or no id, user_id stays null and the change check in onResume is skipped.
        if(bootstrapApplication.getLogin() != null && bootstrapApplication.getLogin().getId() != null) {
           setUser_id(bootstrapApplication.getLogin().getId());
        }
    }

    @Override
    public Loader<List<Student>> onCreateLoader(int id, Bundle args) {
        // Snapshot of the current items that the cancel and offline paths return, so a failed load
        // leaves the list as it was.
        final List<Student> initialItems = items;
        return new ThrowableLoader<List<Student>>(getActivity(), items) {

            @Override
            public List<Student> loadData() throws Exception {
                if (NetworkUtil.isInternetAvailable()) {
                try {
                    if (getActivity() != null) {
                        // The loader reads txtSearch directly, so it relies on onCreateView having
                        // run. An empty field returns an empty list without calling the service,
                        // while one to three characters are still sent if a refresh comes from a
                        // path other than the button.
                        if(txtSearch.getText().toString().length() > 0){
                        // Results are scoped to the logged-in user's institution id.
                        String insid = ((BootstrapApplication) (getActivity()).getApplication()).getLogin().getInId();
                        return serviceProvider.getService(getActivity())
                                .getStudents(insid, txtSearch.getText().toString());
                        } else {
                            return Collections.emptyList();
                        }
                    } else {
                        return Collections.emptyList();
                    }

                } catch (OperationCanceledException e) {
                    // A cancelled account operation closes the hosting activity and keeps the
                    // earlier items.
                    Activity activity = getActivity();
                    if (activity != null)
                        activity.finish();
                    return initialItems;
                }
                }else {
                    // After the notice, control falls through to return initialItems.
                    NetworkUtil.showNetworkNotAvailable(getActivity());
                }
                return initialItems;
            }

        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.list_student, container, false);


            ListView listView = (ListView) view.findViewById(android.R.id.list);
            listView.setItemsCanFocus(true);
            listView.setCacheColorHint(Color.WHITE);
            // Kept in a field because both the click listener and loadData read it.
            txtSearch=(EditText)view.findViewById(R.id.txtSearch);

            // The search icon is tinted with the accent colour and sized from a dimension
            // resource; the third slot of setCompoundDrawablesRelative places it at the end side
            // of the button.
            IconicsDrawable iconicsDrawable = new IconicsDrawable(getActivity())
                    .icon(CamuIcon.Icon.cmu_search)
                    .color(ContextCompat.getColor(getActivity(), R.color.colorAccent))
                    .sizePx((int) getActivity().getResources().getDimension(R.dimen.default_selection_btn_icon_size));
            Button btnSearch=(Button)view.findViewById(R.id.btnSearch);
            btnSearch.setCompoundDrawablesRelative(null, null, iconicsDrawable, null);
            btnSearch.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // More than three characters are needed: "abc" shows a toast, while "abcd"
                    // hides the keyboard and reloads through refreshWithProgress.
                    if(txtSearch.getText().toString().length() > 3) {
                        KeyboardUtil.hideKeyboard(getActivity());
                        refreshWithProgress();
                    } else {
                        Toaster.showShort(getActivity(), R.string.please_enter_more_characters);
                    }
                }
            });

            return view;


    }
    @Override
    public int getErrorMessage(Exception exception) {
        return R.string.error_loading_students;
    }

    @Override
    public void onDestroyView() {
        // The adapter is detached from the list before the base class tears down the view.
        setListAdapter(null);
        super.onDestroyView();
    }

    @Override
    public LogoutService getLogoutService() {
        return logoutService;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Example: a stored user_id of "u1" and a login whose id is now "u2" store "u2" and reload
        // the list for the new user; equal ids or no stored id do nothing.
        if (bootstrapApplication.getLogin() != null && getUser_id() != null && !getUser_id().equals(bootstrapApplication.getLogin().getId())) {
            getUser_id();
            bootstrapApplication.getLogin().getId();
            setUser_id(bootstrapApplication.getLogin().getId());
            refreshWithProgress();
        }
    }

    @Override
    public void onListItemClick(ListView list, View v, int position, long id) {
        super.onListItemClick(listView, v, position, id);

        // The clicked row's Student is passed whole as the "stud" extra to StudentProfileActivity.
        Student item = (Student) list.getItemAtPosition(position);
         Intent i = new Intent(getActivity(), StudentProfileActivity.class)
                .putExtra("stud", item);

            startActivity(i);

    }


    /**
     * Its View parameter fits a layout onClick handler; unlike the button listener, it applies no
     * minimum length before reloading.
     */
    public void searchStudent(View view) {
        forceRefresh();
    }

    @Override public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only the change to visible posts an event, and that event turns the tablet view off.
        if(isVisibleToUser){
            PagerFragmentVisibleEvent pagerFragmentVisibleEvent=new PagerFragmentVisibleEvent();
            pagerFragmentVisibleEvent.setShowTabletView(false);
            bus.post(pagerFragmentVisibleEvent);
        }
    }
}
