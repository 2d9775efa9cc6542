/*
 * Declares an empty dialog fragment with no behaviour of its own.
 */
package com.milevel.camuapp.ui.task;

import android.app.DialogFragment;

public class TaskDialog extends DialogFragment {
}
