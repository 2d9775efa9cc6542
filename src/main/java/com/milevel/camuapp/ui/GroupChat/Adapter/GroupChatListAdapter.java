/*
 * Shows the chat group list and supports search by group name through Filterable. Each row holds
 * the group's name, its last-message time, a "sender : text" preview and an unread badge.
 * filterList always holds the full list from the constructor, and dataList is the list rows are
 * drawn from; both start as the same list. CustomFilter builds a list of matches from filterList
 * on a worker thread, then publishResults swaps it into dataList and redraws everything. Tapping a
 * row passes that row's GroupDetail to the supplied click listener.
 */
package com.milevel.camuapp.ui.GroupChat.Adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.milevel.camuapp.BootstrapApplication;
import com.milevel.camuapp.R;
import com.milevel.camuapp.ui.GroupChat.Model.GroupDetail;
import com.milevel.camuapp.ui.GroupChat.View.RecyclerItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class GroupChatListAdapter extends RecyclerView.Adapter<GroupChatListAdapter.GroupNmViewHolder> implements Filterable {

    private Context context;
    /**
     * The filter is created on the first getFilter call and reused for every later search.
     */
    private CustomFilter filter;
    /**
     * filterList is the untouched source for every search; dataList is replaced by each filter
     * result and is the only list the rows read.
     */
    private List<GroupDetail> dataList, filterList;
    private GroupDetail groupDetail;
    private BootstrapApplication bootstrapApplication;
    private RecyclerItemClickListener recyclerItemClickListener;

    public GroupChatListAdapter(Context context, List<GroupDetail> dataList, RecyclerItemClickListener recyclerItemClickListener) {

        this.context = context;
        this.dataList = dataList;
        // Both fields point to the same list, so an empty query gives back exactly the original
        // list.
        this.filterList = dataList;
        this.recyclerItemClickListener = recyclerItemClickListener;
        bootstrapApplication = BootstrapApplication.getInstance();
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new CustomFilter();
        }
        return filter;
    }


    @Override
    public int getItemCount() {
        // Counts the displayed list, so after a search this is the number of matches.
        return dataList.size();
    }

    @NonNull
    @Override
    public GroupNmViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_group_layout, parent, false);

        return new GroupNmViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull GroupNmViewHolder holder, final int position) {

        if (dataList != null && (dataList.size() > 0)) {

            holder.txtGrupNm.setText(dataList.get(position).getGrpNm());
            // Long group names are cut with an ellipsis at the end instead of wrapping.
            holder.txtGrupNm.setEllipsize(TextUtils.TruncateAt.END);
            holder.txtTime.setText(dataList.get(position).getlMsgTm());

            // A sender that is null, empty or a single space counts as no last message. For
            // example, lMsgFr "Ravi" with lMsg "Hi" shows "Ravi : Hi", while lMsgFr "Ravi" with a
            // null lMsg shows "Ravi : Attachment".
            if (dataList.get(position).getlMsgFr() != null && dataList.get(position).getlMsgFr().length() > 0 && !" ".equals(dataList.get(position).getlMsgFr())) {

                holder.txtMsg.setVisibility(View.VISIBLE);

                if (dataList.get(position).getlMsg() != null && dataList.get(position).getlMsg().length() > 0 && !" ".equals(dataList.get(position).getlMsg())) {

                    holder.txtMsg.setText(dataList.get(position).getlMsgFr() + " : " + dataList.get(position).getlMsg());
                } else {
                    holder.txtMsg.setText(dataList.get(position).getlMsgFr() + " : " + "Attachment");
                }
            } else {
                // INVISIBLE rather than GONE keeps the preview's space, so rows with and without a
                // last message keep the same height.
                holder.txtMsg.setVisibility(View.INVISIBLE);
            }

            // A count of 3 shows the badge with "3"; a count of 0 or below hides both the number
            // and its circle.
            if (dataList.get(position).getUnRead() > 0) {
                holder.txtUnreadCnt.setVisibility(View.VISIBLE);
                holder.unreadEncirc.setVisibility(View.VISIBLE);
                // Joining with "" turns the int into a String, so the text overload of setText is
                // called rather than the one that takes a resource id.
                holder.txtUnreadCnt.setText("" + dataList.get(position).getUnRead());
            } else {
                holder.txtUnreadCnt.setVisibility(View.GONE);
                holder.unreadEncirc.setVisibility(View.GONE);
            }

            // The listener is set again on every bind because holders are recycled across
            // positions.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    recyclerItemClickListener.onItemClick(dataList.get(position));
                }
            });
        }
    }

    public class GroupNmViewHolder extends RecyclerView.ViewHolder {

        private TextView txtGrupNm, txtTime, txtMsg, txtUnreadCnt,txtReadView;
        private ImageView grupIm;
        private View unreadEncirc;

        public GroupNmViewHolder(@NonNull View itemView) {
            super(itemView);

            grupIm = itemView.findViewById(R.id.group_img);
            txtGrupNm = itemView.findViewById(R.id.group_name);
            txtTime = itemView.findViewById(R.id.txtTime);
            txtMsg = itemView.findViewById(R.id.message_view);
            txtUnreadCnt = itemView.findViewById(R.id.unReadCnt);
            unreadEncirc = itemView.findViewById(R.id.unreadEncirc);
        }
    }

    public class CustomFilter extends Filter {

        /**
         * The private constructor leaves getFilter, in the outer class, as the only place
         * instances are made.
         */
        private CustomFilter() {}

        @Override
        public FilterResults performFiltering(CharSequence constraint) {

            FilterResults filterResults = new FilterResults();
            // A null or empty query skips matching and returns the whole filterList.
            if (constraint != null && constraint.length() > 0) {

                // The query and each group name are both upper-cased, so matching ignores case.
                // For example, "mat" matches "Maths Group".
                constraint = constraint.toString().toUpperCase();

                List<GroupDetail> filterModels = new ArrayList<>();

                for (int i = 0; i < filterList.size(); i++) {

                    GroupDetail detail = filterList.get(i);
                    // Null entries are skipped. The matching group itself is kept, so a row found by
                    // search opens that group with its id.
                    if (detail != null && detail.getGrpNm().toUpperCase().contains(constraint)) {
                        filterModels.add(detail);
                    }
                }

                // The count is set along with the values; publishResults reads only the values.
                filterResults.count = filterModels.size();
                filterResults.values = filterModels;
            } else {

                filterResults.count = filterList.size();
                filterResults.values = filterList;
            }

            return filterResults;
        }

        @Override
        public void publishResults(CharSequence constraint, FilterResults results) {

            // Runs on the main thread after performFiltering and replaces the displayed list with
            // the result.
            dataList = (ArrayList<GroupDetail>) results.values;
            // A full redraw is used because the result can differ from the previous list at any
            // position.
            notifyDataSetChanged();
        }
    }
}
