/*
 * Shows a non-cancelable licence alert dialog built from the logged-in user's login data,
 * rate-limited by a JSON log in the session preferences. checkCamuLicenceAlert loads those
 * preferences into the shared static pref. shouldShowLicenceAlert then decides by mode: an overdue
 * alert repeats every five hours, and any other alert shows once per display date and staff id.
 * The chosen mode is kept in isShowFiveHourOnce. Tapping the dialog's button writes the log, as a
 * notify time or as a date, and the next check reads it.
 */
package com.milevel.camuapp.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.milevel.camuapp.BootstrapApplication;
import com.milevel.camuapp.R;
import com.milevel.camuapp.core.models.CamuLicenceAlt;
import com.milevel.camuapp.core.models.CamuLicenceAltLogModel;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

public class CamuLicenceAlertUtil {

    /**
     * Holds the last alert read from login and is not cleared when login later has none, so an
     * earlier alert can still be shown.
     */
    private static CamuLicenceAlt camuLicenceAlt = null;

    private static final BootstrapApplication bootstrapApplication = BootstrapApplication.getInstance();
    private static SharedPreferences pref;
    public static DateFormat outputFormat = DateUtils.getDisplayDateFormat();
    private static final String CAMU_LICENCE_ALERT_LOG = "camuLicenceAlertLog";

    /*if five hours have elapsed we show the dialog again*/
    private static final long LAST_LICENCE_CHECK_THRESHOLD = 18000000;
    private static Calendar calendar;

    private static Dialog showLicenceAlertDialog;
    /**
     * Set by shouldShowLicenceAlert and read when the button is tapped, so the log is written in
     * the mode of the latest check.
     */
    private static boolean isShowFiveHourOnce = false;

    public static void checkCamuLicenceAlert(Activity activity) {
        pref = bootstrapApplication.getSessionSharedPreferences();
        if (bootstrapApplication.getLogin() != null && bootstrapApplication.getLogin().getCamuAlt() != null) {
            camuLicenceAlt = bootstrapApplication.getLogin().getCamuAlt();
        }

        if (camuLicenceAlt != null && camuLicenceAlt.getMsg() != null && shouldShowLicenceAlert(camuLicenceAlt)) {
            showLicenceAltDialog(activity, camuLicenceAlt.getMsg());
        }
    }

    private static boolean shouldShowLicenceAlert(CamuLicenceAlt camuLicenceAlt) {

        if (camuLicenceAlt != null) {
            String strDate = outputFormat.format(new Date());
            calendar = Calendar.getInstance();
            String prefModel = pref.getString(CAMU_LICENCE_ALERT_LOG, null);
            Gson gson = new Gson();
            // Gson returns null for a null string, so with no stored log logModel is null and the
            // alert counts as due.
            CamuLicenceAltLogModel logModel = gson.fromJson(prefModel, CamuLicenceAltLogModel.class);

            // Without a logged-in staff id, the method returns false.
            if (bootstrapApplication != null && bootstrapApplication.getLogin() != null && bootstrapApplication.getLogin().getId() != null) {
                if (camuLicenceAlt.isOverDue()) {
                    isShowFiveHourOnce = true;
                    if (logModel != null &&
                            bootstrapApplication.getLogin().getId().equals(logModel.getStaffId()) &&
                                logModel.getLastNotify() != null) {

                        // Example: a last notify 4 hours ago gives 14,400,000 ms, under
                        // 18,000,000, so there is no alert; 5 hours and 1 ms later it shows again.
                        return (calendar.getTimeInMillis() - logModel.getLastNotify()) > LAST_LICENCE_CHECK_THRESHOLD;
                    }else {
                        //no previous notification logged for this user
                        return true;
                    }
                }
                isShowFiveHourOnce = false;
                // Compares dd-MMM-yyyy strings, so a new day or a different staff id makes the
                // alert due. A log written in overdue mode has no date, so it also counts as due.
                return logModel == null || !strDate.equals(logModel.getDate())
                        || !bootstrapApplication.getLogin().getId().equals(logModel.getStaffId());
            }
        }
        return false;
    }

    private static void showLicenceAltDialog(final Activity activity, String msg) {

        if (msg == null || activity == null)
            return;

        // Returns early while the previous dialog is open, so repeated checks do not stack
        // dialogs.
        if (showLicenceAlertDialog != null && showLicenceAlertDialog.isShowing())
            return;

        showLicenceAlertDialog = new Dialog(activity);
        showLicenceAlertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        showLicenceAlertDialog.setContentView(R.layout.dialog_show_licence_alert);
        // Back presses and outside taps leave it open, so closing it goes through the button,
        // which writes the log before dismissing.
        showLicenceAlertDialog.setCancelable(false);
        showLicenceAlertDialog.setCanceledOnTouchOutside(false);
        TextView textView = showLicenceAlertDialog.findViewById(R.id.tVDesc);
        textView.setText(msg);
        showLicenceAlertDialog.findViewById(R.id.tVUpdate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateCamuLicenceAltLog();
                showLicenceAlertDialog.dismiss();
            }
        });

        // A finishing activity gets no dialog; the reference stays set but is not showing, so the
        // next check builds a new one.
        if (!activity.isFinishing()) {
            showLicenceAlertDialog.show();
        }
    }


    private static void updateCamuLicenceAltLog() {
        Gson gson = new GsonBuilder().create();
        String strDate = outputFormat.format(new Date());
        // A fresh model replaces the whole stored log, and each path sets only lastNotify or only
        // date.
        CamuLicenceAltLogModel camuLicenceAltLogModel = new CamuLicenceAltLogModel();
        if (bootstrapApplication.getLogin() != null && bootstrapApplication.getLogin().getId() != null) {
            camuLicenceAltLogModel.setStaffId(bootstrapApplication.getLogin().getId());
        }
        if (isShowFiveHourOnce) {
            calendar = Calendar.getInstance();
            camuLicenceAltLogModel.setLastNotify(calendar.getTimeInMillis());
        } else camuLicenceAltLogModel.setDate(strDate);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(CAMU_LICENCE_ALERT_LOG, gson.toJson(camuLicenceAltLogModel));
        editor.apply();
    }
}
