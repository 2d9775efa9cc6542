/*
 * Shows a list of PaymentAttch entries, one payment_attch_list row each, with the attachment name
 * and a download icon. A tap on the row and a tap on the icon both post the row's PaymentAttch on
 * the bus given to the constructor. Subscribers therefore cannot tell from the event alone which
 * of the two was tapped. The static onItemClick and onDownloadClick methods pass the tap to
 * private handlers on the given adapter.
 */
package com.milevel.camuapp.ui.payment;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.milevel.camuapp.R;
import com.milevel.camuapp.core.models.PaymentAttch;
import com.squareup.otto.Bus;

import java.util.ArrayList;

public class PaymentAttachmentAdapter extends RecyclerView.Adapter<PaymentAttachmentAdapter.ViewHolder>{
    private Activity mContext;
    private ArrayList<PaymentAttch> paymentAttchList;
    private Bus eventBus;

    public PaymentAttachmentAdapter(Activity mContext, ArrayList<PaymentAttch> paymentAttchList, Bus eventBus) {
        this.mContext = mContext;
        this.paymentAttchList = paymentAttchList;
        this.eventBus = eventBus;
    }

    @Override
    public int getItemCount() {
        // The list is kept by reference and its size is read on each call, so it must not be null.
        // Changes to it show only after the adapter is notified.
        return paymentAttchList.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate( R.layout.payment_attch_list, parent, false);

        ViewHolder holder = new ViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        PaymentAttch pmtAttch = paymentAttchList.get(position);
        // With a null or empty name the text view is cleared, so a recycled holder does not
        // show an earlier row's name.
        if(pmtAttch.getAtchNm() != null && !pmtAttch.getAtchNm().isEmpty())
            holder.attchNameTv.setText(pmtAttch.getAtchNm());
        else
            holder.attchNameTv.setText("");


        // set listener
        holder.itemView.setOnClickListener((view)->{
            // Listeners are set again on every bind, replacing the earlier ones. A recycled holder
            // therefore posts the item of the row it now shows.
            onItemClick(this, pmtAttch, view);
        });

        holder.downloadAttch.setOnClickListener((view)->{
            onDownloadClick(this, pmtAttch, view);
        });
    }

    private void handleDownloadClick(PaymentAttch pmtAttch, View view) {
        // The PaymentAttch object itself is the event, so Otto delivers it to subscribers by its
        // class.
        eventBus.post(pmtAttch);
    }

    private void handleItemClick(PaymentAttch pmtAttch, View view) {
        eventBus.post(pmtAttch);
    }

    public static void onDownloadClick(PaymentAttachmentAdapter adapter, PaymentAttch pmtAttch, View view) {
        adapter.handleDownloadClick(pmtAttch, view);
    }

    public static void onItemClick(PaymentAttachmentAdapter adapter, PaymentAttch pmtAttch, View view) {
        adapter.handleItemClick(pmtAttch, view);
    }

    /**
     * Finds the name and icon views once per holder, so binding a row needs no further view
     * lookups.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView attchNameTv;
        public ImageView downloadAttch;

        public ViewHolder(View v) {
            super(v);
            attchNameTv = (TextView) v.findViewById(R.id.attchNameTv);
            downloadAttch = (ImageView) v.findViewById(R.id.downloadAttch);
        }
    }
}
