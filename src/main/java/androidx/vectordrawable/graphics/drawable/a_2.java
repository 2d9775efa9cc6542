package androidx.vectordrawable.graphics.drawable;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.milevel.camuapp.R;

/**
 * The app's own drawable helper (not part of the vector-drawable library whose package it shares).
 */
public final class a_2 {

    private a_2() {
    }

    /**
     * The background of a gate-pass card.
     */
    public static Drawable f(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.gatepass_card_background);
    }
}
