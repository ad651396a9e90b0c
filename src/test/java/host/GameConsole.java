package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import publisher.backend.PublisherBackend;

/**
 * The host's part of the start (the Unity engine and the player): boots the app in Robolectric from
 * its manifest, as a device would, then reads lines from standard input until EOF. A line is a game
 * call (a public method of the running game activity, or Class.method of a game class, with its
 * arguments) or what a player or the device does: views, click ID, hold ID (an id name, or the text
 * of a shown view), type [ID] TEXT, enter, select ID N,
 * screenshot, back, screen QUALIFIERS, link URL, js METHOD ARGS (the shown page calls the JS bridge),
 * push TITLE BODY, wait MS, png FILE. It is no test and asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameConsole {
    private GameHost host;

    public static void main(String[] args) throws Exception {
        PublisherBackend.start();
        JUnitCore.runClasses(GameConsole.class).getFailures().forEach(f -> System.out.println("Console failed: " + f.getTrace()));
        System.exit(0);
    }

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        host = GameHost.boot();
        System.out.println("Console: " + host.game.getClass().getName() + " is up");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            List<String> words = split(line);
            if (words.isEmpty()) continue;
            System.out.println("> " + line);
            try {
                perform(words.get(0), words.subList(1, words.size()));
            } catch (Throwable e) {
                System.out.println("Console: " + (e.getCause() != null ? e.getCause() : e));
            }
            host.settle(1500);
            host.runStarted();
        }
    }

    private void perform(String command, List<String> args) throws Exception {
        switch (command) {
            case "views": list(host.top(), "");
                break;
            case "click": target(args.get(0)).performClick();
                break;
            case "hold": target(args.get(0)).performLongClick();
                break;
            case "type": (args.size() == 1 ? field() : (TextView) host.find(args.get(0))).setText(args.get(args.size() - 1));
                break;
            case "enter": { // the keyboard's action key, on the focused text field
                TextView field = field();
                field.onEditorAction(field.getImeOptions() & EditorInfo.IME_MASK_ACTION);
                break;
            }
            case "screenshot": host.screenshot();
                break;
            case "back": {
                Dialog dialog = host.dialog();
                if (dialog != null) dialog.onBackPressed();
                else host.game.onBackPressed();
                break;
            }
            case "screen": host.screen(args.get(0));
                break;
            case "select": ((android.widget.AdapterView<?>) host.find(args.get(0))).setSelection(Integer.parseInt(args.get(1)));
                break;
            case "link": {
                WebView web = GameHost.first(host.top(), WebView.class);
                shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, args.get(0));
                break;
            }
            case "js": {
                // the shown page's script calls the app's bridge (JSInterface), e.g. js onGameLevelUp 5
                WebView web = GameHost.first(host.top(), WebView.class);
                Object bridge = shadowOf(web).getJavascriptInterface("JSInterface");
                for (java.lang.reflect.Method m : bridge.getClass().getMethods()) {
                    if (!m.getName().equals(args.get(0)) || m.getParameterCount() != args.size() - 1) continue;
                    Object[] values = args.subList(1, args.size()).toArray();
                    for (int i = 0; i < values.length; i++) if (m.getParameterTypes()[i] == int.class) values[i] = Integer.parseInt(args.get(i + 1));
                    m.invoke(bridge, values);
                }
                break;
            }
            case "wait": shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Long.parseLong(args.get(0))));
                break;
            case "png": {
                View root = host.top();
                Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(bitmap));
                try (FileOutputStream out = new FileOutputStream(args.get(0))) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("Console: saved " + args.get(0));
                break;
            }
            case "push": host.push(args.get(0), args.get(1));
                break;
            default: {
                Object result = host.call(command, args.toArray(new String[0]));
                if (result != null) System.out.println("= " + result);
            }
        }
    }

    /** The view of that id name; else the first shown view with that text, or its nearest clickable parent. */
    private View target(String name) {
        try {
            return host.find(name);
        } catch (IllegalArgumentException noId) {
            View view = shown(host.top(), v -> v instanceof TextView && name.contentEquals(((TextView) v).getText()));
            if (view == null) throw noId;
            for (View up = view; up != null; up = up.getParent() instanceof View ? (View) up.getParent() : null) {
                if (up.isClickable()) return up;
            }
            return view;
        }
    }

    /** The focused text field, else the first shown one of the top window. */
    private TextView field() {
        View focused = host.top().findFocus();
        return (TextView) (focused instanceof TextView ? focused : shown(host.top(), v -> v instanceof EditText));
    }

    private static View shown(View view, Predicate<View> match) {
        if (!view.isShown()) return null;
        if (match.test(view)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shown(((ViewGroup) view).getChildAt(i), match);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void list(View view, String indent) {
        String id = "";
        if (view.getId() != View.NO_ID) {
            try {
                id = view.getResources().getResourceEntryName(view.getId());
            } catch (RuntimeException e) {
                id = "#" + view.getId();
            }
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + id + " " + view.getClass().getSimpleName() + text
                + (view.isShown() ? "" : " (hidden)"));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) list(((ViewGroup) view).getChildAt(i), indent + "  ");
        }
    }

    /** Splits a line into words; a word in "double quotes" keeps its spaces. */
    private static List<String> split(String line) {
        List<String> words = new ArrayList<>();
        Matcher m = Pattern.compile("\"([^\"]*)\"(?=\\s|$)|(\\S+)").matcher(line);
        while (m.find()) words.add(m.group(1) != null ? m.group(1) : m.group(2));
        return words;
    }
}
