/*
 * Checks the error and quit dialogs that DialogHelper shows under the "Inform" tag. shown idles
 * the main looper and returns the current dialog, or null once it is gone. exitStatusOnClick
 * installs a temporary SecurityManager that turns a System.exit during a click into a recorded
 * status. This lets the quit path be tested without ending the JVM.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.tortafen.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.security.Permission;

@RunWith(RobolectricTestRunner.class)
public class DialogHelperTest {
    private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

    private DialogFragment shown() {
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("Inform");
    }

    private static String text(DialogFragment dialog, int id) {
        return ((TextView) dialog.requireView().findViewById(id)).getText().toString();
    }

    /** Clicks the view and answers the exit status the app asked for, or null if it did not exit. */
    @SuppressWarnings("removal")
    public static Integer exitStatusOnClick(View view) {
        // A one-element array lets the anonymous SecurityManager write the status back out.
        final Integer[] status = {null};
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // Allowing every permission lets the test run on and put the previous manager back in
            // the finally block.
            @Override public void checkPermission(Permission perm) { }
            @Override public void checkExit(int code) {
                status[0] = code;
                // Throwing stops the exit; the click's call stack unwinds to the catch below.
                throw new SecurityException("exit " + code);
            }
        });
        try {
            view.performClick();
        } catch (SecurityException e) {
            // the exit, stopped
        } finally {
            // Restoring in finally keeps this manager from outliving the click, whether or not it
            // exited.
            System.setSecurityManager(before);
        }
        return status[0];
    }

    @Test
    public void theErrorDialogShowsTheCodeAndMessageWithOk() {
        DialogHelper.INSTANCE.showErrorDialog(activity, new IllegalStateException("Payment failed"), 42);
        DialogFragment error = shown();
        // The title shows the code passed in, here 42 as "42".
        assertEquals("42", text(error, R.id.tvTitle));
        assertEquals("Payment failed", text(error, R.id.tvText));
        assertEquals(View.GONE, error.requireView().findViewById(R.id.btNegative).getVisibility());
        error.requireView().findViewById(R.id.btPositive).performClick();
        assertEquals(null, shown());

        DialogHelper.INSTANCE.showErrorDialog(activity, new IllegalStateException("No server"), -2);
        // With -2 the title is empty rather than "-2".
        assertEquals("", text(shown(), R.id.tvTitle));
    }

    @Test
    public void theQuitDialogExitsOnlyOnYes() {
        DialogHelper.INSTANCE.showQuitDialog(activity);
        DialogFragment quit = shown();
        assertEquals("Quit game", text(quit, R.id.tvTitle));
        // No gives null, meaning no exit was attempted, and the activity is not finishing.
        assertEquals(null, exitStatusOnClick(quit.requireView().findViewById(R.id.btNegative)));
        assertFalse(activity.isFinishing());

        DialogHelper.INSTANCE.showQuitDialog(activity);
        // Yes requests exit status 0 and also finishes the activity.
        assertEquals(Integer.valueOf(0), exitStatusOnClick(shown().requireView().findViewById(R.id.btPositive)));
        assertTrue(activity.isFinishing());
    }
}
