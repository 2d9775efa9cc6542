/*
 * Decides whether the server requires a forced app update and announces it on the application
 * event bus. checkForAppUpdate first calls shouldMakeRequest, which loads the session preferences
 * into the shared static pref that later steps write to. When more than an hour has passed since
 * the last good reply, or the force-check flag is set, it posts the version off the main thread
 * and parses the nested JSON reply. A forced answer sets FORCE_UPDATE_APP and posts
 * UpdateNotificationEvent. Between checks, the stored flag alone reposts the event.
 */
package com.milevel.camuapp.util;

import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.milevel.camuapp.BootstrapApplication;
import com.milevel.camuapp.core.http.HttpRequest;
import com.milevel.camuapp.events.UpdateNotificationEvent;

import java.util.Calendar;

public class AppVersionValidator {

    /**
     * Top of the Gson mapping for a reply shaped as
     * {"output":{"data":{"latestAppVer":...,"isForceUpdate":...}}}; Gson fills fields by name, so
     * a missing level is left null.
     */
    public class OutputWrapper {
        public VersionOutput output;

        private OutputWrapper() {
        }

        public VersionOutput getOutput() {
            return output;
        }
    }

    public class VersionOutput {
        public VersionData data;

        private VersionOutput() {
        }

        public VersionData getData() {
            return data;
        }
    }

    public class VersionData {
        private String latestAppVer;
        private boolean isForceUpdate;

        private VersionData() {
        }

        public boolean isForceUpdate() {
            return this.isForceUpdate;
        }
    }

    private static final String LAST_APP_UPDATE_CHECK_MADE = "lastAppUpdateCheckMade";
    /**
     * Preference key for whether the last good reply demanded a forced update; it is read between
     * checks to repost the event.
     */
    private static final String FORCE_UPDATE_APP = "forceUpdateApp";
    /**
     * When this preference is true, the next call skips the hour wait; a good server reply resets
     * it to false.
     */
    public static final String FORCE_CHECK_UPDATE = "forceCheckUpdate";
    private static final String TAG = "AppVersionValidator";

    /*if time has elapsed one hour we make http request*/
    private static final long LAST_UPDATE_CHECK_THRESHOLD = 3600000;
    private static Calendar calendar;

    private static final BootstrapApplication bootstrapApplication = BootstrapApplication.getInstance();

    /**
     * Set only by shouldMakeRequest, so setLastUpdateRequestMadeTime and showUpdateDialog depend
     * on checkForAppUpdate having run it first.
     */
    private static SharedPreferences pref;

    /* Asks the server whether a forced update is required, at most once per threshold unless forced */
    public static void checkForAppUpdate() {

        if (shouldMakeRequest()) {

            new AsyncTask<Void, Void, Boolean>() {

                @Override
                public Boolean doInBackground(Void... voids) {
                    try {
                        final String MODEL = "{\"%s\":\"%s\"}";

                        // Builds a one-field JSON body from MODEL, here {"v":"334"}.
                        String postData
                                = String.format(MODEL, "v", "334");

                        final HttpRequest request = HttpRequest
                                .post(bootstrapApplication.getURL_POST_VALIDATE_APP_VERSION())
                                .contentType("application/json");
                        request.header("token", "YOUR_API_TOKEN");

                        request.send(postData);

                        // A non-ok reply returns false without saving the check time, so the next
                        // call asks again.
                        if (request.ok()) {
                            Gson gson = new GsonBuilder().create();
                            OutputWrapper outputWrapper = gson.fromJson(Strings.toString(request.buffer()), OutputWrapper.class);

                            if (outputWrapper.getOutput() != null && outputWrapper.getOutput().getData() != null) {
                                // Saves the time and clears both flags in the background, before
                                // onPostExecute may set FORCE_UPDATE_APP again, so a forced answer
                                // ends up stored as true.
                                setLastUpdateRequestMadeTime();
                                return outputWrapper.getOutput().getData().isForceUpdate();
                            } else return false;

                        } else {
                            return false;
                        }

                    } catch (Exception ex) {
                        // A failure in sending or parsing is logged to Crashlytics and treated as
                        // no forced update; the check time is left unchanged, so the next call
                        // retries.
                        ex.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(ex);
                        return false;
                    }

                }

                @Override
                public void onPostExecute(Boolean o) {
                    super.onPostExecute(o);

                    // Runs on the main thread; doInBackground returns a non-null Boolean on every
                    // path, so this unboxing cannot meet null.
                    if (o) {
                        showUpdateDialog();
                    }
                }
            }.execute();

        } else {
            // Within the hour, a forced answer stored earlier reposts the event on each call.
            if (pref.getBoolean(FORCE_UPDATE_APP, false)) {
                //show update dialog here
                showUpdateDialog();
            }
        }
    }

    private static void setLastUpdateRequestMadeTime() {
        calendar = Calendar.getInstance();
        SharedPreferences.Editor editor = pref.edit();
        editor.putLong(LAST_APP_UPDATE_CHECK_MADE, calendar.getTimeInMillis());
        editor.putBoolean(FORCE_CHECK_UPDATE, false);
        editor.putBoolean(FORCE_UPDATE_APP, false);
        editor.apply();
    }

    private static boolean shouldMakeRequest() {
        calendar = Calendar.getInstance();
        pref = bootstrapApplication.getSessionSharedPreferences();

        // Example: with the last check at time T and now at T plus 3,600,001 ms, the one-hour test
        // passes. With no stored time, the default 0 makes the difference the whole epoch time, so
        // the first call requests.
        return (calendar.getTimeInMillis() - pref.getLong(LAST_APP_UPDATE_CHECK_MADE, 0L)) > LAST_UPDATE_CHECK_THRESHOLD ||
                pref.getBoolean(FORCE_CHECK_UPDATE, false);
    }

    private static void showUpdateDialog() {

        // Stores the forced flag before posting, so later calls inside the hour still repost the
        // event.
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(FORCE_UPDATE_APP, true);
        editor.apply();
        bootstrapApplication.getBus().post(new UpdateNotificationEvent());
    }

}
