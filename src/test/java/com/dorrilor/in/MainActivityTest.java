/*
 * Checks that the package's launcher intent opens MainActivity showing its title. Also checks that
 * each of the thirteen home buttons can be scrolled fully into view on a phone-sized screen and
 * starts its own screen.
 */
package com.dorrilor.in;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.dorrilor.in.Others.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs on Robolectric with the app's manifest and resources, so the launcher lookup and layouts
 * are real.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherIntentOpensHomeScreen() {
        // The package manager resolves the launcher intent from the manifest, and its component
        // must be MainActivity.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.dorrilor.in");
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        TextView title = activity.findViewById(R.id.home_title);
        assertEquals("Recharge and pay bills", title.getText().toString());
    }

    /** On a phone-sized screen each home button is scrolled to in full and opens its screen. */
    @Test
    public void everyButtonScrollsIntoViewAndOpensItsScreen() {
        // visible() attaches the window, so views are measured and have a global visible rect.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        Object[][] buttons = {{R.id.btn_mobile, "com.dorrilor.in.Activity_Mobile"}, {R.id.btn_datacard, "com.dorrilor.in.Activity_Data"},
                {R.id.btn_dth, "com.dorrilor.in.FirstFragment"}, {R.id.btn_landline, "com.dorrilor.in.Activity_Landline"},
                {R.id.btn_electricity, "com.dorrilor.in.SecondFragment"}, {R.id.btn_elect_best, "com.dorrilor.in.Elect_Best"},
                {R.id.btn_elect_msedc, "com.dorrilor.in.Elect_Msedc"}, {R.id.btn_elect_reliance, "com.dorrilor.in.Elect_Reliance_Energy"},
                {R.id.btn_elect_tata, "com.dorrilor.in.Elect_Tata_Power"}, {R.id.btn_history, "com.dorrilor.in.Trans_History"},
                {R.id.btn_upi_register, "com.belretec.modules.register.RegistrationActivity"},
                {R.id.btn_upi_balance, "com.belretec.modules.balanceenquiry.BalanceEnquiryActivity"},
                {R.id.btn_upi_change_mpin, "com.belretec.modules.changempin.ChangeMpinActivity"}};
        for (Object[] b : buttons) {
            View button = home.findViewById((Integer) b[0]);
            // The rectangle covers the whole button in its own coordinates. immediate=true asks
            // for the scroll without animation.
            button.requestRectangleOnScreen(new Rect(0, 0, button.getWidth(), button.getHeight()), true);
            // Runs the layout and scroll posted by the request before the check.
            shadowOf(Looper.getMainLooper()).idle();
            Rect shown = new Rect();
            // The button must have height, and the height of its visible part must equal its full
            // height. The failure message names the target class.
            assertTrue(b[1].toString(), button.getHeight() > 0 && button.getGlobalVisibleRect(shown) && shown.height() == button.getHeight());
            button.performClick();
            // getNextStartedActivity consumes the start, so each pass reads only the start made by
            // its own button.
            assertEquals(b[1], shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
