/*
 * Shows one visitor record in a modal dialog and lets the user either mark the visitor's exit or
 * cancel the appointment. getInstance hands out one shared instance, so initDialog must supply the
 * record, application and activity before the dialog is shown; onCreateDialog reads all three to
 * fill the views and load the photo. Each button builds a JSON body with Gson and posts it in an
 * AsyncTask. On success the task closes the shared dialog and reloads the visitor list from page
 * one. Marking exit also copies the out time it sent into the local record.
 */
package com.milevel.camuapp.ui.visitor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.milevel.camuapp.BootstrapApplication;
import com.milevel.camuapp.R;
import com.milevel.camuapp.core.http.HttpRequest;
import com.milevel.camuapp.core.models.visitor.PostQueryForAddVisitor;
import com.milevel.camuapp.core.models.visitor.VisitorData;
import com.milevel.camuapp.ui.utils.CamuSimpleDateFormat;
import com.milevel.camuapp.util.NetworkUtil;
import com.milevel.camuapp.util.Strings;
import com.squareup.picasso.Picasso;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

public class VisitorDetailsDialog extends DialogFragment {

    public VisitorData data;
    public BootstrapApplication bootstrapApplication;
    public Activity activity;
    public TextView visitorName, phoneNo, address, date, inTime, outTime, exit, purpose, staffName, cancel;
    public ImageView visitorImage;
    public ImageView closeImageView;
    /**
     * Parses the record's forDate text; getDate then formats the parsed value through
     * displayFormat, so a yyyy-MM-dd value is shown as day, short month and year.
     */
    public DateFormat outputFormat = new CamuSimpleDateFormat("yyyy-MM-dd");
    public DateFormat displayFormat = new CamuSimpleDateFormat("dd-MMM-yyyy");
    /**
     * Pattern for hours and minutes with a spaced colon and an AM/PM marker; it gives the out time
     * that is both posted and stored locally.
     */
    public DateFormat timeFormat = new CamuSimpleDateFormat("hh : mm aa");
    private Gson gson = new Gson();
    /**
     * Written by getPostQuery just before each exit post and read once when that post's task is
     * constructed.
     */
    private String postedOutTime;
    public static final String TAG = VisitorDetailsDialog.class.getSimpleName();

    /**
     * One instance shared by every caller; the AsyncTasks close this static field by its qualified
     * name because their own dialog fields shadow it.
     */
    private static VisitorDetailsDialog dialog = new VisitorDetailsDialog();
    /**
     * Status sent when cancelling; VisitorListAdapter shows its cancel marker on rows whose status
     * is this same value.
     */
    private static String meetSts = "CN";

    public static VisitorDetailsDialog getInstance(){
        return dialog;
    }

    /**
     * Must run before each show, because onCreateDialog dereferences data and
     * bootstrapApplication, and the tasks use activity for progress and network messages. Since
     * the instance is shared, each call replaces the previous record.
     */
    public void initDialog(VisitorData data, BootstrapApplication bootstrapApplication, Activity activity){
        this.data = data;
        this.bootstrapApplication = bootstrapApplication;
        this.activity = activity;
    }

