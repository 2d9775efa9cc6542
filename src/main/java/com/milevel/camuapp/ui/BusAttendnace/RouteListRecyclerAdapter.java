/*
 * Shows bus routes as rows with the route number, the route name, the start and end point names,
 * and a button labelled resume or start trip. Clicking a row that is flagged to continue acts at
 * once. Any other row first opens a confirmation dialog. Both paths write the login's institution
 * id and the route id into the static BusAttendanceActivity.busAttendanceUpdateQueue, then post a
 * RouteChosenEvent on the application's Otto bus. The adapter keeps the Activity to build the
 * dialog and the Context to read string resources.
 */
package com.milevel.camuapp.ui.BusAttendnace;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.milevel.camuapp.BootstrapApplication;
import com.milevel.camuapp.R;
import com.milevel.camuapp.core.models.busattendance.RouteInfo;
import com.milevel.camuapp.events.RouteChosenEvent;
import com.milevel.camuapp.ui.Attendance.DialogActionClickListener;
import com.squareup.otto.Bus;

import java.util.List;

public class RouteListRecyclerAdapter extends RecyclerView.Adapter<RouteListRecyclerAdapter.RouteListViewHolder> {

    /**
     * Read only to format the dialog message strings.
     */
    private Context context;
    private List<RouteInfo> routeList;
    /**
     * This and eventBus are reassigned on every confirmed or resumed click, so they hold the last
     * route chosen.
     */
    private RouteChosenEvent routeChosenEvent;
    private Bus eventBus;
    /**
     * Needed for the AlertDialog builder and its layout inflater.
     */
    private Activity activity;


    /**
     * Keeps the caller's list reference, so getItemCount and every bind read its current contents.
     */
    public RouteListRecyclerAdapter(List<RouteInfo> routeList, Context context, Activity activity){
        this.routeList = routeList;
        this.context = context;
        this.activity = activity;
    }

    @NonNull
    @Override
    public RouteListViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.bus_route_list_item, viewGroup, false);
        return new RouteListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RouteListViewHolder routeListViewHolder, final int i) {

        routeListViewHolder.routeNoTxt.setText(routeList.get(i).getRtNo());
        routeListViewHolder.routeNmTxt.setText(routeList.get(i).getRtNm());
        // Joins the start and end point names with " - ", so points named A and B show as "A - B".
        routeListViewHolder.routeTxt.setText(routeList.get(i).getStPnt().getName() +" - "+routeList.get(i).getEnPnt().getName());

        if(routeList.get(i).isDoContinue()) {
            routeListViewHolder.startTripBtn.setText(R.string.resume_trip);
        }else{
            routeListViewHolder.startTripBtn.setText(R.string.start_trip);
        }

        // The listener is set again on every bind, so a recycled holder acts on the row it now
        // shows and not on its earlier one.
        routeListViewHolder.startTripBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A route flagged to continue resumes at once; a new trip is confirmed first.
                if(routeList.get(i).isDoContinue()) {
                    eventBus = BootstrapApplication.getInstance().getBus();
                    routeChosenEvent = new RouteChosenEvent(routeList.get(i).get_id(),
                            BootstrapApplication.getInstance().getLogin().getInId(),routeList.get(i).getRtNm(),routeList.get(i).getRtTyp());

                    // The shared queue gets its institution and route ids before the event is
                    // posted; later passenger status rows in TakeAttendanceFragment are built from
                    // these values.
                    BusAttendanceActivity.busAttendanceUpdateQueue.setInId(BootstrapApplication.getInstance().getLogin().getInId());
                    BusAttendanceActivity.busAttendanceUpdateQueue.setRtID(routeList.get(i).get_id());
                    eventBus.post(routeChosenEvent);
                } else {
                    openStartConfirmDialog(i);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return routeList.size();
    }

    public class RouteListViewHolder extends RecyclerView.ViewHolder {

        public TextView routeNoTxt;
        public TextView routeNmTxt;
        public TextView routeTxt;
        public Button startTripBtn;


        public RouteListViewHolder(@NonNull View itemView) {
            super(itemView);
            routeNoTxt = (TextView)itemView.findViewById(R.id.routeNoTxt);
            routeNmTxt = (TextView)itemView.findViewById(R.id.routeNmTxt);
            routeTxt = (TextView)itemView.findViewById(R.id.routeTxt);
            startTripBtn = (Button)itemView.findViewById(R.id.startTripBtn);
        }
    }

    /**
     * Inflates start_trip_conf_dia with its own Yes and No buttons, so the builder's standard
     * buttons are not used.
     */
    private void openStartConfirmDialog(int pos){

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
        LayoutInflater layoutInflater = activity.getLayoutInflater();
        View dialogView = layoutInflater.inflate(R.layout.start_trip_conf_dia, null);
        alertDialog.setView(dialogView);

        Button btnNo = (Button)dialogView.findViewById(R.id.btnNo);
        Button btnYes = (Button)dialogView.findViewById(R.id.btnYes);

        TextView msgTxt = (TextView)dialogView.findViewById(R.id.txtMsg);

        final AlertDialog alertDialog1 = alertDialog.create();

        // A type that is null, the literal text "null" or "O" gets the start message; any other
        // type, such as "R", gets the return message. Both insert the route's getCount() into the
        // format string.
        if(routeList.get(pos).getRtTyp() == null || "null".equals(routeList.get(pos).getRtTyp()) || "O".equals(routeList.get(pos).getRtTyp())) {
            msgTxt.setText(String.format(context.getString(R.string.start_conf_msg),routeList.get(pos).getCount()));
        }else{
            msgTxt.setText(String.format(context.getString(R.string.start_return_conf_msg),routeList.get(pos).getCount()));
        }

        alertDialog1.show();
        btnNo.setOnClickListener(new DialogActionClickListener(alertDialog1,1));
        // Yes runs the same steps as the resume path in onBindViewHolder, then closes the dialog.
        btnYes.setOnClickListener(view -> {

            eventBus = BootstrapApplication.getInstance().getBus();
            routeChosenEvent = new RouteChosenEvent(routeList.get(pos).get_id(),
                    BootstrapApplication.getInstance().getLogin().getInId(),routeList.get(pos).getRtNm(),routeList.get(pos).getRtTyp());

            BusAttendanceActivity.busAttendanceUpdateQueue.setInId(BootstrapApplication.getInstance().getLogin().getInId());
            BusAttendanceActivity.busAttendanceUpdateQueue.setRtID(routeList.get(pos).get_id());
            eventBus.post(routeChosenEvent);
            alertDialog1.dismiss();

        });

    }

    public static void dismissDialog(AlertDialog alertDialog, View view) {
        alertDialog.dismiss();
    }


}
