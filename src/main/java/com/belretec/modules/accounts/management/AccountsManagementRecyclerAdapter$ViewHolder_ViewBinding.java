/*
 * Connects each widget field of the adapter's row holder to its view in an inflated row layout,
 * and releases those fields again. The constructor looks up each id in the source view and casts
 * the result to the field's type. unbind then nulls every field and forgets the holder, so a
 * second unbind fails instead of passing silently.
 */
package com.belretec.modules.accounts.management;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belretec.R;

public class AccountsManagementRecyclerAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; a null value means the bindings are already cleared.
   */
  private AccountsManagementRecyclerAdapter.ViewHolder target;

  @UiThread
  public AccountsManagementRecyclerAdapter$ViewHolder_ViewBinding(AccountsManagementRecyclerAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is absent from the layout or has the wrong type, and the error
    // names the field. A layout edit that drops or renames a widget therefore fails when the row
    // is bound, not later when the field is used.
    target.itemRootLayout = Utils.findRequiredViewAsType(source, R.id.itemRootLayout, "field 'itemRootLayout'", LinearLayout.class);
    target.accountNumberTextView = Utils.findRequiredViewAsType(source, R.id.accountNumberTextView, "field 'accountNumberTextView'", TextView.class);
    target.bankNameTextView = Utils.findRequiredViewAsType(source, R.id.bankNameTextView, "field 'bankNameTextView'", TextView.class);
    target.primaryIndicatorImageView = Utils.findRequiredViewAsType(source, R.id.primaryIndicatorImageView, "field 'primaryIndicatorImageView'", ImageView.class);
    target.removeAccountImageView = Utils.findRequiredViewAsType(source, R.id.removeAccountImageView, "field 'removeAccountImageView'", ImageView.class);
    target.actionLayout = Utils.findRequiredViewAsType(source, R.id.actionLayout, "field 'actionLayout'", LinearLayout.class);
    target.balanceTextView = Utils.findRequiredViewAsType(source, R.id.balanceTextView, "field 'balanceTextView'", TextView.class);
    target.changePinTextView = Utils.findRequiredViewAsType(source, R.id.changePinTextView, "field 'changePinTextView'", TextView.class);
    target.setPinTextView = Utils.findRequiredViewAsType(source, R.id.setPinTextView, "field 'setPinTextView'", TextView.class);
    target.bankLogoImageView = Utils.findRequiredViewAsType(source, R.id.bankLogoImageView, "field 'bankLogoImageView'", ImageView.class);
    target.upiPinLengthTextView = Utils.findRequiredViewAsType(source, R.id.upiPinLengthTextView, "field 'upiPinLengthTextView'", TextView.class);
    target.ifscNumberTextView = Utils.findRequiredViewAsType(source, R.id.ifscNumberTextView, "field 'ifscNumberTextView'", TextView.class);
    target.accountTypeTextView = Utils.findRequiredViewAsType(source, R.id.accountTypeTextView, "field 'accountTypeTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copies the holder to a local so the field can be nulled before the widget fields are
    // cleared.
    AccountsManagementRecyclerAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing these references means the holder no longer keeps the row's views reachable.
    target.itemRootLayout = null;
    target.accountNumberTextView = null;
    target.bankNameTextView = null;
    target.primaryIndicatorImageView = null;
    target.removeAccountImageView = null;
    target.actionLayout = null;
    target.balanceTextView = null;
    target.changePinTextView = null;
    target.setPinTextView = null;
    target.bankLogoImageView = null;
    target.upiPinLengthTextView = null;
    target.ifscNumberTextView = null;
    target.accountTypeTextView = null;
  }
}
