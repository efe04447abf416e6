/*
 * Wires the three view fields of an all-banks row holder to views found in its row layout, and
 * clears them again on unbind. The constructor must run first. Unbind may then be called once,
 * since a second call finds the target already null and throws.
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

public class AllBankListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private AllBankListAdapter.ViewHolder target;

  @UiThread
  public AllBankListAdapter$ViewHolder_ViewBinding(AllBankListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.nameTextView = Utils.findRequiredViewAsType(source, R.id.nameTextView, "field 'nameTextView'", TextView.class);
    // The icon field is looked up under the securityIcon id, not under a bankIcon id.
    target.bankIcon = Utils.findRequiredViewAsType(source, R.id.securityIcon, "field 'bankIcon'", ImageView.class);
    target.itemLayout = Utils.findRequiredViewAsType(source, R.id.itemLayout, "field 'itemLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AllBankListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameTextView = null;
    target.bankIcon = null;
    target.itemLayout = null;
  }
}
