package com.belretec.modules.register;

import static com.belretec.modules.AccountManagementJobsTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.SubscriptionManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.belretec.modules.accounts.accountlist.SubmitRegistrationActivity;
import com.belretec.modules.accounts.addvpa.RegisterVPAActivity;
import com.belretec.modules.accounts.addvpa.SuccessVpaActivity;
import com.belretec.modules.initial.verify.VerifyActivity;
import com.dorrilor.in.Others.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import bank.BankServer;
import bank.BankTestState;

/**
 * Registration from the home screen against the bank stand-in: each api activity a screen starts is
 * run for real and its result handed back; the screens are driven as the user would.
 */
@RunWith(RobolectricTestRunner.class)
public class RegistrationJobsTest {
    static final String MOBILE = "9876543210";
    BankServer bank;
    MainActivity home;
    final Map<Activity, Activity> parents = new HashMap<>();
    final Map<Activity, ShadowActivity.IntentForResult> starts = new HashMap<>();

    @Before
    public void setUp() throws Exception {
        bank = BankServer.start();
        bank.reset();
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.SEND_SMS,
                Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_SMS, Manifest.permission.READ_PHONE_STATE);
        shadowOf(app.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfoList(Collections.singletonList(
                SubscriptionInfoBuilder.newBuilder().setId(1).setIccId("8991000000000000001").setSimSlotIndex(0)
                        .setCarrierName("Carrier").buildSubscriptionInfo()));
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the api activity the caller started last, then hands its result back to the caller. */
    void api(Activity caller) throws Exception {
        ShadowActivity.IntentForResult f = shadowOf(caller).getNextStartedActivityForResult();
        assertTrue(f.intent.getComponent().getClassName(), f.intent.getComponent().getClassName().startsWith("com.belretec.api."));
        Activity a = Robolectric.buildActivity(Class.forName(f.intent.getComponent().getClassName()).asSubclass(Activity.class), f.intent).setup().get();
        for (int i = 0; i < 300 && !a.isFinishing(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue("api activity ended", a.isFinishing());
        shadowOf(caller).receiveResult(f.intent, Activity.RESULT_OK, shadowOf(a).getResultIntent());
        idle();
    }

    /** Builds the screen the caller started last. */
    <T extends Activity> T screen(Activity caller, Class<T> type) {
        ShadowActivity.IntentForResult f = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(type.getName(), f.intent.getComponent().getClassName());
        T screen = Robolectric.buildActivity(type, f.intent).setup().get();
        parents.put(screen, caller);
        starts.put(screen, f);
        return screen;
    }

    /** Hands each finished screen's result to the one that started it, up to the home screen. */
    void unwind(Activity done) {
        while (done != home) {
            assertTrue(done.getClass().getSimpleName() + " finished", done.isFinishing());
            Activity caller = parents.get(done);
            shadowOf(caller).receiveResult(starts.get(done).intent, Activity.RESULT_OK, shadowOf(done).getResultIntent());
            idle();
            done = caller;
        }
    }

    String homeResult() {
        return ((TextView) home.findViewById(com.dorrilor.in.R.id.upi_result)).getText().toString();
    }

    RegistrationActivity open() throws Exception {
        home.findViewById(com.dorrilor.in.R.id.btn_upi_register).performClick();
        return screen(home, RegistrationActivity.class);
    }

    /** The SIM row tapped, submit, the SMS the app sent handed to the bank's gateway, delivered. */
    void bindBySms(VerifyActivity verify) throws Exception {
        bindBySms(verify, MOBILE);
    }

    void bindBySms(VerifyActivity verify, String mobile) throws Exception {
        verify.findViewById(com.belretec.R.id.primarySimLinearLayout).performClick();
        verify.findViewById(com.belretec.R.id.submitImageView).performClick();
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getSmsManagerForSubscriptionId(1)).getLastSentTextMessageParams();
        assertTrue(bank.receiveSms(mobile, sms.getDestinationAddress(), sms.getText()));
        sms.getDeliveryIntent().send(RuntimeEnvironment.getApplication(), Activity.RESULT_OK, null);
        idle();
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        api(verify);
    }

    static void tapBank(RegisterVPAActivity vpa, int position) {
        row(vpa, com.belretec.R.id.bankRecyclerView, position).findViewById(com.belretec.R.id.itemLayout).performClick();
    }

    /** From the home screen up to the VPA screen with the bank list loaded. */
    RegisterVPAActivity toVpaScreen(RegistrationActivity reg) throws Exception {
        api(reg);
        VerifyActivity verify = screen(reg, VerifyActivity.class);
        bindBySms(verify);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        RegisterVPAActivity vpa = screen(verify, RegisterVPAActivity.class);
        api(vpa);
        return vpa;
    }

    /** Device check, SMS binding, a taken VPA then a free one, the second of two accounts, secret question and answer, success. */
    @Test
    public void register() throws Exception {
        RegistrationActivity reg = open();
        RegisterVPAActivity vpa = toVpaScreen(reg);
        ((EditText) vpa.findViewById(com.belretec.R.id.vpaEditText)).setText("ravi");
        tapBank(vpa, 0);
        api(vpa);
        assertEquals("Virtual address exists", ShadowToast.getTextOfLatestToast());
        ((EditText) vpa.findViewById(com.belretec.R.id.vpaEditText)).setText("asha");
        tapBank(vpa, 0);
        api(vpa);
        SubmitRegistrationActivity accounts = screen(vpa, SubmitRegistrationActivity.class);
        api(accounts);
        api(accounts);
        row(accounts, com.belretec.R.id.accountsRecyclerView, 1).findViewById(com.belretec.R.id.itemLayoutAccounts).performClick();
        ((Spinner) accounts.findViewById(com.belretec.R.id.secQuestionSpinner)).setSelection(2);
        ((EditText) accounts.findViewById(com.belretec.R.id.securityAnswerEditText)).setText("Mysuru");
        accounts.findViewById(com.belretec.R.id.proceedButton).performClick();
        api(accounts);
        SuccessVpaActivity success = screen(accounts, SuccessVpaActivity.class);
        assertEquals("asha@yesb", ((TextView) success.findViewById(com.belretec.R.id.upiIdTextView)).getText().toString());
        assertEquals("40055556677", ((TextView) success.findViewById(com.belretec.R.id.accountNumberTextView)).getText().toString());
        assertEquals("1003/3/Mysuru", BankTestState.profileOf(bank, MOBILE));
        success.findViewById(com.belretec.R.id.noButton).performClick();
        // Not now: the registration result goes back to the home screen.
        unwind(success);
        assertEquals("S: Registered successfully asha@yesb", homeResult());
    }

    /** A SIM in the second slot only: on the verify screen its row is the one selected, not the empty first slot's. */
    @Test
    public void simInTheSecondSlotOnly() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfoList(Collections.singletonList(
                SubscriptionInfoBuilder.newBuilder().setId(2).setIccId("8991000000000000002").setSimSlotIndex(1)
                        .setCarrierName("Carrier").buildSubscriptionInfo()));
        RegistrationActivity reg = open();
        api(reg);
        VerifyActivity verify = screen(reg, VerifyActivity.class);
        assertEquals("false/true", verify.findViewById(com.belretec.R.id.primaryImageView).isSelected() + "/"
                + verify.findViewById(com.belretec.R.id.simTwoImageView).isSelected());
    }

    /** A device already registered (as by the registration above) is answered at once with its status. */
    @Test
    public void alreadyRegistered() throws Exception {
        register();
        RegistrationActivity reg = open();
        api(reg);
        unwind(reg);
        assertEquals("S: Register Successfully asha@yesb", homeResult());
    }

    /** Back on each screen of the flow gives the caller MC07. */
    @Test
    public void cancelAtEachStep() throws Exception {
        for (int step = 0; step < 4; step++) {
            RegistrationActivity reg = open();
            Activity last = reg;
            if (step == 0) {
                reg.onBackPressed();
            } else {
                RegisterVPAActivity vpa = step == 1 ? null : toVpaScreen(reg);
                if (step == 1) {
                    api(reg);
                    last = screen(reg, VerifyActivity.class);
                } else if (step == 2) {
                    last = vpa;
                } else {
                    ((EditText) vpa.findViewById(com.belretec.R.id.vpaEditText)).setText("asha" + step);
                    tapBank(vpa, 0);
                    api(vpa);
                    Activity accounts = screen(vpa, SubmitRegistrationActivity.class);
                    api(accounts);
                    // Back on the account list returns to the bank choice; Back there ends it.
                    accounts.onBackPressed();
                    shadowOf(vpa).receiveResult(starts.get(accounts).intent, Activity.RESULT_OK, shadowOf(accounts).getResultIntent());
                    idle();
                    assertTrue(!vpa.isFinishing());
                    last = vpa;
                }
                last.onBackPressed();
                bank.reset();
            }
            unwind(last);
            assertTrue(step + ": " + homeResult(), homeResult().startsWith("MC07"));
        }
    }

    /** A bank with no account for the number: the bank's message, then registration ends with it. */
    @Test
    public void noAccountForTheNumber() throws Exception {
        RegisterVPAActivity vpa = toVpaScreen(open());
        ((EditText) vpa.findViewById(com.belretec.R.id.vpaEditText)).setText("asha");
        tapBank(vpa, 3);  // HDFC: the number holds no account there
        api(vpa);
        SubmitRegistrationActivity accounts = screen(vpa, SubmitRegistrationActivity.class);
        api(accounts);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        unwind(accounts);
        assertTrue(homeResult(), homeResult().startsWith("MT20"));
    }

    /**
     * A number registered on another phone: after the SMS binding its secret question is asked; an
     * empty answer is refused, a wrong one leaves the profile where it is, the right one moves it to
     * this phone, which is then registered.
     */
    @Test
    public void movedFromAnotherPhone() throws Exception {
        RegistrationActivity reg = open();
        api(reg);
        VerifyActivity verify = screen(reg, VerifyActivity.class);
        bindBySms(verify, "9123456780");
        api(verify);
        verify.findViewById(com.belretec.R.id.acceptTextView).performClick();
        // The question form is the one shown, not the verifying panel over it.
        assertEquals(View.VISIBLE, verify.findViewById(com.belretec.R.id.updateDeviceLayout).getVisibility());
        assertEquals(View.GONE, verify.findViewById(com.belretec.R.id.smsLayout).getVisibility());
        assertEquals("What is your favourite food?", ((TextView) verify.findViewById(com.belretec.R.id.securityQuestion)).getText().toString());
        verify.findViewById(com.belretec.R.id.submitUpdateButton).performClick();
        assertEquals(verify.getString(com.belretec.R.string.yes_sdk_invalid_answer), ShadowToast.getTextOfLatestToast());
        ((EditText) verify.findViewById(com.belretec.R.id.securityAnswerEditText)).setText("idli");
        verify.findViewById(com.belretec.R.id.submitUpdateButton).performClick();
        api(verify);
        assertEquals("other-device", BankTestState.deviceOf(bank, "9123456780"));
        ((EditText) verify.findViewById(com.belretec.R.id.securityAnswerEditText)).setText("dosa");
        verify.findViewById(com.belretec.R.id.submitUpdateButton).performClick();
        api(verify);
        api(verify);
        unwind(verify);
        assertEquals("S: Device registered ravi@yesb", homeResult());
    }
}
