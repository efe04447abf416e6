/*
 * Connects AddAccountActivity's view fields to the views under a given root view and releases them
 * again. The constructor lets the base binding handle inherited fields first, then looks up each
 * id in source and casts it. Utils.findRequiredViewAsType throws if a view is missing or of the
 * wrong type, naming the field in its message. unbind clears target before it nulls the fields, so
 * a second call throws IllegalStateException.
 */
package com.belretec.modules.addaccount;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.belretec.R;
import com.belretec.common.BaseActivity_ViewBinding;

public class AddAccountActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Set in the constructor and cleared by unbind. A null here marks the bindings as already
   * released.
   */
  private AddAccountActivity target;

  @UiThread
  public AddAccountActivity_ViewBinding(AddAccountActivity target, View source) {
    super(target, source);

    this.target = target;

    target.infoVpaMobileImageView =
            Utils.findRequiredViewAsType(source, R.id.infoVpaMobileImageView, "field 'infoVpaMobileImageView'",
                    ImageView.class);
    target.vpaTextView =
            Utils.findRequiredViewAsType(source, R.id.vpaTextView, "field 'vpaTextView'", TextView.class);
    target.mobileNumberTextView =
            Utils.findRequiredViewAsType(source, R.id.mobileNumberTextView, "field 'mobileNumberTextView'",
                    TextView.class);
    // Field names and ids differ here: editTxVPA comes from vpaEditText, and mobileImageView comes
    // from vpaHeaderTv, which is a TextView.
    target.editTxVPA = Utils.findRequiredViewAsType(source, R.id.vpaEditText, "field 'editTxVPA'", EditText.class);
    target.mobileImageView =
            Utils.findRequiredViewAsType(source, R.id.vpaHeaderTv, "field 'mobileImageView'", TextView.class);
    target.bankRecyclerView =
            Utils.findRequiredViewAsType(source, R.id.bankRecyclerView, "field 'bankRecyclerView'",
                    RecyclerView.class);
    target.popularBankRecyclerView =
            Utils.findRequiredViewAsType(source, R.id.popularBankRecyclerView, "field 'popularBankRecyclerView'",
                    RecyclerView.class);
    target.noAllBankTextView =
            Utils.findRequiredViewAsType(source, R.id.noAllBankTextview, "field 'noAllBankTextView'", TextView.class);
    target.noPopBankTextView =
            Utils.findRequiredViewAsType(source, R.id.noPopBankTextview, "field 'noPopBankTextView'", TextView.class);
    target.infoVpaImageView =
            Utils.findRequiredViewAsType(source, R.id.infoVpaImageView, "field 'infoVpaImageView'", ImageView.class);
    target.searchBankNameEditText =
            Utils.findRequiredViewAsType(source, R.id.searchBankNameEditText, "field 'searchBankNameEditText'",
                    EditText.class);
  }

  @Override
  public void unbind() {
    // Copied to a local so the fields can still be cleared after this.target is nulled.
    AddAccountActivity target = this.target;

    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }

    this.target = null;

    target.infoVpaMobileImageView = null;
    target.vpaTextView            = null;
    target.mobileNumberTextView   = null;
    target.editTxVPA              = null;
    target.mobileImageView        = null;
    target.bankRecyclerView       = null;
    target.popularBankRecyclerView = null;
    target.noAllBankTextView      = null;
    target.noPopBankTextView      = null;
    target.infoVpaImageView       = null;
    target.searchBankNameEditText = null;

    // The base binding is released last, after this class's fields.
    super.unbind();
  }
}
