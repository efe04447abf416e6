/*
 * Binds the ten row views of one collect-request item to the fields of the adapter's ViewHolder,
 * using the ids from the row layout. It is created inside the ViewHolder constructor through
 * ButterKnife.bind. unbind sets every one of those fields back to null. It clears target before
 * anything else, so calling unbind a second time throws IllegalStateException.
 */
package com.belretec.modules.collect.approval;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belretec.R;

public class CollectApprovalRecyclerAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CollectApprovalRecyclerAdapter.ViewHolder target;

  @UiThread
  public CollectApprovalRecyclerAdapter$ViewHolder_ViewBinding(CollectApprovalRecyclerAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the row layout has no view with that id, or if the view there is not
    // the expected type. The quoted field name is used in that error.
    target.fromTextView = Utils.findRequiredViewAsType(source, R.id.fromTextView, "field 'fromTextView'", TextView.class);
    target.toTextView = Utils.findRequiredViewAsType(source, R.id.toTextView, "field 'toTextView'", TextView.class);
    target.amountTextView = Utils.findRequiredViewAsType(source, R.id.amountTextView, "field 'amountTextView'", TextView.class);
    target.collectExpiryTime = Utils.findRequiredViewAsType(source, R.id.collectExpiryTime, "field 'collectExpiryTime'", TextView.class);
    target.refIdTextView = Utils.findRequiredViewAsType(source, R.id.refIdTextView, "field 'refIdTextView'", TextView.class);
    target.noteTextView = Utils.findRequiredViewAsType(source, R.id.noteTextView, "field 'noteTextView'", TextView.class);
    target.acceptTextView = Utils.findRequiredViewAsType(source, R.id.acceptTextView, "field 'acceptTextView'", TextView.class);
    target.declineTextView = Utils.findRequiredViewAsType(source, R.id.declineTextView, "field 'declineTextView'", TextView.class);
    target.collectRequestDetailsLayout = Utils.findRequiredViewAsType(source, R.id.collectRequestDetailsLayout, "field 'collectRequestDetailsLayout'", RelativeLayout.class);
    target.payeeNameTextView = Utils.findRequiredViewAsType(source, R.id.payeeNameTextView, "field 'payeeNameTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CollectApprovalRecyclerAdapter.ViewHolder target = this.target;
    // A null target means unbind has already run, and throwing here stops the fields from being
    // cleared twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fromTextView = null;
    target.toTextView = null;
    target.amountTextView = null;
    target.collectExpiryTime = null;
    target.refIdTextView = null;
    target.noteTextView = null;
    target.acceptTextView = null;
    target.declineTextView = null;
    target.collectRequestDetailsLayout = null;
    target.payeeNameTextView = null;
  }
}
