/*
 * Fetches the staff member's bus routes from the server and lists them with
 * RouteListRecyclerAdapter, or shows a no-data text when there are none. A fresh LoadRouteList
 * runs on every resume. Its background step checks connectivity, posts a JSON request and parses
 * the reply with Gson into RouteInfoWrapper and RouteInfoOutput. It then returns a status code
 * that onPostExecute turns into a list, a toast or the empty state. One fragment instance is
 * shared through getInstance.
 */
package com.milevel.camuapp.ui.BusAttendnace;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.milevel.camuapp.BootstrapApplication;
import com.milevel.camuapp.R;
import com.milevel.camuapp.core.http.HttpRequest;
import com.milevel.camuapp.core.models.busattendance.RouteInfo;
import com.milevel.camuapp.util.NetworkUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RouteListFragment extends Fragment {

    /**
     * Kept for the life of the process once created, so getInstance hands back the same fragment
     * each time.
     */
    private static RouteListFragment routeListFragment;
    private RecyclerView recyclerView;
    private  TextView noDataTxt;

    /**
     * Singleton pattern instance method for instantiating {@link RouteListFragment}
     *
     * @return - the shared {@link RouteListFragment} Fragment.
     */
    public static RouteListFragment getInstance() {
        if (RouteListFragment.routeListFragment == null) {
            RouteListFragment.routeListFragment = new RouteListFragment();
        }
        return RouteListFragment.routeListFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_route_list, container, false);
         recyclerView = view.findViewById(R.id.routeListRecycler);
         noDataTxt = (TextView) view.findViewById(R.id.nodata);
        return view;
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Because the reload happens in onResume, the list is fetched again when the user comes
        // back from a route's attendance screen.
        new LoadRouteList().execute();
    }

    /**
     * Result codes are 1 for a parsed reply, 2 for a non-success HTTP status, 0 for no internet
     * and -1 for an exception.
     */
    public class LoadRouteList extends AsyncTask<Integer, Integer, Integer> {

        public RouteInfoWrapper routeInfoWrapper;
        public BootstrapApplication bootstrapApplication = BootstrapApplication.getInstance();

        private LoadRouteList() {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Integer doInBackground(Integer... integers) {
            try{
                if(NetworkUtil.isInternetAvailable()){
                    // The body is assembled by string concatenation, and FrDate carries the
                    // current time in Date.toString() form rather than a formatted date.
                    final String POST_PARAMS = "{\"" + "InId" + "\":\"" + bootstrapApplication.getLogin().getInId() + "\", \"" + "FrDate" +"\":\"" + new Date() + "\", \"" + "StfID" +"\":\"" + bootstrapApplication.getLogin().getId() + "\"}";
                    HttpRequest routeListRequest = HttpRequest.post(bootstrapApplication.getURL_GET_ROUTE_LIST()).contentType("application/json").header("token", "YOUR_API_TOKEN").send(POST_PARAMS);

                    if (routeListRequest.ok()) {
                        Gson gson = new Gson();
                        // Gson fills the private output and data fields by name, so the reply is
                        // expected to hold its routes under output.data.
                        routeInfoWrapper = gson.fromJson(routeListRequest.body(), RouteInfoWrapper.class);
                        return 1;
                    } else {
                        return 2;
                    }
                }else {
                    return 0;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Reached only when the try block throws.
            return -1;
        }

        @Override
        public void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // Codes 2 and -1 clear the list and show the no-data text.
            if(result == 1) {
                // Any level may be missing from the reply, and an empty array counts as no data.
                if(routeInfoWrapper != null && routeInfoWrapper.getOutput() != null && routeInfoWrapper.getOutput().getData() != null && routeInfoWrapper.getOutput().getData().size() > 0) {
                    noDataTxt.setVisibility(View.GONE);
                    // The adapter receives a copy, not the parsed list itself.
                    ArrayList<RouteInfo> routeList = new ArrayList<>(routeInfoWrapper.getOutput().getData());
                    RouteListRecyclerAdapter routeListRecyclerAdapter = new RouteListRecyclerAdapter(routeList, getContext(), getActivity());
                    recyclerView.setAdapter(routeListRecyclerAdapter);

                } else {
                    // An empty reply only shows the no-data text; an adapter set by an earlier
                    // load stays attached.
                    noDataTxt.setVisibility(View.VISIBLE);
                }
            }
            if(result == 0){
                // Without internet only a toast appears, and the list and no-data text keep their
                // previous state.
                Toast.makeText(getContext(), bootstrapApplication.getApplicationContext().getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            }
            if(result == 2 || result == -1){
                recyclerView.setAdapter(null);
                noDataTxt.setVisibility(View.VISIBLE);
            }
        }
    }

    public class RouteInfoWrapper{
        private RouteInfoOutput output;

        private RouteInfoWrapper() {
        }

        public RouteInfoOutput getOutput() {
            return output;
        }

        public void setOutput(RouteInfoOutput output) {
            this.output = output;
        }
    }

    public class RouteInfoOutput {
        private List<RouteInfo> data;

        private RouteInfoOutput() {
        }

        public List<RouteInfo> getData() {
            return data;
        }

        public void setData(List<RouteInfo> data) {
            this.data = data;
        }
    }
}
