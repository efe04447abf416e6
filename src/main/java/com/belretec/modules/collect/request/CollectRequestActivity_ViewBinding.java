/*
 * Binds and unbinds CollectRequestActivity's four views for ButterKnife: the constructor finds
 * each by id in source and assigns it to the matching field, and unbind clears them before the
 * base binding clears its own.
 */
package com.belretec.modules.collect.request;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.belretec.R;
import com.belretec.common.BaseActivity_ViewBinding;

public class CollectRequestActivity_ViewBinding extends BaseActivity_ViewBinding {
    /**
     * Set to null by unbind; that null is how a second unbind is detected.
     */
    private CollectRequestActivity target;

    @UiThread
    public CollectRequestActivity_ViewBinding(CollectRequestActivity target, View source) {
        super(target, source);

        this.target = target;

        // findRequiredViewAsType fails if the id is missing or the view is not the given class;
        // the quoted field name goes into that error.
        target.circularProgressBar = Utils.findRequiredViewAsType(source, R.id.circularProgressBar, "field 'circularProgressBar'", ProgressBar.class);
        target.timeTextView = Utils.findRequiredViewAsType(source, R.id.timeTextView, "field 'timeTextView'", TextView.class);
        target.payerVpaTextView = Utils.findRequiredViewAsType(source, R.id.payerVpaTextView, "field 'payerVpaTextView'", TextView.class);
        target.payerNameTextView = Utils.findRequiredViewAsType(source, R.id.payerNameTextView, "field 'payerNameTextView'", TextView.class);
    }

    @Override
    public void unbind() {
        CollectRequestActivity target = this.target;
        // A second unbind throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.circularProgressBar = null;
        target.timeTextView = null;
        target.payerVpaTextView = null;
        target.payerNameTextView = null;

        super.unbind();
    }
}
