/*
 * Checks the native edit box the game opens over the Unity player. It covers the messages the box
 * sends back (text changes, the result and the close), the keyboard offset on a letterboxed
 * screen, length limits that count CJK characters double, and closing on an outside touch. The
 * first test goes through the booted host. The others build their own letterboxed player and call
 * EditBoxSupport.ShowEditBox directly, idling the main looper before they inspect the latest
 * dialog. The static singleton is cleared after each test so every test starts with a new box.
 */
package com.zensatra.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import host.GameHost;

@RunWith(RobolectricTestRunner.class)
public class EditBoxSupportTest {

    /** The box as the game asks for it: a 200x40 field 100 up from the bottom of a 320 wide player. */
    private static String box(String extra) throws Exception {
        // The defaults: a 320x380 view, a box at x 20, y 100 of 200x40 holding "Bob", and at most
        // 10 characters, closing after send.
        JSONObject json = new JSONObject("{viewX:0,viewY:0,viewWidth:320,viewHeight:380,screenWidth:320,screenHeight:380,"
                + "x:20,y:100,width:200,height:40,title:Name,content:Bob,inputMode:0,inputFlag:5,returnType:0,color:-16777216,"
                + "maxLength:10,ignoreOutSideTouch:false,multiline:false,fontSize:20,shouldCloseAfterSend:true,iscenter:false}");
        // Each key in extra replaces the default of the same name.
        JSONObject changes = new JSONObject(extra);
        for (java.util.Iterator<String> it = changes.keys(); it.hasNext(); ) {
            String key = it.next();
            json.put(key, changes.get(key));
        }
        return json.toString();
    }

    /** The edit box's messages to the game since from (the SDK's may come in between). */
    private static List<String> sentSince(int from) {
        List<String> all = GameHost.sentToGame();
        // Only edit-box messages are kept, so SDK messages in between do not shift the indexes
        // used below.
        return all.subList(from, all.size()).stream().filter(m -> m.startsWith("Main OnEditBox")).collect(Collectors.toList());
    }

    private static EditText field() {
        // The box's input field is the first EditText in the most recently shown dialog.
        return GameHost.first(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class);
    }

    @After
    public void forgetBox() {
        ReflectionHelpers.setStaticField(EditBoxSupport.class, "singleton", null);
    }

    @Test
    public void gameShowsTheBoxSetsItsTextAndGetsTheResultAndTheClose() throws Exception {
        GameHost host = GameHost.boot();
        int from = GameHost.sentToGame().size();
        host.call("ShowEditBoxDialog", box("{}"));
        host.settle(100);
        host.call("SetEditBoxString", "Carol");
        host.settle(100);
        EditText field = field();
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        host.settle(100);
        List<String> sent = sentSince(from);
        // The initial content is reported as a text change as well as the text set later by the
        // game.
        assertTrue(sent.toString(), sent.contains("Main OnEditBoxTextChange 0.Bob"));
        assertTrue(sent.toString(), sent.contains("Main OnEditBoxTextChange 0.Carol"));
        // On Done the result comes before the close, and these are the last two messages. The
        // dialog is dismissed because shouldCloseAfterSend is true.
        assertEquals("Main OnEditBoxResult Carol", sent.get(sent.size() - 2));
        assertEquals("Main OnEditBoxClose ", sent.get(sent.size() - 1));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        host.call("ShowEditBoxDialog", box("{}"));
        host.settle(100);
        // Taken after the box is shown, so only messages caused by the close are counted.
        from = GameHost.sentToGame().size();
        host.call("CloseEditBoxDialog");
        host.settle(100);
        // A close requested by the game sends just the close message, with an empty payload.
        assertEquals(List.of("Main OnEditBoxClose "), sentSince(from));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** A game screen letterboxed 45 px from the top, as adaptResolution does on a tall screen. */
    private static UnityPlayer letterboxedPlayer() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        UnityPlayer player = new UnityPlayer(activity);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(320, 380);
        lp.topMargin = 45;
        root.addView(player, lp);
        activity.setContentView(root);
        // Idling the looper lets the layout run, so the player has its 45 px offset before the box
        // measures against it.
        shadowOf(Looper.getMainLooper()).idle();
        return player;
    }

    @Test
    public void theKeyboardOffsetIsMeasuredFromTheBoxOnTheLetterboxedScreen() throws Exception {
        UnityPlayer player = letterboxedPlayer();
        int from = GameHost.sentToGame().size();
        EditBoxSupport.ShowEditBox((Activity) player.getContext(), player, box("{}"));
        // Lets the delayed dialog show before it is inspected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        View decor = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        Rect frame = new Rect();
        decor.getWindowVisibleDisplayFrame(frame);
        // the keyboard comes up over the lower 200 px of the screen: the window's visible frame ends above it
        shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(frame.bottom - 200);
        // The global-layout callback is fired by hand after the display is shortened, which is how
        // the box notices the keyboard.
        decor.getViewTreeObserver().dispatchOnGlobalLayout();
        // the box's bottom edge is 45 + 380 - 100 = 325 px down; the keyboard's top is at bottom - 200
        int offset = 325 - (frame.bottom - 200);
        // The offset is sent as a double, so concatenating it adds a trailing .0.
        assertTrue(sentSince(from).toString(), sentSince(from).contains("Main OnEditBoxHeightChange " + (double) offset));
        // 285 is the box's top edge, 325 minus its 40 px height. The field is expected 10 px above
        // that and raised by the keyboard offset.
        assertEquals(285 - 10 - offset, (int) field().getY());
    }

    @Test
    public void textIsCutAtMaxLengthCountingCjkAsTwoAndAKeptBoxIsClearedAfterSending() throws Exception {
        UnityPlayer player = letterboxedPlayer();
        // shouldCloseAfterSend false keeps the dialog open after Done, so the test can check the
        // clearing and the outside touch.
        EditBoxSupport.ShowEditBox((Activity) player.getContext(), player, box("{maxLength:5,shouldCloseAfterSend:false}"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        EditText field = field();
        field.setText("ab中文");
        // a and b count 1 each and 中 counts 2, making 4; adding 文 would make 6, more than the 5
        // allowed, so it is cut.
        assertEquals("ab中", field.getText().toString());
        int from = GameHost.sentToGame().size();
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("Main OnEditBoxResult ab中", sentSince(from).get(0));
        // A box that stays open is emptied after sending its result.
        assertEquals("", field.getText().toString());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // a touch outside the box closes it
        long now = SystemClock.uptimeMillis();
        // x 300 lies right of the box, which spans x 20 to 220, and ignoreOutSideTouch is false.
        dialog.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 20, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals("Main OnEditBoxClose ", sentSince(from).get(sentSince(from).size() - 1));
    }
}
