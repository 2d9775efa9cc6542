/*
 * Shows one check list whose rows are either classes (EnterpriseNames) or staff categories
 * (CCode), switched by the two radio buttons. showMode reuses the draft's list when it has one,
 * otherwise it starts an AsyncTask load that stores the result in the draft. A selection lives in
 * the entry objects themselves, and the adapter's list only copies references, so the draft sees
 * every tick. toggle keeps the "All" entry consistent with the rest, and updateCount writes the
 * resulting count into the draft after every change. onNext moves on only when some entry is
 * ticked.
 */
package com.milevel.camuapp.ui.communication;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.milevel.camuapp.BootstrapApplication;
import com.milevel.camuapp.BootstrapServiceProvider;
import com.milevel.camuapp.Injector;
import com.milevel.camuapp.R;
import com.milevel.camuapp.core.http.HttpRequest;
import com.milevel.camuapp.core.models.CCode;
import com.milevel.camuapp.core.models.EnterpriseNames;
import com.milevel.camuapp.util.NetworkUtil;
import com.milevel.camuapp.util.PermissionUtil;
import com.milevel.camuapp.util.Strings;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Second step of a communication: who gets it. Either students, chosen by class (the classes
 * this staff member may see, as in My classes), or staff, chosen by employee category with the
 * number of staff in each. An "All" entry in front selects every entry. The choice is kept in
 * CommunicationSingleTon (category type, the list with its selection, the count shown on the
 * compose step), so going back to this step shows it again. Next opens the compose step.
 */
public class CategoryFragment extends Fragment implements View.OnClickListener {

    /**
     * Category type stored in the draft for staff mode; student mode stores the studentsmallcase
     * string instead.
     */
    private static final String STAFF = "staff";

    /**
     * Filled by Injector in onCreate; loadClasses uses it to fetch the classes.
     */
    @Inject
    public BootstrapServiceProvider serviceProvider;

    private BootstrapApplication bootstrapApplication = BootstrapApplication.getInstance();
    private RadioButton studentRadioButton;
    private RadioButton staffRadioButton;
    private ListView categoryListView;
    private TextView emptyTextView;
    private TextView countTextView;
    private ProgressBar progressBar;
    /**
     * Created once; setEntries swaps its list when the mode changes or a load finishes.
     */
    private final CategoryAdapter adapter = new CategoryAdapter();
    /**
     * Decides which list, which count text and which prompt are used, and whether a finished load
     * may replace the rows.
     */
    private boolean isStudentMode = true;
    /**
     * Total staff from the server. It is counted whenever "All" is ticked, and showMode recovers
     * it from entry 0 when it reuses the draft's staff list.
     */
    private int staffTotalCount = 0;

