/*
 * Connects DeRegisterActivity's seven views for ButterKnife and releases them again. The
 * constructor looks up each view by id in source and stores it in the activity's matching field,
 * so those fields are only usable after it has run. unbind nulls the same fields, marks this
 * binding as cleared, and only then lets BaseActivity_ViewBinding clear its own.
 */
package com.belretec.modules.deregister;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.belretec.R;
import com.belretec.common.BaseActivity_ViewBinding;

public class DeRegisterActivity_ViewBinding extends BaseActivity_ViewBinding {
    /**
     * Null after unbind; the guard in unbind relies on this.
     */
    private DeRegisterActivity target;

    @UiThread
    public DeRegisterActivity_ViewBinding(DeRegisterActivity target, View source) {
        super(target, source);

        this.target = target;

        // Each lookup fails if the id is absent from the inflated layout or names a view of
        // another class; the quoted field name identifies the field in that error.
        target.securityQuestionTitleTextView = Utils.findRequiredViewAsType(source, R.id.securityQuestionTitleTextView, "field 'securityQuestionTitleTextView'", TextView.class);
        target.securityAnswerEditText = Utils.findRequiredViewAsType(source, R.id.securityAnswerEditText, "field 'securityAnswerEditText'", EditText.class);
        target.proceedButton = Utils.findRequiredViewAsType(source, R.id.proceedButton, "field 'proceedButton'", Button.class);
        target.vpaTextView = Utils.findRequiredViewAsType(source, R.id.vpaTextView, "field 'vpaTextView'", TextView.class);
        target.mobileNumberTextView = Utils.findRequiredViewAsType(source, R.id.mobileNumberTextView, "field 'mobileNumberTextView'", TextView.class);
        target.infoVpaMobileImageView = Utils.findRequiredViewAsType(source, R.id.infoVpaMobileImageView, "field 'infoVpaMobileImageView'", ImageView.class);
        target.infoSecurityQuestionImageView = Utils.findRequiredViewAsType(source, R.id.infoSecurityQuestionImageView, "field 'infoSecurityQuestionImageView'", ImageView.class);
    }

    @Override
    public void unbind() {
        DeRegisterActivity target = this.target;
        // Unbinding twice throws IllegalStateException rather than clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.securityQuestionTitleTextView = null;
        target.securityAnswerEditText = null;
        target.proceedButton = null;
        target.vpaTextView = null;
        target.mobileNumberTextView = null;
        target.infoVpaMobileImageView = null;
        target.infoSecurityQuestionImageView = null;

        // The base binding is cleared last, after this class's fields.
        super.unbind();
    }
}
