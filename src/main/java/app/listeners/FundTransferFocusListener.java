/*
 * Focus listener bound to one FundTransferActivity. On gaining focus it turns off error display on
 * tilMemberId, which removes any error set by the click validation; losing focus leaves the layout
 * as it is.
 */
package app.listeners;

import android.view.View;

import com.google.android.material.textfield.TextInputLayout;
import com.norlevel.agent.activities.FundTransferActivity;
import com.v2s.r1v2.R;

/**
 * Clears the member id error when the field gains focus.
 */
public final class FundTransferFocusListener implements View.OnFocusChangeListener {

    public final FundTransferActivity activity;

    public FundTransferFocusListener(FundTransferActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            ((TextInputLayout) activity._$_findCachedViewById(R.id.tilMemberId)).setErrorEnabled(false);
        }
    }
}
