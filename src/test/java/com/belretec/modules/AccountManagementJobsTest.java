/*
 * Runs whole account management journeys on Robolectric against the BankServer test bank. Screens
 * are clicked as a user would, and each api activity they start is built, run until it finishes,
 * and its result fed back to its caller. setUp resets the bank, fixes the device identity
 * (ANDROID_ID, IMEI, permissions) and clears the static CL service. Each test seeds the bank
 * through BankTestState before opening its first screen, and checks the outcome both on screen and
 * in the bank's state. The helpers api, screen and back consume the caller's queue of started
 * activities, so their calls must follow the order in which the app starts screens; a missing or
 * extra call takes the wrong intent.
 */
package com.belretec.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belretec.R;
import com.belretec.api.utils.CLServiceHolder;
import com.belretec.api.utils.DeviceUtils;
import com.belretec.modules.accounts.management.AccountManagementActivity;
import com.belretec.modules.accounts.selection.AccountSelectionActivity;
import com.belretec.modules.addaccount.AddAccountActivity;
import com.belretec.modules.addaccount.accountlist.SubmitAccountActivity;
import com.belretec.modules.balanceenquiry.BalanceEnquiryActivity;
import com.belretec.modules.changempin.ChangeMpinActivity;
import com.belretec.modules.collect.approval.CollectApprovalActivity;
import com.belretec.modules.deregister.DeRegisterActivity;
import com.belretec.modules.setmpin.SetMpinBankActivity;
import com.dorrilor.in.Others.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.npci.upi.security.services.PinEntryActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

import bank.BankServer;
import bank.BankTestState;

