/*
 * Runs the Validation helpers under Robolectric with real EditText views built on the test
 * application, and a connectivity service whose shadow the test can change.
 */
package com.cyverix.reception;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.cyverix.reception.Utility.Validation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The form rules every sign-in and registration step rests on. */
@RunWith(RobolectricTestRunner.class)
public class ValidationTest {

    /**
     * Builds a real widget so that Validation reads the text the same way it does from a screen,
     * not through a mock.
     */
    private static EditText field(String text) {
        EditText field = new EditText(RuntimeEnvironment.getApplication());
        field.setText(text);
        return field;
    }

    @Test
    public void everyFieldMustHoldText() {
        assertTrue(Validation.validateEditTexts(field("a"), field("b")));
        assertFalse(Validation.validateEditTexts(field("a"), field("")));
        // Three spaces must fail, so whitespace-only text counts as empty, not just the
        // zero-length string.
        assertFalse(Validation.validateEditTexts(field("   ")));
    }

    @Test
    public void mobileMustBeExactlyTenDigits() {
        assertTrue(Validation.validateMobileNumber(field("9876543210")));
        // Nine digits, eleven digits and ten characters with a letter all fail, so the check looks
        // at both length and content.
        assertFalse(Validation.validateMobileNumber(field("987654321")));
        assertFalse(Validation.validateMobileNumber(field("98765432101")));
        assertFalse(Validation.validateMobileNumber(field("98765x3210")));
    }

    @Test
    public void networkFollowsTheActiveConnection() {
        Context context = RuntimeEnvironment.getApplication();
        // Robolectric's connectivity shadow starts with an active network, so the check passes
        // before anything is changed.
        assertTrue(Validation.isNetworkAvailable(context));
        // Clearing the active network info is the only change between the two asserts, so the
        // false result comes from that alone.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(Validation.isNetworkAvailable(context));
    }
}
