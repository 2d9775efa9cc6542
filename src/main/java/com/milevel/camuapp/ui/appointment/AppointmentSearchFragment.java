/*
 * Works as two panels. The search panel's button runs searchVisitors on an AsyncTask, and a
 * selected panel replaces the search panel once a result row is clicked. Each search answer
 * refills the visitors list, which is also the adapter's backing list, and may replace the type
 * and reason lists that the two pickers read when they open. Picking or clearing a visitor is
 * reported directly to the hosting BookAppointmentActivity, while type and reason choices go out
 * on its bus, so the fragment only works inside that activity. Type and reason can be chosen only
 * after a search has supplied their lists.
 */
package com.milevel.camuapp.ui.appointment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.github.kevinsawicki.wishlist.Keyboard;
import com.google.gson.Gson;
import com.milevel.camuapp.BootstrapApplication;
import com.milevel.camuapp.R;
import com.milevel.camuapp.core.http.HttpRequest;
import com.milevel.camuapp.core.models.CCode;
import com.milevel.camuapp.core.models.appointment.AppointmentSearchQuery;
import com.milevel.camuapp.core.models.appointment.SearchResponse;
import com.milevel.camuapp.core.models.appointment.Visitor;
import com.milevel.camuapp.core.models.appointment.VisitorMaster;
import com.milevel.camuapp.events.AppointmentReasonSelectedEvent;
import com.milevel.camuapp.events.AppointmentTypeSelectedEvent;
import com.milevel.camuapp.util.NetworkUtil;
import com.milevel.camuapp.util.Strings;

import java.util.ArrayList;
import java.util.List;

/**
 * First part of booking an appointment: finds visitors by name, mobile number or voter id
 * (POST /appmnt/search), lets the user pick one (handed to BookAppointmentActivity) and then
 * choose the appointment type and reason from the lists that came with the search. The choices
 * are posted on the activity's bus as AppointmentTypeSelectedEvent / AppointmentReasonSelectedEvent.
 */
public class AppointmentSearchFragment extends Fragment implements View.OnClickListener {

    public static final String TAG = AppointmentSearchFragment.class.getSimpleName();

    private BootstrapApplication bootstrapApplication = BootstrapApplication.getInstance();
    private Gson gson = new Gson();

    private EditText searchEditText;
    private View searchLayout;
    private View progressBar;
    private ListView listView;
    private TextView emptyText;
    private View selectedLayout;
    private TextView visitorTextView;
    private TextView typeTextView;
    private TextView reasonTextView;

    /**
     * Backing list of the adapter. It is cleared and refilled in place and never reassigned, so
     * the adapter keeps showing the current results.
     */
    private List<Visitor> visitors = new ArrayList<>();
    /**
     * Empty until a search answer carries types, so tapping the type text shows a no-data toast
     * rather than a dialog until then.
     */
    private List<CCode> appointmentTypes = new ArrayList<>();
    private List<VisitorMaster> appointmentReasons = new ArrayList<>();
    private ArrayAdapter<Visitor> adapter;

    public static AppointmentSearchFragment getInstance() {
        return new AppointmentSearchFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_appointment_search, container, false);
        searchLayout = view.findViewById(R.id.appt_search_layout);
        searchEditText = (EditText) view.findViewById(R.id.appt_search_editText);
        Button searchButton = (Button) view.findViewById(R.id.appt_search_button);
        progressBar = view.findViewById(R.id.pb_loading);
        listView = (ListView) view.findViewById(android.R.id.list);
        emptyText = (TextView) view.findViewById(android.R.id.empty);
        selectedLayout = view.findViewById(R.id.appt_selected_layout);
        visitorTextView = (TextView) view.findViewById(R.id.appt_visitor_textView);
        TextView changeTextView = (TextView) view.findViewById(R.id.appt_change_textView);
        typeTextView = (TextView) view.findViewById(R.id.appt_type_textView);
        reasonTextView = (TextView) view.findViewById(R.id.appt_reason_textView);

