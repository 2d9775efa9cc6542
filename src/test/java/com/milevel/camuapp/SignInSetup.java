package com.milevel.camuapp;

import android.app.Activity;
import android.app.Application;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.milevel.camuapp.authenticator.BootstrapAuthenticatorActivity;
import com.milevel.camuapp.ui.MainActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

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

    /** Signs in and waits for the main screen with the staff member's name in its drawer. */
    public MainActivity signInToMain(String user, String password, String staffName) {
        signIn("Greenv", "Greenvale Public School", user, password);
        host.runUntil("the main screen", () -> host.top() instanceof MainActivity
                && PhoneHost.visibleTexts(host.top()).contains(staffName));
        return (MainActivity) host.top();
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

    public void stop() {
        server.stop();
    }
}
