package com.milevel.camuapp.authenticator;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.milevel.camuapp.BootstrapApplication;
import com.milevel.camuapp.core.http.HttpRequest;
import com.milevel.camuapp.ui.MainActivity;
import com.milevel.camuapp.util.Ln;
import com.milevel.camuapp.util.SafeAsyncTask;

/**
 * Signs the staff member out: ends the session on the server (GET /logout, best effort), removes
 * the app's accounts (type "com.milevel.camu") from the AccountManager, forgets the signed-in
 * user's session data and the session cookies, and then runs the caller's callback on the main
 * thread (it opens the login screen or restarts MainActivity).
 * <p>
 * Kept on purpose: the chosen institute (default preferences domainpref, _visitedInId,
 * instituteName and the session's institute logo) so the login screen still shows it; the
 * Google/Microsoft sign-in tokens, which the callbacks use to sign out of those providers and
 * then clear themselves; and the forced-update and licence-alert state.
 */
public class LogoutService {

    private static final String ACCOUNT_TYPE = "com.milevel.camu";
    private static final int TIMEOUT = 10 * 1000;

    /**
     * The session keys written for the signed-in user (login reply, permissions, per-user
     * caches).
     */
    private static final String[] USER_SESSION_KEYS = {"Id", "ImageUrl", "InId", "Name", "Pwd", "OrgName", "Type",
            "Uname", "isFE", "isOverDue", "msg", "staffType", "institutes", MainActivity.permission, "attinst", "PerAtt",
            "subjects", "assignm_detail"};

    private final AccountManager accountManager;

    public LogoutService(final Context context, final AccountManager accountManager) {
        this.accountManager = accountManager;
    }

    /**
     * Signs out off the main thread; {@code onSuccess} then runs on the main thread, also when a
     * step failed (the failure is logged).
     */
    public void logout(final Runnable onSuccess) {
        new SafeAsyncTask<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                endServerSession();
                try {
                    removeAccounts();
                } finally {
                    clearSession();
                }
                return true;
            }

            @Override
            protected void onFinally() {
                if (onSuccess != null) {
                    onSuccess.run();
                }
            }
        }.execute();
    }

    /**
     * Asks the server to end the session while its cookie is still there. The user is signed out
     * locally whatever the answer.
     */
    private void endServerSession() {
        try {
            int code = HttpRequest.get(BootstrapApplication.getInstance().getURL_GET_LOG_OUT())
                    .connectTimeout(TIMEOUT).readTimeout(TIMEOUT).code();
            Ln.d("logout: server answered %d", code);
        } catch (HttpRequest.HttpRequestException e) {
            Ln.w("logout: server not reached: %s", e.getCause());
        }
    }

    @SuppressWarnings("deprecation")
    private void removeAccounts() throws Exception {
        for (Account account : accountManager.getAccountsByType(ACCOUNT_TYPE)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                accountManager.removeAccountExplicitly(account);
            } else {
                accountManager.removeAccount(account, null, null).getResult();
            }
        }
    }

    private void clearSession() {
        BootstrapApplication app = BootstrapApplication.getInstance();
        SharedPreferences.Editor session = app.getSessionSharedPreferences().edit();
        for (String key : USER_SESSION_KEYS) {
            session.remove(key);
        }
        session.commit();
        app.clearCookies();
    }
}
