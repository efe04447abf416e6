/*
 * Connects SubmitRegistrationActivity's five view fields to its layout after the base class
 * binding has filled the inherited fields, and clears them again on unbind. Each lookup throws if
 * the id is absent or the view has a different type, so the layout must contain all five ids.
 */
package com.belretec.modules.accounts.accountlist;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import butterknife.internal.Utils;

import com.belretec.R;
import com.belretec.common.BaseActivity_ViewBinding;

public class SubmitRegistrationActivity_ViewBinding extends BaseActivity_ViewBinding {
  private SubmitRegistrationActivity target;

  @UiThread
  public SubmitRegistrationActivity_ViewBinding(SubmitRegistrationActivity target, View source) {
    super(target, source);

    this.target = target;

    target.secQuestionSpinner = Utils.findRequiredViewAsType(source, R.id.secQuestionSpinner, "field 'secQuestionSpinner'", Spinner.class);
    target.accountsRecyclerView = Utils.findRequiredViewAsType(source, R.id.accountsRecyclerView, "field 'accountsRecyclerView'", RecyclerView.class);
    target.proceedButton = Utils.findRequiredViewAsType(source, R.id.proceedButton, "field 'proceedButton'", Button.class);
    target.securityAnswerEditText = Utils.findRequiredViewAsType(source, R.id.securityAnswerEditText, "field 'securityAnswerEditText'", EditText.class);
    target.securityLayout = Utils.findRequiredViewAsType(source, R.id.securityLayout, "field 'securityLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    SubmitRegistrationActivity target = this.target;
    // A second unbind throws here, since the first sets target to null before clearing anything.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.secQuestionSpinner = null;
    target.accountsRecyclerView = null;
    target.proceedButton = null;
    target.securityAnswerEditText = null;
    target.securityLayout = null;

    // The base class is unbound last, after this class's own fields are cleared. This is the
    // reverse of the order used in the constructor.
    super.unbind();
  }
}
