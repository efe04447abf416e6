package com.belretec.common;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The amount field's filter: at most six digits and two decimals, wherever the user edits. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class UiUtilTest {

    @Test
    public void amountFilterJudgesTheTextAsItWouldRead() {
        EditText amount = new EditText(RuntimeEnvironment.getApplication());
        UiUtil.setAmountFilter(amount);
        amount.setText("123456");
        // a dot typed after the third digit would leave three decimals
        amount.getText().insert(3, ".");
        assertEquals("123456", amount.getText().toString());
        amount.getText().insert(4, ".");
        assertEquals("1234.56", amount.getText().toString());
        // all selected and typed over
        amount.getText().replace(0, 7, "7");
        assertEquals("7", amount.getText().toString());
    }
}