/**
 * The account management jobs against the bank stand-in: each screen is driven as the user would,
 * each api activity it starts is run for real (the PINs typed into the PIN library's screen) and its
 * result handed back.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountManagementJobsTest {
    /**
     * The user's mobile number, used to seed the bank and to look up the VPA after deregistration.
     */
    static final String MOBILE = "9876543210";
    BankServer bank;
    Application app;

    @Before
    public void setUp() throws Exception {
        // Each test gets the running server and resets it before doing its own seeding.
        bank = BankServer.start();
        bank.reset();
        app = RuntimeEnvironment.getApplication();
        // "test-device" is also the device id passed to BankTestState.registered, so the device
        // the app reports is the one seeded as registered.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "test-device");
        shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS, Manifest.permission.RECEIVE_SMS,
                Manifest.permission.READ_SMS, Manifest.permission.READ_PHONE_STATE);
        // One IMEI is set for the default slot; READ_PHONE_STATE, granted just above, lets the app
        // read it.
        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("356938035643809");
        // Static, so it is cleared here to keep a binding from an earlier test out of this one.
        CLServiceHolder.service = null;
    }

    /** Asha registered on this device: account 1001 (SBIN) linked, with the given MPIN (null: none set). */
    void registered(String mpin) {
        // Seeds the registration with the ICCID DeviceUtils reads from this phone, so the SIM the
        // app sends agrees with what the bank holds.
        BankTestState.registered(bank, MOBILE, "asha@sbin", "test-device", DeviceUtils.getActiveIccId(app), mpin);
    }

    static void idle() {
        // Runs everything queued on the main looper; helpers call it after each click or result so
        // handlers finish before the next check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the api activity the caller started last, typing the credentials (subtype, value pairs)
     * when the PIN screen opens, and hands its result back to the caller.
     */
    void api(Activity caller, String... pins) throws Exception {
        // Takes and removes a started-for-result intent from the caller; the assert below requires
        // it to name a class in com.belretec.api.
        ShadowActivity.IntentForResult f = shadowOf(caller).getNextStartedActivityForResult();
        String name = f.intent.getComponent().getClassName();
        assertTrue(name, name.startsWith("com.belretec.api."));
        // The class is loaded by name and built with the caller's own intent, so the api activity
        // sees the extras the caller passed.
        Activity a = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), f.intent).setup().get();
        // Polls up to 300 times, 50 ms apart: 300 × 50 ms gives work on other threads up to about
        // 15 s in all. Each pass idles the looper so posted results are handled.
        for (int i = 0; i < 300 && !a.isFinishing(); i++) {
            Thread.sleep(50);
            idle();
            // Drains every activity started since the last pass; only PIN screens are acted on,
            // and any other started intent is dropped.
            for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (started.getComponent().getClassName().equals(PinEntryActivity.class.getName())) {
                    Activity pin = Robolectric.buildActivity(PinEntryActivity.class, started).setup().get();
                    // pins must come in subtype and value pairs; ("MPIN", "123456") sets the field
                    // tagged MPIN to 123456.
                    for (int p = 0; p < pins.length; p += 2) {
                        ((EditText) pin.getWindow().getDecorView().findViewWithTag(pins[p])).setText(pins[p + 1]);
                    }
                    // Submit is clicked without idling; the next pass of the loop idles and lets
                    // the credentials reach the api activity.
                    pin.getWindow().getDecorView().findViewWithTag("submit").performClick();
                }
            }
        }
        // Fails with the activity's name if it did not finish within the polling window.
        assertTrue(name + " ended", a.isFinishing());
        // Delivers the api activity's own result code and intent to the caller as if it had
        // returned, then idles so the caller's follow-up work runs.
        shadowOf(caller).receiveResult(f.intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        idle();
    }

    /** Builds the screen the caller started last. */
    <T extends Activity> T screen(Activity caller, Class<T> type) {
        ShadowActivity.IntentForResult f = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(type.getName(), f.intent.getComponent().getClassName());
        // Built from the caller's intent, so the new screen receives the same extras the app
        // passed.
        return Robolectric.buildActivity(type, f.intent).setup().get();
    }

    /** Hands the finished screen's result to the one that started it. */
    static void back(Activity caller, Activity done) {
        assertTrue(done.getClass().getSimpleName() + " finished", done.isFinishing());
        // The finished screen's own intent identifies the request it answers; its result code and
        // data are passed on unchanged.
        shadowOf(caller).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        idle();
    }

    static AlertDialog alert() {
        // The most recently shown dialog; alertText and ok both act on it, so each must come after
        // the dialog it means.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static String alertText() {
        return shadowOf(alert()).getMessage().toString();
    }

    static void ok() {
        // Clicks the positive button and idles so whatever it triggers, such as a request, has
        // been started before the next api call.
        alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    public static View row(Activity screen, int id, int position) {
        RecyclerView list = screen.findViewById(id);
        // A RecyclerView has no real size in a test, so it is measured and laid out at 1080 by
        // 4000 pixels. Without this no holders exist and findViewHolderForAdapterPosition returns
        // null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static int rows(Activity screen, int id) {
        // Counts the adapter's items, not laid-out rows, so it needs no layout pass.
        return ((RecyclerView) screen.findViewById(id)).getAdapter().getItemCount();
    }

    /** The account management screen as the account selection opens it, with the device check and the linked accounts run. */
    AccountManagementActivity manage() throws Exception {
        // Opened with the same merchant ID and key that CryptoAndPinningTest encrypts with.
        Intent intent = new Intent(app, AccountManagementActivity.class)
                .putExtra("mid", "YESB0000001").putExtra("merchantKey", "bank-merchant-key-0001");
        AccountManagementActivity manage = Robolectric.buildActivity(AccountManagementActivity.class, intent).setup().get();
        // Two api activities run in turn: the device check, then the linked accounts request.
        api(manage);
        api(manage);
        return manage;
    }

    /** The linked accounts listed; the YES Bank one made the default; the SBI one removed. */
    @Test
    public void seeMakeDefaultAndRemove() throws Exception {
        // MPIN 123456 on account 1001, plus account 1002 linked, gives the two rows checked below.
        registered("123456");
        BankTestState.linked(bank, MOBILE, "1002");
        AccountManagementActivity manage = manage();
        // The label puts a colon and a space before the VPA.
        assertEquals(": asha@sbin", text(manage.getWindow().getDecorView(), R.id.vpaTextView));
        assertEquals(2, rows(manage, R.id.accountsRecyclerView));
        assertEquals("State Bank", text(row(manage, R.id.accountsRecyclerView, 0), R.id.bankNameTextView));

        // Tapping the dot on row 1, the Yes Bank account, asks the bank to make it the default.
        row(manage, R.id.accountsRecyclerView, 1).findViewById(R.id.primaryIndicatorImageView).performClick();
        api(manage);
        assertEquals(manage.getString(R.string.yes_sdk_default_account_success_msg), alertText());
        ok();
        api(manage);  // the list again: device check, accounts
        api(manage);
        // the bank removes only an account that is not the default
        row(manage, R.id.accountsRecyclerView, 0).findViewById(R.id.removeAccountImageView).performClick();
        // Confirms the removal dialog; three api calls follow: the removal, then the device check
        // and accounts again, as after the default change.
        ok();
        api(manage);
        api(manage);
        api(manage);
        assertEquals(1, rows(manage, R.id.accountsRecyclerView));
        // Once State Bank's row is gone, the Yes Bank account moves up to row 0.
        assertEquals("Yes Bank", text(row(manage, R.id.accountsRecyclerView, 0), R.id.bankNameTextView));
    }

    /** Whether each action, the dot, its word and the bank name show in a row, and the dot's icon. */
    static String shown(View item) {
        // Builds a five-character mask, + for visible and - otherwise, in the order set PIN,
        // balance, dot, dot word, bank name. For example "--+++ circle" is a row without set PIN
        // or balance that shows the plain circle.
        StringBuilder shown = new StringBuilder();
        for (int id : new int[]{R.id.setPinTextView, R.id.balanceTextView, R.id.primaryIndicatorImageView, R.id.primaryIndicatorTextView, R.id.bankNameAccountTypeTextView}) {
            shown.append(item.findViewById(id).getVisibility() == View.VISIBLE ? "+" : "-");
        }
        return shown + icon(item);
    }

    static String icon(View item) {
        int id = shadowOf(((ImageView) item.findViewById(R.id.primaryIndicatorImageView)).getDrawable()).getCreatedFromResId();
        // The icon is told apart by the drawable resource it was created from, not by comparing
        // images.
        return id == R.drawable.yes_sdk_ic_check_circle ? " check" : id == R.drawable.yes_sdk_ic_circle ? " circle" : " other";
    }

    /**
     * Rows bound into a holder another row used before, in the account selection list (Asha's default
     * account, the other one, then the add-account and other-app rows) and the account management list:
     * each row shows only its own actions, dot, word, bank name and icon.
     */
    @Test
    public void rowsInReusedHolders() throws Exception {
        registered("123456");
        BankTestState.linked(bank, MOBILE, "1002");
        Intent pay = new Intent().putExtra("mid", "YESB0000001").putExtra("merchantKey", "bank-merchant-key-0001").putExtra("virtualAddress", "asha@sbin")
                .putExtra("mobileNo", MOBILE).putExtra("paymentType", "P2P").putExtra("transactionType", "PAY").putExtra("add2", "").putExtra("amount", "10");
        // Opened directly with a P2P PAY intent; one api call then loads the accounts.
        AccountSelectionActivity select = Robolectric.buildActivity(AccountSelectionActivity.class, pay).setup().get();
        api(select);
        View item = row(select, R.id.accountsRecyclerView, 0);
        RecyclerView list = select.findViewById(R.id.accountsRecyclerView);
        // This one holder, first bound for position 0, is rebound to each position in turn, so any
        // state left by the previous row would show.
        RecyclerView.ViewHolder holder = list.getChildViewHolder(item);
        // Expected results for positions 0, 1, 0, 3, 1. The default account shows everything with
        // the check, and the other account hides set PIN and balance and shows a circle. Position
        // 3 hides all five.
        String[] expected = {"+++++ check", "--+++ circle", "+++++ check", "-----", "--+++ circle"};
        int[] positions = {0, 1, 0, 3, 1};
        for (int i = 0; i < positions.length; i++) {
            list.getAdapter().onBindViewHolder(holder, positions[i]);
            // For position 3 only the five visibility marks are compared; its icon is not checked.
            assertEquals(i + ": " + expected[i], i + ": " + (positions[i] == 3 ? shown(item).substring(0, 5) : shown(item)));
            // Position 0 must have the highlighted top padding and every other position the normal
            // one, so the padding must be reset when a holder is reused.
            assertEquals((int) item.getResources().getDimension(positions[i] == 0 ? R.dimen.highlighted_padding : R.dimen.normal_padding),
                    item.findViewById(R.id.itemSubRootLayout).getPaddingTop());
        }
        AccountManagementActivity manage = manage();
        item = row(manage, R.id.accountsRecyclerView, 0);
        list = manage.findViewById(R.id.accountsRecyclerView);
        // Rebinding row 0's holder to position 1 in the management list must switch its icon to
        // the plain circle.
        list.getAdapter().onBindViewHolder(list.getChildViewHolder(item), 1);
        assertEquals(" circle", icon(item));
    }

    /** The YES Bank account found for the number and linked. */
    @Test
    public void linkAnotherBanksAccount() throws Exception {
        registered("123456");
        AccountManagementActivity manage = manage();
        manage.findViewById(R.id.addAccountButton).performClick();
        AddAccountActivity add = screen(manage, AddAccountActivity.class);
        api(add);
        // Row 1 of the bank list is the bank to link; the tap opens SubmitAccountActivity.
        row(add, R.id.bankRecyclerView, 1).findViewById(R.id.itemLayout).performClick();
        SubmitAccountActivity submit = screen(add, SubmitAccountActivity.class);
        // Loads the accounts the bank finds for the number; the row tap then selects account 0
        // before proceeding.
        api(submit);
        row(submit, R.id.accountsRecyclerView, 0).performClick();
        submit.findViewById(R.id.proceedButton).performClick();
        // The link request. back then passes results up two screens, SubmitAccount to AddAccount
        // and AddAccount to management, which reloads its list.
        api(submit);
        back(add, submit);
        back(manage, add);
        api(manage);
        api(manage);
        assertEquals(2, rows(manage, R.id.accountsRecyclerView));
        assertEquals("Yes Bank", text(row(manage, R.id.accountsRecyclerView, 1), R.id.bankNameTextView));
    }

    static void card(SetMpinBankActivity screen, String lastSix, String mmyy) {
        // The hint is tapped before the card number is typed. The expiry is split one digit per
        // field, so "0828" fills month 0 and 8 and year 2 and 8; a shorter string leaves the
        // remaining fields empty.
        screen.findViewById(R.id.debitCardHintTextView).performClick();
        ((TextView) screen.findViewById(R.id.debitCardEditText)).setText(lastSix);
        int[] expiry = {R.id.expiryDateM1EditText, R.id.expiryDateM2EditText, R.id.expiryDateY1EditText, R.id.expiryDateY2EditText};
        for (int i = 0; i < mmyy.length(); i++) {
            ((EditText) screen.findViewById(expiry[i])).setText(mmyy.substring(i, i + 1));
        }
        screen.findViewById(R.id.proceedButton).performClick();
    }

    /** The MPIN set from the debit card; a card that isn't the account's is refused first. */
    @Test
    public void setMpin() throws Exception {
        registered(null);
        AccountManagementActivity manage = manage();
        row(manage, R.id.accountsRecyclerView, 0).findViewById(R.id.setPinTextView).performClick();
        SetMpinBankActivity setPin = screen(manage, SetMpinBankActivity.class);
        api(setPin);
        // The first card is refused and the second, 456789, is accepted, so only the card number
        // differs between the two attempts.
        card(setPin, "456780", "0828");
        api(setPin);
        assertEquals("Debit card details do not match the account", alertText());
        ok();
        card(setPin, "456789", "0828");
        // This call opens the PIN screen, where the OTP and the new MPIN are typed.
        api(setPin, "OTP", "111111", "MPIN", "123456");
        back(manage, setPin);
        assertEquals(manage.getString(R.string.yes_sdk_upi_pin_link_success_msg), alertText());
        // The bank now stores for account 1001 the MPIN typed on the PIN screen.
        assertEquals("123456", bank.mpinOf("1001"));
    }

    /** Set MPIN: card digits or expiry incomplete, the tooltip that says what is missing, and nothing is sent. */
    @Test
    public void setMpinNeedsSixDigitsAndTheExpiry() throws Exception {
        registered(null);
        AccountManagementActivity manage = manage();
        row(manage, R.id.accountsRecyclerView, 0).findViewById(R.id.setPinTextView).performClick();
        SetMpinBankActivity setPin = screen(manage, SetMpinBankActivity.class);
        api(setPin);
        // Only two expiry digits: the screen shows the expiry tooltip and starts no request.
        card(setPin, "456789", "08");
        assertEquals(setPin.getString(R.string.yes_sdk_tooltip_expiry), alertText());
        ok();
        card(setPin, "45678", "0828");
        assertEquals(setPin.getString(R.string.yes_sdk_tooltip_last_six_digits), alertText());
        // Neither incomplete attempt started an api activity; the one run at the start was already
        // taken by api.
        assertEquals(null, shadowOf(setPin).getNextStartedActivityForResult());
    }

    /** Remove: the bank refuses to remove the default account; its reason is shown and the list stays. */
    @Test
    public void theDefaultAccountIsNotRemoved() throws Exception {
        registered("123456");
        AccountManagementActivity manage = manage();
        // Row 0 is the only account and the default, so the bank refuses its removal.
        row(manage, R.id.accountsRecyclerView, 0).findViewById(R.id.removeAccountImageView).performClick();
        ok();
        api(manage);
        assertEquals("The primary account can't be removed", alertText());
        assertEquals(1, rows(manage, R.id.accountsRecyclerView));
    }

    /**
     * Set by fromHome and read by homeResult and by back, so fromHome must run first in any test
     * that uses it.
     */
    MainActivity home;

    <T extends Activity> T fromHome(int button, Class<T> type) {
        // Builds a fresh home screen on each call, so the second fromHome in changeMpin replaces
        // the first.
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(button).performClick();
        return screen(home, type);
    }

    String homeResult() {
        // The home screen's text that shows what the UPI screen handed back.
        return ((TextView) home.findViewById(com.dorrilor.in.R.id.upi_manage_result)).getText().toString();
    }

    /** The balance from the home screen, with the MPIN. */
    @Test
    public void checkBalance() throws Exception {
        registered("123456");
        BalanceEnquiryActivity balance = fromHome(com.dorrilor.in.R.id.btn_upi_balance, BalanceEnquiryActivity.class);
        api(balance);
        api(balance, "MPIN", "123456");
        // Only the ending " 5000.00" is checked, with the whole text as the failure message.
        assertTrue(alertText(), alertText().endsWith(" 5000.00"));
        ok();
        back(home, balance);
        // The home screen shows the returned balance as "Balance: Rs 5000.00".
        assertEquals("Balance: Rs 5000.00", homeResult());
    }

    /** Balance: a wrong MPIN, the bank's reason shown and handed back to the home screen. */
    @Test
    public void balanceWithAWrongMpin() throws Exception {
        registered("123456");
        BalanceEnquiryActivity balance = fromHome(com.dorrilor.in.R.id.btn_upi_balance, BalanceEnquiryActivity.class);
        api(balance);
        api(balance, "MPIN", "654321");
        assertEquals("Invalid MPIN", alertText());
        ok();
        back(home, balance);
        // The home screen shows the failure as a status, a colon and the bank's reason.
        assertEquals("ZM: Invalid MPIN", homeResult());
    }

    /** No result from the api screen, as when the user backs out: the balance ends as cancelled, the collect requests with the technical error. */
    @Test
    public void noResultFromTheApiScreen() throws Exception {
        registered("123456");
        BalanceEnquiryActivity balance = fromHome(com.dorrilor.in.R.id.btn_upi_balance, BalanceEnquiryActivity.class);
        api(balance);
        // Feeds RESULT_CANCELED with no intent straight to the balance screen instead of running
        // the api activity, as a back press would.
        shadowOf(balance).receiveResult(shadowOf(balance).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        back(home, balance);
        assertEquals("MC07: Cancelled by user", homeResult());
        AccountManagementActivity manage = manage();
        manage.findViewById(R.id.infoVpaMobileImageView).performClick();
        CollectApprovalActivity approval = screen(manage, CollectApprovalActivity.class);
        shadowOf(approval).receiveResult(shadowOf(approval).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        back(manage, approval);
        assertEquals("MC05", shadowOf(approval).getResultIntent().getStringExtra("status"));
    }

    /** The home screen shows when a screen hands nothing back. */
    @Test
    public void homeScreenShowsNoResult() throws Exception {
        ChangeMpinActivity change = fromHome(com.dorrilor.in.R.id.btn_upi_change_mpin, ChangeMpinActivity.class);
        // The home screen gets RESULT_CANCELED with no data directly; change is used only for its
        // intent.
        shadowOf(home).receiveResult(change.getIntent(), Activity.RESULT_CANCELED, null);
        assertEquals("No result", homeResult());
    }

    /** The MPIN changed from the home screen; a wrong old MPIN is refused and changes nothing. */
    @Test
    public void changeMpin() throws Exception {
        registered("123456");
        ChangeMpinActivity change = fromHome(com.dorrilor.in.R.id.btn_upi_change_mpin, ChangeMpinActivity.class);
        api(change);
        // A wrong old MPIN reaches home as the generic MC05 technical error, not as the bank's
        // reason the balance check shows.
        api(change, "MPIN", "111111", "NMPIN", "222222");
        back(home, change);
        assertEquals("MC05: Technical Error", homeResult());
        assertEquals("123456", bank.mpinOf("1001"));
        // A fresh home and change screen for the second attempt.
        change = fromHome(com.dorrilor.in.R.id.btn_upi_change_mpin, ChangeMpinActivity.class);
        api(change);
        api(change, "MPIN", "123456", "NMPIN", "222222");
        back(home, change);
        // Only the leading S of the home result is checked.
        assertTrue(homeResult(), homeResult().startsWith("S"));
        assertEquals("222222", bank.mpinOf("1001"));
    }

    /** Two requests from Ravi listed (payee name, reference, expiry); the first approved with the MPIN (Asha debited), the other declined. */
    @Test
    public void approveAndDeclineCollectRequests() throws Exception {
        registered("123456");
        // collect returns the request's id, which the list shows as the reference "ORD" followed
        // by that id.
        String first = BankTestState.collect(bank, "ravi@yesb", "asha@sbin", "50");
        String second = BankTestState.collect(bank, "ravi@yesb", "asha@sbin", "75");
        AccountManagementActivity manage = manage();
        manage.findViewById(R.id.infoVpaMobileImageView).performClick();
        CollectApprovalActivity approval = screen(manage, CollectApprovalActivity.class);
        api(approval);
        api(approval);
        assertEquals(2, rows(approval, R.id.collectRecyclerView));
        View request = row(approval, R.id.collectRecyclerView, 0);
        assertEquals("ravi@yesb/Ravi Kumar/ORD" + first + "/2027-01-15 18:30:00", text(request, R.id.fromTextView) + "/"
                + text(request, R.id.payeeNameTextView) + "/" + text(request, R.id.refIdTextView) + "/" + text(request, R.id.collectExpiryTime));
        // The second row holds the 75 request, so rows follow the order in which the requests were
        // created.
        assertTrue(text(row(approval, R.id.collectRecyclerView, 1), R.id.amountTextView).endsWith(" 75"));

        row(approval, R.id.collectRecyclerView, 0).findViewById(R.id.acceptTextView).performClick();
        AccountSelectionActivity accounts = screen(approval, AccountSelectionActivity.class);
        // Loads the payer's accounts; proceed then pays with the MPIN typed on the PIN screen.
        api(accounts);
        accounts.findViewById(R.id.proceedButton).performClick();
        api(accounts, "MPIN", "123456");
        back(approval, accounts);
        // Dismisses the approval screen's confirmation dialog before its result goes back.
        ok();
        back(manage, approval);
        assertEquals("A", bank.collectStatus(first));
        // The seeded 5000.00 less the approved 50 leaves 4950.00; BigDecimal.equals also compares
        // scale, so 4950.0 would not match.
        assertEquals(new BigDecimal("4950.00"), bank.balance("1001"));

        manage.findViewById(R.id.infoVpaMobileImageView).performClick();
        approval = screen(manage, CollectApprovalActivity.class);
        api(approval);
        api(approval);
        // Only the request still pending is listed once the first is approved.
        assertEquals(1, rows(approval, R.id.collectRecyclerView));
        row(approval, R.id.collectRecyclerView, 0).findViewById(R.id.declineTextView).performClick();
        // The decline request; the balance afterwards stays at 4950.00.
        api(approval);
        ok();
        back(manage, approval);
        assertEquals("R", bank.collectStatus(second));
        assertEquals(new BigDecimal("4950.00"), bank.balance("1001"));
    }

    /** The secret question shown; an empty answer refused, a wrong one too; answered, the profile is deregistered. */
    @Test
    public void deregister() throws Exception {
        registered("123456");
        AccountManagementActivity manage = manage();
        manage.findViewById(R.id.deregisterTextView).performClick();
        DeRegisterActivity deregister = screen(manage, DeRegisterActivity.class);
        api(deregister);
        assertEquals("What is the name of your first school?", text(deregister.getWindow().getDecorView(), R.id.securityQuestionTitleTextView));
        // Proceeding with an empty answer only shows a toast and starts no request, so no api call
        // follows.
        deregister.findViewById(R.id.proceedButton).performClick();
        assertEquals(deregister.getString(R.string.yes_sdk_answer_security_question_error), ShadowToast.getTextOfLatestToast());
        assertEquals("asha@sbin", bank.vpaOf(MOBILE));
        ((EditText) deregister.findViewById(R.id.securityAnswerEditText)).setText("Pune");
        deregister.findViewById(R.id.proceedButton).performClick();
        // The wrong answer "Pune" goes to the bank, which refuses it, and the VPA remains.
        api(deregister);
        assertEquals("The answer to the secret question does not match", alertText());
        assertEquals("asha@sbin", bank.vpaOf(MOBILE));
        ok();
        ((EditText) deregister.findViewById(R.id.securityAnswerEditText)).setText("school");
        deregister.findViewById(R.id.proceedButton).performClick();
        // The answer "school" is accepted. back hands the result to management, which shows the
        // success dialog and finishes once it is dismissed.
        api(deregister);
        back(manage, deregister);
        assertEquals(manage.getString(R.string.yes_sdk_deregister_success_msg), alertText());
        ok();
        assertTrue(manage.isFinishing());
        assertEquals(null, bank.vpaOf(MOBILE));
    }
}
