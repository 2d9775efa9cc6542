package com.milevel.camuapp;

import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.JsonObject;
import com.milevel.camuapp.core.http.HttpRequest;
import com.milevel.camuapp.core.models.Login;
import com.milevel.camuapp.util.Ln;
import com.milevel.camuapp.util.SafeAsyncTask;

import java.util.concurrent.TimeUnit;

/**
 * Registers this device for push messages: fetches the Firebase Cloud Messaging token and sends it
 * to the institution's server ({@code POST <domain>/mobusr}) for the signed-in staff member, as
 * <pre>{"Id": staff id, "InId": institute id, "regId": FCM token, "dtype": "A"}</pre>
 * ({@code dtype} "A" = Android, as in the login request). Runs off the main thread; when Firebase
 * or the server cannot be reached the failure is only logged.
 */
public final class FirebaseToken {

    private static final int TOKEN_TIMEOUT_SECONDS = 30;
    private static final int TIMEOUT = 30 * 1000;

    private FirebaseToken() {
    }

    public static void registerInBackground() {
        final BootstrapApplication app = BootstrapApplication.getInstance();
        final Login login = app == null ? null : app.getLogin();
        if (login == null || login.getId() == null) {
            Ln.w("FirebaseToken: nobody is signed in, push registration skipped");
            return;
        }
        new SafeAsyncTask<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                String token = Tasks.await(FirebaseMessaging.getInstance().getToken(), TOKEN_TIMEOUT_SECONDS, TimeUnit.SECONDS);
                if (token == null || token.length() == 0) {
                    return false;
                }
                JsonObject body = new JsonObject();
                body.addProperty("Id", login.getId());
                body.addProperty("InId", login.getInId());
                body.addProperty("regId", token);
                body.addProperty("dtype", "A");
                HttpRequest request = HttpRequest.post(app.getURL_UPDATE_MOBILE_REGID())
                        .connectTimeout(TIMEOUT).readTimeout(TIMEOUT)
                        .contentType("application/json")
                        .send(body.toString());
                if (!request.ok()) {
                    Ln.w("FirebaseToken: server answered %d", request.code());
                    return false;
                }
                return true;
            }

            @Override
            protected void onException(Exception e) {
                Ln.w("FirebaseToken: push registration failed: %s", e);
            }
        }.execute();
    }
}
