/*
 * Runs the app's start and sign-in jobs end to end under Robolectric, with the main looper paused
 * so the test moves the main thread through the host's turn, settle and runUntil steps.
 * PhoneHost.ProcessPerTest gives each test its own process. Before each test a SignInSetup starts
 * the school server and points the app's server setting at it, and after the test it stops the
 * server. The tests act only through the login screen's views and the server. They then check the
 * platform AccountManager, the app's shared preferences, toasts and what the server's store
 * recorded. The crash test calls the app's default uncaught-exception handler directly and blocks
 * the process exit that handler asks for.
 */
package com.milevel.camuapp.authenticator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;


import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.milevel.camuapp.BootstrapApplication;
import com.milevel.camuapp.PhoneHost;
import com.milevel.camuapp.R;
import com.milevel.camuapp.SignInSetup;
import com.milevel.camuapp.core.models.CamuSharedPreference;
import com.milevel.camuapp.ui.MainActivity;
import com.milevel.camuapp.ui.SettingsActivity;
import com.milevel.camuapp.util.PermissionUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;

import stubs.server.Store;

/**
 * Start and sign-in, each job from the start as a phone runs it, against the stand-in school
 * server in this process.
 */
@RunWith(PhoneHost.ProcessPerTest.class)
@Config(shadows = PhoneHost.AccountService.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SignInTest {

    /**
     * The account type the app files its signed-in accounts under. The tests count accounts of
     * this type to tell whether a sign-in added one and whether a sign-out removed it.
     */
    private static final String ACCOUNT_TYPE = "com.milevel.camu";

    /**
     * Built anew before each test, so each test gets its own server on a free port and a freshly
     * written server setting.
     */
    private SignInSetup at;

    @Before
    public void setUp() {
        at = new SignInSetup();
    }

    @After
    public void tearDown() {
        // SignInSetup.stop first replaces the default uncaught-exception handler so that errors
        // from the app's leftover threads are printed and not handled by the app, and then stops
        // the server.
        at.stop();
    }

    @Test
    public void findsTheInstitutionAndShowsItsLogoNameAndLoginForm() {
        at.launchToLogin();
        // Three letters are typed, but the wait below needs both institutes' rows, so the search
        // must return more than one match before either is tapped.
        at.type(R.id.searchIns_et, "Gre");
        at.host.runUntil("the matches", () -> at.row("Greenvale Public School") != null && at.row("Greenfield Academy") != null);

        at.row("Greenvale Public School").performClick();

        // The logo is fetched after the institute is chosen. The wait holds until the image view
        // holds a BitmapDrawable, not just any drawable.
        at.host.runUntil("the institute's logo", () -> ((ImageView) at.view(R.id.imageLogo)).getDrawable() instanceof BitmapDrawable);
        assertEquals("Greenvale Public School", at.text(R.id.insName_tv).toString());
        assertTrue(at.shown(R.id.login_form) && at.shown(R.id.email) && at.shown(R.id.email_sign_in_button));
        // Once an institute is chosen, its search part is hidden and only the login form is left.
        assertFalse(at.shown(R.id.institute_layout));
        // Choosing the institute leaves domainpref on the address of this test's server, which is
        // the value the setup wrote.
        assertEquals(at.server.baseUrl(), BootstrapApplication.getInstance().getSharedPreferences().getString("domainpref", null));
    }

    @Test
    public void changeInstituteGoesBackToTheSearch() {
        at.chooseInstitute("Gre", "Greenvale Public School");

        at.click(R.id.changeIns_tv);

        at.host.runUntil("the institute search", () -> at.shown(R.id.searchIns_et) && !at.shown(R.id.login_form));
        // Going back to the search forgets the chosen institute, so nothing is left under
        // _visitedInId.
        assertNull(BootstrapApplication.getInstance().getSharedPreferences().getString("_visitedInId", null));
    }

    @Test
    public void signsInWithUserNameAndPasswordAndOpensTheMainScreen() {
        MainActivity main = at.signInToMain("anita.rao", "Anita@123", "Anita Rao");

        Account[] accounts = AccountManager.get(at.app).getAccountsByType(ACCOUNT_TYPE);
        // Exactly one account of the app's type is added, and it is named by the user name typed
        // in, not by the display name.
        assertEquals(1, accounts.length);
        assertEquals("anita.rao", accounts[0].name);
        assertTrue(PhoneHost.visibleTexts(main).contains("Greenvale Public School"));
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndTheAttemptCount() {
        at.signIn("Greenv", "Greenvale Public School", "anita.rao", "wrong");

        // After the first wrong password the screen shows the failed-try count as (1/3). The
        // server's own refusal text arrives separately, as the latest toast.
        at.host.runUntil("the attempt count", () -> joined(at.top()).contains("(1/3)"));
        assertEquals("Wrong user name or password", ShadowToast.getTextOfLatestToast());
        assertTrue(at.top() instanceof BootstrapAuthenticatorActivity);
        // A refused sign-in must leave no account behind.
        assertEquals(0, AccountManager.get(at.app).getAccountsByType(ACCOUNT_TYPE).length);
    }

    @Test
    public void lockedAccountIsRefusedWithTheLockMessage() {
        at.signIn("River", "Riverside College of Science", "suresh.pillai", "Suresh@123");

        String lockMessage = at.app.getString(R.string.account_lock_msg);
        // The lock text is the app's own string resource shown on the screen, while the toast
        // carries the server's message. Both are checked.
        at.host.runUntil("the lock message", () -> joined(at.top()).contains(lockMessage));
        assertEquals("The account is locked", ShadowToast.getTextOfLatestToast());
        assertEquals(0, AccountManager.get(at.app).getAccountsByType(ACCOUNT_TYPE).length);
    }

    @Test
    public void anEmptyFieldShowsItsFieldError() {
        at.chooseInstitute("Gre", "Greenvale Public School");
        at.type(R.id.email, "anita.rao");

        at.click(R.id.email_sign_in_button);
        // settle lets the click's work run until idle before the field errors are read. No server
        // wait is set up here.
        at.host.settle();

        // Only the empty password field gets the required-field error. The filled user name
        // field's layout has none.
        assertEquals(at.app.getString(R.string.error_field_required), String.valueOf(((TextInputLayout) at.view(R.id.passwordTextLayout)).getError()));
        assertNull(((TextInputLayout) at.view(R.id.emailTextLayout)).getError());
        assertTrue(at.top() instanceof BootstrapAuthenticatorActivity);
    }

    @Test
    public void googleSignInResultIsSentToTheLogin() throws Exception {
        BootstrapAuthenticatorActivity login = at.chooseInstitute("Gre", "Greenvale Public School");

        at.click(R.id.sign_in_btn);
        // The Google button starts an activity outside the app. PhoneHost keeps such intents in
        // its outside list, so the test waits for one and takes it out.
        at.host.runUntil("Google's account picker", () -> !at.host.outside.isEmpty());
        Intent picker = at.host.outside.remove(0);
        // The Google account the picker hands back, with its id token
        GoogleSignInAccount account = GoogleSignInAccount.zab("{\"id\":\"g-1001\",\"tokenId\":\"google-id-token\","
                + "\"email\":\"anita.rao@greenvale.example\",\"displayName\":\"Anita Rao\",\"expirationTime\":\"" + (System.currentTimeMillis() / 1000 + 3600)
                + "\",\"obfuscatedIdentifier\":\"g-1001\",\"grantedScopes\":[\"email\",\"profile\",\"openid\"]}");
        // The picker's result is delivered through the login activity's shadow, as RESULT_OK with
        // the built account under the googleSignInAccount extra. The login then continues as it
        // would after a pick on the phone.
        shadowOf(login).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", account));

        at.host.runUntil("the main screen", () -> at.top() instanceof MainActivity && PhoneHost.visibleTexts(at.top()).contains("Anita Rao"));
        // A Google sign-in names the account by the Google email, and the id token is kept in the
        // session preferences under GoogleSignInToken.
        assertEquals("anita.rao@greenvale.example", AccountManager.get(at.app).getAccountsByType(ACCOUNT_TYPE)[0].name);
        assertEquals("google-id-token", BootstrapApplication.getInstance().getSessionSharedPreferences().getString("GoogleSignInToken", null));
    }

    @Test
    public void microsoftSignInRunsToMicrosoftsServiceAndBackToTheForm() {
        at.chooseInstitute("Gre", "Greenvale Public School");
        at.host.settle(); // MSAL sets up its client in the background

        at.click(R.id.microsoft_sign_btn);
        // The form is hidden as soon as the Microsoft button is tapped, before any answer comes
        // back.
        assertFalse(at.shown(R.id.login_form));

        // MSAL asks Microsoft's service (cloud discovery) first; it can't be reached, so the app's error path shows the form again
        at.host.runUntil("the login form again", () -> at.shown(R.id.login_form) && at.shown(R.id.microsoft_sign_btn));
        // The failed Microsoft attempt stores no token under MS_TOKEN and adds no account.
        assertNull(BootstrapApplication.getInstance().getSessionSharedPreferences().getString(BootstrapApplication.MS_TOKEN, null));
        assertEquals(0, AccountManager.get(at.app).getAccountsByType(ACCOUNT_TYPE).length);
    }

    @Test
    public void signOutFromTheDrawersLastItemClearsAccountAndSession() {
        at.signInToMain("anita.rao", "Anita@123", "Anita Rao");

        // The sign-out row is found by the app's own label string. tapDrawerItem scrolls the
        // drawer's list until that row is laid out.
        at.tapDrawerItem(at.app.getString(R.string.logout_action));

        at.host.runUntil("the login screen", () -> at.top() instanceof BootstrapAuthenticatorActivity);
        // Sign-out returns to the login screen. It removes the account, the stored Name and Pwd
        // keys of the session preferences and every cookie in the app's cookie store.
        assertEquals(0, AccountManager.get(at.app).getAccountsByType(ACCOUNT_TYPE).length);
        SharedPreferences session = BootstrapApplication.getInstance().getSessionSharedPreferences();
        assertNull(session.getString("Name", null));
        assertNull(session.getString("Pwd", null));
        assertTrue(BootstrapApplication.getInstance().cookieStore.getCookies().isEmpty());
    }

    @Test
    public void settingsIconOpensTheSettingsScreen() {
        at.launchToLogin();

        at.click(R.id.icon_settings);

        at.host.runUntil("the settings screen", () -> at.top() instanceof SettingsActivity);
        // The settings screen shows the server address the setup saved under domainpref.
        assertEquals(at.server.baseUrl(), at.text(R.id.editDomain).toString());
    }

    @Test
    public void aCrashIsRecordedAndTheNextStartSignsInAgainAndUploadsIt() {
        at.signInToMain("anita.rao", "Anita@123", "Anita Rao");

        // crash runs the app's handler on this thread. The handler records the crash and asks for
        // a relaunch, and the process end it would cause is refused so the test can go on.
        crash(new IllegalStateException("crash under test"));

        CamuSharedPreference saved = new CamuSharedPreference();
        // The crash flag and the exception text are read back through the app's preference
        // wrapper, and the text must hold the thrown message.
        assertTrue(saved.getAppCrashed(at.app));
        assertTrue(saved.getException(at.app).contains("crash under test"));
        // The relaunch the crash handler asked for: the login screen signs in again by itself
        at.host.runUntil("the crash report", () -> crashReports().size() == 1);
        at.host.runUntil("the main screen with the crash alert", () -> at.top() instanceof MainActivity && crashAlertShown());
        // The uploaded report is typed CRASH, carries the signed-in staff id and holds the
        // exception message in errorLog.
        JsonObject report = crashReports().get(0).getAsJsonObject();
        assertEquals("CRASH", Store.text(report, "typ"));
        assertEquals("STF-1001", Store.text(report, "staffId"));
        assertTrue(Store.text(report, "errorLog").contains("crash under test"));
    }

    @Test
    public void theSessionCookieOfTheLoginIsCarriedToTheNextCall() {
        at.signInToMain("anita.rao", "Anita@123", "Anita Rao");

        // The permission call after the login is answered only within the login's session
        at.host.runUntil("the permissions", () -> BootstrapApplication.getInstance().getSessionSharedPreferences().getString(MainActivity.permission, null) != null);
        // One key that must be granted and one that must not are both checked, so a permission
        // list that granted everything would fail.
        assertTrue(PermissionUtil.isGotPermission(at.app, "anrd_whoisfree"));
        assertFalse(PermissionUtil.isGotPermission(at.app, "anrd_busattendance"));
    }

    /** Throws through the app's uncaught-exception handler; the process end it asks for is stopped. */
    @SuppressWarnings("removal")
    private void crash(Throwable error) {
        // The handler must be the app's own ExceptionHandler. Otherwise this would test some other
        // handler.
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(handler instanceof BootstrapApplication.ExceptionHandler);
        SecurityManager before = System.getSecurityManager();
        // checkExit throws, which turns the handler's exit into a SecurityException.
        // checkPermission is left empty so every other check passes and the rest of the handler
        // still runs.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("the process would end here: " + status);
            }

            @Override
            public void checkPermission(Permission permission) {
            }
        });
        try {
            handler.uncaughtException(Thread.currentThread(), error);
            // The handler is expected to end the process. If it returns normally, the test fails
            // here.
            fail("the crash handler returned");
        } catch (SecurityException expected) {
            // the process end
        } finally {
            // The earlier security manager is put back even if the handler throws something other
            // than the expected exception.
            System.setSecurityManager(before);
        }
    }

    private boolean crashAlertShown() {
        // Every dialog shown so far is searched. One counts only if it is still showing and its
        // visible texts hold the crash alert title.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && joined(dialog.getWindow().getDecorView()).contains(at.app.getString(R.string.crash_alert_title))) {
                return true;
            }
        }
        return false;
    }

    private JsonArray crashReports() {
        // The crash reports the app uploaded, as the server's store keeps them.
        return at.server.store().collection("crashReports");
    }

    private static String joined(Activity activity) {
        return joined(activity.getWindow().getDecorView());
    }

    private static String joined(View root) {
        // The visible texts are joined by newlines, so a message can be found by substring even
        // when it is split across several views.
        return String.join("\n", PhoneHost.visibleTexts(root));
    }
}
