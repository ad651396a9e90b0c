/*
 * Checks the floating menu button that appears over the game's content view. count walks the view
 * tree for a given id, which shows when the overlay appears and that it is not duplicated. The
 * test times the appearance on the main looper and opens the "Actions" menu with a click. It
 * drives the unread badge through PrefInbox and hides the button through its long-press close
 * control.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.tortafen.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import host.GameHost;
import tortafen.octomobsdk.shared.PrefInbox;

@RunWith(RobolectricTestRunner.class)
public class MenuButtonOverlayTest {
    /**
     * Recursive: counts the view itself when its id matches, then adds the counts of all children
     * of a ViewGroup.
     */
    private static int count(View view, int id) {
        int n = view.getId() == id ? 1 : 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) n += count(((ViewGroup) view).getChildAt(i), id);
        }
        return n;
    }

    @Test
    public void theFloatingButtonOpensTheMenuShowsTheBadgeAndCloses() throws Exception {
        GameHost host = GameHost.boot();
        host.settle(1500);
        View content = host.game.findViewById(android.R.id.content);
        // After 4000 ms of looper time there is no tvClose, and after 1000 ms more there is one,
        // so the overlay appears within that window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        assertEquals(0, count(content, R.id.tvClose));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(1, count(content, R.id.tvClose));
        TextView close = content.findViewById(R.id.tvClose);
        TextView badge = content.findViewById(R.id.tvUnreadCount);
        View button = (View) close.getParent();

        FragmentActivity game = (FragmentActivity) host.game;
        button.performClick();
        host.settle(300);
        assertNotNull(game.getSupportFragmentManager().findFragmentByTag("Actions"));
        // Opening the menu leaves exactly one overlay in the content view.
        assertEquals(1, count(content, R.id.tvClose));

        PrefInbox.INSTANCE.setInboxUnreadCount(3);
        host.settle(300);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("3", badge.getText().toString());
        // A count of 0 hides the badge rather than showing "0".
        PrefInbox.INSTANCE.setInboxUnreadCount(0);
        host.settle(300);
        assertEquals(View.GONE, badge.getVisibility());

        PrefInbox.INSTANCE.setInboxUnreadCount(2);
        host.settle(300);
        // Long press shows the close control and hides the badge even with two unread; clicking
        // close then hides the button.
        button.performLongClick();
        assertEquals(View.VISIBLE, close.getVisibility());
        assertEquals(View.GONE, badge.getVisibility());
        close.performClick();
        assertEquals(View.GONE, button.getVisibility());
    }
}