        // super.getView fills R.id.name with the item's toString; the lines below then overwrite
        // name, mobile and place with the visitor's own fields.
        adapter = new ArrayAdapter<Visitor>(getActivity(), R.layout.list_item_appointment_visitor, R.id.name, visitors) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                Visitor visitor = getItem(position);
                ((TextView) row.findViewById(R.id.name)).setText(visitor.getName());
                ((TextView) row.findViewById(R.id.mobile)).setText(visitor.getMobNo());
                ((TextView) row.findViewById(R.id.place)).setText(getPlace(visitor));
                return row;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes visitors directly, because the list has no headers and the
                // adapter shows that very list.
                onVisitorPicked(visitors.get(position));
            }
        });

        searchButton.setOnClickListener(this);
        changeTextView.setOnClickListener(this);
        typeTextView.setOnClickListener(this);
        reasonTextView.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.appt_search_button:
                Keyboard.hideSoftInput(view);
                // The input is trimmed before the length check. For example "  ab " becomes "ab",
                // which is two characters, so only the toast appears and no request is sent.
                String text = searchEditText.getText().toString().trim();
                if (text.length() < 3) {
                    Toast.makeText(getActivity(), R.string.please_enter_more_characters, Toast.LENGTH_SHORT).show();
                } else {
                    searchVisitors(text);
                }
                break;
            case R.id.appt_change_textView:
                selectedLayout.setVisibility(View.GONE);
                searchLayout.setVisibility(View.VISIBLE);
                ((BookAppointmentActivity) getActivity()).onVisitorSelected(null);
                break;
            case R.id.appt_type_textView:
                showTypeSelection();
                break;
            case R.id.appt_reason_textView:
                showReasonSelection();
                break;
            default:
                break;
        }
    }

    /**
     * Joins the non-empty values of getVlg, getPnch and getMndl with ", ", skipping nulls. For
     * example "A", null, "C" gives "A, C", and all empty gives "".
     */
    private String getPlace(Visitor visitor) {
        StringBuilder place = new StringBuilder();
        for (String part : new String[]{visitor.getVlg(), visitor.getPnch(), visitor.getMndl()}) {
            if (part != null && part.length() > 0) {
                if (place.length() > 0) {
                    place.append(", ");
                }
                place.append(part);
            }
        }
        return place.toString();
    }

    /**
     * The picked visitor replaces the result list; type and reason start unchosen for them.
     */
    private void onVisitorPicked(Visitor visitor) {
        // Hiding the search panel means the change text is the only way back to searching, since
        // it reverses these two visibility calls.
        searchLayout.setVisibility(View.GONE);
        selectedLayout.setVisibility(View.VISIBLE);
        visitorTextView.setText(visitor.getName() + " (" + visitor.getMobNo() + ")");
        // Both choice labels are reset so that a type or reason picked for an earlier visitor is
        // not left on screen.
        typeTextView.setText(R.string.appt_choose_type);
        reasonTextView.setText(R.string.appt_choose_reason);
        ((BookAppointmentActivity) getActivity()).onVisitorSelected(visitor);
    }

    private void showTypeSelection() {
        if (appointmentTypes.isEmpty()) {
            Toast.makeText(getActivity(), R.string.no_data, Toast.LENGTH_SHORT).show();
            return;
        }
        // Names are built in list order, so the index the dialog passes to onClick maps back to
        // the same CCode.
        String[] names = new String[appointmentTypes.size()];
        for (int i = 0; i < appointmentTypes.size(); i++) {
            names[i] = appointmentTypes.get(i).getText();
        }
        // The dialog closes when an item is tapped and hands the tapped index to onClick; the text
        // view and the bus event are updated only then.
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.appt_choose_type)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CCode type = appointmentTypes.get(which);
                        typeTextView.setText(type.getText());
                        ((BookAppointmentActivity) getActivity()).getBus().post(new AppointmentTypeSelectedEvent(type));
                    }
                }).show();
    }

    private void showReasonSelection() {
        if (appointmentReasons.isEmpty()) {
            Toast.makeText(getActivity(), R.string.no_data, Toast.LENGTH_SHORT).show();
            return;
        }
        // Same order rule as the type picker: the names array index equals the reasons list index.
        String[] names = new String[appointmentReasons.size()];
        for (int i = 0; i < appointmentReasons.size(); i++) {
            names[i] = appointmentReasons.get(i).getName();
        }
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.appt_choose_reason)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        VisitorMaster reason = appointmentReasons.get(which);
                        reasonTextView.setText(reason.getName());
                        ((BookAppointmentActivity) getActivity()).getBus().post(new AppointmentReasonSelectedEvent(reason));
                    }
                }).show();
    }

    /**
     * Posts the search and shows the visitors found ({"output":{"data": SearchResponse}}); the
     * types and reasons of the answer feed the two pickers.
     */
    private void searchVisitors(String text) {
        AppointmentSearchQuery query = new AppointmentSearchQuery();
        // The request carries the logged-in user's InId with the search text; getLogin must not be
        // null here, or this line throws.
        query.setInId(bootstrapApplication.getLogin().getInId());
        query.setSrchTxt(text);
        final String json = gson.toJson(query);

        new AsyncTask<Void, Void, SearchResponse>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Runs on the UI thread before the request, so the spinner shows and any old empty
                // text hides while the search is in flight.
                progressBar.setVisibility(View.VISIBLE);
                emptyText.setVisibility(View.GONE);
            }

            @Override
            protected SearchResponse doInBackground(Void... params) {
                // No network, a non-OK status, a parse failure or a missing output all end in
                // null, which onPostExecute handles as a single failure case.
                if (!NetworkUtil.isInternetAvailable()) {
                    NetworkUtil.showNetworkNotAvailable(getActivity());
                    return null;
                }
                try {
                    HttpRequest request = HttpRequest.post(bootstrapApplication.getURL_APPOINTMENT_VISITOR_SEARCH())
                            .header("token", "YOUR_API_TOKEN")
                            .contentType("application/json")
                            .send(json);
                    if (request.ok()) {
                        // The body is read through SearchWrapper and SearchOutput; a body with no
                        // output object yields null rather than an exception.
                        SearchWrapper wrapper = gson.fromJson(Strings.toString(request.buffer()), SearchWrapper.class);
                        if (wrapper != null && wrapper.getOutput() != null) {
                            return wrapper.getOutput().getData();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(SearchResponse response) {
                super.onPostExecute(response);
                // The fragment may have been detached while the request ran; in that case no view
                // or list is touched.
                if (getActivity() == null) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                // Results are cleared even on failure, so a failed search shows an empty list, the
                // empty text and a retry toast.
                visitors.clear();
                if (response != null) {
                    if (response.getVisitorList() != null) {
                        visitors.addAll(response.getVisitorList());
                    }
                    // Types and reasons are replaced only when the answer contains them, so an
                    // answer without them keeps the lists from an earlier search.
                    if (response.getAppmntTypes() != null) {
                        appointmentTypes = response.getAppmntTypes();
                    }
                    if (response.getAppmntRsns() != null) {
                        appointmentReasons = response.getAppmntRsns();
                    }
                } else {
                    Toast.makeText(getActivity(), R.string.pls_try_again, Toast.LENGTH_SHORT).show();
                }
                // Needed because visitors was changed directly rather than through the adapter's
                // own add and clear methods.
                adapter.notifyDataSetChanged();
                emptyText.setVisibility(visitors.isEmpty() ? View.VISIBLE : View.GONE);
            }
        }.execute();
    }

    /**
     * Gson targets for the search answer {"output":{"data":{...}}}.
     */
    public static class SearchWrapper {
        /**
         * Gson fills these private fields by reflection; there are no setters.
         */
        private SearchOutput output;

        public SearchOutput getOutput() {
            return output;
        }
    }

    public static class SearchOutput {
        /**
         * Holds the SearchResponse whose visitor list, types and reasons onPostExecute reads, each
         * of which may be null.
         */
        private SearchResponse data;

        public SearchResponse getData() {
            return data;
        }
    }
}