    @Override
    public AlertDialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.visitor_details_dialog, null, false);

        builder.setView(view);

        visitorImage = view.findViewById(R.id.image);

        visitorName = view.findViewById(R.id.name);

        phoneNo = view.findViewById(R.id.phoneNo);

        address = view.findViewById(R.id.address);

        date = view.findViewById(R.id.date);

        inTime = view.findViewById(R.id.inTime);

        outTime = view.findViewById(R.id.outTime);

        exit = view.findViewById(R.id.exit);

        purpose = view.findViewById(R.id.purpose);

        staffName = view.findViewById(R.id.staff_name);

        cancel = view.findViewById(R.id.cancel_TextView);

        closeImageView = view.findViewById(R.id.close_imageView);

        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        visitorName.setText(checkNull(data.getVstrNm()));
        address.setText(checkNull(data.getAdrs()));
        // When both phone fields are set, phNo wins because it is written second; when neither is
        // set, the layout's own text stays.
        if(data.getPhoneNo() != null){
            phoneNo.setText(checkNull(data.getPhoneNo()));
        }
        if(data.getPhNo() != null){
            phoneNo.setText(checkNull(data.getPhNo()));
        }
        // A missing date becomes "--", which fails to parse in getDate and so comes back as "--".
        date.setText(getDate(checkNull(data.getForDate())));
        purpose.setText(checkNull(data.getPurpose()));
        staffName.setText(checkNull(data.getVstngStNm()));
        inTime.setText(checkNull(data.getInTime()));
        outTime.setText(checkNull(data.getOutTime()));

        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // getPostQuery must run first because it also stamps postedOutTime, which the task
                // in onMarkExit captures.
                String postquery = getPostQuery();
                onMarkExit(postquery);
            }
        });

        // A record that already has an out time cannot be marked out again.
        if(data.getOutTime() != null){
            exit.setVisibility(View.GONE);
        }

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String postQuery = cancelPostQuery();
                cancelAppointment(postQuery);
            }
        });

        // The photo id is appended to the attachment URL, and the default profile image shows
        // until the load finishes.
        Picasso.with(getActivity()).load(bootstrapApplication.getURL_GET_ATTACHMENT() + data.getPhotoImgID())
               .placeholder(R.drawable.default_profile)
               .into(visitorImage);

        return builder.create();
    }

    /**
     * Posts the visitor update with the current out time, then closes the progress dialog and, once
     * saved, this dialog.
     */
    private void onMarkExit(final String postQuery) {
        // Here dialog is the shared static instance, not the task's progress dialog, so a missing
        // body just closes the details without posting.
        if (postQuery == null) {
            dialog.dismiss();
            return;
        }
        new AsyncTask<Void, Void, Void>() {

            public ProgressDialog dialog;
            private boolean saved;
            // Captured when the task is constructed, right after getPostQuery, so a later click
            // that overwrites postedOutTime cannot change what this task writes back.
            private final String outTimeSent = postedOutTime;

            @Override
            public void onPreExecute() {
                super.onPreExecute();

                dialog = new ProgressDialog(activity);
                dialog.setCancelable(true);
                dialog.setMessage(getString(R.string.saving));
                dialog.setTitle(getString(R.string.adding_visitor));

                dialog.show();
            }

            @Override
            public Void doInBackground(Void... params) {
                if (NetworkUtil.isInternetAvailable()) {
                    try {
                        HttpRequest httpRequest = HttpRequest.post(bootstrapApplication.getURL_UPDATE_VISITOR())
                                .header("token", "YOUR_API_TOKEN")
                                .contentType("application/json")
                                .send(postQuery);
                        // Only an OK status sets saved; non-OK responses and any exception leave
                        // it false.
                        if (httpRequest.ok()) {
                            String response = Strings.toString(httpRequest.buffer());
                            saved = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                } else {
                    NetworkUtil.showNetworkNotAvailable(activity);
                }
                return null;
            }
            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // On failure only the progress dialog closes, and the details dialog stays open
                // with the record unchanged.
                if (!saved) {
                    dialog.dismiss();
                    return;
                }
                // The local record gets the same out time that was sent to the server.
                VisitorDetailsDialog.this.data.setOutTime(outTimeSent);
                dialog.dismiss();
                // The record is updated before the list reload starts, and this qualified name
                // reaches the details dialog past the shadowing progress field.
                VisitorDetailsDialog.dialog.dismiss();
                reloadList();
            }
        }.execute();
    }


    /**
     * Posts the body from cancelPostQuery. Unlike onMarkExit, progress is shown through
     * NetworkUtil's shared message instead of a per-task ProgressDialog.
     */
    private void cancelAppointment(final String postQuery) {
        if (postQuery == null) {
            dialog.dismiss();
            return;
        }
        new AsyncTask<Void, Void, Void>() {

            public ProgressDialog dialog;
            private boolean cancelled;

            @Override
            public void onPreExecute() {
                super.onPreExecute();

                NetworkUtil.showProgressMsg(activity);
            }

            @Override
            public Void doInBackground(Void... params) {
                if (NetworkUtil.isInternetAvailable()) {
                    try {
                        HttpRequest httpRequest = HttpRequest.post(bootstrapApplication.getURL_POST_CANCEL_APPOINTMENT())
                                .header("token", "YOUR_API_TOKEN")
                                .contentType("application/json")
                                .send(postQuery);
                        if (httpRequest.ok()) {
                            String jsonObject = gson.toJson(postQuery);
                            String response = Strings.toString(httpRequest.buffer());
                            cancelled = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    NetworkUtil.showNetworkNotAvailable(activity);
                }
                return null;
            }
            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // The progress message is hidden on both outcomes; on failure the details dialog
                // stays open.
                NetworkUtil.hideProgressMsg(activity);
                if (!cancelled) {
                    return;
                }
                VisitorDetailsDialog.dialog.dismiss();
                reloadList();
            }
        }.execute();
    }

    /**
     * The visitor list shows the change: it is loaded again from its first page.
     */
    private void reloadList() {
        // Does nothing when the dialog was opened from another activity type. pageNo is reset
        // before refreshWithProgress so the reload starts from the first page instead of
        // continuing the paging.
        if (activity instanceof VisitorManagementActivity) {
            VisitorListFragment list = ((VisitorManagementActivity) activity).visitorFragment;
            list.pageNo = 1;
            list.refreshWithProgress();
        }
    }

    /**
     * The body carries the appointment id, the status CN, and the login's inId and id.
     */
    private String cancelPostQuery() {
        CancelAppointment cancelAppointment = new CancelAppointment();
        cancelAppointment.setAppointId(data.get_id());
        cancelAppointment.setMeetSts(meetSts);
        cancelAppointment.setInId(bootstrapApplication.getLogin().getInId());
        cancelAppointment.setUserId(bootstrapApplication.getLogin().getId());

        String postQuery = gson.toJson(cancelAppointment);
        return postQuery;
    }

    /**
     * Gives "--" for null so that missing fields show a dash marker instead of an empty view.
     */
    private String checkNull(String v) {
        return v == null ? "--" : v;
    }

    /**
     * Returns "--" when the text does not parse, which includes the "--" that checkNull gives for
     * a missing date.
     */
    private String getDate(String date) {

        try {
            Date d = outputFormat.parse(date);
            date = displayFormat.format(d);
        } catch (ParseException e) {
            date = "--";
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Copies the record's fields into an update body with the current time as the out time.
     * Returns null when no record was set, and onMarkExit treats that null as a plain close.
     */
    private String getPostQuery() {

        PostQueryForAddVisitor visitorUpdate = new PostQueryForAddVisitor();

        if (data != null) {
            visitorUpdate.setInId(data.getInId());
            visitorUpdate.setPhotoImgID(data.getPhotoImgID());
            visitorUpdate.set_id(data.get_id());
            visitorUpdate.setVstrNm(data.getVstrNm());
            visitorUpdate.setPurpose(data.getPurpose());
            visitorUpdate.setAdrs(data.getAdrs());
            visitorUpdate.setPhoneNo(data.getPhoneNo());
            visitorUpdate.setVstngStNm(data.getVstngStNm());
            visitorUpdate.setVstngStfId(data.getVstngStfId());
            visitorUpdate.setInTime(data.getInTime());
            postedOutTime = timeFormat.format(new Date());
            visitorUpdate.setOutTime(postedOutTime);
            visitorUpdate.setForDate(data.getForDate());

            String postQuery = gson.toJson(visitorUpdate);
            return postQuery;
        }
        return null;
    }
}
