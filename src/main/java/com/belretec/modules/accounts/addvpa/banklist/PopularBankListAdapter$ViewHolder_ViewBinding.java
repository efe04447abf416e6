/*
 * Connects the icon, row layout and name fields of a popular-bank row holder to views in its row
 * layout, and nulls them on unbind. A lookup fails with an exception if a required view is missing
 * or has the wrong type. A second unbind throws because the target has already been cleared.
 */
package com.belretec.modules.accounts.addvpa.banklist;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belretec.R;

public class PopularBankListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PopularBankListAdapter.ViewHolder target;

  @UiThread
  public PopularBankListAdapter$ViewHolder_ViewBinding(PopularBankListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.bankIcon = Utils.findRequiredViewAsType(source, R.id.bankIcon, "field 'bankIcon'", ImageView.class);
    target.itemLayout = Utils.findRequiredViewAsType(source, R.id.itemLayout, "field 'itemLayout'", LinearLayout.class);
    target.bankName = Utils.findRequiredViewAsType(source, R.id.bankName, "field 'bankName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PopularBankListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bankIcon = null;
    target.itemLayout = null;
    target.bankName = null;
  }
}
