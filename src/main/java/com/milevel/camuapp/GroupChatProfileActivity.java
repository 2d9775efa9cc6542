/*
 * Activity that only runs the base onCreate; it sets no layout, and its three public view fields
 * are never assigned here.
 */
package com.milevel.camuapp;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

public class GroupChatProfileActivity extends AppCompatActivity  {

    public View mHeader;
    public ListView mListView;
    public View mStickyHeader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
