/*
 * The base of the Robolectric screen tests. The start screen is set up before each test, and a
 * test may start the in-process server on the configured port, change settings, tap entries, and
 * follow each started intent into the next screen. After each test the server stops, the Ioc
 * config is cleared and PayClient goes back to unpaid.
 */
package com.wellebex.cqfybjy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.*;

import com.android.pc.ioc.app.Ioc;
import com.wellebex.cqfybjy.activity.MainActivity;
import com.wellebex.cqfybjy.manager.UserManager;
import com.wellebex.medclientuikit.utils.ToolUtils;
import com.wellebex.stub.*;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Properties;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

/** What the screen tests share: the start screen, the in-process server, the config, moving between screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected MainActivity main;
    protected HospitalServer server;

    @Before
    public void startMain() {
        main = Robolectric.setupActivity(MainActivity.class);
    }

    @After
    public void tearDown() throws Exception {
        if (server != null) {
            server.stop();
        }
        // Nulling the config field makes the next read load the settings again, which undoes any
        // setConfig.
        configField().set(Ioc.getIoc(), null);
        PayClient.setPaid(false);
    }

    protected void startServer() throws Exception {
        server = HospitalServer.start(Integer.parseInt(Ioc.getIoc().getConfigValue("server_port")));
    }

    private static Field configField() throws Exception {
        Field field = Ioc.class.getDeclaredField("config");
        field.setAccessible(true);
        return field;
    }

    /** Sets a setting of config.properties until the end of the test. */
    protected static void setConfig(String key, String value) throws Exception {
        // This read comes first, so the config field already holds the loaded properties when they
        // are cast and changed.
        Ioc.getIoc().getConfigValue(key);
        ((Properties) configField().get(Ioc.getIoc())).setProperty(key, value);
    }

    /** Runs the main looper until the condition holds, as the server answers on another thread. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Runs at most 200 rounds, about 10 s of looper time and 2 s of real sleep, before the
        // final assert fails.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Lets time pass beyond the double-tap window, also of a tap that an earlier test left at this clock time. */
    protected static void pause() {
        // The first advance and call bring lastClickTime up to date even when an earlier test left
        // it ahead of the clock. For example, with it at 1200 and the clock at 700, the call at
        // 1300 is a repeat and keeps 1200, and the next tap at 1900 is still 700 ms later.
        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        ToolUtils.isFastDoubleClick();
        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
    }

    /** Taps an entry of the start screen, and starts the screen it opens. */
    protected <T extends Activity> T open(int entry, Class<T> cls) throws Exception {
        pause();
        // The tap comes only after pause, so a double-tap guard in the screen cannot drop it.
        tap(main.findViewById(R.id.list), entry);
        return next(main, cls);
    }

    /** Waits for the screen that the activity opens, and starts it. */
    protected static <T extends Activity> T next(Activity from, Class<T> cls) throws InterruptedException {
        // peek waits without consuming the intent; the get below consumes it, so a later call sees
        // the next one.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // The activity is built from the recorded intent, so its extras reach the new screen.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Signs in as the server's user, opens the patient picker by the view, and picks the first patient. */
    protected static void pickPatient(Activity from, int picker, Class<? extends Activity> cls) throws Exception {
        // Signing in first keeps the picker from opening the sign-in screen instead.
        UserManager.signin(from, HospitalServer.USER);
        from.findViewById(picker).performClick();
        Intent request = shadowOf(from).getNextStartedActivity();
        Activity list = Robolectric.buildActivity(cls, request).setup().get();
        waitFor(() -> ((ListView) list.findViewById(R.id.list)).getAdapter() != null);
        tap(list.findViewById(R.id.list), 0);
        // Hands the list's result back, so the calling screen's onActivityResult receives the
        // picked patient.
        shadowOf(from).receiveResult(request, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
    }

    protected static void tap(AdapterView<?> list, int position) {
        // A fresh cell is built for the tap, and the id passed equals the position, as
        // TypedAdapter's ids do.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Clicks the view, and waits for the message. */
    protected static void clickFor(Activity activity, int id, String message) throws Exception {
        activity.findViewById(id).performClick();
        // If the latest toast already has this text from an earlier step, the wait ends at once.
        waitFor(() -> message.equals(ShadowToast.getTextOfLatestToast()));
    }
}
