/*
 * Lets the user search staff by name and writes the chosen entry's name and _id into a
 * VisitorAddFragment. getInstance configures and returns one shared static dialog, so each call
 * replaces the previous gson, url, fragment and InId. onCreateDialog inflates the layout and wires
 * the search button to onSearch and row clicks to onStaffSelected. onSearch gates on length and
 * calls loadData, whose AsyncTask fetches JSON over HTTP, parses it with Gson into a
 * StaffSelectionWrapper and switches between the progress bar, the list and the empty text.
 */
package com.milevel.camuapp.ui.visitor;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.github.kevinsawicki.wishlist.Toaster;
import com.github.kevinsawicki.wishlist.ViewUtils;
import com.google.gson.Gson;
import com.mikepenz.camuicon_typeface_library.CamuIcon;
import com.mikepenz.iconics.IconicsDrawable;
import com.milevel.camuapp.R;
import com.milevel.camuapp.core.http.HttpRequest;
import com.milevel.camuapp.util.NetworkUtil;
import com.milevel.camuapp.util.Strings;

import java.util.ArrayList;

public class StaffSelectionDialog extends DialogFragment {

    public static final String TAG = "StaffSelectionDialog";
    /**
     * Every getInstance call returns this same object, so only one configuration exists at a time.
     */
    private static final StaffSelectionDialog dialog = new StaffSelectionDialog();
    /**
     * Created once with the shared dialog, so it keeps the last non-empty result set between
     * showings.
     */
    public StaffSelectionAdapter adapter = new StaffSelectionAdapter();
    public ListView listView;
    public TextView emptyText;
    public View progressBar;
    public Gson gson;
    public String url = "";
    public EditText editText;
    public VisitorAddFragment fragment;
    private String InId;
    private String name;

    /**
     * gson and url must be non-null before a search runs, because loadData uses both without
     * checks. url acts as a prefix to which the encoded query and InId are appended.
     */
    public static StaffSelectionDialog getInstance(Gson gson, String url, VisitorAddFragment fragment,String inId) {
        dialog.gson = gson;
        dialog.url = url;
        dialog.fragment = fragment;
        dialog.InId = inId;

        return dialog;
    }

    private void hide(View view) {
        ViewUtils.setGone(view, true);
    }

    private void loadData(final String query) {
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {

            // Stays null when there is no network, the response is not OK, an exception is caught,
            // or the wrapper lacks a staff list. onPostExecute treats null and empty alike.
            public ArrayList<StaffSelectionData> items;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                show(progressBar);
                hide(listView);
                hide(emptyText);
            }

            @Override
            protected Void doInBackground(Void... params) {
                if(NetworkUtil.isInternetAvailable()) {
                    try {
                        // For prefix U, query "ab c" and InId X, the request goes to U + "ab%20c"
                        // + "/" + X and sends a token header.
                        HttpRequest request = HttpRequest.get(url +  Uri.encode(query) +"/" + InId).header("token", "YOUR_API_TOKEN");
                        if (request.ok()) {
                            String str = Strings.toString(request.buffer());
                            StaffSelectionWrapper wrapper = gson.fromJson(str, StaffSelectionWrapper.class);
                            if (wrapper != null && wrapper.getStaff() != null) {
                                // The cast relies on Gson filling the List field with an
                                // ArrayList.
                                items = (ArrayList<StaffSelectionData>) wrapper.getStaff();
                            } else {
                                items = null;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else {
                    NetworkUtil.showNetworkNotAvailable(getActivity());
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                hide(progressBar);
                // Only a non-empty result replaces the adapter's items. On an empty result the old
                // items stay in the adapter but the list is hidden behind the empty text.
                if (items != null && items.size() > 0) {
                    adapter.setItems(items);
                    listView.setAdapter(adapter);
                    show(listView);
                    hide(emptyText);
                } else {
                    hide(listView);
                    show(emptyText);
                }
            }
        };
        task.execute();
    }

    private void onSearch() {
        String name = editText.getText().toString();
        // Text shorter than three characters, such as "ab", only shows a toast. "abc" or longer
        // starts loadData.
        if(name!=null && (name.equals("") || name.length()<3)){
            Toaster.showShort(getActivity(), R.string.please_enter_more_characters);

        }else {
            loadData(name);
        }
    }

    private void onStaffSelected(AdapterView<?> parent, View view, int position, long id) {
        // The item is read from the adapter currently set on the list, which is the shared
        // StaffSelectionAdapter.
        StaffSelectionData item = (StaffSelectionData) listView.getAdapter().getItem(position);
        String name = item.getFoNa();
        // The fragment's staffName view receives "FoNa SuNa", for example "A B", and its staffID
        // receives the entry's _id.
        fragment.staffName.setText(item.getFoNa() + " " + item.getSuNa());
        fragment.staffID = item.get_id();
        // dialog is the shared static instance, the same object that is handling this click.
        dialog.dismiss();

    }



    private void show(View view) {
        ViewUtils.setGone(view, false);
    }

    @Override
    public AppCompatDialog onCreateDialog(Bundle savedInstanceState) {
        // Wraps the activity in a themed context so the dialog uses the light DialogWhenLarge
        // theme.
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.Theme_AppCompat_Light_DialogWhenLarge));
        View view = getActivity().getLayoutInflater()
                .inflate(R.layout.staff_selection_dialog, null, false);
        builder.setView(view);
        listView = (ListView) view.findViewById(android.R.id.list);
        emptyText = (TextView) view.findViewById(android.R.id.empty);
        progressBar = view.findViewById(R.id.pb_loading);
        editText = (EditText) view.findViewById(R.id.name);
        Button searchBtn = (Button) view.findViewById(R.id.search);
        // Places a search icon at the button's end, tinted with colorAccent and sized from
        // default_selection_btn_icon_size.
        searchBtn.setCompoundDrawablesRelative(null, null, new IconicsDrawable(getActivity()).icon(CamuIcon.Icon.cmu_search).color(ContextCompat.getColor(getActivity(), R.color.colorAccent)).sizePx((int) getActivity().getResources().getDimension(R.dimen.default_selection_btn_icon_size)), null);

        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSearch();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onStaffSelected(parent, view, position, id);
            }
        });

        // Only the progress bar is hidden here. The list and empty text keep their layout
        // visibility until the first search finishes.
        hide(progressBar);
        return builder.create();
    }

    /**
     * Inner class, so getView can reach the dialog's activity for inflation. Its private
     * constructor leaves creation to the dialog.
     */
    public class StaffSelectionAdapter extends BaseAdapter {
        public ArrayList<StaffSelectionData> items = new ArrayList<>();

        private StaffSelectionAdapter() {
        }

        public void setItems(ArrayList<StaffSelectionData> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public StaffSelectionData getItem(int position) {
            // A position at or past the end returns null instead of throwing. A negative position
            // still reaches items.get and throws.
            if (position < getCount()) {
                return items.get(position);
            }
            return null;
        }

        public ArrayList<StaffSelectionData> getItems() {
            return items;
        }

        @Override
        public long getItemId(int position) {
            // Every item reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Inflates against the parent for layout parameters without attaching to it.
                convertView = getActivity().getLayoutInflater().inflate(R.layout.list_item_staff_selection, parent, false);
            }
            TextView textView = (TextView) convertView.findViewById(R.id.name);
            StaffSelectionData data = getItem(position);
            if (data != null) {
                textView.setText(data.getFoNa() + " " + data.getSuNa());

                return convertView;
            }
            return null;
        }
    }
}
