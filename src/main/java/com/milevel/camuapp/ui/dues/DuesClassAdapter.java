/*
 * Fills each student's dues row with the name, total dues, avatar, bill category and a wallet
 * icon. A student whose status is "E" gets a parenthesised exited suffix and red text. The
 * category icon and label appear only when a category is set. The photo is loaded with Picasso
 * from the avatar URL plus the photo id, or the default picture is used. The indexes used in
 * update are positions in the getChildViewIds array.
 */
package com.milevel.camuapp.ui.dues;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.github.kevinsawicki.wishlist.SingleTypeAdapter;
import com.mikepenz.camuicon_typeface_library.CamuIcon;
import com.mikepenz.iconics.IconicsDrawable;
import com.milevel.camuapp.BootstrapApplication;
import com.milevel.camuapp.R;
import com.milevel.camuapp.core.models.dues.DuesClassData;
import com.milevel.camuapp.util.Strings;
import com.squareup.picasso.Picasso;


import java.util.List;

/**
 * Adapter to display the outstanding dues of students
 */
public class DuesClassAdapter extends SingleTypeAdapter<DuesClassData> {
    private BootstrapApplication bootstrapApplication = BootstrapApplication.getInstance();
    /**
     * The context is used only to build and size the wallet icon in update.
     */
    public Context context;

    /**
     * Create adapter for the given dues
     *
     * @param inflater
     * @param items
     * @param conytext
     */
    public DuesClassAdapter(LayoutInflater inflater, List<DuesClassData> items, Context conytext) {
        super(inflater, R.layout.list_item_dues_class);
        this.context = conytext;
        setItems(items);
    }

    @Override
    public int[] getChildViewIds() {
        // Index order used by update: 0 name, 1 dues, 2 photo, 3 category icon, 4 category text, 5
        // wallet icon.
        return new int[]{
                R.id.name,
                R.id.dues,
                R.id.image_stud,
                R.id.imgRsn,
                R.id.txtBillCat,
                R.id.imgVWallet


        };
    }

    @Override
    public void update(int position, DuesClassData item) {
        String studName1;

        studName1 = item.getStuNm();
        // Both branches set the text colours because row views are reused; without the else
        // branch, a row that once showed an exited student would keep the red text.
        if (item.getStudStatus() != null && item.getStudStatus().equals("E")) {
            studName1=new StringBuilder().append(studName1).append(" (").append(bootstrapApplication.getResources().getString(R.string.due_stud_exited)).append(")").toString();

            textView(0).setTextColor(bootstrapApplication.getResources().getColor(R.color.red_400));
            textView(1).setTextColor(bootstrapApplication.getResources().getColor(R.color.red_400));
        } else {
            textView(0).setTextColor(bootstrapApplication.getResources().getColor(R.color.colorPrimaryText));
            textView(1).setTextColor(bootstrapApplication.getResources().getColor(R.color.colorPrimaryText));
        }
        // The icon and the label are shown or hidden together, in both directions, so a reused row
        // does not keep another student's category.
        if (item.getBillCatNa() != null) {
            view(3).setVisibility(View.VISIBLE);
            view(4).setVisibility(View.VISIBLE);
            setText(4, item.getBillCatNa());
        } else {
            view(3).setVisibility(View.GONE);
            view(4).setVisibility(View.GONE);
        }

        if (item.getPhotoImgID() != null) {
            // The avatar URL is the application's avatar base URL with the photo id appended
            // directly.
            Picasso.with(bootstrapApplication)
                    .load(
                            bootstrapApplication.getUrlGetAvatar() + item.getPhotoImgID())
                    .placeholder(R.drawable.default_profile).into(imageView(2));

        } else {
            // The default picture is loaded explicitly so that a reused row does not keep the
            // previous student's photo.
            Picasso.with(bootstrapApplication)
                    .load(R.drawable.default_profile)
                    .placeholder(R.drawable.default_profile).into(imageView(2));
        }

        setText(0, studName1);
        setText(1, Strings.numberFormat(item.getTotal()));
        // The wallet icon is rebuilt on every bind, in the accent colour and sized to the
        // icon_height_18 dimension in pixels.
        IconicsDrawable wallet = new IconicsDrawable(context).icon(CamuIcon.Icon.cmu_wallet).color(ContextCompat.getColor(context, R.color.colorAccent)).sizePx((int) context.getResources().getDimension(R.dimen.icon_height_18));
        imageView(5).setImageDrawable(wallet);
    }
}
