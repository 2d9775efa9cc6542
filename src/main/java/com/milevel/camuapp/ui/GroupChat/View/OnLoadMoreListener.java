/*
 * Callback interface with one method, onLoadMore, whose behaviour each implementer supplies.
 */
package com.milevel.camuapp.ui.GroupChat.View;

public interface OnLoadMoreListener {

    void onLoadMore();
}
