/*
 * Hosts the meal-serving flow in messMeal_frame: first a QR scanner fragment, then a meal details
 * fragment for the scanned student. Otto events drive the switch. A posted MealStuData opens the
 * details screen with its meal time as the toolbar title, and any posted String pops back to the
 * scanner. The bus comes from the base activity through getBus, which MealDetailsFragment calls.
 */
package com.milevel.camuapp.ui.messManagement;

import android.os.Bundle;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.milevel.camuapp.R;
import com.milevel.camuapp.ui.BootstrapFragmentActivity;
import com.milevel.camuapp.util.PermissionRequester;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

public class MessManagementActivity extends BootstrapFragmentActivity {

    public MessManagementActivity activity;
    public FragmentManager fragmentManager;
    public ScanQRCodeFragment scanQRCodeFragment;
    public MealDetailsFragment mealDetailsFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this call comes before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mess_management);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.title_mess_management);
        }

        fragmentManager = getSupportFragmentManager();

        scanQRCodeFragment = ScanQRCodeFragment.newInstance();
        mealDetailsFragment = MealDetailsFragment.newInstance();

        // On recreation the FragmentManager restores the shown fragment by itself, so the scanner
        // is added only on a fresh start. It is not put on the back stack, so popping always ends
        // at the scanner.
        if (savedInstanceState == null) {
            fragmentManager.beginTransaction().replace(R.id.messMeal_frame, scanQRCodeFragment).commit();
        }
    }

    @Override
    public void onBackPressed() {
        int count = fragmentManager.getBackStackEntryCount();
        // popBackStack only queues the pops, so the count checked below has not changed yet. With
        // one details entry, a back press only returns to the scanner; a later press with an empty
        // stack closes the activity.
        for (int j = count; j > 0; j--) {
            fragmentManager.popBackStack();
            getSupportActionBar().setTitle(R.string.title_mess_management);
        }

        if (fragmentManager.getBackStackEntryCount() == 0) {
            super.onBackPressed();
        }
    }

    /**
     * Otto delivers events by type, so every posted String lands here whatever its text, QRCODE
     * included.
     */
    @Subscribe
    public void onShowQRCodeEvent(String mlStr) {
        fragmentManager.popBackStack();
        getSupportActionBar().setTitle(R.string.title_mess_management);
    }

    @Subscribe
    public void onStuMenuDetailsEvent(MealStuData mealStuData) {
        getSupportActionBar().setTitle(mealStuData.getMealTm());

        Bundle bundle = new Bundle();
        bundle.putSerializable("MLTM", mealStuData);
        // The single details fragment created in onCreate is reused, and its arguments are
        // replaced on every scan.
        mealDetailsFragment.setArguments(bundle);

        // Adding to the back stack lets a QRCODE event or a back press return to the scanner.
        fragmentManager.beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .replace(R.id.messMeal_frame, mealDetailsFragment).addToBackStack(null).commit();
    }

    @Override
    public void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        activity = this;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == PermissionRequester.PERMISSION_REQUEST_CODE && grantResults.length > 0) {
            int cameraPermission = grantResults[0];
        }
    }

    private void clearBackStack() {
        int count = fragmentManager.getBackStackEntryCount();
        for (int j = count; j > 0; j--) {
            fragmentManager.popBackStack();
            getSupportActionBar().setTitle(R.string.title_mess_management);
        }
    }

    /**
     * Returns the eventBus field inherited from the base activity.
     */
    public Bus getBus() {
        return eventBus;
    }

}
