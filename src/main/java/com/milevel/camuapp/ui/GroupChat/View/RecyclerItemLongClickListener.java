/*
 * Callback for a long press, given the item's ProfileInfoRequest and its row view.
 */
package com.milevel.camuapp.ui.GroupChat.View;

import android.view.View;

import com.milevel.camuapp.ui.GroupChat.Model.ProfileInfoRequest;

public interface RecyclerItemLongClickListener {

    public void onLongClick(ProfileInfoRequest profileInfoRequest, View holderView);
}
