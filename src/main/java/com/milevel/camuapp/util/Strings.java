package com.milevel.camuapp.util;

import com.milevel.camuapp.BootstrapApplication;
import com.milevel.camuapp.core.models.InstitutionLocale;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * String helpers: reading a response stream to text and formatting money amounts.
 */
public final class Strings {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private Strings() {
    }

    /**
     * Reads the whole stream as UTF-8 text and closes it. A stream that fails part way gives what
     * was read up to that point.
     */
    public static String toString(InputStream input) {
        if (input == null) {
            return "";
        }
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        try {
            int read;
            while ((read = input.read(buffer)) != -1) {
                output.write(buffer, 0, read);
            }
        } catch (IOException e) {
            Ln.w("Strings.toString: %s", e);
        } finally {
            try {
                input.close();
            } catch (IOException ignored) {
                // Nothing left to read.
            }
        }
        return new String(output.toByteArray(), UTF_8);
    }

    /**
     * Formats a money amount given as text ("1250", "125.0") with thousands grouping and two
     * decimals ("1,250.00"), led by the institution's currency symbol when the institution locale
     * (fetched after sign-in) names one. Null gives an empty text; text that is not a number is
     * returned unchanged.
     */
    public static String numberFormat(String amount) {
        if (amount == null) {
            return "";
        }
        String plain = amount.trim().replace(",", "");
        if (plain.length() == 0) {
            return amount;
        }
        double value;
        try {
            value = Double.parseDouble(plain);
        } catch (NumberFormatException e) {
            return amount;
        }
        String formatted = new DecimalFormat("#,##0.00", DecimalFormatSymbols.getInstance(Locale.ENGLISH)).format(value);
        String symbol = currencySymbol();
        return symbol == null ? formatted : symbol + " " + formatted;
    }

    private static String currencySymbol() {
        BootstrapApplication app = BootstrapApplication.getInstance();
        InstitutionLocale locale = app == null ? null : app.getInstitutionLocale();
        if (locale == null || locale.getCs() == null || locale.getCs().trim().length() == 0) {
            return null;
        }
        return locale.getCs().trim();
    }
}
