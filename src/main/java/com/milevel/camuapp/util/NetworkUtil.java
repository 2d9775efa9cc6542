/*
 * Checks whether the device has an active network and shows progress, success and error feedback
 * on a given Activity. Each message method branches on the Activity type. A
 * BootstrapFragmentActivity gets a crouton-style message posted through runOnUiThread, so these
 * methods can be called from background threads. Any other Activity gets a short toast that
 * carries only the title and drops the subtitle. The connectivity check reads the system service
 * from the application instance captured when the class loads.
 */
package com.milevel.camuapp.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.github.kevinsawicki.wishlist.Toaster;
import com.milevel.camuapp.BootstrapApplication;
import com.milevel.camuapp.R;
import com.milevel.camuapp.ui.BootstrapFragmentActivity;

public class NetworkUtil {

    public static final String TAG = "NetworkUtil";

    /**
     * Fetched once at class initialisation, so the application instance must already exist when
     * this class is first used.
     */
    private static BootstrapApplication bootstrapApplication = BootstrapApplication.getInstance();

    /**
     * Holds the result of the latest isInternetAvailable call and stays true until the first check
     * runs.
     */
    private static boolean connected = true;

    /**
     * Only a BootstrapFragmentActivity shows croutons, so for any other Activity this does nothing
     * at all.
     */
    public static void hideProgressMsg(final Activity activity) {

        if (activity instanceof BootstrapFragmentActivity) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((BootstrapFragmentActivity) activity).hideAllCroutons();
                }
            });
        }
    }

    /**
     * Check if Internet is connected and available
     */
    public static boolean isInternetAvailable() {
        // A null manager or a null active network both give false. A network that is still
        // connecting counts as available, so it reports true before the link is fully up.
        ConnectivityManager cm = (ConnectivityManager) bootstrapApplication.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = (cm != null) ? cm.getActiveNetworkInfo() : null;
        connected = ((info != null) && info.isConnectedOrConnecting());
        return connected;
    }

    public static void showErrorMsg(final Activity activity, final String title, final String subtitle) {

        if (activity instanceof BootstrapFragmentActivity) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((BootstrapFragmentActivity) activity).showError(title, subtitle);
                }
            });
        } else {
            Toaster.showShort(activity, title);
        }
    }

    public static void showNetworkNotAvailable(final Activity activity) {

        // Uses the long error variant with an empty subtitle, unlike the short showError used by
        // the generic error methods.
        if (activity instanceof BootstrapFragmentActivity) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((BootstrapFragmentActivity) activity).showLongError(activity.getString(R.string.no_network), "");
                }
            });
        } else {
            Toaster.showShort(activity, R.string.no_network);
        }
    }

    public static void showProgressMsg(final Activity activity) {

        if (activity instanceof BootstrapFragmentActivity) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((BootstrapFragmentActivity) activity).showProgress(activity.getString(R.string.msg_processing_please_wait), "");
                }
            });
        } else {
            Toaster.showShort(activity, R.string.msg_processing_please_wait);
        }
    }

    public static void showSuccessMsg(final Activity activity, final String title, final String subtitle) {

        if (activity instanceof BootstrapFragmentActivity) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((BootstrapFragmentActivity) activity).showSuccess(title, subtitle);
                }
            });
        } else {
            Toaster.showShort(activity, title);
        }
    }

    /**
     * Resource-id overload: the crouton path resolves the id with getString, while the toast path
     * passes the id straight to Toaster.
     */
    public static void showErrorMsg(final Activity activity, final int titleResID, final String subtitle) {

        if (activity instanceof BootstrapFragmentActivity) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((BootstrapFragmentActivity) activity).showError(activity.getString(titleResID), subtitle);
                }
            });
        } else {
            Toaster.showShort(activity, titleResID);
        }
    }

    /**
     * Same split as the string overload, with the title resolved from a string resource only on
     * the crouton path.
     */
    public static void showSuccessMsg(final Activity activity, final int titleResID, final String subtitle) {

        if (activity instanceof BootstrapFragmentActivity) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((BootstrapFragmentActivity) activity).showSuccess(activity.getString(titleResID), subtitle);
                }
            });
        } else {
            Toaster.showShort(activity, titleResID);
        }
    }
}
