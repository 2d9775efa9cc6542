/*
 * Binds Student records to rows of list_student_block_widget for a wishlist SingleTypeAdapter.
 * getChildViewIds fixes the child views that update addresses by index: 0 for the name, 1 for the
 * avatar and 2 for the details line. update writes the full name and a comma-separated details
 * line, and has Picasso load an avatar from the application's avatar URL. DownloadImageTask is a
 * separate AsyncTask that fetches a bitmap from a URL and sets it on a given ImageView.
 */
package com.milevel.camuapp.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.github.kevinsawicki.wishlist.SingleTypeAdapter;
import com.milevel.camuapp.BootstrapApplication;
import com.milevel.camuapp.R;
import com.milevel.camuapp.core.models.Student;
import com.squareup.picasso.Picasso;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

/**
 * List adapter for viewing {@link Student}
 */
public class StudentListAdapter extends SingleTypeAdapter<Student> {
    public static final String TAG = "StudentListAdapter";
    public BootstrapApplication bootstrapApplication;
    /**
     * Create list adapter with new items
     *
     * @param inflater
     */
    public StudentListAdapter(final LayoutInflater inflater) {
        this(inflater, null);
        bootstrapApplication = BootstrapApplication.getInstance();
    }

    /**
     * Create list adapter with existing items
     *
     * @param inflater
     * @param items
     */
    public StudentListAdapter(final LayoutInflater inflater,
                              final List<Student> items) {
        super(inflater, R.layout.list_student_block_widget);
        bootstrapApplication = BootstrapApplication.getInstance();
        setItems(items);
    }

    @Override
    public int[] getChildViewIds() {
        // The order of this array is what setText(0, ...), imageView(1) and setText(2, ...) rely
        // on; reordering it would send text and images to the wrong views.
        return new int[] { R.id.stud_name, R.id.iv_avatar, R.id.stud_details };
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public void update(int position, Student item) {
        setText(0, item.getFNa() + " " + item.getLNa());
        // The section is included only when it is non-null, non-empty and not the literal text
        // "null"; e.g. section "B" gives "A12, Sem 3, B, CSE, Active", while no section gives
        // "A12, Sem 3, CSE, Active".
        if(item.getSecName() != null && !item.getSecName().isEmpty() && !item.getSecName().equals("null")){
            // The leading empty string makes the whole expression a string concatenation, whatever
            // type getAplnNum returns.
            setText(2, "" + item.getAplnNum() + ", " + item.getSemName() + ", " + item.getSecName() + ", " + item.getDeptCode() + ", " + item.getStudStatus());
        } else {
            setText(2, "" + item.getAplnNum() + ", " + item.getSemName() + ", " + item.getDeptCode() + ", " + item.getStudStatus());
        }
        if ( (item.getPhotoImgID()) != null) {
            // The URL is the application's avatar base URL with the photo id appended; fit()
            // scales the image to the ImageView, and the default image shows until the load
            // completes.
            Picasso.with(BootstrapApplication.getInstance())
                    .load(bootstrapApplication.getUrlGetAvatar() + item.getPhotoImgID())
                    .fit()
                    .placeholder(R.drawable.default_profile)
                    .into(imageView(1));
        }else {
            // Loading the default through Picasso as well, rather than setting it directly, gives
            // a reused row's ImageView a new request that replaces any avatar load still pending
            // for its earlier student.
            Picasso.with(BootstrapApplication.getInstance())
                    .load(R.drawable.default_profile)
                    .fit().placeholder(R.drawable.default_profile)
                    .into(imageView(1));
        }
    }
    public class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        public ImageView bmImage;

        public DownloadImageTask(ImageView bmImage) {
            this.bmImage = bmImage;
        }

        @Override
        public Bitmap doInBackground(String... urls) {
            // Only the first URL is used.
            String urldisplay = urls[0];
            Bitmap mIcon11 = null;
            try {
                InputStream in = new URL(urldisplay).openStream();
                mIcon11 = BitmapFactory.decodeStream(in);
                in.close();
            } catch (Exception e) {
                e.getMessage();
                e.printStackTrace();
            }
            return mIcon11;
        }

        @Override
        public void onPostExecute(Bitmap result) {
            // Runs on the UI thread; a null bitmap from a failed download clears the image.
            bmImage.setImageBitmap(result);
        }
    }
}
