/*
 * Tests how the app routes on launch, logs in, recovers a password and logs out. Each outcome is
 * read from Pref, from the intents the activities start, from toasts or from the server's
 * receptionists table. Pref is the state shared across steps. A stored receptionist id sends
 * launch to home, login stores that id, a failed login leaves it empty, and log out clears it so
 * the next launch goes back to login.
 */
package com.cyverix.reception;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.cyverix.reception.Activity.ActivityLogin;
import com.cyverix.reception.Activity.ActivitySplashScreen;
import com.cyverix.reception.Activity.MainActivity;
import com.cyverix.reception.pref.Pref;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Launch routing, login, forgot password and log out, against the backend replacement. */
public class LoginTest extends BackendTest {

    private static Pref pref() {
        // Reads the app's Pref instance, so values set here are the ones the activities see.
        return Pref.getmInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * Starts the splash screen and waits until it has stored an IP address, which happens
     * asynchronously. It then advances the main looper by two seconds so tasks posted with up to
     * that delay run. The splash must then be finishing, and the class name of the activity it
     * started is returned.
     */
    private String launch() throws Exception {
        ActivitySplashScreen splash = Robolectric.buildActivity(ActivitySplashScreen.class).setup().get();
        waitUntil(() -> !pref().getIpAddress().isEmpty());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void splashOpensLoginOrHomeAndStoresIp() throws Exception {
        assertEquals(ActivityLogin.class.getName(), launch());
        assertEquals("127.0.0.1", pref().getIpAddress());
        // With a receptionist id stored, the same launch routes to home instead of login.
        pref().setReceptionistId("1");
        assertEquals(MainActivity.class.getName(), launch());
    }

    @Test
    public void loginOpensHomeAndStoresSession() throws Exception {
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        ((EditText) login.findViewById(R.id.edtMobileNumber)).setText("9876543210");
        ((EditText) login.findViewById(R.id.edtPassword)).setText("secret123");
        login.findViewById(R.id.txtLogin).performClick();
        // Login completes asynchronously; waiting for the activity to finish ensures the session
        // is stored before Pref is read.
        waitUntil(login::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("1", pref().getReceptionistId());
        assertEquals("City Care Hospital", pref().getHospitalName());
    }

    @Test
    public void loginRejectsEmptyShortAndWrongPassword() throws Exception {
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        EditText mobile = login.findViewById(R.id.edtMobileNumber);
        EditText password = login.findViewById(R.id.edtPassword);
        // The checks run in a fixed order. An empty password gives the details message, a 9-digit
        // mobile gives the length message, and only a well-formed pair reaches the server, whose
        // rejection must leave the stored id empty.
        mobile.setText("9876543210");
        login.findViewById(R.id.txtLogin).performClick();
        assertEquals("Please Enter All the details", ShadowToast.getTextOfLatestToast());
        mobile.setText("987654321");
        password.setText("secret123");
        login.findViewById(R.id.txtLogin).performClick();
        assertEquals("Please Enter Valid 10 Digit Mobile Number", ShadowToast.getTextOfLatestToast());
        mobile.setText("9876543210");
        password.setText("wrong");
        login.findViewById(R.id.txtLogin).performClick();
        waitUntil(() -> "Invalid mobile number or password".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", pref().getReceptionistId());
    }

    @Test
    public void forgotPasswordShowsServerMessage() throws Exception {
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        forgot(login, "9876543210");
        waitUntil(() -> "Your password has been sent to your registered mobile number".equals(ShadowToast.getTextOfLatestToast()));
        forgot(login, "9000000009");
        waitUntil(() -> "This mobile number is not registered".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Opens the forgot-password dialog, submits the number and expects the dialog to close at
     * once; the server's reply arrives later as a toast.
     */
    private void forgot(ActivityLogin login, String mobile) {
        login.findViewById(R.id.txtForgotPwd).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edtMobileNumber)).setText(mobile);
        dialog.findViewById(R.id.txtOk).performClick();
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void logOutOpensLoginAndNextLaunchGoesToLogin() throws Exception {
        pref().setReceptionistId("1");
        pref().setHospitalId("1");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Log out must start login and set app_login_status of the first receptionists row to 0 on
        // the server; the final launch shows the stored id was cleared too.
        shadowOf(home).clickMenuItem(R.id.action_logout);
        waitUntil(home::isFinishing);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(ActivityLogin.class.getName(), next.getComponent().getClassName());
        assertEquals("0", server.table("receptionists").getJSONObject(0).getString("app_login_status"));
        assertEquals(ActivityLogin.class.getName(), launch());
    }
}
