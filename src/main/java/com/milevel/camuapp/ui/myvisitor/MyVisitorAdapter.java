/*
 * Binds each MyVisitorModel to one visitor card: name, relation line, meeting date and time,
 * purpose, a status label or action row, and a photo. Child views are addressed by their index in
 * getChildViewIds, so the numbers in update must follow that array's order. Pending meetings show
 * the action row, whose clickable views post a MyVisitorListEvent on the application's bus
 * carrying the model and an action name. Other meetings show a coloured status label instead.
 */
package com.milevel.camuapp.ui.myvisitor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.github.kevinsawicki.wishlist.SingleTypeAdapter;
import com.milevel.camuapp.BootstrapApplication;
import com.milevel.camuapp.R;
import com.milevel.camuapp.events.MyVisitorListEvent;
import com.milevel.camuapp.util.DateUtils;
import com.squareup.otto.Bus;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Adapter for showing {@link MyVisitorModel} items in a list
 */
public class MyVisitorAdapter extends SingleTypeAdapter<MyVisitorModel> {
    private BootstrapApplication bootstrapApplication;
    public Bus bus;
    private Activity activity;

    /**
     * Takes the bus from the application singleton, so the card clicks reach whatever is
     * registered on that shared bus.
     */
    public MyVisitorAdapter(final LayoutInflater inflater,
                            final List<MyVisitorModel> items, Activity activity) {
        super(inflater, R.layout.myvisitorcardlatestdesign);
        bootstrapApplication = BootstrapApplication.getInstance();
        bus = bootstrapApplication.getBus();
        setItems(items);
        this.activity = activity;

    }

    @Override
    public int[] getChildViewIds() {
        // Index order used by update: 0 photo, 1 name, 2 relation, 3 date, 4 purpose, then 5, 6
        // and 7 the clickable views that post events, 8 the status label, and 9 the view shown
        // only for pending meetings.
        return new int[]{
                R.id.staffImageView, R.id.nameTextView, R.id.parentTextView,
                R.id.dateTextView, R.id.purposeTextView, R.id.tscheduleTextView,
                R.id.rejectTextView, R.id.confirmTextView, R.id.cTextView, R.id.blayout
        };
    }

    @Override
    public void update(final int position, final MyVisitorModel myVisitorModel) {

        if (myVisitorModel != null) {
            setText(1, myVisitorModel.getVnm());
            // The date is reformatted for display and joined to the meeting time with a space.
            setText(3, DateUtils.formatDateForDisplay(myVisitorModel.getForDate()) + " " + myVisitorModel.getMeetTime());
            setText(4, myVisitorModel.getPurpose());

            // A category other than the parent label is shown as it is. A parent, or a missing
            // category, gets "parent of" with the student name and roll number, or dashes when the
            // student name is missing.
            if ((myVisitorModel.getVctg() != null) && (!myVisitorModel.getVctg().equals(activity.getResources().getString(R.string.parent)))) {
                setText(2, myVisitorModel.getVctg());
            } else {

                if (myVisitorModel.getStuNm() == null)
                    setText(2, activity.getResources().getString(R.string.parentof) + " - " + " - ");
                else
                    setText(2, activity.getResources().getString(R.string.parentof) + " " + myVisitorModel.getStuNm() + "( " + myVisitorModel.getRollNo() + " )");
            }

            // Status "P" shows view 9 and hides the label; any other status shows the label,
            // styled by the checks below. Both "R" and "RJ" count as rejected.
            if (myVisitorModel.getMeetSts().equals("P")) {
                view(9).setVisibility(View.VISIBLE);
                view(8).setVisibility(View.GONE);
            } else {
                view(9).setVisibility(View.GONE);
                view(8).setVisibility(View.VISIBLE);

                if (myVisitorModel.getMeetSts().equals("C")) {
                    setText(8, activity.getString(R.string.statusconfirmed));
                    view(8).setBackground(activity.getResources().getDrawable(R.drawable.confirmmdpi));
                } else if (myVisitorModel.getMeetSts().equals("CO")) {
                    setText(8, activity.getString(R.string.statuscheckedout));
                    view(8).setBackground(activity.getResources().getDrawable(R.drawable.confirmmdpi));
                } else if (myVisitorModel.getMeetSts().equals("R") || myVisitorModel.getMeetSts().equals("RJ")) {
                    setText(8, activity.getString(R.string.statusrejected));
                    view(8).setBackground(activity.getResources().getDrawable(R.drawable.rejectldpi));
                } else if (myVisitorModel.getMeetSts().equals("CN")) {
                    setText(8,activity.getString(R.string.statuscancelled));
                    view(8).setBackground(activity.getResources().getDrawable(R.drawable.cancelledldpi));
                }
            }

            // With an image id, the photo loads from the attachment URL with that id appended, and
            // the default picture shows until it arrives. Without an id, the default picture is
            // loaded directly.
            if (myVisitorModel.getImgId() != null) {
                Picasso.with(BootstrapApplication.getInstance()).load(BootstrapApplication.getInstance().getURL_GET_ATTACHMENT() + myVisitorModel.getImgId()).placeholder(R.drawable.default_profile).into(imageView(0));
            } else {
                Picasso.with(BootstrapApplication.getInstance()).load(R.drawable.default_profile).placeholder(R.drawable.default_profile).into(imageView(0));
            }

            // Listeners are set again on every bind, so each click reports the model of the card's
            // current item. This one sends action "R" with position 4; the two below send "RJ" and
            // "C" with no position.
            view(5).setOnClickListener(new View.OnClickListener() {
                @SuppressLint("ResourceAsColor")
                @Override
                public void onClick(View v) {
                    MyVisitorListEvent myVisitorListEvent = new MyVisitorListEvent();
                    myVisitorListEvent.setActionName("R");
                    myVisitorListEvent.setPosition(4);
                    myVisitorListEvent.setMyVisitorModel(myVisitorModel);
                    bus.post(myVisitorListEvent);
                }
            });


            view(6).setOnClickListener(new View.OnClickListener() {
                @SuppressLint("ResourceAsColor")
                @Override
                public void onClick(View v) {
                    MyVisitorListEvent myVisitorListEvent = new MyVisitorListEvent();
                    myVisitorListEvent.setActionName("RJ");
                    myVisitorListEvent.setMyVisitorModel(myVisitorModel);
                    bus.post(myVisitorListEvent);
                }
            });


            view(7).setOnClickListener(new View.OnClickListener() {
                @SuppressLint("ResourceAsColor")
                @Override
                public void onClick(View v) {
                    MyVisitorListEvent myVisitorListEvent = new MyVisitorListEvent();
                    myVisitorListEvent.setActionName("C");
                    myVisitorListEvent.setMyVisitorModel(myVisitorModel);
                    bus.post(myVisitorListEvent);
                }
            });

        }
    }
}
