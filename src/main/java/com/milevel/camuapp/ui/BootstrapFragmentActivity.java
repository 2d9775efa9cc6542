package com.milevel.camuapp.ui;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.gms.tasks.Task;
import com.milevel.camuapp.BootstrapApplication;
import com.milevel.camuapp.R;
import com.squareup.otto.Bus;

/**
 * Base class of the app's screens.
 * <p>
 * Bus: {@link #eventBus} is the application's bus. Screens that never register themselves get
 * their {@code @Subscribe} methods registered while they are resumed. Screens that register
 * themselves in onResume keep doing so; a registration left over from onCreate or from an earlier
 * resume without an unregister is dropped when the screen resumes, so registering again does not
 * fail.
 * <p>
 * Status messages (croutons): a banner at the top of the content, red for errors, green for
 * success and blue for progress. Errors and successes hide by themselves, progress stays until
 * {@link #hideAllCroutons()}. They may be shown from any thread.
 */
public abstract class BootstrapFragmentActivity extends AppCompatActivity {

    private static final String TAG = "BootstrapFragmentAct";

    private static final long DURATION_SHORT = 3000;
    private static final long DURATION_LONG = 6000;
    private static final long DURATION_INFINITE = -1;

    /**
     * The application's bus; fragments of the screen post and subscribe on it through the screen.
     */
    protected Bus eventBus = BootstrapApplication.getInstance().getBus();

    /**
     * True while this class holds the bus registration of the screen.
     */
    private boolean registeredOnBus;

    private final Handler croutonHandler = new Handler(Looper.getMainLooper());

    private TextView croutonView;

    private final Runnable hideCroutonRunnable = new Runnable() {
        @Override
        public void run() {
            removeCrouton();
        }
    };

    /**
     * Result of a Google sign-out; nothing depends on it, a failure is only logged.
     */
    public static void onSignOutComplete(Task task) {
        if (task != null && !task.isSuccessful()) {
            Log.w(TAG, "Sign-out did not complete", task.getException());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!registeredOnBus) {
            try {
                eventBus.unregister(this);
            } catch (IllegalArgumentException notRegistered) {
                // nothing left over
            }
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        if (!registeredOnBus) {
            try {
                eventBus.register(this);
                registeredOnBus = true;
            } catch (IllegalArgumentException alreadyRegistered) {
                // the screen registered itself in onResume and unregisters itself
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (registeredOnBus) {
            eventBus.unregister(this);
            registeredOnBus = false;
        }
    }

    @Override
    protected void onDestroy() {
        croutonHandler.removeCallbacks(hideCroutonRunnable);
        super.onDestroy();
    }

    /**
     * The up arrow of the action bar goes back.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * @return the list with id android.R.id.list in the content view
     */
    public ListView getListView() {
        return (ListView) findViewById(android.R.id.list);
    }

    public void setListAdapter(ListAdapter adapter) {
        getListView().setAdapter(adapter);
    }

    public void showError(String title, String subtitle) {
        showCrouton(title, subtitle, R.color.core_ui_crouton_error, DURATION_SHORT);
    }

    public void showLongError(String title, String subtitle) {
        showCrouton(title, subtitle, R.color.core_ui_crouton_error, DURATION_LONG);
    }

    public void showSuccess(String title, String subtitle) {
        showCrouton(title, subtitle, R.color.core_ui_crouton_success, DURATION_SHORT);
    }

    public void showProgress(String title, String subtitle) {
        showCrouton(title, subtitle, R.color.core_ui_crouton_info, DURATION_INFINITE);
    }

    public void hideAllCroutons() {
        runOnUiThread(hideCroutonRunnable);
    }

    private void showCrouton(final String title, final String subtitle, final int colorRes, final long duration) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                removeCrouton();
                ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
                if (content == null) {
                    return;
                }
                String text = title == null ? "" : title;
                if (!TextUtils.isEmpty(subtitle)) {
                    text = text + "\n" + subtitle;
                }
                TextView view = new TextView(BootstrapFragmentActivity.this);
                view.setId(R.id.core_ui_crouton);
                view.setText(text);
                view.setGravity(Gravity.CENTER);
                view.setTextColor(ContextCompat.getColor(BootstrapFragmentActivity.this, R.color.core_ui_crouton_text));
                view.setBackgroundColor(ContextCompat.getColor(BootstrapFragmentActivity.this, colorRes));
                int padding = getResources().getDimensionPixelSize(R.dimen.core_ui_crouton_padding);
                view.setPadding(padding, padding, padding, padding);
                // A tap dismisses the message.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        removeCrouton();
                    }
                });
                ViewGroup.LayoutParams params;
                if (content instanceof FrameLayout) {
                    params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP);
                } else {
                    params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                content.addView(view, params);
                croutonView = view;
                if (duration > 0) {
                    croutonHandler.postDelayed(hideCroutonRunnable, duration);
                }
            }
        });
    }

    private void removeCrouton() {
        croutonHandler.removeCallbacks(hideCroutonRunnable);
        if (croutonView != null && croutonView.getParent() instanceof ViewGroup) {
            ((ViewGroup) croutonView.getParent()).removeView(croutonView);
        }
        croutonView = null;
    }
}
