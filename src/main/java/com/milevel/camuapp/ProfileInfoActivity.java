/*
 * Activity that inflates the profile info layout and implements the list scroll listener
 * interface; its scroll callbacks and translation setter take their arguments without acting on
 * them.
 */
package com.milevel.camuapp;

import android.os.Bundle;
import android.widget.AbsListView;

import androidx.appcompat.app.AppCompatActivity;

public class ProfileInfoActivity extends AppCompatActivity implements AbsListView.OnScrollListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_info);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    public void setCurrentTranslation(int currentTranslation) {

    }
}
