package com.dorrilor.in;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrilor.in.Others.MainActivity;
import com.dorrilor.in.stubs.RechargeServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.util.Map;
import java.util.concurrent.Callable;

/** Shared steps of the recharge screens' tests: the server, the app's signing certificate, waiting, picking. */
final class RechargeTestSupport {
    private RechargeTestSupport() {
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Starts the server with fresh state and gives the app a signing certificate (an RSA one, as the screens expect). */
    static RechargeServer setUp() throws Exception {
        RechargeServer server = RechargeServer.start();
        KeyStore trust = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream("stubs/truststore.jks")) {
            trust.load(in, "changeit".toCharArray());
        }
        byte[] cert = trust.getCertificate("recharge-server").getEncoded();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.dorrilor.in").signatures = new Signature[]{new Signature(cert)};
        return server;
    }

    static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            Thread.sleep(50);
        }
        fail("timed out");
    }

    /** Opens the home screen, taps a button and builds the screen it starts. */
    static <T extends Activity> T openFromHome(int buttonId, Class<T> screen) throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(buttonId).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        shadowOf(home).clearNextStartedActivities();
        final T activity = Robolectric.buildActivity(screen, started).setup().get();
        waitUntil(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        return activity;
    }

    /** Builds the picker the screen started for a result, taps the named rows in turn and hands its result back. */
    static void pick(Activity screen, Class<? extends Activity> picker, String... names) throws Exception {
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).getNextStartedActivity(); // the same start, in the list of all started activities
        assertEquals(picker.getName(), request.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(picker, request).setup().get();
        ListView list = activity.findViewById(R.id.list_operator);
        for (String name : names) {
            waitUntil(() -> indexOf(list.getAdapter(), name) >= 0);
            list.performItemClick(null, indexOf(list.getAdapter(), name), 0);
        }
        shadowOf(screen).receiveResult(request, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
    }

    private static int indexOf(ListAdapter adapter, String name) {
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (name.equals(((Map<?, ?>) adapter.getItem(i)).get("operator_name"))) return i;
        }
        return -1;
    }

    /**
     * Builds MyWallet_Activity_pbz as the screen started it, answers its UPI payment with the given
     * response code and hands its result back to the screen; returns the amount the UPI link asked for.
     */
    static String payShortfall(Activity screen, String responseCode) throws Exception {
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        Activity wallet = Robolectric.buildActivity(com.dorrilor.in.pg.MyWallet_Activity_pbz.class, request).setup().get();
        Intent upi = shadowOf(wallet).getNextStartedActivityForResult().intent;
        assertEquals("com.belretec.modules.IntentHandlerActivity", upi.getComponent().getClassName());
        String link = upi.getStringExtra("intentData");
        shadowOf(wallet).receiveResult(upi, Activity.RESULT_OK, new Intent().putExtra("response",
                "txnId=T1&responseCode=" + responseCode + "&ApprovalRefNo=A1&Status=" + ("00".equals(responseCode) ? "SUCCESS" : "FAILURE") + "&txnRef=R1"));
        shadowOf(screen).receiveResult(request, shadowOf(wallet).getResultCode(), shadowOf(wallet).getResultIntent());
        return android.net.Uri.parse(link).getQueryParameter("am");
    }

    /** Waits for a dialog with an OK button (the screens' result dialogs) and returns all its text. */
    static String resultDialogText() throws Exception {
        waitUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.btnok) != null;
        });
        StringBuilder text = new StringBuilder();
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        if (view instanceof TextView) text.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), text);
        }
    }
}
