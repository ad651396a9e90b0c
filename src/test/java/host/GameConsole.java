package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import publisher.backend.PublisherBackend;

/**
 * The host's part of the start (the Unity engine and the player): boots the app in Robolectric from
 * its manifest, as a device would, then reads lines from standard input until EOF. A line is a game
 * call (a public method of the running game activity with its arguments) or what a player does:
 * views, click ID, type ID TEXT, back, link URL, wait MS, png FILE. It is no test and asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameConsole {
    private Activity game;
    private Dialog lastDialog;
    private CharSequence lastToast;

    public static void main(String[] args) throws Exception {
        PublisherBackend.start();
        JUnitCore.runClasses(GameConsole.class).getFailures().forEach(f -> System.out.println("Console failed: " + f.getTrace()));
        System.exit(0);
    }

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        game = start(RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
        // the launcher forwards to the game activity, as on a device
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next != null) game = start(next);
        System.out.println("Console: " + game.getClass().getName() + " is up");
        settle(2000);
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
            settle(1500);
        }
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private void perform(String command, List<String> args) throws Exception {
        switch (command) {
            case "views": list(top(), "");
                break;
            case "click": find(args.get(0)).performClick();
                break;
            case "type": ((TextView) find(args.get(0))).setText(args.get(1));
                break;
            case "back":
                if (lastDialog != null && lastDialog.isShowing()) lastDialog.onBackPressed();
                else game.onBackPressed();
                break;
            case "link": {
                WebView web = (WebView) first(top(), WebView.class);
                shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, args.get(0));
                break;
            }
            case "wait": shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(Long.parseLong(args.get(0))));
                break;
            case "png": {
                View root = top();
                Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(bitmap));
                try (FileOutputStream out = new FileOutputStream(args.get(0))) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("Console: saved " + args.get(0));
                break;
            }
            default: call(command, args);
        }
    }

    /** A game call: the public method of that name and arity, on the activity or its classes. */
    private void call(String name, List<String> args) throws Exception {
        for (Method m : game.getClass().getMethods()) {
            if (!m.getName().equals(name) || m.getParameterCount() != args.size()) continue;
            Object[] values = new Object[args.size()];
            Class<?>[] types = m.getParameterTypes();
            for (int i = 0; i < values.length; i++) values[i] = convert(types[i], args.get(i));
            Object result = m.invoke(Modifier.isStatic(m.getModifiers()) ? null : game, values);
            if (m.getReturnType() != void.class) System.out.println("= " + result);
            return;
        }
        System.out.println("Console: no public method " + name + " with " + args.size() + " arguments");
    }

    private static Object convert(Class<?> type, String value) {
        if (type == int.class || type == Integer.class) return Integer.parseInt(value);
        if (type == long.class || type == Long.class) return Long.parseLong(value);
        if (type == float.class || type == Float.class) return Float.parseFloat(value);
        if (type == double.class || type == Double.class) return Double.parseDouble(value);
        if (type == boolean.class || type == Boolean.class) return Boolean.parseBoolean(value);
        if (type == String[].class) return value.isEmpty() ? new String[0] : value.split(",");
        return value;
    }

    /** Runs posted main-looper work while background work (network, timers) goes on in real time. */
    private void settle(long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog != lastDialog && dialog.isShowing()) {
            System.out.println("Console: dialog shown " + dialog.getClass().getName());
        }
        lastDialog = dialog;
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && !toast.equals(lastToast)) System.out.println("Console: toast " + toast);
        lastToast = toast;
    }

    private View top() {
        if (lastDialog != null && lastDialog.isShowing() && lastDialog.getWindow() != null) {
            return lastDialog.getWindow().getDecorView();
        }
        return game.getWindow().getDecorView();
    }

    private View find(String idName) {
        int id = game.getResources().getIdentifier(idName, "id", game.getPackageName());
        View view = id == 0 ? null : top().findViewById(id);
        if (view == null) throw new IllegalArgumentException("no view " + idName + " on the top window");
        return view;
    }

    private static View first(View view, Class<?> type) {
        if (type.isInstance(view)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = first(((ViewGroup) view).getChildAt(i), type);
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
