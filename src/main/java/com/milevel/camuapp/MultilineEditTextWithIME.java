/*
 * Edit text that keeps multi-line input but still offers its configured IME action key, by
 * rewriting the editor info after the base class has filled it in.
 */
package com.milevel.camuapp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.appcompat.widget.AppCompatEditText;

public class MultilineEditTextWithIME extends AppCompatEditText {
    public MultilineEditTextWithIME(Context context) {
        super(context);
    }

    public MultilineEditTextWithIME(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultilineEditTextWithIME(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection connection = super.onCreateInputConnection(outAttrs);

        // Example: the base reports IME_ACTION_DONE (6) and getImeOptions() holds IME_ACTION_SEND
        // (4). Since 6&4 is 4, the 6 is cleared by XOR and 4 is set. With no action bits (0),
        // nothing is replaced.
        int imeActions = outAttrs.imeOptions&EditorInfo.IME_MASK_ACTION;
        if ((imeActions&getImeOptions()) != 0) {
            // clear the existing action
            outAttrs.imeOptions ^= imeActions;
            // set the action to be sent when the user presses the
            // button
            outAttrs.imeOptions |= getImeOptions();
        }
        // Multi-line fields get this flag so the keyboard shows a plain enter key; clearing it
        // makes the action key appear and be sent instead.
        if ((outAttrs.imeOptions&EditorInfo.IME_FLAG_NO_ENTER_ACTION) != 0) {
            outAttrs.imeOptions &= ~EditorInfo.IME_FLAG_NO_ENTER_ACTION;
        }

        return connection;
    }
}
