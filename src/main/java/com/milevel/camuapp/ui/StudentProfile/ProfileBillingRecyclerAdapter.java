/*
 * Adapter for the unpaid bills list. It keeps the ArrayList handed to its constructor and changes
 * it only through addItemList and clearItemList, which send matching range notifications. Each row
 * shows the due date converted from the server format to the display format, the pending amount
 * with its label, and the item description.
 */
package com.milevel.camuapp.ui.StudentProfile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.milevel.camuapp.R;
import com.milevel.camuapp.core.models.studentprofile.UnpaidData;
import com.milevel.camuapp.util.DateUtils;
import com.milevel.camuapp.util.Strings;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ProfileBillingRecyclerAdapter extends RecyclerView.Adapter<ProfileBillingRecyclerAdapter.ViewHolder> {
    /**
     * Replaced by the constructor argument; the adapter works on the caller's list object itself.
     */
    public ArrayList<UnpaidData> unpaidList=new ArrayList<UnpaidData>();
    public Context context;
    public ProfileBillingRecyclerAdapter(ArrayList<UnpaidData> unpaidData, Context context){
        this.unpaidList=unpaidData;
        this.context=context;
    }

    /**
     * Appends after the current rows; for example, 3 rows plus 2 new ones calls
     * notifyItemRangeInserted(3, 2).
     */
    public void addItemList(List<UnpaidData> unpaids) {
        int start = unpaidList.size();
        unpaidList.addAll(unpaids);
        notifyItemRangeInserted(start, unpaids.size());
    }
    /**
     * Removes the head element size times, then sends one notifyItemRangeRemoved(0, size); an
     * empty list sends no notification.
     */
    public void clearItemList(){
        int size=unpaidList.size();
        if(size > 0){
            for(int i=0;i<size;i++){
                unpaidList.remove(0);
            }
            notifyItemRangeRemoved(0,size);
        }
    }
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so its layout params apply.
        View view=LayoutInflater.from(parent.getContext()).inflate(R.layout.billing_fragment_recycler_item,parent,false);
        ViewHolder viewHolder=new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        try{
            // Any exception while binding, such as a null due date or IsOverdue, is only printed,
            // so the row keeps whatever its recycled views already showed.
            if(unpaidList != null && unpaidList.get(position)!= null){
                // A non-empty due date whose IsOverdue is exactly "true" is shown in
                // billing_red. Every other case is shown in billing_green.
                if(unpaidList.get(position).getDueDate().length() > 0 && unpaidList.get(position).getIsOverdue().equals("true")){
                    holder.billDate.setTextColor(context.getResources().getColor(R.color.billing_red));
                    holder.billDate.setText(convertToCamuSimpleDateFormat(unpaidList.get(position).getDueDate()));
                }else{
                    holder.billDate.setTextColor(context.getResources().getColor(R.color.billing_green));
                    holder.billDate.setText(convertToCamuSimpleDateFormat(unpaidList.get(position).getDueDate()));
                }
                // A missing amount hides billUnpaid and clears billDue.
                if(unpaidList.get(position).getPendingAmount() != null && unpaidList.get(position).getPendingAmount().length() > 0){
                    holder.billDue.setText(Strings.numberFormat(unpaidList.get(position).getPendingAmount()));
                    holder.billUnpaid.setVisibility(View.VISIBLE);
                }else{
                    holder.billDue.setText("");
                    holder.billUnpaid.setVisibility(View.GONE);
                }

                // A null or empty description clears the text so that a recycled row does not keep
                // an old one.
                if(unpaidList.get(position).getBillItemDesc() != null && unpaidList.get(position).getBillItemDesc().length() > 0){
                    holder.billItem.setText(unpaidList.get(position).getBillItemDesc());
                }else{
                    holder.billItem.setText("");
                }


            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    /**
     * A ParseException is only printed, and an empty string is then returned.
     */
    public String convertToCamuSimpleDateFormat(String dbDate){
        // Both formats come from DateUtils and are fetched again on each call.
        DateFormat dbDateFormat=DateUtils.getServerDateFormat();
        DateFormat showDateFormat=DateUtils.getDisplayDateFormat();
        Date date = null;
        try {
            date=dbDateFormat.parse(dbDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date == null ? "" : showDateFormat.format(date);
    }

    @Override
    public int getItemCount() {
        // Counts the shared list, so the count follows addItemList and clearItemList at once.
        return unpaidList.size();
    }
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView billDate,billItem,billDue,billUnpaid;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // Views are looked up once per inflated row and reused on every bind.
            billDate=itemView.findViewById(R.id.bill_date);
            billItem=itemView.findViewById(R.id.bill_item);
            billDue=itemView.findViewById(R.id.bill_due);
            billUnpaid=itemView.findViewById(R.id.bill_unpaid);
        }
    }
}
