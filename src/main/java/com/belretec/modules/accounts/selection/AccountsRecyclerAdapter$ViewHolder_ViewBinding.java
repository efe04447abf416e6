/*
 * Connects each field of an AccountsRecyclerAdapter row holder to the matching view inside that
 * row's inflated layout, and nulls them all again on unbind. The holder's constructor creates this
 * binding through ButterKnife.bind, so each row is bound once when its holder is created, and the
 * lookups search only that row's view tree.
 */
package com.belretec.modules.accounts.selection;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belretec.R;

public class AccountsRecyclerAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Cleared on unbind; a null value marks the binding as used up.
   */
  private AccountsRecyclerAdapter.ViewHolder target;

  @UiThread
  public AccountsRecyclerAdapter$ViewHolder_ViewBinding(AccountsRecyclerAdapter.ViewHolder target, View source) {
    this.target = target;

    // Every lookup throws when the id is missing from the row layout or the view has a different
    // type, and it names the field in the message.
    target.itemRootLayout = Utils.findRequiredViewAsType(source, R.id.itemRootLayout, "field 'itemRootLayout'", LinearLayout.class);
    target.itemSubRootLayout = Utils.findRequiredViewAsType(source, R.id.itemSubRootLayout, "field 'itemSubRootLayout'", LinearLayout.class);
    target.accountNumberTextView = Utils.findRequiredViewAsType(source, R.id.accountNumberTextView, "field 'accountNumberTextView'", TextView.class);
    target.bankNameAccountTypeTextView = Utils.findRequiredViewAsType(source, R.id.bankNameAccountTypeTextView, "field 'bankNameAccountTypeTextView'", TextView.class);
    target.primaryIndicatorImageView = Utils.findRequiredViewAsType(source, R.id.primaryIndicatorImageView, "field 'primaryIndicatorImageView'", ImageView.class);
    target.primaryIndicatorTextView = Utils.findRequiredViewAsType(source, R.id.primaryIndicatorTextView, "field 'primaryIndicatorTextView'", TextView.class);
    target.removeAccountImageView = Utils.findRequiredViewAsType(source, R.id.removeAccountImageView, "field 'removeAccountImageView'", ImageView.class);
    target.actionLayout = Utils.findRequiredViewAsType(source, R.id.actionLayout, "field 'actionLayout'", LinearLayout.class);
    target.balanceTextView = Utils.findRequiredViewAsType(source, R.id.balanceTextView, "field 'balanceTextView'", TextView.class);
    target.changePinTextView = Utils.findRequiredViewAsType(source, R.id.changePinTextView, "field 'changePinTextView'", TextView.class);
    target.setPinTextView = Utils.findRequiredViewAsType(source, R.id.setPinTextView, "field 'setPinTextView'", TextView.class);
    target.bankLogoImageView = Utils.findRequiredViewAsType(source, R.id.bankLogoImageView, "field 'bankLogoImageView'", ImageView.class);
    // borderView is declared as a plain View, so the untyped lookup is enough and no cast is
    // needed.
    target.borderView = Utils.findRequiredView(source, R.id.borderView, "field 'borderView'");
  }

  /**
   * Implements Unbinder directly, so unlike the activity binding there is no base class to call
   * after the fields are cleared.
   */
  @Override
  @CallSuper
  public void unbind() {
    AccountsRecyclerAdapter.ViewHolder target = this.target;
    // Calling unbind twice ends here, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemRootLayout = null;
    target.itemSubRootLayout = null;
    target.accountNumberTextView = null;
    target.bankNameAccountTypeTextView = null;
    target.primaryIndicatorImageView = null;
    target.primaryIndicatorTextView = null;
    target.removeAccountImageView = null;
    target.actionLayout = null;
    target.balanceTextView = null;
    target.changePinTextView = null;
    target.setPinTextView = null;
    target.bankLogoImageView = null;
    target.borderView = null;
  }
}
