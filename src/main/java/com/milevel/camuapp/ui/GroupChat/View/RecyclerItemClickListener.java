/*
 * Callback that receives the GroupDetail of a tapped list item.
 */
package com.milevel.camuapp.ui.GroupChat.View;

import com.milevel.camuapp.ui.GroupChat.Model.GroupDetail;

public interface RecyclerItemClickListener {

    public void onItemClick(GroupDetail groupDetail);
}
