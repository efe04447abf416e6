/*
 * Binds the activity's three view fields to views found in the inflated layout, after the base
 * class has done its own binding. unbind sets those fields back to null and then calls the base
 * unbind. It clears target first, so a second unbind throws instead of running twice.
 */
package com.belretec.modules.collect.approval;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.internal.Utils;

import com.belretec.R;
import com.belretec.common.BaseActivity_ViewBinding;

public class CollectApprovalActivity_ViewBinding extends BaseActivity_ViewBinding {
  private CollectApprovalActivity target;

  @UiThread
  public CollectApprovalActivity_ViewBinding(CollectApprovalActivity target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view has a
    // different type, and the quoted field name is used in that error.
    target.collectRecyclerView = Utils.findRequiredViewAsType(source, R.id.collectRecyclerView, "field 'collectRecyclerView'", RecyclerView.class);
    target.errorContentView = Utils.findRequiredViewAsType(source, R.id.errorContentView, "field 'errorContentView'", RelativeLayout.class);
    target.infoVpaMobileImageView = Utils.findRequiredViewAsType(source, R.id.infoVpaMobileImageView, "field 'infoVpaMobileImageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    CollectApprovalActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.collectRecyclerView = null;
    target.errorContentView = null;
    target.infoVpaMobileImageView = null;

    super.unbind();
  }
}
