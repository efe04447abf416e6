/*
 * Binds PayUsingOtherAppActivity's annotated fields for Butter Knife. The constructor looks up
 * each view by id in the given root, casts it, and assigns it to the activity's package-level
 * field. unbind clears those fields exactly once and then lets the base binding clear its own.
 */
package com.belretec.modules.checkvpa;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.belretec.R;
import com.belretec.common.BaseActivity_ViewBinding;

public class PayUsingOtherAppActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Null after unbind; the guard there relies on this to detect a second call.
   */
  private PayUsingOtherAppActivity activity;

  @UiThread
  public PayUsingOtherAppActivity_ViewBinding(PayUsingOtherAppActivity activity, View view) {
    super(activity, view);

    this.activity = activity;

    // Butter Knife's findRequiredViewAsType fails with an error naming the field when the id is
    // missing or the view has another type, so the layout must contain every id.
    activity.vpaToValidateEditText = Utils.findRequiredViewAsType(view, R.id.vpaToValidateEditText, "field 'vpaToValidateEditText'", EditText.class);
    activity.nameTextView = Utils.findRequiredViewAsType(view, R.id.nameTextView, "field 'nameTextView'", TextView.class);
    activity.bottomButton = Utils.findRequiredViewAsType(view, R.id.bottomButton, "field 'bottomButton'", Button.class);
    activity.topButton = Utils.findRequiredViewAsType(view, R.id.topButton, "field 'topButton'", Button.class);
    activity.vpaTextView = Utils.findRequiredViewAsType(view, R.id.vpaTextView, "field 'vpaTextView'", TextView.class);
    activity.mobileNumberTextView = Utils.findRequiredViewAsType(view, R.id.mobileNumberTextView, "field 'mobileNumberTextView'", TextView.class);
    activity.infoVpaMobileImageView = Utils.findRequiredViewAsType(view, R.id.infoVpaMobileImageView, "field 'infoVpaMobileImageView'", ImageView.class);
    activity.infoVpaImageView = Utils.findRequiredViewAsType(view, R.id.infoVpaImageView, "field 'infoVpaImageView'", ImageView.class);
    activity.openAnotherUpiAppButton = Utils.findRequiredViewAsType(view, R.id.openAnotherUpiAppButton, "field 'openAnotherUpiAppButton'", Button.class);
    activity.titleLayout = Utils.findRequiredViewAsType(view, R.id.titleLayout, "field 'titleLayout'", RelativeLayout.class);
    activity.orTextView = Utils.findRequiredViewAsType(view, R.id.orTextView, "field 'orTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    PayUsingOtherAppActivity activity = this.activity;
    // A second unbind throws instead of clearing the fields again.
    if (activity == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Dropping the reference before clearing the fields marks the binding as used up.
    this.activity = null;

    activity.vpaToValidateEditText = null;
    activity.nameTextView = null;
    activity.bottomButton = null;
    activity.topButton = null;
    activity.vpaTextView = null;
    activity.mobileNumberTextView = null;
    activity.infoVpaMobileImageView = null;
    activity.infoVpaImageView = null;
    activity.openAnotherUpiAppButton = null;
    activity.titleLayout = null;
    activity.orTextView = null;

    // The base class unbinds after this class's own fields are cleared.
    super.unbind();
  }
}
