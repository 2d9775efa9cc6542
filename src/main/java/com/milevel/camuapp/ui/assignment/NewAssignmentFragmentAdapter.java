/*
 * Shows NewAssignments items as list_item_new_assignment rows; SingleTypeAdapter finds the child
 * views listed in getChildViewIds and calls update to fill each row by its index in that array.
 */
package com.milevel.camuapp.ui.assignment;

import android.text.TextUtils;
import android.view.LayoutInflater;

import com.github.kevinsawicki.wishlist.SingleTypeAdapter;
import com.milevel.camuapp.R;
import com.milevel.camuapp.core.models.assignment.NewAssignments;

import java.util.List;

/**
 * Rows of the homework tracker: title, subject, and chapter / sub-chapter.
 */
public class NewAssignmentFragmentAdapter extends SingleTypeAdapter<NewAssignments> {

    public NewAssignmentFragmentAdapter(LayoutInflater inflater, List<NewAssignments> items) {
        super(inflater, R.layout.list_item_new_assignment);
        setItems(items);
    }

    @Override
    public int[] getChildViewIds() {
        // 0 title, 1 subject, 2 chapter and sub-chapter.
        return new int[]{R.id.txtAssignmentTitle, R.id.txtAssignmentSubject, R.id.txtAssignmentChapter};
    }

    @Override
    public long getItemId(int position) {
        String id = getItem(position).get_id();
        // Row ids come from the item's _id hash, so two different ids can collide; items without
        // an id use the base adapter's id.
        return !TextUtils.isEmpty(id) ? id.hashCode() : super.getItemId(position);
    }

    @Override
    public void update(int position, NewAssignments item) {
        setText(0, item.getTitle());
        setText(1, item.getSubNa());
        // Chapter "A" with sub-chapter "B" gives "A / B"; either one alone is shown without the
        // separator; with neither the text is empty and the view is hidden.
        StringBuilder chapter = new StringBuilder();
        if (!TextUtils.isEmpty(item.getChapNa()))
            chapter.append(item.getChapNa());
        if (!TextUtils.isEmpty(item.getSubChapNa()))
            chapter.append(chapter.length() > 0 ? " / " : "").append(item.getSubChapNa());
        setText(2, chapter.toString());
        view(2).setVisibility(chapter.length() > 0 ? android.view.View.VISIBLE : android.view.View.GONE);
    }
}
