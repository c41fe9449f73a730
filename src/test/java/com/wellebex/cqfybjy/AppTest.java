package com.wellebex.cqfybjy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.pc.ioc.app.Ioc;
import com.wellebex.cqfybjy.manager.UserManager;
import com.wellebex.stub.HospitalServer;
import com.wellebex.stub.PayClient;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Properties;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSystemClock;

/** What the screen tests share: the in-process server, the config, and moving from screen to screen. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected HospitalServer server;

    protected void startServer() throws Exception {
        server = HospitalServer.start(Integer.parseInt(config("server_port")));
    }

    @After
    public void tearDown() throws Exception {
        if (server != null) {
            server.stop();
        }
        configField().set(Ioc.getIoc(), null);
        PayClient.setPaid(false);
    }

    private static Field configField() throws NoSuchFieldException {
        Field field = Ioc.class.getDeclaredField("config");
        field.setAccessible(true);
        return field;
    }

    /** The setting as the app reads it; needs a started screen. */
    protected static String config(String key) {
        return Ioc.getIoc().getConfigValue(key);
    }

    /** Sets a setting of config.properties until the end of the test; needs a started screen. */
    protected static void setConfig(String key, String value) throws Exception {
        config(key);
        ((Properties) configField().get(Ioc.getIoc())).setProperty(key, value);
    }

    /** Runs the main looper until the condition holds, as the answers of the server come on another thread. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        if (!condition.getAsBoolean()) {
            fail("timed out");
        }
    }

    /** Lets time pass beyond the double-tap window. */
    protected static void pause() {
        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
    }

    /** Waits for the screen that the activity opens, and starts it. */
    protected static <T extends Activity> T next(Activity from, Class<T> cls) throws InterruptedException {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Opens the patient picker by the view, signed in as the server's user, and picks the first patient. */
    protected static void pickPatient(Activity from, View picker, Class<? extends Activity> cls) throws Exception {
        UserManager.signin(from, HospitalServer.USER);
        picker.performClick();
        ShadowActivity.IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
        shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), request.intent.getComponent().getClassName());
        Activity list = Robolectric.buildActivity(cls, request.intent).setup().get();
        waitFor(() -> ((ListView) list.findViewById(R.id.list)).getAdapter() != null);
        tap(list.findViewById(R.id.list), 0);
        shadowOf(from).receiveResult(request.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
    }

    protected static void tap(AdapterView<?> list, int position) {
        assertNotNull(list.getAdapter());
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }
}
