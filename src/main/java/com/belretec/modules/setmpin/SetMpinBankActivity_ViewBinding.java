/*
 * Fills the view fields of SetMpinBankActivity from a root view, and later empties them, as the
 * ButterKnife binding for that activity. The constructor first lets BaseActivity_ViewBinding bind
 * the inherited fields. It then looks up each id with Utils.findRequiredViewAsType, which fails
 * when a view is absent or has the wrong type. unbind reverses this once: it drops the target,
 * nulls each field and then unbinds the base, and a second call throws.
 */
package com.belretec.modules.setmpin;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.belretec.R;
import com.belretec.common.BaseActivity_ViewBinding;

public class SetMpinBankActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Set in the constructor and nulled in unbind; a null value marks the bindings as already
   * cleared.
   */
  private SetMpinBankActivity target;

  @UiThread
  public SetMpinBankActivity_ViewBinding(SetMpinBankActivity target, View source) {
    // Base bindings run first, so the inherited fields are assigned before this class's own.
    super(target, source);

    this.target = target;

    // The quoted field description goes into the error raised when the id is missing or the view
    // is not a Button; each lookup below follows the same pattern.
    target.proceedButton = Utils.findRequiredViewAsType(source, R.id.proceedButton, "field 'proceedButton'", Button.class);
    target.infoVpaMobileImageView = Utils.findRequiredViewAsType(source, R.id.infoVpaMobileImageView, "field 'infoVpaMobileImageView'", ImageView.class);
    target.vpaTextView = Utils.findRequiredViewAsType(source, R.id.vpaTextView, "field 'vpaTextView'", TextView.class);
    target.mobileNumberTextView = Utils.findRequiredViewAsType(source, R.id.mobileNumberTextView, "field 'mobileNumberTextView'", TextView.class);
    target.accountNumberTextView = Utils.findRequiredViewAsType(source, R.id.accountNumberTextView, "field 'accountNumberTextView'", TextView.class);
    target.bankNameTextView = Utils.findRequiredViewAsType(source, R.id.bankNameTextView, "field 'bankNameTextView'", TextView.class);
    target.infoExpiryImageView = Utils.findRequiredViewAsType(source, R.id.infoExpiryImageView, "field 'infoExpiryImageView'", ImageView.class);
    target.infoAccountImageView = Utils.findRequiredViewAsType(source, R.id.infoAccountImageView, "field 'infoAccountImageView'", ImageView.class);
    target.accountNumberDigit1EditText = Utils.findRequiredViewAsType(source, R.id.accountNumberDigit1EditText, "field 'accountNumberDigit1EditText'", EditText.class);
    target.accountNumberDigit2EditText = Utils.findRequiredViewAsType(source, R.id.accountNumberDigit2EditText, "field 'accountNumberDigit2EditText'", EditText.class);
    target.accountNumberDigit3EditText = Utils.findRequiredViewAsType(source, R.id.accountNumberDigit3EditText, "field 'accountNumberDigit3EditText'", EditText.class);
    target.accountNumberDigit4EditText = Utils.findRequiredViewAsType(source, R.id.accountNumberDigit4EditText, "field 'accountNumberDigit4EditText'", EditText.class);
    target.accountNumberDigit5EditText = Utils.findRequiredViewAsType(source, R.id.accountNumberDigit5EditText, "field 'accountNumberDigit5EditText'", EditText.class);
    target.accountNumberDigit6EditText = Utils.findRequiredViewAsType(source, R.id.accountNumberDigit6EditText, "field 'accountNumberDigit6EditText'", EditText.class);
    target.lastSixDigitsLayout = Utils.findRequiredViewAsType(source, R.id.lastSixDigitsLayout, "field 'lastSixDigitsLayout'", LinearLayout.class);
    target.debitCardHintTextView = Utils.findRequiredViewAsType(source, R.id.debitCardHintTextView, "field 'debitCardHintTextView'", TextView.class);
    target.bankImageView = Utils.findRequiredViewAsType(source, R.id.bankImageView, "field 'bankImageView'", ImageView.class);
    target.expiryDateM1EditText = Utils.findRequiredViewAsType(source, R.id.expiryDateM1EditText, "field 'expiryDateM1EditText'", EditText.class);
    target.expiryDateM2EditText = Utils.findRequiredViewAsType(source, R.id.expiryDateM2EditText, "field 'expiryDateM2EditText'", EditText.class);
    target.expiryDateY1EditText = Utils.findRequiredViewAsType(source, R.id.expiryDateY1EditText, "field 'expiryDateY1EditText'", EditText.class);
    target.expiryDateY2EditText = Utils.findRequiredViewAsType(source, R.id.expiryDateY2EditText, "field 'expiryDateY2EditText'", EditText.class);
    // Bound as TextView because the activity declares debitCardEditText with that type.
    target.debitCardEditText = Utils.findRequiredViewAsType(source, R.id.debitCardEditText, "field 'debitCardEditText'", TextView.class);
  }

  @Override
  public void unbind() {
    SetMpinBankActivity target = this.target;
    // A second unbind finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the guard above trips on any later call.
    this.target = null;

    target.proceedButton = null;
    target.infoVpaMobileImageView = null;
    target.vpaTextView = null;
    target.mobileNumberTextView = null;
    target.accountNumberTextView = null;
    target.bankNameTextView = null;
    target.infoExpiryImageView = null;
    target.infoAccountImageView = null;
    target.accountNumberDigit1EditText = null;
    target.accountNumberDigit2EditText = null;
    target.accountNumberDigit3EditText = null;
    target.accountNumberDigit4EditText = null;
    target.accountNumberDigit5EditText = null;
    target.accountNumberDigit6EditText = null;
    target.lastSixDigitsLayout = null;
    target.debitCardHintTextView = null;
    target.bankImageView = null;
    target.expiryDateM1EditText = null;
    target.expiryDateM2EditText = null;
    target.expiryDateY1EditText = null;
    target.expiryDateY2EditText = null;
    target.debitCardEditText = null;

    // The base unbind runs last, in reverse of the constructor's order.
    super.unbind();
  }
}
