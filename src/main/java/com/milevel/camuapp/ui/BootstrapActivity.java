package com.milevel.camuapp.ui;

import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base class of simple screens that show an action bar with an up arrow; up goes back.
 */
public abstract class BootstrapActivity extends AppCompatActivity {

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
