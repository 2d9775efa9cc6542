/*
 * Binds each visitor record to a reused list row, filling in the photo, the names, the in time, a
 * completion label and a cancel marker. SingleTypeAdapter finds the views listed by
 * getChildViewIds, and update then addresses them by their position in that array. The constructor
 * casts the activity to VisitorManagementActivity, so the adapter has to be created from that
 * activity.
 */
package com.milevel.camuapp.ui.visitor;

import android.app.Activity;
import android.os.Build;
import android.view.View;

import androidx.annotation.RequiresApi;

import com.github.kevinsawicki.wishlist.SingleTypeAdapter;
import com.milevel.camuapp.BootstrapApplication;
import com.milevel.camuapp.R;
import com.milevel.camuapp.core.models.visitor.VisitorData;
import com.squareup.picasso.Picasso;

import java.util.List;

public class VisitorListAdapter extends SingleTypeAdapter<VisitorData> {

    public BootstrapApplication bootstrapApplication;
    public VisitorManagementActivity activity;
    public VisitorListFragment fragment;
    public StringBuilder stringBuilder;


    private static final String TAG = VisitorListAdapter.class.getSimpleName();

    public VisitorListAdapter(Activity activity, List<VisitorData> items,
                              BootstrapApplication bootstrapApplication, VisitorListFragment fragment) {
        super(activity.getLayoutInflater(), R.layout.list_item_visitor_list);
        this.activity = (VisitorManagementActivity) activity;
        this.bootstrapApplication = bootstrapApplication;
        this.fragment = fragment;
        setItems(items);
    }

    /**
     * The array order fixes the indexes used in update: 0 is the photo, 1 the name, 2 view, 3 the
     * in time, 4 the status label and 5 the cancel marker.
     */
    @Override
    public int[] getChildViewIds() {
        // Index: 0, 1, 2, 3, ...
        return new int[]{R.id.image, R.id.name, R.id.view, R.id.inTime, R.id.cstate, R.id.cancel_textView};
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public void update(int position, VisitorData item) {

        // Rows without a photo id load the default image directly, so a reused row never keeps an
        // earlier visitor's photo.
        if (item.getPhotoImgID() != null) {
            Picasso.with(this.activity)
                    .load(bootstrapApplication.getURL_GET_ATTACHMENT() + item.getPhotoImgID())
                    .placeholder(R.drawable.default_profile)
                    .error(R.drawable.default_profile)
                    .centerCrop()
                    .fit()
                    .tag(this.activity)
                    .into(imageView(0));

        }else {
            Picasso.with(this.activity)
                    .load(R.drawable.default_profile)
                    .centerCrop()
                    .fit()
                    .tag(this.activity)
                    .into(imageView(0));
        }

        // Cleared first so that a reused row does not keep an old name when this record has none.
        setText(1, "");
        if (item.getVstrNm() != null) {
            setText(1, item.getVstrNm());
        }

        // With companions, the name line joins the visitor's name and each companion's name with
        // commas; for example, visitor P with companions Q and R gives "P,Q,R". If the visitor's
        // name is null, the line starts at the first companion.
        if (item.getAddvis() != null && item.getAddvis().size() > 0) {
            stringBuilder = new StringBuilder();
            if(item.getVstrNm() != null){
                stringBuilder.append(item.getVstrNm()).append(",");
            }

            for (AddVisitor addvis: item.getAddvis()) {
                stringBuilder.append(addvis.getVnam()).append(",");
            }
            String s1 = stringBuilder.toString();


            // Drops the trailing comma. At least one companion was appended, so the string is
            // never empty at this point.
            if(s1 != null && s1.length()>0) {
                s1 = s1.substring(0, s1.length() - 1);
            }
            setText(1, s1);
        }



        setText(3, item.getInTime());

        // Hidden and cleared on every bind because views are reused; only rows with status "CN"
        // show the marker and only "C" rows the label.
        view(5).setVisibility(View.GONE);
        setText(4, "");

        // "C" rows get the Completed label, and "CN" rows, the status sent by VisitorDetailsDialog
        // on cancel, show the cancel marker.
        if(item.getMeetSts().equals("C")){
            setText(4, "Completed");
        }
        if(item.getMeetSts().equals("CN")){
           view(5).setVisibility(View.VISIBLE);
        }

    }

}
