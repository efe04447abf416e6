/*
 * Drives NPCILib against the credential library's PinEntryActivity from a SetMpin activity.
 * startFlow clears the static CLServiceHolder.service and sets a minimal list-keys XML. It then
 * starts SetMpin, stores a hex token in the "Token" preferences and builds an NPCILib. Finally it
 * idles the main looper so the PIN screen NPCILib launches is queued. Tests build that screen from
 * the started intent, fill its tagged fields and click. They then read what NPCILib recorded in
 * its fields or what SetMpin finished with.
 */
package com.belretec.api.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.widget.EditText;

import com.belretec.api.SetMpin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.npci.upi.security.services.PinEntryActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;

/**
 * NPCILib's set-PIN flow with the credential library: it binds the library, registers with the
 * stored token, opens the PIN screen for OTP and MPIN, and parses the blocks the screen sends back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class NPCILibCredentialTest {
    private SetMpin setMpin;
    private NPCILib lib;

    @Before
    public void startFlow() {
        // The holder is static, so it is cleared to keep one test's binding from carrying into the
        // next.
        CLServiceHolder.service = null;
        AppConstants.xmlListKey = "<ListKeys/>";
        // Started with only the "enckey" extra, the same intent BaseActivityTest uses.
        setMpin = Robolectric.buildActivity(SetMpin.class, new Intent().putExtra("enckey", "k")).setup().get();
        // a token stored by an earlier list-keys call (16 bytes, hex)
        setMpin.getSharedPreferences("Token", Context.MODE_PRIVATE).edit()
                .putString("tokenapi", "00112233445566778899aabbccddeeff").commit();
        AccountRequest request = new AccountRequest();
        request.setRefId("REF1");
        request.setTxnId("TXN1");
        lib = new NPCILib(setMpin, "otpmpin", "setmpin", request);
        // Idling runs the work NPCILib posted to the main looper; after that the PIN screen's
        // start is recorded for pinScreen to fetch.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private PinEntryActivity pinScreen() {
        // getNextStartedActivity removes the intent it returns, so a second call would not see the
        // same PIN screen again.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(PinEntryActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(PinEntryActivity.class, intent).setup().get();
    }

    private static void type(Activity screen, String tag, String text) {
        ((EditText) screen.getWindow().getDecorView().findViewWithTag(tag)).setText(text);
    }

    private static void click(Activity screen, String tag) {
        screen.getWindow().getDecorView().findViewWithTag(tag).performClick();
        // Idles after the click so anything its handler posts, such as the values reaching
        // NPCILib, has run before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds the value NPCILib is expected to hold. The entered text is Base64-encoded without
     * wrapping, then encoded again with flags 0, whose output ends with a line break that the
     * expected string keeps.
     */
    private static String stored(String entered) {
        String fromLibrary = Base64.encodeToString(entered.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        return new String(Base64.encode(fromLibrary.getBytes(), 0));
    }

    @Test
    public void enteredCredentialsReachNpciLib() {
        PinEntryActivity screen = pinScreen();
        type(screen, "OTP", "246801");
        type(screen, "MPIN", "1357");
        // The OTP typed here stays in its field and is submitted again with the corrected MPIN
        // below.
        click(screen, "submit");
        // a PIN shorter than the 6 digits asked for is refused on the screen
        assertNotNull(((EditText) screen.getWindow().getDecorView().findViewWithTag("MPIN")).getError());
        assertNull(lib.mpinValue);

        type(screen, "MPIN", "135790");
        click(screen, "submit");
        // A valid submit finishes the PIN screen and hands both values to NPCILib in the
        // double-encoded form built by stored.
        assertTrue(screen.isFinishing());
        assertEquals(stored("135790"), lib.mpinValue);
        assertEquals(stored("246801"), lib.otpValue);
        assertEquals("NPCI", lib.mpinCode);
        assertEquals("20150822", lib.otpKi);
        assertEquals("SMS", lib.otpSubType);
        // resumeState is a static field of SetMpin, so it is read from the class; the submit
        // leaves it at "2".
        assertEquals("2", SetMpin.resumeState);
    }

    @Test
    public void storedTokenRegistersWithTheMobileNumber() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // registered is checked straight after the constructor returns, with no looper idling, so
        // its value is settled during construction with this permission and device ID in place.
        shadowOf(setMpin.getSystemService(TelephonyManager.class)).setDeviceId("356938035643809");
        AccountRequest request = new AccountRequest();
        request.setTxnId("TXN2");
        request.setMobileNumber("9876543210");
        assertTrue(new NPCILib(setMpin, "mpin", "setmpin", request).registered);
    }

    /** The list-keys service refusing the token request ends the caller instead of leaving it waiting. */
    @Test
    public void refusedTokenEndsTheCallerWithMc05() throws Exception {
        // TokenFetchTask is a nested class of NPCILib not accessible here. It is loaded by its
        // binary name with "$" and built through the constructor that takes the enclosing NPCILib.
        Class<?> type = Class.forName(NPCILib.class.getName() + "$TokenFetchTask");
        Constructor<?> make = type.getDeclaredConstructor(NPCILib.class);
        make.setAccessible(true);
        Object task = make.newInstance(lib);
        Method pre = type.getDeclaredMethod("onPreExecute");
        Method post = type.getDeclaredMethod("onPostExecute", String.class);
        pre.setAccessible(true);
        post.setAccessible(true);
        // onPreExecute is invoked first, in the order AsyncTask would use, and the failure reply
        // is then fed straight to onPostExecute without any network call.
        pre.invoke(task);
        // A JSON reply whose result is FAILURE is the refused-token case.
        post.invoke(task, "{\"result\":\"FAILURE\"}");
        assertTrue(setMpin.isFinishing());
        assertEquals("MC05", shadowOf(setMpin).getResultIntent().getExtras().getString("status"));
    }

    @Test
    public void cancelledEntryEndsTheCallerWithMc07() {
        PinEntryActivity screen = pinScreen();
        click(screen, "cancel");
        assertTrue(setMpin.isFinishing());
        Bundle result = shadowOf(setMpin).getResultIntent().getExtras();
        assertEquals("MC07", result.getString("status"));
        // Besides the status, the result carries the refId set on the AccountRequest in startFlow.
        assertEquals("REF1", result.getString("refId"));
    }
}
