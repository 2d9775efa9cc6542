package android.support.v4.media;

import com.google.gson.JsonObject;
import com.milevel.camuapp.util.Ln;

import retrofit2.Call;

/**
 * The app's own helper for failed Retrofit calls (not part of the media library whose package it
 * shares).
 */
public final class a_2 {

    private a_2() {
    }

    /**
     * Logs which request failed.
     */
    public static void A(Call<JsonObject> call) {
        Ln.w("Request failed: %s %s", call.request().method(), call.request().url());
    }
}
