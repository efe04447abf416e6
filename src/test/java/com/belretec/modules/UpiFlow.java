package com.belretec.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.LinkedList;

/**
 * Plays the system's part in a chain of screens started for a result: builds each screen as it is
 * started, hands each result back to the screen that asked for it when that screen finishes, and
 * stops where the user has to act (a screen of the wanted class waiting, or an intent with no
 * class of this app, such as a chooser or the scanner).
 */
public final class UpiFlow {
    private final Deque<Activity> screens = new ArrayDeque<>();
    private final Deque<Intent> requests = new LinkedList<>();
    /** The last intent started for a result that the flow did not build (chooser, scanner). */
    public Intent outside;

    public UpiFlow(Activity first) {
        screens.push(first);
    }

    public static <T extends Activity> UpiFlow start(Class<T> screen, Intent intent) {
        return new UpiFlow(Robolectric.buildActivity(screen, intent).setup().get());
    }

    public Activity top() {
        return screens.peek();
    }

    public Activity first() {
        return screens.peekLast();
    }

    /** Runs until the top screen is of the given class and idle, and returns it. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T to(Class<T> screen) throws Exception {
        run(screen);
        assertEquals(screen, top().getClass());
        return (T) top();
    }

    /** Runs until the first screen has finished, or a screen waits for the user. */
    public UpiFlow finish() throws Exception {
        run(null);
        return this;
    }

    /** Hands the outside activity's result (chooser, scanner) to the screen that started it and runs on. */
    public UpiFlow reply(int resultCode, Intent data) throws Exception {
        shadowOf(top()).receiveResult(outside, resultCode, data);
        outside = null;
        return this;
    }

    private void run(Class<?> until) throws Exception {
        int quiet = 0;
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Activity top = top();
            ShadowActivity shadow = shadowOf(top);
            if (top.isFinishing()) {
                if (screens.size() == 1) return;
                screens.pop();
                Intent request = requests.pop();
                if (request != null) {
                    shadowOf(top()).receiveResult(request, shadow.getResultCode(), shadow.getResultIntent());
                }
                quiet = 0;
                continue;
            }
            // Robolectric keeps one list of all started intents and another of those started for a
            // result, in the same order.
            Intent started = shadow.getNextStartedActivity();
            Intent request = null;
            if (started != null) {
                ShadowActivity.IntentForResult forResult = shadow.peekNextStartedActivityForResult();
                if (forResult != null && forResult.intent.filterEquals(started)) {
                    request = shadow.getNextStartedActivityForResult().intent;
                }
                if (started.getComponent() == null
                        || !started.getComponent().getPackageName().equals(top.getPackageName())
                        || started.getComponent().getClassName().startsWith("com.journeyapps")) {
                    outside = request != null ? request : started;
                    return;
                }
                Class<? extends Activity> cls = Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
                screens.push(Robolectric.buildActivity(cls, started).setup().get());
                requests.push(request);
                quiet = 0;
                continue;
            }
            if (until != null && until.isInstance(top) && ++quiet > 3) return;
            if (until == null && ++quiet > 100) return;
            Thread.sleep(50);
        }
        fail("the flow did not settle; top screen " + top().getClass().getName());
    }
}
