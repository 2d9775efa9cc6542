/*
 * Static helpers for session recovery and logout, built on values in the session shared
 * preferences. The two silent logins replay the stored name and password through
 * BootstrapAuthenticatorActivity.makeLoginParamsNLogin. The first reopens MainActivity only when
 * the stored permissions changed, and logs out on failure. The second always reopens MainActivity
 * on success, and on failure only switches layouts and shows a toast. logout ends the session
 * through the logout service and then opens the login screen; setDomainValueAsHttps stores an
 * https base address picked from the key store text.
 */
package com.milevel.camuapp.authenticator;

import android.accounts.AccountManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Toast;

import com.milevel.camuapp.BootstrapApplication;
import com.milevel.camuapp.BootstrapModule;
import com.milevel.camuapp.R;
import com.milevel.camuapp.ui.MainActivity;

import java.util.LinkedHashMap;

public class LoginUtil {
    /**
     * Both fields are set when the class first loads, so BootstrapApplication must already have an
     * instance by then.
     */
    private static final BootstrapApplication appContext = BootstrapApplication.getInstance();
    private static final SharedPreferences pref = appContext.getSessionSharedPreferences();

    public static void doLoginSilentLogin(){

        // Read before logging in so onSuccess can tell whether the new login stored different
        // permissions.
        final String oldPermissions = pref.getString(MainActivity.permission, null);

        String mUserName = pref.getString("Name", null);
        String mPassword = pref.getString("Pwd", null);

        // Without both a stored name and a stored password no silent login is possible, so the
        // user is logged out with the session-expired message.
        if(mUserName != null && mPassword != null) {

            BootstrapAuthenticatorActivity.makeLoginParamsNLogin(mUserName, mPassword, BootstrapApplication.getInstance().getLoginType(), true, new BootstrapAuthenticatorActivity.OnLoginCompleteListener() {

                @Override
                public void onSuccess() {
                    final String currentPermissions = pref.getString(MainActivity.permission, null);
                    // Example: stored "A" before and "B" after restarts MainActivity; a null old
                    // value never triggers a restart, even if permissions exist now.
                    if(oldPermissions != null && !oldPermissions.equals(currentPermissions)){
                        final Intent intent = new Intent(appContext, MainActivity.class);
                        // NEW_TASK is required to start an activity from the application context;
                        // CLEAR_TOP drops any activities above an existing MainActivity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        appContext.startActivity(intent);
                    }
                }

                @Override
                public void onFailure(final String message) {
                    // The message passed to onFailure is not shown; the user always sees the fixed
                    // session-expired text.
                    logout(R.string.your_session_has_been_expired_please_login_again);
                }
            });
        }
        else {
            logout(R.string.your_session_has_been_expired_please_login_again);
        }
    }

    public static void doReLoginSilentLogin(){

        pref.getString(MainActivity.permission, null);

        String mUserName = pref.getString("Name", null);
        String mPassword = pref.getString("Pwd", null);

        if(mUserName != null && mPassword != null) {
            BootstrapAuthenticatorActivity.makeLoginParamsNLogin(mUserName, mPassword, BootstrapApplication.getInstance().getLoginType(), true, new BootstrapAuthenticatorActivity.OnLoginCompleteListener() {

                @Override
                public void onSuccess() {
                    pref.getString(MainActivity.permission, null);
                    final Intent intent = new Intent(appContext, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    appContext.startActivity(intent);

                }

                @Override
                public void onFailure(final String message) {
                    // Unlike doLoginSilentLogin, a failure here does not log out; it switches the
                    // authenticator screen's layouts and shows a toast.
                    BootstrapAuthenticatorActivity.layoutVisible(View.VISIBLE, View.GONE);
                    Toast.makeText(appContext, R.string.your_session_has_been_expired_please_login_again, Toast.LENGTH_SHORT).show();
                }
            });
        }
        else {
            BootstrapAuthenticatorActivity.layoutVisible(View.VISIBLE, View.GONE);
            Toast.makeText(appContext, R.string.your_session_has_been_expired_please_login_again, Toast.LENGTH_SHORT).show();
        }
    }


    public static void logout(final int messageResID){
            final BootstrapModule module = new BootstrapModule();
            // A new module instance is built here only to obtain the logout service; the Runnable
            // passed to it opens the login screen.
            module.provideLogoutService(appContext, AccountManager.get(appContext)).logout(new Runnable() {
                @Override
                public void run() {
                    final Intent intent = new Intent(appContext,
                            BootstrapAuthenticatorActivity.class);
                    // A resource id of 0 or less adds no LOGOUT_REASON, so the login screen opens
                    // without a message.
                    if(messageResID > 0){
                        intent.putExtra("LOGOUT_REASON", appContext.getResources().getString(messageResID));
                    }
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    appContext.startActivity(intent);
                }
            });
    }

    public static void setDomainValueAsHttps(String keyStore) {
        // Null or empty input leaves the stored domain unchanged.
        if (keyStore != null && !keyStore.equals("")) {
            // Insertion order sets priority: the specific subdomain keys are checked before the
            // bare "//" keys, and the loop stops at the first match.
            final LinkedHashMap<String, String> domains = new LinkedHashMap<>();
            domains.put("campus-a.portal-one.example", "https://campus-a.portal-one.example");
            domains.put("//portal-one.example", "https://www.portal-one.example");
            domains.put("campus-b.portal-two.example", "https://campus-b.portal-two.example");
            domains.put("//portal-two.example", "https://www.portal-two.example");
            for (String key : domains.keySet()) {
                // Matching is by substring on the lowercased text, so the scheme, case and path do
                // not matter; if no key matches, nothing is written.
                if (keyStore.toLowerCase().contains(key)) {
                    SharedPreferences.Editor config = appContext.getSharedPreferences().edit();
                    config.putString("domainpref", domains.get(key));
                    config.apply();
                    break;
                }
            }
        }
    }


}
