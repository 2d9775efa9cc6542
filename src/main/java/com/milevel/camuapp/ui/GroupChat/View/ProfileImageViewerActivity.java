/*
 * Displays one image whose URI arrives in the "imgId" intent extra, using a Picasso instance that
 * belongs to this activity alone. onCreate first sets up an optional toolbar with an up arrow. It
 * then builds that Picasso with a custom UrlConnectionDownloader and loads the image only when the
 * extra is present. onDestroy shuts the instance down, and the up arrow behaves like the back key.
 */
package com.milevel.camuapp.ui.GroupChat.View;

import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.milevel.camuapp.BootstrapApplication;
import com.milevel.camuapp.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.UrlConnectionDownloader;

import java.io.IOException;
import java.net.HttpURLConnection;

public class ProfileImageViewerActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private ImageView profileImg;
    /**
     * Built in onCreate and shut down in onDestroy, so it lives exactly as long as the activity.
     */
    private Picasso picasso;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_image_viewer);
        toolbar = findViewById(R.id.messageChatToolbar);
        profileImg = findViewById(R.id.profImg);
        // Declared final because the anonymous downloader below captures it to read the server URL
        // on each request.
        final BootstrapApplication bootstrapApplication = BootstrapApplication
                .getInstance();
        // The layout may lack the toolbar, so the action bar is configured only when one was
        // found.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        String imgId = null;

        // Without the extra, imgId stays null and the image view is left empty.
        if (getIntent() != null && getIntent().getStringExtra("imgId") != null)
            imgId = getIntent().getStringExtra("imgId");

        new Picasso.Builder(this);
        // Image requests carry the server URL as Referer
        picasso = new Picasso.Builder(this)
                .downloader(new UrlConnectionDownloader(this) {
                    @Override
                    public HttpURLConnection openConnection(Uri path) throws
                            IOException {
                        // The header is added to the connection the superclass opened, before
                        // returning it, so it is in place before Picasso sends the request.
                        HttpURLConnection connection = super.openConnection(path);
                        connection.setRequestProperty("Referer",
                                bootstrapApplication.getUrlServer());
                        return connection;
                    }
                })
                .build();

        if (imgId != null){
            // imgId is parsed as a complete URI and loaded as-is; it is not appended to any base
            // URL.
            picasso.load(Uri.parse(imgId)).into(profileImg);
        }

    }

    @Override
    public boolean onSupportNavigateUp() {
        // Returning true marks the up action as handled after delegating to back navigation.
        onBackPressed();
        return true;
    }

    @Override
    protected void onDestroy() {
        // Nulling the field after shutdown keeps a second call from shutting the instance down
        // again.
        if (picasso != null) {
            picasso.shutdown();
            picasso = null;
        }
        super.onDestroy();
    }


}
