package com.milevel.camuapp;

import android.app.Activity;
import android.app.Application;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.milevel.camuapp.authenticator.BootstrapAuthenticatorActivity;
import com.milevel.camuapp.ui.MainActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import stubs.server.SchoolServer;

/**
 * Shared setup of the start and sign-in tests: the stand-in school server in the test's own
 * process on a free port, the app's server setting (domainpref, as the settings screen saves it)
 * pointing at it, the phone's part ({@link PhoneHost}), and the steps a staff member takes on the
 * login screen. -Dcamu.test.log=true prints the app's log.
 */
public final class SignInSetup {

    public final SchoolServer server = SchoolServer.start(0);
    public final Application app = RuntimeEnvironment.getApplication();
    public final PhoneHost host;

    public SignInSetup() {
        if (Boolean.getBoolean("camu.test.log")) {
            ShadowLog.stream = System.out;
        }
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("domainpref", server.baseUrl()).commit();
        host = new PhoneHost();
    }

    /** Taps the launcher icon and waits for the login screen the app asks for. */
    public BootstrapAuthenticatorActivity launchToLogin() {
        host.launch();
        host.runUntil("the login screen", () -> host.top() instanceof BootstrapAuthenticatorActivity
                && (shown(R.id.searchIns_et) || shown(R.id.login_form)));
        return (BootstrapAuthenticatorActivity) host.top();
    }

    /** Types a part of the institute's name, taps it in the list and waits for its login form. */
    public BootstrapAuthenticatorActivity chooseInstitute(String letters, String name) {
        BootstrapAuthenticatorActivity login = launchToLogin();
        type(R.id.searchIns_et, letters);
        host.runUntil(name + " in the list", () -> row(name) != null);
        row(name).performClick();
        host.runUntil("the login form", () -> shown(R.id.login_form) && name.contentEquals(text(R.id.insName_tv)));
        return login;
    }

    /** Chooses the institute, types the user name and password and taps Sign in. */
    public void signIn(String letters, String institute, String user, String password) {
        chooseInstitute(letters, institute);
        type(R.id.email, user);
        type(R.id.password, password);
        click(R.id.email_sign_in_button);
    }

    /** Signs in at Greenvale and waits for the main screen with the staff member's name in its drawer. */
    public MainActivity signInToMain(String user, String password, String staffName) {
        return signInToMain("Greenv", "Greenvale Public School", user, password, staffName);
    }

    /** Signs in at this institute and waits for the main screen with the staff member's name in its drawer. */
    public MainActivity signInToMain(String letters, String institute, String user, String password, String staffName) {
        signIn(letters, institute, user, password);
        host.runUntil("the main screen", () -> host.top() instanceof MainActivity
                && PhoneHost.visibleTexts(host.top()).contains(staffName));
        return (MainActivity) host.top();
    }

    /** Taps the drawer item with this label (scrolling the drawer's list to it). */
    public void tapDrawerItem(String label) {
        for (RecyclerView list : views(host.top().getWindow().getDecorView(), RecyclerView.class)) {
            for (int position = 0; list.getAdapter() != null && position < list.getAdapter().getItemCount(); position++) {
                list.scrollToPosition(position);
                host.turn();
                for (int i = 0; i < list.getChildCount(); i++) {
                    if (PhoneHost.visibleTexts(list.getChildAt(i)).contains(label)) {
                        list.getChildAt(i).performClick();
                        host.turn();
                        return;
                    }
                }
            }
        }
        throw new AssertionError("no drawer item " + label);
    }

    /** Taps the main screen's tab with this title. */
    public void tapTab(String title) {
        host.runUntil("the tab " + title, () -> tab(title) != null);
        tab(title).performClick();
        host.turn();
    }

    private View tab(String title) {
        ViewGroup strip = (ViewGroup) ((ViewGroup) view(R.id.tabs)).getChildAt(0);
        for (int i = 0; strip != null && i < strip.getChildCount(); i++) {
            if (PhoneHost.visibleTexts(strip.getChildAt(i)).contains(title)) {
                return strip.getChildAt(i);
            }
        }
        return null;
    }

    /** Every view of this type below root. */
    public static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    public View view(int id) {
        return host.top().findViewById(id);
    }

    public boolean shown(int id) {
        View view = view(id);
        return view != null && view.isShown();
    }

    public CharSequence text(int id) {
        return ((TextView) view(id)).getText();
    }

    public void type(int id, String text) {
        EditText field = (EditText) view(id);
        field.requestFocus();
        field.setText(text);
    }

    public void click(int id) {
        view(id).performClick();
    }

    /** The row of the institute search results showing this name, once listed. */
    public View row(String name) {
        RecyclerView list = (RecyclerView) view(R.id.institute_Recyclerview);
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            TextView label = list.getChildAt(i).findViewById(R.id.insName_tv);
            if (label != null && name.contentEquals(label.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    public Activity top() {
        return host.top();
    }

    /**
     * Ends this start of the app as a phone ends its process. The app's crash handler ends the
     * process it runs in, here the test VM, so the threads the app leaves running no longer reach
     * it: what they throw once the server is gone is printed. Then stops the server.
     */
    public void stop() {
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> {
            System.err.println("after the test, " + thread.getName() + " threw:");
            error.printStackTrace();
        });
        server.stop();
    }
}
