/*
 * Runs the attendance dashboard for one chosen route. It fetches the route's passengers and
 * boarding points, records pick and drop status, and reports the bus position on a timer.
 * initFragment supplies the RouteChosenEvent, which onCreateView, LoadRouteList and
 * SaveGpsLocation all read, so it has to be called before the view is created. onCreateView
 * registers on the Otto bus, stamps today's date into the static
 * BusAttendanceActivity.busAttendanceUpdateQueue, starts LoadRouteList once and starts a 10-second
 * GPS timer. Status events and failed GPS uploads go into the local AppDatabase queues, and a
 * service is then started to send them. The picked or dropped counter lives in the static
 * BusAttendanceActivity.stsChngdPsngr.
 */
package com.milevel.camuapp.ui.BusAttendnace;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.milevel.camuapp.BootstrapApplication;
import com.milevel.camuapp.R;
import com.milevel.camuapp.camuservice.BusAttendanceGpsTrackingService;
import com.milevel.camuapp.camuservice.BusAttendanceService;
import com.milevel.camuapp.core.http.HttpRequest;
import com.milevel.camuapp.core.models.BusAttentanceUpdateGpsStatusRequest;
import com.milevel.camuapp.core.models.CamuHorizontalOption;
import com.milevel.camuapp.core.models.busattendance.BusAttendanceData;
import com.milevel.camuapp.core.models.busattendance.Passenger;
import com.milevel.camuapp.core.models.route.BoardingPoints;
import com.milevel.camuapp.events.BusAttendanceStatusChangedEvent;
import com.milevel.camuapp.events.ChangeStatusBtnEvent;
import com.milevel.camuapp.events.RouteChosenEvent;
import com.milevel.camuapp.persistence.AppDatabase;
import com.milevel.camuapp.persistence.BusAttendanceGpsUpdateQueue;
import com.milevel.camuapp.persistence.BusAttendanceUpdateQueue;
import com.milevel.camuapp.ui.utils.CamuHorizontalOptionsMenu;
import com.milevel.camuapp.ui.utils.CamuSimpleDateFormat;
import com.milevel.camuapp.ui.utils.SlidingTabLayout;
import com.milevel.camuapp.util.AutoFitGridLayoutManager;
import com.milevel.camuapp.util.DateUtils;
import com.milevel.camuapp.util.NetworkUtil;
import com.milevel.camuapp.util.UIUtils;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class TakeAttendanceFragment extends Fragment{

    private RecyclerView currentPointsRecycler;
    private CurrentPointStudentsRecyclerAdapter currentPointStudentsRecyclerAdapter;

    private RecyclerView allStudsRecycler;
    private BusStudentListRecyclerAdapter busStudentListRecyclerAdapter;

    private CamuHorizontalOptionsMenu camuHorizontalOptionsMenu;

    private RouteChosenEvent routeChosenEvent;
    private Bus eventBus;

    private TextView busRouteTxt;
    private TextView dateTxt;
    private TextView busStrength;

    private TextView noDataTxt;

    private Map<String,String> routeOptions;

    private AppDatabase appDatabase;

    /**
     * Set to the number of passengers the server returns; it is the right-hand number of the
     * "changed/total" counter.
     */
    private int busRsvStrength = 0;

    private Timer mTimer = null;
    /**
     * Timer period in milliseconds, so the position is sent every 10 seconds.
     */
    private static final long GET_GPS_LOCATION_FREQ =10000;
    /**
     * One object is overwritten on every tick; storing it offline copies its fields into a new
     * row.
     */
    public BusAttendanceGpsUpdateQueue busAttendanceGpsUpdateQueue = new BusAttendanceGpsUpdateQueue();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Both adapters must already exist. The all-students adapter is created only after
     * LoadRouteList succeeds, and the current-point adapter only after a boarding point with
     * passengers is selected. With 3 changed out of 20 passengers the counter reads "3/20".
     */
    public void refresh(){

        busStrength.setText(BusAttendanceActivity.stsChngdPsngr +"/"+busRsvStrength);
        currentPointStudentsRecyclerAdapter.resetPassengerStatus();
        busStudentListRecyclerAdapter.resetPassengerStatus(routeChosenEvent.getRtTyp());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bus_attendance_dashboard, container, false);

        // Registered below and unregistered in onDestroyView, so Subscribe methods run only while
        // the view exists.
        eventBus = BootstrapApplication.getInstance().getBus();

        currentPointsRecycler = (RecyclerView)view.findViewById(R.id.currentPointsRecycler);
        allStudsRecycler = (RecyclerView)view.findViewById(R.id.allStudsRecycler);
        busRouteTxt = (TextView)view.findViewById(R.id.busRouteTxt);
        dateTxt = (TextView)view.findViewById(R.id.dateTxt);
        busStrength = (TextView)view.findViewById(R.id.countTxt);

        noDataTxt = (TextView)view.findViewById(R.id.nodata);

        camuHorizontalOptionsMenu = (CamuHorizontalOptionsMenu)view.findViewById(R.id.camuHorizontalOptionsMenu);
        eventBus.register(this);

        DateFormat dateFormat = new DateFormat();
        // The screen shows a day-month-year date, while the shared queue gets the yyyy-MM-dd form
        // used in the stored status rows.
        dateTxt.setText(dateFormat.format("dd-MMM-yyyy", new java.util.Date()));
        BusAttendanceActivity.busAttendanceUpdateQueue.setFrDate( dateFormat.format("yyyy-MM-dd", new java.util.Date()).toString());

        appDatabase = AppDatabase.getDatabase(getActivity());

        // Every route type currently shows the same " : name" text.
        if(routeChosenEvent != null) {
            if ("O".equals(routeChosenEvent.getRtTyp())) {
                busRouteTxt.setText(" : " + routeChosenEvent.getRtNm());
            } else if ("R".equals(routeChosenEvent.getRtTyp())) {
                busRouteTxt.setText(" : " + routeChosenEvent.getRtNm());
            } else {
                busRouteTxt.setText(" : " + routeChosenEvent.getRtNm());
            }
        }

        // The grid of all students is shown only on tablets; phones see only the list for the
        // current boarding point.
        if(isTablet()){
            allStudsRecycler.setVisibility(View.VISIBLE);
        }else{
            allStudsRecycler.setVisibility(View.GONE);
        }

        new LoadRouteList().execute();

        // A cancelled Timer cannot be reused, so a fresh one is always created
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer();
        // A zero delay sends the first position at once. Fixed-rate scheduling runs delayed ticks
        // in quick succession to keep the 10-second pace.
        mTimer.scheduleAtFixedRate(new GpsStatusUpdate() , 0, GET_GPS_LOCATION_FREQ);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the bus registration ends here; the GPS timer keeps running until onDestroy.
        eventBus.unregister(this);
    }

    /**
     * A passenger picked or dropped: the status is queued in the app's database for
     * BusAttendanceService to send, and the counter and lists follow.
     */
    @Subscribe
    public void onStatusChanged(BusAttendanceStatusChangedEvent event) {
        // The adapter has already put the route and institution ids on this shared object, and
        // onCreateView has added the date.
        BusAttendanceUpdateQueue route = BusAttendanceActivity.busAttendanceUpdateQueue;
        route.setPssngrID(event.getStudId());
        route.setSts(event.getStatus());
        // The time goes into the pick slot for status "P" and into the drop slot for "D"; any
        // other status leaves both null. The staff id fills both creator fields.
        String now = new DateFormat().format("HH:mm", new java.util.Date()).toString();
        String staffId = BootstrapApplication.getInstance().getLogin().getId();
        appDatabase.busAttendanceUpdateQueueDao().addBusAttendanceUpdateQueue(new BusAttendanceUpdateQueue(route.getRtID(),
                event.getAttID(), route.getInId(), event.getStudId(), "P".equals(event.getStatus()) ? now : null,
                "D".equals(event.getStatus()) ? now : null, event.getStatus(), route.getFrDate(), "N", staffId, staffId));
        // Increments once per event, then refresh redraws the counter and both lists.
        BusAttendanceActivity.stsChngdPsngr++;
        getActivity().startService(new Intent(getActivity(), BusAttendanceService.class));
        refresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // cancel stops future ticks, and purge drops the cancelled task from the timer's queue.
        mTimer.cancel();
        mTimer.purge();
    }

    public class GpsStatusUpdate extends TimerTask {
        @Override
        public void run() {

            // The TimerTask runs on the timer's own thread, while AsyncTask.execute has to be
            // called from the main thread, so the call is posted to the main looper.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // Code here will run in UI thread
                    new SaveGpsLocation().execute();
                }
            });
        }
    }

    public boolean isTablet()
    {
        return UIUtils.isTabletNew(getContext());
    }


    /**
     * routeOptions maps boarding point id to name and becomes the tabs. Selecting a tab filters
     * allPassengers down to that boarding point.
     */
    private void loadHorizontalMenus(final List<Passenger> allPassengers){
        camuHorizontalOptionsMenu.distributeEvenly(true);

        camuHorizontalOptionsMenu.setOptions(routeOptions);

        camuHorizontalOptionsMenu.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                return ContextCompat.getColor(TakeAttendanceFragment.this.getContext(), R.color.colorWhite);
            }

        });

        camuHorizontalOptionsMenu.setOptionViewOnClickListener(new CamuHorizontalOptionsMenu.OptionViewOnClickListener() {
            @Override
            public void onOptionSelected(CamuHorizontalOption option) {

                List<Passenger> currentPassegers = new ArrayList<>();
                for(Passenger passenger : allPassengers){
                    if(passenger.getBrdPnt().equals(option.getTag())){

                        // Because && binds tighter than ||, a null or "O" route keeps passengers
                        // whose status is not "P", meaning not yet picked. A "R" route keeps those
                        // not yet dropped ("D"). For example, a picked passenger is hidden on an
                        // "O" route but shown on an "R" route. Any other route type keeps no one.
                        if(routeChosenEvent.getRtTyp() == null && !"P".equals(passenger.getSts()) || "O".equals(routeChosenEvent.getRtTyp()) && !"P".equals(passenger.getSts())){
                            currentPassegers.add(passenger);
                        }

                        if("R".equals(routeChosenEvent.getRtTyp()) && ! "D".equals(passenger.getSts())){
                            currentPassegers.add(passenger);
                        }
                    }
                }

                // Each selection builds a new adapter. When no one is left, the nodata text is
                // shown instead and the previous adapter stays attached to the hidden list.
                if(currentPassegers.size()>0) {
                    noDataTxt.setVisibility(View.GONE);
                    currentPointsRecycler.setVisibility(View.VISIBLE);
                    currentPointStudentsRecyclerAdapter = new CurrentPointStudentsRecyclerAdapter(currentPassegers, getContext(),routeChosenEvent.getRtTyp());
                    currentPointsRecycler.setAdapter(currentPointStudentsRecyclerAdapter);
                }else{
                    noDataTxt.setVisibility(View.VISIBLE);
                    currentPointsRecycler.setVisibility(View.GONE);
                }
            }
        });

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Must run before onCreateView, since the route name, the fetch and the GPS uploads all read
     * this event.
     */
    public void initFragment(RouteChosenEvent routeChosenEvent) {
        this.routeChosenEvent = routeChosenEvent;
    }

    @Subscribe
    public void onEvent(final ChangeStatusBtnEvent changeStatusBtnEvent){
        // Registration spans onCreateView to onDestroyView, so getView() refers to a live view
        // when this handler runs.
        getView().invalidate();

    }

    /**
     * Together with BusAttendanceWrapper, this matches a response shaped {"output":{"data":{...}}}
     * for Gson.
     */
    public class BusAttendanceOutput{

        public BusAttendanceData data;
        public BusAttendanceData getData() {
            return data;
        }

        public void setData(BusAttendanceData data) {
            this.data = data;
        }
    }

    public class BusAttendanceWrapper{
        public TakeAttendanceFragment.BusAttendanceOutput output;
        public TakeAttendanceFragment.BusAttendanceOutput getOutput() {
            return output;
        }

        public void setOutput(TakeAttendanceFragment.BusAttendanceOutput output) {
            this.output = output;
        }
    }

    /**
     * Result codes: 1 fetched and parsed, 2 the server did not answer OK, 0 no network, -1 an
     * exception.
     */
    public class LoadRouteList extends AsyncTask<Integer, Integer, Integer> {

        public TakeAttendanceFragment.BusAttendanceWrapper busAttendanceWrapper;
        public BootstrapApplication bootstrapApplication = BootstrapApplication.getInstance();

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Integer doInBackground(Integer... integers) {
            try{
                if (NetworkUtil.isInternetAvailable()) {

                    // Builds a six-key JSON object by string formatting. FrDate takes
                    // Date.toString() and time takes HH:mm.
                    String json = String.format("{\"%s\":\"%s\",\"%s\":\"%s\",\"%s\":\"%s\",\"%s\":\"%s\",\"%s\":\"%s\",\"%s\":\"%s\"}",
                            "InId",routeChosenEvent.getInId(), "RtID",routeChosenEvent.getRtID(),"RtTyp",routeChosenEvent.getRtTyp(),"CrBy",bootstrapApplication.getLogin().getId(),"FrDate",
                            new java.util.Date(),"time",new DateFormat().format("HH:mm", new java.util.Date()).toString());

                    HttpRequest httpRequest = HttpRequest.post(bootstrapApplication.getURL_GET_ROUTE_Dtls())
                            .contentType("application/json")
                            .header("token", "YOUR_API_TOKEN")
                            .send(json);

                    if (httpRequest.ok()) {

                        busAttendanceWrapper = new Gson().fromJson(httpRequest.body(), TakeAttendanceFragment.BusAttendanceWrapper.class);

                        return 1;
                    }else{
                        return 2;
                    }
                }else{
                    return 0;
                }
            }catch (Exception e){
                e.printStackTrace();
                return -1;
            }
        }

        @Override
        public void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            // The task can finish after the fragment is detached; returning here avoids touching
            // its context and views.
            if (!isAdded()) {
                return;
            }

            // Only the offline case shows a message; codes 2 and -1 leave the screen unchanged.
            if(integer == 0){
                Toast.makeText(getContext(),"Network not available...", Toast.LENGTH_SHORT).show();
            }

            // Every level down to the passenger list must be present, or nothing on the screen is
            // updated.
            if(integer == 1 && busAttendanceWrapper.getOutput() != null && busAttendanceWrapper.getOutput().getData() != null &&
                    busAttendanceWrapper.getOutput().getData().getPassengers() != null){

                busRsvStrength = busAttendanceWrapper.getOutput().getData().getPassengers().size();

                // Seeds the shared counter from the server, so a resumed trip continues its
                // earlier count.
                BusAttendanceActivity.stsChngdPsngr = busAttendanceWrapper.getOutput().getData().getStsChngdCount();
                busStrength.setText(BusAttendanceActivity.stsChngdPsngr +"/"+busRsvStrength);

                String firstKey = null;
                if(busAttendanceWrapper.getOutput() != null && busAttendanceWrapper.getOutput().getData() != null &&
                        busAttendanceWrapper.getOutput().getData().getBrdPnts() != null) {

                    // LinkedHashMap keeps the server's order, so firstKey is the first boarding
                    // point and its tab comes first.
                    routeOptions = new LinkedHashMap<>();

                    List<BoardingPoints> brdPts =busAttendanceWrapper.getOutput().getData().getBrdPnts();
                    for(int i=0;i<brdPts.size();i++) {
                        routeOptions.put(brdPts.get(i).get_id(), brdPts.get(i).getName());
                        if(firstKey == null){
                            firstKey = brdPts.get(i).get_id();
                        }
                    }

                    // The tab listener is installed before the first boarding point is selected.
                    loadHorizontalMenus(busAttendanceWrapper.getOutput().getData().getPassengers());
                    camuHorizontalOptionsMenu.setSelectedKey(firstKey,true);
                }

                busStudentListRecyclerAdapter = new BusStudentListRecyclerAdapter(busAttendanceWrapper.getOutput().getData().getPassengers(), routeChosenEvent.getRtTyp());
                AutoFitGridLayoutManager autoFitGridLayoutManager = new AutoFitGridLayoutManager(R.layout.pick_drop_student_item,getActivity());
                // The column count comes from AutoFitGridLayoutManager, measured against the
                // pick_drop_student_item layout.
                GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(),autoFitGridLayoutManager.calculateNoOfColumns());
                allStudsRecycler.setLayoutManager(gridLayoutManager);
                allStudsRecycler.setAdapter(busStudentListRecyclerAdapter);

                // Stored on the shared queue with the other route fields for the attendance
                // session.
                BusAttendanceActivity.busAttendanceUpdateQueue.setAttID(busAttendanceWrapper.getOutput().getData().getAttID());
            }

        }
    }

    /**
     * Result codes: 3 sent, 2 rejected and stored locally, 0 offline and stored locally, -1 an
     * exception.
     */
    public class SaveGpsLocation extends AsyncTask<Integer, Integer, Integer> {

        public BootstrapApplication bootstrapApplication = BootstrapApplication.getInstance();
        public CamuSimpleDateFormat serverDateFormat = DateUtils.getServerDateTimeFormat();

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Integer doInBackground(Integer... integers) {

            try{
                // Set before the network check, so a status queued offline carries this tick's
                // time, position and route.
                busAttendanceGpsUpdateQueue.setTime(serverDateFormat.format(new Date()));
                busAttendanceGpsUpdateQueue.setLat(BusAttendanceGpsTrackingService.getLatitude());
                busAttendanceGpsUpdateQueue.setLng(BusAttendanceGpsTrackingService.getLongitude());
                // The same queue object is reused on every tick and overwritten here, so each
                // upload carries the current route.
                busAttendanceGpsUpdateQueue.setInId( routeChosenEvent.getInId());
                busAttendanceGpsUpdateQueue.setRtID(routeChosenEvent.getRtID());
                busAttendanceGpsUpdateQueue.setRtTyp(routeChosenEvent.getRtTyp());
                busAttendanceGpsUpdateQueue.setCrBy(bootstrapApplication.getLogin().getId());
                // FrDate uses Date.toString(), while time uses the server date-time format.
                busAttendanceGpsUpdateQueue.setFrDate(new Date().toString());
                if (NetworkUtil.isInternetAvailable()) {

                    BusAttentanceUpdateGpsStatusRequest busAttentanceUpdateGpsStatusRequest = new BusAttentanceUpdateGpsStatusRequest();

                    ArrayList<BusAttendanceGpsUpdateQueue>  gpsLocationList = new ArrayList<>();

                    // The request wraps a single-entry list holding the current position.
                    gpsLocationList.add(busAttendanceGpsUpdateQueue);

                    busAttentanceUpdateGpsStatusRequest.setBusGpsStatus(gpsLocationList);

                    String json = new Gson().toJson(busAttentanceUpdateGpsStatusRequest, BusAttentanceUpdateGpsStatusRequest.class);

                    HttpRequest httpRequest = HttpRequest.post(bootstrapApplication.getURL_POST_SAVE_GPS_LOCATION())
                            .contentType("application/json")
                            .header("token", "YOUR_API_TOKEN")
                            .send(json);

                    if (httpRequest.ok()) {
                        return 3;
                    }else{
                        addCurrentBusGpsStatusToDB();
                        return 2;
                    }
                }else{
                    addCurrentBusGpsStatusToDB();
                    return 0;
                }
            }catch (Exception e){
                e.printStackTrace();
                return -1;
            }
        }

        @Override
        public void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            // Only the offline case shows a message; codes 2, 3 and -1 are silent.
            if(integer == 0){
                Toast.makeText(bootstrapApplication.getApplicationContext(),R.string.no_internet, Toast.LENGTH_SHORT).show();
            }

        }

        // Queues the current GPS status locally and lets the tracking service upload it later
        private void addCurrentBusGpsStatusToDB(){
            // Builds a new entity from the shared object's fields, so later ticks that overwrite
            // that object do not change the stored row. The row carries the literal "N".
            appDatabase.busAttendanceGpsUpdateQueueDao().addBusAttendanceGpsUpdateQueue(new BusAttendanceGpsUpdateQueue(busAttendanceGpsUpdateQueue.InId,
                    busAttendanceGpsUpdateQueue.RtID,busAttendanceGpsUpdateQueue.RtTyp,busAttendanceGpsUpdateQueue.CrBy,busAttendanceGpsUpdateQueue.FrDate,
                    busAttendanceGpsUpdateQueue.time,busAttendanceGpsUpdateQueue.lat,busAttendanceGpsUpdateQueue.lng,"N",busAttendanceGpsUpdateQueue.location));
            getActivity().startService(new Intent(getActivity(), BusAttendanceGpsTrackingService.class));
        }
    }


}
