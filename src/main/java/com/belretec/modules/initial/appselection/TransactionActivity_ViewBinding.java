/*
 * Binds TransactionActivity's three view fields from a layout root and clears them on unbind.
 * BaseActivity_ViewBinding handles the base class's part first when binding and last when
 * unbinding.
 */
package com.belretec.modules.initial.appselection;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.belretec.R;
import com.belretec.common.BaseActivity_ViewBinding;

public class TransactionActivity_ViewBinding extends BaseActivity_ViewBinding {
  private TransactionActivity target;

  /**
   * Utils.findRequiredViewAsType throws if an id is missing from source or the view is not of the
   * given class, so a layout mismatch shows up here instead of as a later null.
   */
  @UiThread
  public TransactionActivity_ViewBinding(TransactionActivity target, View source) {
    super(target, source);

    this.target = target;

    target.proceedButton = Utils.findRequiredViewAsType(source, R.id.proceedButton, "field 'proceedButton'", Button.class);
    target.otherAppButton = Utils.findRequiredViewAsType(source, R.id.otherAppButton, "field 'otherAppButton'", TextView.class);
    target.appLinerLayout = Utils.findRequiredViewAsType(source, R.id.appLinerLayout, "field 'appLinerLayout'", RelativeLayout.class);
  }

  /**
   * A second unbind throws, because target is cleared before the fields are nulled. This class's
   * fields are released before the superclass unbinds.
   */
  @Override
  public void unbind() {
    TransactionActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.proceedButton = null;
    target.otherAppButton = null;
    target.appLinerLayout = null;

    super.unbind();
  }
}
