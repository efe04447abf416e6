/*
 * Binds the account selection screen's widgets to AccountSelectionActivity fields by looking each
 * id up in the source view, and lets unbind null them again. The base binding is built first
 * through super. On unbind this class clears its own ten fields before handing over to the base
 * class, so the two layers release their views in the reverse of the order they were bound.
 */
package com.belretec.modules.accounts.selection;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.belretec.R;
import com.belretec.common.BaseActivity_ViewBinding;

public class AccountSelectionActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Held only until unbind; a null value afterwards marks the binding as spent.
   */
  private AccountSelectionActivity target;

  @UiThread
  public AccountSelectionActivity_ViewBinding(AccountSelectionActivity target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup fails at bind time if the layout lacks the id or the view is not of the given
    // class, and the quoted field name goes into that error message.
    target.vpaTextView = Utils.findRequiredViewAsType(source, R.id.vpaTextView, "field 'vpaTextView'", TextView.class);
    target.mobileNumberTextView = Utils.findRequiredViewAsType(source, R.id.mobileNumberTextView, "field 'mobileNumberTextView'", TextView.class);
    target.infoVpaMobileImageView = Utils.findRequiredViewAsType(source, R.id.infoVpaMobileImageView, "field 'infoVpaMobileImageView'", ImageView.class);
    target.accountsRecyclerView = Utils.findRequiredViewAsType(source, R.id.accountsRecyclerView, "field 'accountsRecyclerView'", RecyclerView.class);
    target.proceedButton = Utils.findRequiredViewAsType(source, R.id.proceedButton, "field 'proceedButton'", Button.class);
    target.payThroughOtherAppCheckBox = Utils.findRequiredViewAsType(source, R.id.payThroughOtherAppCheckBox, "field 'payThroughOtherAppCheckBox'", CheckBox.class);
    target.deregisterTextView = Utils.findRequiredViewAsType(source, R.id.deregisterTextView, "field 'deregisterTextView'", TextView.class);
    target.transactionAmountTextView = Utils.findRequiredViewAsType(source, R.id.transactionAmountTextView, "field 'transactionAmountTextView'", TextView.class);
    target.profileImageView = Utils.findRequiredViewAsType(source, R.id.profileImageView, "field 'profileImageView'", ImageView.class);
    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.titleLayout, "field 'titleLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    AccountSelectionActivity target = this.target;
    // A second unbind call ends here, because the first one already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vpaTextView = null;
    target.mobileNumberTextView = null;
    target.infoVpaMobileImageView = null;
    target.accountsRecyclerView = null;
    target.proceedButton = null;
    target.payThroughOtherAppCheckBox = null;
    target.deregisterTextView = null;
    target.transactionAmountTextView = null;
    target.profileImageView = null;
    target.titleLayout = null;

    // Called last so the base class clears its own bindings after this class's fields are
    // released.
    super.unbind();
  }
}
