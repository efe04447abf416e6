/*
 * Binds the activity's view fields to their layout ids when the activity is created, and clears
 * them again on unbind. Each lookup is required: a missing view, or one of the wrong type, throws
 * during construction. The base class binding runs first on construction and last on unbind.
 */
package com.belretec.modules.accounts.management;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.belretec.R;
import com.belretec.common.BaseActivity_ViewBinding;

public class AccountManagementActivity_ViewBinding extends BaseActivity_ViewBinding {
  private AccountManagementActivity target;

  @UiThread
  public AccountManagementActivity_ViewBinding(AccountManagementActivity target, View source) {
    super(target, source);

    this.target = target;

    // The quoted field names appear only in the error message when a lookup fails.
    target.vpaTextView = Utils.findRequiredViewAsType(source, R.id.vpaTextView, "field 'vpaTextView'", TextView.class);
    target.mobileNumberTextView = Utils.findRequiredViewAsType(source, R.id.mobileNumberTextView, "field 'mobileNumberTextView'", TextView.class);
    target.infoVpaMobileImageView = Utils.findRequiredViewAsType(source, R.id.infoVpaMobileImageView, "field 'infoVpaMobileImageView'", ImageView.class);
    target.accountsRecyclerView = Utils.findRequiredViewAsType(source, R.id.accountsRecyclerView, "field 'accountsRecyclerView'", RecyclerView.class);
    target.addAccountButton = Utils.findRequiredViewAsType(source, R.id.addAccountButton, "field 'addAccountButton'", Button.class);
    target.deregisterTextView = Utils.findRequiredViewAsType(source, R.id.deregisterTextView, "field 'deregisterTextView'", TextView.class);
    target.scanqrTextView = Utils.findRequiredViewAsType(source, R.id.scanqrTextView, "field 'scanqrTextView'", TextView.class);
    target.payThroughOtherAppCheckBox = Utils.findRequiredViewAsType(source, R.id.payThroughOtherAppCheckBox, "field 'payThroughOtherAppCheckBox'", CheckBox.class);
  }

  @Override
  public void unbind() {
    AccountManagementActivity target = this.target;
    // The target is cleared after the first unbind, so calling unbind a second time throws here
    // and does not null the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vpaTextView = null;
    target.mobileNumberTextView = null;
    target.infoVpaMobileImageView = null;
    target.accountsRecyclerView = null;
    target.addAccountButton = null;
    target.deregisterTextView = null;
    target.scanqrTextView = null;
    target.payThroughOtherAppCheckBox = null;

    // This class's own fields are cleared before the base class releases its bindings.
    super.unbind();
  }
}
