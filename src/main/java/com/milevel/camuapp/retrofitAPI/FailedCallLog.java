package com.milevel.camuapp.retrofitAPI;

import com.google.gson.JsonObject;
import com.milevel.camuapp.util.Ln;

import retrofit2.Call;

/**
 * The app's own helper for failed Retrofit calls.
 */
public final class FailedCallLog {

    private FailedCallLog() {
    }

    /**
     * Logs which request failed.
     */
    public static void log(Call<JsonObject> call) {
        Ln.w("Request failed: %s %s", call.request().method(), call.request().url());
    }
}
