/*
 * Narrows a filterable exam-result list as the user types by passing the full current text to the
 * adapter's filter after each change. A null adapter makes every callback do nothing.
 */
package com.milevel.camuapp.ui.dues;

import android.text.Editable;
import android.text.TextWatcher;

import com.milevel.camuapp.ui.exams.ExamResultEntryAdapter;

public class SearchTextWatcher implements TextWatcher {

    private ExamResultEntryAdapter adapter;

    public SearchTextWatcher(ExamResultEntryAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        if (adapter != null) {
            // The filter receives the whole text each time, not only the changed part.
            adapter.getFilter().filter(charSequence.toString());
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