    public CategoryFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before onCreateView, whose showMode may start loadClasses, which uses
        // serviceProvider.
        Injector.inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_communication_category, container, false);

        studentRadioButton = (RadioButton) view.findViewById(R.id.studentRadioButton);
        staffRadioButton = (RadioButton) view.findViewById(R.id.staffRadioButton);
        categoryListView = (ListView) view.findViewById(R.id.categoryListView);
        emptyTextView = (TextView) view.findViewById(R.id.categoryEmptyTextView);
        countTextView = (TextView) view.findViewById(R.id.selectedCountTextView);
        progressBar = (ProgressBar) view.findViewById(R.id.categoryProgressBar);
        TextView nextTextView = (TextView) view.findViewById(R.id.categoryNextTextView);

        categoryListView.setAdapter(adapter);
        categoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                // A tap anywhere on the row goes through toggle, so the "All" rules apply to every
                // tap.
                toggle(position);
            }
        });
        studentRadioButton.setOnClickListener(this);
        staffRadioButton.setOnClickListener(this);
        nextTextView.setOnClickListener(this);

        // A draft that already chose staff comes back in staff mode; otherwise students.
        CommunicationSingleTon draft = CommunicationSingleTon.getInstance();
        // A draft with no category type yet counts as student mode.
        isStudentMode = draft.getCategoryType() == null
                || draft.getCategoryType().equals(getString(R.string.studentsmallcase));
        // showMode also writes the mode's category type back into the draft, so the draft always
        // matches the visible mode.
        showMode();
        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.studentRadioButton:
                // Tapping the mode already shown does nothing, so its selection is not reset and
                // nothing reloads.
                if (!isStudentMode) {
                    isStudentMode = true;
                    showMode();
                }
                break;
            case R.id.staffRadioButton:
                if (isStudentMode) {
                    isStudentMode = false;
                    showMode();
                }
                break;
            case R.id.categoryNextTextView:
                onNext();
                break;
        }
    }

    /**
     * Shows the list of the current mode: the draft's own list when it has one, else it is loaded.
     */
    private void showMode() {
        // Both buttons are set by hand from isStudentMode.
        studentRadioButton.setChecked(isStudentMode);
        staffRadioButton.setChecked(!isStudentMode);
        CommunicationSingleTon draft = CommunicationSingleTon.getInstance();
        if (isStudentMode) {
            draft.setCategoryType(getString(R.string.studentsmallcase));
            // An empty draft list means nothing was loaded yet, or the last load failed; the rows
            // are cleared while it loads.
            if (draft.getEnterpriseNamesList().isEmpty()) {
                adapter.setEntries(new ArrayList<Object>());
                loadClasses();
            } else {
                adapter.setEntries(new ArrayList<Object>(draft.getEnterpriseNamesList()));
            }
        } else {
            draft.setCategoryType(STAFF);
            if (draft.getcCodeList() == null || draft.getcCodeList().isEmpty()) {
                adapter.setEntries(new ArrayList<Object>());
                loadStaffCategories();
            } else {
                // Entry 0 is the "All" entry, whose staff count was set to the total when the list
                // was built.
                staffTotalCount = getStaffCnt(draft.getcCodeList().get(0));
                adapter.setEntries(new ArrayList<Object>(draft.getcCodeList()));
            }
        }
        // Recounts the restored selection, so the count text and the draft's count match the ticks
        // shown.
        updateCount();
    }

    private void loadClasses() {
        new AsyncTask<Void, Void, List<EnterpriseNames>>() {
            @Override
            protected void onPreExecute() {
                progressBar.setVisibility(View.VISIBLE);
                emptyTextView.setVisibility(View.GONE);
            }

            @Override
            protected List<EnterpriseNames> doInBackground(Void... voids) {
                Activity activity = getActivity();
                // Detached, offline or logged out yields null, which onPostExecute treats like a
                // failed request.
                if (activity == null || !NetworkUtil.isInternetAvailable()
                        || bootstrapApplication.getLogin() == null) {
                    return null;
                }
                try {
                    String userId = bootstrapApplication.getLogin().getId();
                    String inId = bootstrapApplication.getLogin().getInId();
                    // As in My classes: with "anrd_canseeallclss" every class of the institution.
                    userId = PermissionUtil.isGotPermission(activity.getApplicationContext(), "anrd_canseeallclss") ? null : userId;
                    return serviceProvider.getService(activity).getMyClasses(userId, inId);
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    return null;
                }
            }

            @Override
            protected void onPostExecute(List<EnterpriseNames> classes) {
                // Once detached, there are no views or strings to use, so the result is dropped.
                if (getActivity() == null) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                // A failure shows the network notice and stores an empty list, so the next
                // showMode in this mode tries again.
                if (classes == null) {
                    NetworkUtil.showNetworkNotAvailable(getActivity());
                }
                List<EnterpriseNames> entries = new ArrayList<>();
                // "All" is added only in front of at least one class; an empty answer leaves the
                // list empty, and updateCount then shows the empty text.
                if (classes != null && classes.size() > 0) {
                    EnterpriseNames allClasses = new EnterpriseNames();
                    allClasses.setSemName(getString(R.string.all));
                    allClasses.setInId(bootstrapApplication.getLogin().getInId());
                    entries.add(allClasses);
                    entries.addAll(classes);
                }
                // Stored even if the user switched to staff meanwhile; the rows change only if
                // student mode is still showing.
                CommunicationSingleTon.getInstance().setEnterpriseNamesList(entries);
                if (isStudentMode) {
                    adapter.setEntries(new ArrayList<Object>(entries));
                    updateCount();
                }
            }
        }.execute();
    }

    private void loadStaffCategories() {
        new AsyncTask<Void, Void, StaffByCategoryResponse>() {
            @Override
            protected void onPreExecute() {
                progressBar.setVisibility(View.VISIBLE);
                emptyTextView.setVisibility(View.GONE);
            }

            @Override
            protected StaffByCategoryResponse doInBackground(Void... voids) {
                if (!NetworkUtil.isInternetAvailable() || bootstrapApplication.getLogin() == null) {
                    return null;
                }
                try {
                    // Body such as {"InId":"42"}, built from the logged-in user's institution id.
                    String postQuery = String.format("{\"%s\":\"%s\"}",
                            "InId", bootstrapApplication.getLogin().getInId());
                    HttpRequest request = HttpRequest.post(bootstrapApplication.getURL_GET_STAFFCOUNT_BY_EMPCAT())
                            .header("token", "YOUR_API_TOKEN")
                            .contentType("application/json")
                            .useCaches(false)
                            .send(postQuery);
                    // A non-success status or a reply without output/data falls through to null,
                    // the same as a network failure.
                    if (request.ok()) {
                        OutputWrapper wrapper = new Gson().fromJson(Strings.toString(request.buffer()), OutputWrapper.class);
                        if (wrapper != null && wrapper.getOutput() != null) {
                            return wrapper.getOutput().getData();
                        }
                    }
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
                return null;
            }

            @Override
            protected void onPostExecute(StaffByCategoryResponse response) {
                if (getActivity() == null) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                List<CCode> entries = new ArrayList<>();
                // A null response is a failure. A reply with no categories gives an empty list
                // with no notice and leaves staffTotalCount unchanged.
                if (response == null) {
                    NetworkUtil.showNetworkNotAvailable(getActivity());
                } else if (response.getEmpCats() != null && response.getEmpCats().size() > 0) {
                    staffTotalCount = response.getTotalCnt();
                    CCode allStaff = new CCode();
                    allStaff.setCode("ALL");
                    allStaff.setText(getString(R.string.all));
                    // The "All" entry carries the total, so showMode can read it back when it
                    // reuses this list.
                    allStaff.setStaffCnt(response.getTotalCnt());
                    entries.add(allStaff);
                    entries.addAll(response.getEmpCats());
                }
                // Stored whatever the outcome; an empty list makes the next showMode in staff mode
                // reload.
                CommunicationSingleTon.getInstance().setcCodeList(entries);
                if (!isStudentMode) {
                    adapter.setEntries(new ArrayList<Object>(entries));
                    updateCount();
                }
            }
        }.execute();
    }

    /**
     * Entry 0 is "All": checking it checks every entry, unchecking any entry unchecks it.
     */
    private void toggle(int position) {
        // Example: rows All, A and B, none ticked. Tapping A ticks A, and the loop finds B
        // unticked, so All stays off. Tapping B then ticks All too. Tapping All again unticks all
        // three.
        List<Object> entries = adapter.entries;
        boolean selected = !isSelected(entries.get(position));
        if (position == 0) {
            for (Object entry : entries) {
                setSelected(entry, selected);
            }
        } else {
            setSelected(entries.get(position), selected);
            boolean allSelected = true;
            // Starts at 1 so the "All" entry's own state does not decide its new state.
            for (int i = 1; i < entries.size(); i++) {
                allSelected = allSelected && isSelected(entries.get(i));
            }
            setSelected(entries.get(0), allSelected);
        }
        adapter.notifyDataSetChanged();
        updateCount();
    }

    /**
     * Classes: the number of chosen classes. Staff: the number of staff in the chosen categories
     * (all staff when "All" is chosen).
     */
    private void updateCount() {
        List<Object> entries = adapter.entries;
        int count = 0;
        if (isStudentMode) {
            // Counts classes from index 1, so "All" itself is never counted.
            for (int i = 1; i < entries.size(); i++) {
                if (isSelected(entries.get(i))) {
                    count++;
                }
            }
            CommunicationSingleTon.getInstance().setSelectedStudentCount(count);
            countTextView.setText(getString(R.string.classselected) + " : " + count);
        } else {
            // With "All" ticked, the server total is used instead of a sum. Without it, for
            // example, categories of 5 and 7 staff give 12.
            if (!entries.isEmpty() && isSelected(entries.get(0))) {
                count = staffTotalCount;
            } else {
                for (int i = 1; i < entries.size(); i++) {
                    if (isSelected(entries.get(i))) {
                        count += getStaffCnt((CCode) entries.get(i));
                    }
                }
            }
            CommunicationSingleTon.getInstance().setSelectedStaffCount(count);
            countTextView.setText(getString(R.string.groupselected) + " : " + count);
        }
        // The empty text shows only when no rows exist and no load is running.
        emptyTextView.setVisibility(entries.isEmpty() && progressBar.getVisibility() != View.VISIBLE
                ? View.VISIBLE : View.GONE);
    }

    private void onNext() {
        boolean anySelected = false;
        // Any ticked entry, including "All", allows moving on.
        for (Object entry : adapter.entries) {
            anySelected = anySelected || isSelected(entry);
        }
        if (!anySelected) {
            Toast.makeText(getActivity(), isStudentMode ? R.string.select_class : R.string.select_staff_category,
                    Toast.LENGTH_SHORT).show();
            return;
        }
        ((CommunicationMessageTypeActivity) getActivity()).showFragment(new CommunicationComposeFragment());
    }

    private static int getStaffCnt(CCode cCode) {
        return cCode.getStaffCnt();
    }

    /**
     * Anything that is not an EnterpriseNames is cast to CCode, so the list must hold only these
     * two types.
     */
    private static boolean isSelected(Object entry) {
        return entry instanceof EnterpriseNames ? ((EnterpriseNames) entry).isSelected() : ((CCode) entry).isSelected();
    }

    private static void setSelected(Object entry, boolean selected) {
        if (entry instanceof EnterpriseNames) {
            ((EnterpriseNames) entry).setSelected(selected);
        } else {
            ((CCode) entry).setSelected(selected);
        }
    }

    /**
     * Rows of either mode: a check box, the class ("section | semester") or category name, and for
     * categories the number of staff.
     */
    private class CategoryAdapter extends BaseAdapter {

        /**
         * Typed Object so that one adapter serves both modes; it is empty until the first
         * setEntries, so getCount is 0.
         */
        private List<Object> entries = new ArrayList<>();

        private void setEntries(List<Object> entries) {
            // The list is kept as given. Callers pass a fresh copy of the draft's list, whose
            // elements, and with them the ticks, are shared with the draft.
            this.entries = entries;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return entries.size();
        }

        @Override
        public Object getItem(int position) {
            return entries.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are rebound in full below, so no state from an earlier row stays.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.list_item_communication_category, parent, false);
            }
            CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.categoryCheckBox);
            TextView name = (TextView) convertView.findViewById(R.id.categoryName);
            TextView count = (TextView) convertView.findViewById(R.id.categoryCount);
            Object entry = entries.get(position);
            if (entry instanceof EnterpriseNames) {
                EnterpriseNames enterpriseNames = (EnterpriseNames) entry;
                // Entry 0 is the "All" entry, which is built with only a name and no section code.
                name.setText(position == 0 ? enterpriseNames.getSemName()
                        : enterpriseNames.getSecCode() + " | " + enterpriseNames.getSemName());
                // Visibility is set in both branches because a recycled row may come from the
                // other mode.
                count.setVisibility(View.GONE);
            } else {
                CCode cCode = (CCode) entry;
                name.setText(cCode.getText());
                count.setText(String.valueOf(cCode.getStaffCnt()));
                count.setVisibility(View.VISIBLE);
            }
            // The tick is read from the entry on every bind; toggle changes the entry, then
            // redraws.
            checkBox.setChecked(isSelected(entry));
            return convertView;
        }
    }

    /**
     * Gson target for {"output":{"data":StaffByCategoryResponse}}.
     */
    public class Output {
        /**
         * Set by Gson from the "data" member of "output".
         */
        private StaffByCategoryResponse data;

        public StaffByCategoryResponse getData() {
            return data;
        }
    }

    /**
     * Outermost Gson target of the staff-count reply; a null output is treated as a failure.
     */
    public class OutputWrapper {
        private Output output;

        public Output getOutput() {
            return output;
        }
    }
}
