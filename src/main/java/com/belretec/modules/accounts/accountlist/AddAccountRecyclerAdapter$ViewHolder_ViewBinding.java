/*
 * Connects each view field of AddAccountRecyclerAdapter.ViewHolder to its view in a row layout,
 * and clears those fields again on unbind. The constructor looks up every id in the given source
 * view. It fails at once if a view is missing or has a different type, so the row layout must
 * contain all eight ids. The target reference marks whether bindings are live, and unbind relies
 * on it to refuse a second call.
 */
package com.belretec.modules.accounts.accountlist;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belretec.R;

public class AddAccountRecyclerAdapter$ViewHolder_ViewBinding implements Unbinder {
  private AddAccountRecyclerAdapter.ViewHolder target;

  @UiThread
  public AddAccountRecyclerAdapter$ViewHolder_ViewBinding(AddAccountRecyclerAdapter.ViewHolder target,
      View source) {
    // Kept so unbind can reach the same holder later. It is also how unbind tells whether the
    // bindings are still in place.
    this.target = target;

    target.accountNumberTextView = Utils.findRequiredViewAsType(source, R.id.accountNumberTextView, "field 'accountNumberTextView'", TextView.class);
    target.bankNameTextView = Utils.findRequiredViewAsType(source, R.id.bankNameTextView, "field 'bankNameTextView'", TextView.class);
    target.ifscNumberTextView = Utils.findRequiredViewAsType(source, R.id.ifscNumberTextView, "field 'ifscNumberTextView'", TextView.class);
    target.accountTypeTextView = Utils.findRequiredViewAsType(source, R.id.accountTypeTextView, "field 'accountTypeTextView'", TextView.class);
    target.upiPinLengthTextView = Utils.findRequiredViewAsType(source, R.id.upiPinLengthTextView, "field 'upiPinLengthTextView'", TextView.class);
    target.bankLogoImageView = Utils.findRequiredViewAsType(source, R.id.bankLogoImageView, "field 'bankLogoImageView'", ImageView.class);
    target.accountRadio = Utils.findRequiredViewAsType(source, R.id.accountRadio, "field 'accountRadio'", ImageView.class);
    target.itemLayoutAccounts = Utils.findRequiredViewAsType(source, R.id.itemLayoutAccounts, "field 'itemLayoutAccounts'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddAccountRecyclerAdapter.ViewHolder target = this.target;
    // A second unbind throws here, because the first one sets target to null before clearing the
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the holder's view fields are null, so any code that touches them without binding
    // again gets a null reference.
    target.accountNumberTextView = null;
    target.bankNameTextView = null;
    target.ifscNumberTextView = null;
    target.accountTypeTextView = null;
    target.upiPinLengthTextView = null;
    target.bankLogoImageView = null;
    target.accountRadio = null;
    target.itemLayoutAccounts = null;
  }
}
