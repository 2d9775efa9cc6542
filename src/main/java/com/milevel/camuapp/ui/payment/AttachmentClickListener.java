/*
 * Sends a click on a payment attachment to one of two static handlers on PaymentAttachmentAdapter,
 * picked by the kind given to the constructor.
 */
package com.milevel.camuapp.ui.payment;

import android.view.View;

import com.milevel.camuapp.core.models.PaymentAttch;

public final class AttachmentClickListener implements View.OnClickListener {
  public final int kind;
  public final PaymentAttachmentAdapter adapter;
  public final PaymentAttch attachment;

  public AttachmentClickListener(PaymentAttachmentAdapter adapter, PaymentAttch attachment, int kind) {
    this.kind = kind;
    this.adapter = adapter;
    this.attachment = attachment;
  }

  @Override
  public final void onClick(View view) {
    // Kind 0 goes to onItemClick; every other value goes to onDownloadClick, not just 1.
    switch(this.kind) {
      case 0:
        PaymentAttachmentAdapter.onItemClick(this.adapter, this.attachment, view);
        break;
      default:
        PaymentAttachmentAdapter.onDownloadClick(this.adapter, this.attachment, view);
    }
  }
}
