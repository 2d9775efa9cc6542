package com.milevel.camuapp.util;

import android.util.Log;

/**
 * Thin logcat wrapper. The message may be a format string for the given arguments
 * ({@code Ln.w("Message response=%s", body)}), a stack trace ({@code Ln.e(e.getStackTrace())}),
 * a throwable or any other object.
 */
public final class Ln {

    private static final String TAG = "Camu";

    private Ln() {
    }

    public static void d(Object msg, Object... args) {
        Log.d(TAG, toMessage(msg, args));
    }

    public static void w(Object msg, Object... args) {
        Log.w(TAG, toMessage(msg, args));
    }

    public static void e(Object msg, Object... args) {
        Log.e(TAG, toMessage(msg, args));
    }

    private static String toMessage(Object msg, Object... args) {
        if (msg instanceof Throwable) {
            return Log.getStackTraceString((Throwable) msg);
        }
        if (msg instanceof Object[]) {
            // e.g. a StackTraceElement[]: one element per line, as a stack trace reads.
            StringBuilder text = new StringBuilder();
            for (Object element : (Object[]) msg) {
                if (text.length() > 0) {
                    text.append('\n');
                }
                text.append(element);
            }
            return text.toString();
        }
        String text = String.valueOf(msg);
        if (args != null && args.length > 0) {
            try {
                return String.format(text, args);
            } catch (RuntimeException formatError) {
                // A message that is not a valid format string is logged as it is.
                return text;
            }
        }
        return text;
    }
}
