/*
 * Connects the layout views of RegisterVPAActivity to its annotated fields. The constructor lets
 * the base binding attach the shared views first, then looks up each required view by id in
 * source, casts it and stores it on the activity. unbind reverses this by clearing every field and
 * then the base bindings. It may be called only once per constructed instance.
 */
package com.belretec.modules.accounts.addvpa;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.belretec.R;
import com.belretec.common.BaseActivity_ViewBinding;

public class RegisterVPAActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Non-null between construction and unbind; unbind uses the null check to detect a second call.
   */
  private RegisterVPAActivity target;

  @UiThread
  public RegisterVPAActivity_ViewBinding(RegisterVPAActivity target, View source) {
    super(target, source);

    this.target = target;

    // The quoted field description is used in the error raised when a required view is missing or
    // has the wrong type.
    target.editTxVPA = Utils.findRequiredViewAsType(source, R.id.vpaEditText, "field 'editTxVPA'", EditText.class);
    target.mobileImageView = Utils.findRequiredViewAsType(source, R.id.vpaHeaderTv, "field 'mobileImageView'", TextView.class);
    target.bankRecyclerView = Utils.findRequiredViewAsType(source, R.id.bankRecyclerView, "field 'bankRecyclerView'", RecyclerView.class);
    target.popularBankRecyclerView = Utils.findRequiredViewAsType(source, R.id.popularBankRecyclerView, "field 'popularBankRecyclerView'", RecyclerView.class);
    target.noAllBankTextView = Utils.findRequiredViewAsType(source, R.id.noAllBankTextview, "field 'noAllBankTextView'", TextView.class);
    target.noPopBankTextView = Utils.findRequiredViewAsType(source, R.id.noPopBankTextview, "field 'noPopBankTextView'", TextView.class);
    target.infoVpaImageView = Utils.findRequiredViewAsType(source, R.id.infoVpaImageView, "field 'infoVpaImageView'", ImageView.class);
    target.searchBankNameEditText = Utils.findRequiredViewAsType(source, R.id.searchBankNameEditText, "field 'searchBankNameEditText'", EditText.class);
  }

  @Override
  public void unbind() {
    RegisterVPAActivity target = this.target;
    // A second unbind fails here instead of silently clearing fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editTxVPA = null;
    target.mobileImageView = null;
    target.bankRecyclerView = null;
    target.popularBankRecyclerView = null;
    target.noAllBankTextView = null;
    target.noPopBankTextView = null;
    target.infoVpaImageView = null;
    target.searchBankNameEditText = null;

    // Base bindings are released after this class's own fields.
    super.unbind();
  }
}
