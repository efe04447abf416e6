/*
 * Wires each view field of a VerifyActivity to its widget in the inflated layout, and later clears
 * those fields. The constructor first lets the base binding attach its own views. It then looks up
 * each view by resource id, checks its type and stores it on the activity. unbind reverses this:
 * it nulls the fields and then hands over to the base class. One instance serves a single activity
 * and can be unbound only once.
 */
package com.belretec.modules.initial.verify;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.belretec.R;
import com.belretec.common.BaseActivity_ViewBinding;

/**
 * Extends the base activity binding, so the parent binds and releases the shared views and this
 * class handles only the fields VerifyActivity declares itself.
 */
public class VerifyActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Holds the activity while bindings are live. unbind sets it to null, which is also how a second
   * unbind call is detected.
   */
  private VerifyActivity target;

  /**
   * Must run on the main thread because it reads the view hierarchy. Any lookup below throws if
   * its id is absent from source or the view there has an incompatible class, so the layout and
   * these fields must be changed together.
   */
  @UiThread
  public VerifyActivity_ViewBinding(VerifyActivity target, View source) {
    // Runs the parent bindings first, so the inherited fields are set before any of this class's
    // lookups can fail.
    super(target, source);
    this.target = target;

    // The quoted text is not used for the lookup; it only names the field in the exception message
    // when the view is missing or of the wrong type.
    target.contentRelativeLayout = Utils.findRequiredViewAsType(source, R.id.contentRelativeLayout, "field 'contentRelativeLayout'", RelativeLayout.class);
    target.animateRelativeLayout = Utils.findRequiredViewAsType(source, R.id.animateRelativeLayout, "field 'animateRelativeLayout'", RelativeLayout.class);
    // The field name and the layout id differ here: primaryLinearLayout is found under
    // primarySimLinearLayout. Renaming either side means updating this line, and the same holds
    // for secondaryLinearLayout and secondaryProviderTextView below.
    target.primaryLinearLayout = Utils.findRequiredViewAsType(source, R.id.primarySimLinearLayout, "field 'primaryLinearLayout'", LinearLayout.class);
    target.primaryImageView = Utils.findRequiredViewAsType(source, R.id.primaryImageView, "field 'primaryImageView'", ImageView.class);
    target.primaryProviderTextView = Utils.findRequiredViewAsType(source, R.id.primaryProviderTextView, "field 'primaryProviderTextView'", TextView.class);
    target.secondaryLinearLayout = Utils.findRequiredViewAsType(source, R.id.secondarySimLinearLayout, "field 'secondaryLinearLayout'", LinearLayout.class);
    target.simTwoImageView = Utils.findRequiredViewAsType(source, R.id.simTwoImageView, "field 'simTwoImageView'", ImageView.class);
    target.secondaryProviderTextView = Utils.findRequiredViewAsType(source, R.id.simTwoProviderTextView, "field 'secondaryProviderTextView'", TextView.class);
    // Despite its name, this field is fetched as a Button, so the view with this id must be a
    // Button or a subclass of it.
    target.submitImageView = Utils.findRequiredViewAsType(source, R.id.submitImageView, "field 'submitImageView'", Button.class);
    target.sandClockImageView = Utils.findRequiredViewAsType(source, R.id.sandClockImageView, "field 'sandClockImageView'", ImageView.class);
    target.circleImageView = Utils.findRequiredViewAsType(source, R.id.circleImageView, "field 'circleImageView'", ImageView.class);
    target.noSimCardLayout = Utils.findRequiredViewAsType(source, R.id.noSimCardLayout, "field 'noSimCardLayout'", RelativeLayout.class);
    target.noSimCardTextView = Utils.findRequiredViewAsType(source, R.id.noSimCardTextView, "field 'noSimCardTextView'", TextView.class);
    target.rootedDeviceLayout = Utils.findRequiredViewAsType(source, R.id.rootedDeviceLayout, "field 'rootedDeviceLayout'", RelativeLayout.class);
    target.rootedDeviceTextView = Utils.findRequiredViewAsType(source, R.id.rootedDeviceTextView, "field 'rootedDeviceTextView'", TextView.class);
    target.notesLayout = Utils.findRequiredViewAsType(source, R.id.notesLayout, "field 'notesLayout'", LinearLayout.class);
    target.noteHeaderTextView = Utils.findRequiredViewAsType(source, R.id.noteHeaderTextView, "field 'noteHeaderTextView'", TextView.class);
    target.noteOneTextView = Utils.findRequiredViewAsType(source, R.id.noteOneTextView, "field 'noteOneTextView'", TextView.class);
    target.noteTwoTextView = Utils.findRequiredViewAsType(source, R.id.noteTwoTextView, "field 'noteTwoTextView'", TextView.class);
    target.descTextView = Utils.findRequiredViewAsType(source, R.id.descTextView, "field 'descTextView'", TextView.class);
    target.noteTextView = Utils.findRequiredViewAsType(source, R.id.noteTextView, "field 'noteTextView'", TextView.class);
    target.declineTextView = Utils.findRequiredViewAsType(source, R.id.declineTextView, "field 'declineTextView'", TextView.class);
    target.acceptTextView = Utils.findRequiredViewAsType(source, R.id.acceptTextView, "field 'acceptTextView'", TextView.class);
    target.smsLayout = Utils.findRequiredViewAsType(source, R.id.smsLayout, "field 'smsLayout'", RelativeLayout.class);
    target.mobileNoLayout = Utils.findRequiredViewAsType(source, R.id.mobileNoLayout, "field 'mobileNoLayout'", RelativeLayout.class);
    target.updateDeviceLayout = Utils.findRequiredViewAsType(source, R.id.updateDeviceLayout, "field 'updateDeviceLayout'", RelativeLayout.class);
    target.existingMobileLayout = Utils.findRequiredViewAsType(source, R.id.existingMobileLayout, "field 'existingMobileLayout'", RelativeLayout.class);
    target.securityQuestion = Utils.findRequiredViewAsType(source, R.id.securityQuestion, "field 'securityQuestion'", TextView.class);
    target.mobileNumberEditText = Utils.findRequiredViewAsType(source, R.id.mobileNumberEditText, "field 'mobileNumberEditText'", EditText.class);
    target.securityAnswerEditText = Utils.findRequiredViewAsType(source, R.id.securityAnswerEditText, "field 'securityAnswerEditText'", EditText.class);
    target.submitUpdateButton = Utils.findRequiredViewAsType(source, R.id.submitUpdateButton, "field 'submitUpdateButton'", Button.class);
    target.reVerifyNoteTwoTextView = Utils.findRequiredViewAsType(source, R.id.reVerifyNoteTwoTextView, "field 'reVerifyNoteTwoTextView'", TextView.class);
    target.reVerifyNoteOneTextView = Utils.findRequiredViewAsType(source, R.id.reVerifyNoteOneTextView, "field 'reVerifyNoteOneTextView'", TextView.class);
    target.reVerifyNoteTitle = Utils.findRequiredViewAsType(source, R.id.reVerifyNoteTitle, "field 'reVerifyNoteTitle'", TextView.class);
    target.reverifyTitle = Utils.findRequiredViewAsType(source, R.id.reverifyTitle, "field 'reverifyTitle'", TextView.class);
    target.vpaTextView = Utils.findRequiredViewAsType(source, R.id.vpaTextView, "field 'vpaTextView'", TextView.class);
    target.mobileNumberTextView = Utils.findRequiredViewAsType(source, R.id.mobileNumberTextView, "field 'mobileNumberTextView'", TextView.class);
    target.infoVpaMobileImageView = Utils.findRequiredViewAsType(source, R.id.infoVpaMobileImageView, "field 'infoVpaMobileImageView'", ImageView.class);
    // Fetched as a TextView, so a Button in the layout also passes, since Button extends TextView.
    target.newRegisterButton = Utils.findRequiredViewAsType(source, R.id.newRegisterButton, "field 'newRegisterButton'", TextView.class);
    target.infoSecurityQuestionImageView = Utils.findRequiredViewAsType(source, R.id.infoSecurityQuestionImageView, "field 'infoSecurityQuestionImageView'", ImageView.class);
    // Fetched without a type check, so this id may point at any View class; only its presence is
    // required.
    target.dividerView = Utils.findRequiredView(source, R.id.dividerView, "field 'dividerView'");
    target.skipTextView = Utils.findRequiredViewAsType(source, R.id.skipTextView, "field 'skipTextView'", TextView.class);
    target.termsConditionTextView = Utils.findRequiredViewAsType(source, R.id.termsConditionTextView, "field 'termsConditionTextView'", TextView.class);
    target.otherAppButton = Utils.findRequiredViewAsType(source, R.id.otherAppButton, "field 'otherAppButton'", TextView.class);
    target.headerTextView = Utils.findRequiredViewAsType(source, R.id.headerTextView, "field 'headerTextView'", TextView.class);
    target.infomobileNoImageview = Utils.findRequiredViewAsType(source, R.id.infomobileNoImageview, "field 'infomobileNoImageview'", ImageView.class);
    target.headerImageView1 = Utils.findRequiredViewAsType(source, R.id.headerImageView1, "field 'headerImageView1'", ImageView.class);
    target.tryAgainTextView = Utils.findRequiredViewAsType(source, R.id.tryAgainTextView, "field 'tryAgainTextView'", TextView.class);
    target.errorContentView = Utils.findRequiredViewAsType(source, R.id.errorContentView, "field 'errorContentView'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    // Copies the target to a local before clearing the field, so the nulling below still has the
    // activity to work on.
    VerifyActivity target = this.target;
    // A second call fails fast here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each view reference is dropped so the activity no longer holds the views after unbinding;
    // every field assigned in the constructor has a matching line here.
    target.contentRelativeLayout = null;
    target.animateRelativeLayout = null;
    target.primaryLinearLayout = null;
    target.primaryImageView = null;
    target.primaryProviderTextView = null;
    target.secondaryLinearLayout = null;
    target.simTwoImageView = null;
    target.secondaryProviderTextView = null;
    target.submitImageView = null;
    target.sandClockImageView = null;
    target.circleImageView = null;
    target.noSimCardLayout = null;
    target.noSimCardTextView = null;
    target.rootedDeviceLayout = null;
    target.rootedDeviceTextView = null;
    target.notesLayout = null;
    target.noteHeaderTextView = null;
    target.noteOneTextView = null;
    target.noteTwoTextView = null;
    target.descTextView = null;
    target.noteTextView = null;
    target.declineTextView = null;
    target.acceptTextView = null;
    target.smsLayout = null;
    target.mobileNoLayout = null;
    target.updateDeviceLayout = null;
    target.existingMobileLayout = null;
    target.securityQuestion = null;
    target.mobileNumberEditText = null;
    target.securityAnswerEditText = null;
    target.submitUpdateButton = null;
    target.reVerifyNoteTwoTextView = null;
    target.reVerifyNoteOneTextView = null;
    target.reVerifyNoteTitle = null;
    target.reverifyTitle = null;
    target.vpaTextView = null;
    target.mobileNumberTextView = null;
    target.infoVpaMobileImageView = null;
    target.newRegisterButton = null;
    target.infoSecurityQuestionImageView = null;
    target.dividerView = null;
    target.skipTextView = null;
    target.termsConditionTextView = null;
    target.otherAppButton = null;
    target.headerTextView = null;
    target.infomobileNoImageview = null;
    target.headerImageView1 = null;
    target.tryAgainTextView = null;
    target.errorContentView = null;

    // The parent unbinds last, releasing the base activity's views after this class's own fields
    // are cleared.
    super.unbind();
  }
}
