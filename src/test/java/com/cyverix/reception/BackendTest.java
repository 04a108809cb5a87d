package com.cyverix.reception;

import android.os.Looper;

import com.android.volley.RequestQueue;
import com.cyverix.reception.VolleySingleTone.VolleySingleTone;
import com.cyverix.reception.url.BaseUrl;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import backend.HospitalServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against a freshly seeded backend replacement on a free port, with the app's
 * singletons (preferences, request queue, progress dialog) made anew for the new application.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTest {

    protected HospitalServer server;

    @Before
    public void startBackend() throws Exception {
        server = HospitalServer.start(0);
        BaseUrl.BASE_URL = server.baseUrl() + "index.php?/";
        BaseUrl.BASE_URL_IMG = server.baseUrl();
        BaseUrl.IP_LOOKUP_URL = server.ipLookupUrl();
        reset(com.cyverix.reception.pref.Pref.class, "mInstance");
        reset(com.cyverix.reception.VolleySingleTone.VolleySingleTone.class, "mInstance");
        reset(com.cyverix.reception.Utility.ProgressDialog.class, "instance");
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    private static void reset(Class<?> type, String field) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** The app's one Volley queue, to listen to its requests. */
    protected static RequestQueue requestQueue() throws Exception {
        Field queue = VolleySingleTone.class.getDeclaredField("requestQueue");
        queue.setAccessible(true);
        return (RequestQueue) queue.get(VolleySingleTone.getmInstance(RuntimeEnvironment.getApplication()));
    }

    /** Has the named endpoint do its work at once but hold its answer past the app's request timeout. */
    protected void answerLate(String name) {
        HospitalServer.Endpoint endpoint = server.endpoint(name);
        server.on(name, request -> {
            Object reply = endpoint.reply(request);
            Thread.sleep(VolleySingleTone.VOLLEY_TIMEOUT + 1000);
            return reply;
        });
    }

    /** Waits out a late answer and whatever the app sends again meanwhile. */
    protected static void waitPastTimeout() throws InterruptedException {
        Thread.sleep(VolleySingleTone.VOLLEY_TIMEOUT + 2000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        assertTrue("condition not met within 10 s", condition.getAsBoolean());
    }
}
