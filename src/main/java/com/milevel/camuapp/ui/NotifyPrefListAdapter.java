/*
 * Binds notification preferences to rows holding a name and a switch, and saves each switch change
 * to the server in the background. A mandatory preference snaps its switch back on and shows a
 * message. Otherwise the item's ON flag takes the new state and updatePreferences posts it. If the
 * post throws or does not return OK, the flag is reverted and the list is redrawn, which resets
 * the switch from the item.
 */
package com.milevel.camuapp.ui;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;

import com.github.kevinsawicki.wishlist.SingleTypeAdapter;
import com.github.kevinsawicki.wishlist.Toaster;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.milevel.camuapp.BootstrapApplication;
import com.milevel.camuapp.R;
import com.milevel.camuapp.core.http.HttpRequest;
import com.milevel.camuapp.core.models.NotifyPref;

import java.util.List;

public class NotifyPrefListAdapter extends SingleTypeAdapter<NotifyPref> {

    private Activity activity;

    public BootstrapApplication bootstrapApplication = BootstrapApplication.getInstance();


    public static final String TAG = NotifyPrefListAdapter.class.getSimpleName();

    /**
     * Create notification preference list adapter
     *
     * @param inflater
     */
    public NotifyPrefListAdapter(LayoutInflater inflater) {

        // Starts with no items and with no activity for the toast messages.
        this(inflater, null, null);
    }

    public NotifyPrefListAdapter(LayoutInflater inflater, List<NotifyPref> notifyPrefs, Activity activity) {
        super(inflater, R.layout.activity_notify_pref_listview);
        this.activity = activity;
        setItems(notifyPrefs);
    }

    @Override
    public int[] getChildViewIds() {
        // Order sets the child indexes: index 0 is the name text and index 1 is the switch, as
        // setText(0) and view(1) in update expect.
        return new int[]{R.id.Nm, R.id.switch1};
    }

    @Override
    public long getItemId(int i) {
        return super.getItemId(i);
    }

    @Override
    public void update(int position, final NotifyPref notify) {
        setText(0, notify.getNm());
        final CompoundButton btn = ((CompoundButton) view(1));
        boolean state = notify.getON();
        // Each time a row is reused, the switch is reset from the item and a new listener replaces
        // the old one, so clicks act on the item now bound to that row.
        btn.setChecked(state);

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A mandatory item cannot be turned off; the switch is forced back on and nothing
                // is sent.
                if (notify.getMust()) {
                    btn.setChecked(true);
                    Toaster.showLong(activity, "This notification is mandatory.");
                } else {
                    // By the time onClick runs, the switch has already toggled, so isChecked() is
                    // the new state the user chose. The item keeps it for when the row is rebound.
                    notify.ON = btn.isChecked();
                    updatePreferences(btn.isChecked(), notify);
                }
            }
        });
    }

    private void updatePreferences(final Boolean isOn, final NotifyPref notify) {
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            public Boolean doInBackground(Void... params) {

                try {
                    // Every value is written as a quoted string, so isOn true gives
                    // "onState":"true", and the staff id comes from the current login.
                    String joinedjson = String.format("{\"%s\":\"%s\",\"%s\":\"%s\",\"%s\":\"%s\"}", "onState", isOn, "objId", notify.getObjId(), "StaffId", bootstrapApplication.getLogin().getId());
                    // ok() is true only for an HTTP 200 response; any other status counts as not
                    // saved.
                    if (HttpRequest.post(bootstrapApplication.getURL_POST_UPDATE_NOTIFY_PREFERENCES())
                            .header("token", "YOUR_APP_TOKEN")
                            .contentType("application/json")
                            .send(joinedjson).ok()) {
                        return true;
                    } else {

                        return false;
                    }

                } catch (HttpRequest.HttpRequestException e) {
                    // Request errors are recorded in Crashlytics and treated as a failed save,
                    // which triggers the rollback in onPostExecute.
                    FirebaseCrashlytics.getInstance().recordException(e);
                    return false;
                }
            }

            @Override
            public void onPostExecute(Boolean saved) {
                super.onPostExecute(saved);
                // A change the server did not save is undone on the item and its row.
                if (!saved) {
                    notify.ON = !isOn;
                    notifyDataSetChanged();
                    Toaster.showLong(activity, R.string.msg_error_while_saving);
                }
            }
        }.execute();
    }
}
