/*
 * Shows native dialogs at the game's request and checks two things: only one dialog is open at a
 * time, and a click on a button closes it. The click then reports back to the game as Main
 * onNativeDlgClickCallback with the dialog's tag and a true or false. Replies are read from the
 * last message GameHost recorded.
 */
package com.zensatra.acmeis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.AlertDialog;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import host.GameHost;

@RunWith(RobolectricTestRunner.class)
public class NativeDlgTest {

    @Test
    public void oneDialogAtATimeAndItsButtonsAnswerTheGame() throws Exception {
        GameHost host = GameHost.boot();
        host.call("ShowNativeDlg", "quit", "Leave?", "Exit");
        host.settle(200);
        AlertDialog dialog = (AlertDialog) host.dialog();
        assertEquals("Leave?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        host.call("ShowNativeDlg", "other", "Again?", "Other");
        host.settle(200);
        // While a dialog is open, a further request is ignored and the first dialog stays.
        assertSame(dialog, host.dialog());

        // button1 answers true and button2 answers false, each paired with the tag of the dialog
        // that asked.
        host.find("button1").performClick();
        host.settle(200);
        assertNull(host.dialog());
        assertEquals("Main onNativeDlgClickCallback quit|true", last());

        host.call("ShowNativeDlg", "buy", "Buy?", "Shop");
        host.settle(200);
        host.find("button2").performClick();
        host.settle(200);
        assertEquals("Main onNativeDlgClickCallback buy|false", last());
    }

    /**
     * Returns the most recent message sent to the game; it throws if nothing has been sent.
     */
    private static String last() {
        List<String> sent = GameHost.sentToGame();
        return sent.get(sent.size() - 1);
    }
}
