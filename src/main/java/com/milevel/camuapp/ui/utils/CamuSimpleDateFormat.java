package com.milevel.camuapp.ui.utils;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * SimpleDateFormat that always uses English month and day names, AM/PM markers and digits,
 * whatever the device language: server dates ("yyyy-MM-dd", "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'") and
 * the "h:mm AM" times the time picker builds must read and print the same everywhere.
 */
public class CamuSimpleDateFormat extends SimpleDateFormat {

    public CamuSimpleDateFormat(String pattern) {
        super(pattern, Locale.ENGLISH);
    }
}
