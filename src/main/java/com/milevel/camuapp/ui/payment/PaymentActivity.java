/*
 * Hosts the payment screen. onCreate records the logged-in user's id, keeps the EnterpriseNames
 * passed under the "ent" extra, and puts a PaymentFragment into the paymentFrame container. The
 * activity is registered on the application's Otto bus only between onResume and onPause. Each
 * resume closes the screen if the current login id differs from the one recorded at creation.
 * Permission results are passed on to whichever fragment is in the frame.
 */
package com.milevel.camuapp.ui.payment;

import android.os.Bundle;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.milevel.camuapp.BootstrapApplication;
import com.milevel.camuapp.R;
import com.milevel.camuapp.core.models.EnterpriseNames;
import com.milevel.camuapp.ui.BootstrapFragmentActivity;
import com.squareup.otto.Bus;

public class PaymentActivity extends BootstrapFragmentActivity {
    public EnterpriseNames enterpriseNames;
    public FragmentManager fragmentManager;
    private Toolbar toolbar;

    public BootstrapApplication bootstrapApplication = BootstrapApplication.getInstance();
    /**
     * The bus is read from the application instance when the activity object is constructed, so
     * onResume and onPause register and unregister on that same bus.
     */
    public Bus bus = bootstrapApplication.getBus();
    public String user_id = null;
    public static final String TAG = "PaymentActivity";

    public String getUser_id() {
        return user_id;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this call comes ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);

        // With no login or no id, user_id stays null; a later resume that finds a logged-in id
        // then treats it as a different user and finishes.
        if(bootstrapApplication.getLogin()!=null && bootstrapApplication.getLogin().getId()!=null){
            setUser_id(bootstrapApplication.getLogin().getId());
        }

        if(getIntent()!=null && getIntent().getExtras()!=null)
            setEnterpriseNames((EnterpriseNames) getIntent().getExtras().getSerializable("ent"));

        PaymentFragment fragment = PaymentFragment.getInstance();

        fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction()
                .replace(R.id.paymentFrame, fragment)
                .commit();
    }

    @Override
    public void onPause() {
        super.onPause();
        bus.unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause keeps the calls paired, so events reach
        // this activity only while it is in the foreground.
        bus.register(this);

        // close the screen when another user has logged in meanwhile
        if(bootstrapApplication.getLogin()!=null && bootstrapApplication.getLogin().getId()!=null &&
                !bootstrapApplication.getLogin().getId().equals(getUser_id())){
            getUser_id();
            bootstrapApplication.getLogin().getId();
            finish();
        }
    }

    /**
     * The fragment asks for the storage permissions through this activity (PermissionRequester),
     * so the answer arrives here and is handed on to it.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // fragmentManager is assigned in onCreate, so this lookup depends on onCreate having run
        // first.
        Fragment fragment = fragmentManager.findFragmentById(R.id.paymentFrame);
        if (fragment != null) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void setEnterpriseNames(EnterpriseNames enterpriseNames) {
        this.enterpriseNames = enterpriseNames;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

}
