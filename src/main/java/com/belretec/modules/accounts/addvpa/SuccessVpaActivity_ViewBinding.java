/*
 * Connects the layout views of SuccessVpaActivity to its annotated fields. Construction first lets
 * the base binding attach shared views, then finds each required view by id, casts it to the
 * field's type and assigns it. unbind clears those fields and then the base bindings, and may run
 * only once.
 */
package com.belretec.modules.accounts.addvpa;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.belretec.R;
import com.belretec.common.BaseActivity_ViewBinding;

public class SuccessVpaActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Set in the constructor and nulled in unbind, which uses it to detect repeated calls.
   */
  private SuccessVpaActivity target;

  @UiThread
  public SuccessVpaActivity_ViewBinding(SuccessVpaActivity target, View source) {
    super(target, source);

    this.target = target;

    // yesButton is looked up as a TextView, while noButton and proceedButton must be Buttons.
    target.yesButton = Utils.findRequiredViewAsType(source, R.id.yesButton, "field 'yesButton'", TextView.class);
    target.noButton = Utils.findRequiredViewAsType(source, R.id.noButton, "field 'noButton'", Button.class);
    target.proceedButton = Utils.findRequiredViewAsType(source, R.id.proceedButton, "field 'proceedButton'", Button.class);
    target.upiIdTextView = Utils.findRequiredViewAsType(source, R.id.upiIdTextView, "field 'upiIdTextView'", TextView.class);
    target.mobileNumberTextView = Utils.findRequiredViewAsType(source, R.id.mobileNumberTextView, "field 'mobileNumberTextView'", TextView.class);
    target.accountNumberTextView = Utils.findRequiredViewAsType(source, R.id.accountNumberTextView, "field 'accountNumberTextView'", TextView.class);
    target.bankNameTextView = Utils.findRequiredViewAsType(source, R.id.bankNameTextView, "field 'bankNameTextView'", TextView.class);
    target.bankNameTableRow = Utils.findRequiredViewAsType(source, R.id.bankNameTableRow, "field 'bankNameTableRow'", TableRow.class);
  }

  @Override
  public void unbind() {
    SuccessVpaActivity target = this.target;
    // Calling unbind a second time throws instead of clearing fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.yesButton = null;
    target.noButton = null;
    target.proceedButton = null;
    target.upiIdTextView = null;
    target.mobileNumberTextView = null;
    target.accountNumberTextView = null;
    target.bankNameTextView = null;
    target.bankNameTableRow = null;

    super.unbind();
  }
}
