/*
 * Activity that inflates the group detail layout and does nothing else; no views or data are
 * bound.
 */
package com.milevel.camuapp;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class GroupDetailActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_detail);

    }


}
