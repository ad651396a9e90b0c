package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.hardware.display.DisplayManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplayManager;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.function.BooleanSupplier;

import publisher.backend.PublisherBackend;

/**
 * What the device and the Unity engine do for the app, shared by the console and the tests: the
 * backend stand-in is up, the device has its id, the launcher from the manifest starts and forwards
 * to the game activity, posted work runs, activities started for a result hand it back, and the game
 * calls the activity's public methods.
 */
public final class GameHost {
    public final Activity game;
    private Dialog lastDialog;
    private CharSequence lastToast;
    private Intent lastStarted;
    private Intent newlyStarted;

    private GameHost(Activity game) {
        this.game = game;
    }

    public static GameHost boot() throws Exception {
        PublisherBackend.start();
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        device(app);
        Activity game = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // the launcher forwards to the game activity, as on a device
        Intent next = shadowOf(app).getNextStartedActivity();
        GameHost host = new GameHost(next != null ? start(next) : game);
        host.settle(2000);
        return host;
    }

    /** Boots and waits for the guest sign-in that the SDK makes at start. */
    public static GameHost bootSignedIn() throws Exception {
        int start = sentToGame().size();
        GameHost host = boot();
        host.await(() -> sentSince(start, "OnLoginSDKCallback"));
        return host;
    }

    /** What a phone has and Robolectric leaves empty: display modes, free memory, a battery. */
    private static void device(Application app) {
        Display display = app.getSystemService(DisplayManager.class).getDisplay(Display.DEFAULT_DISPLAY);
        Display.Mode mode = display.getMode();
        int w = mode.getPhysicalWidth(), h = mode.getPhysicalHeight();
        ShadowDisplayManager.setSupportedModes(Display.DEFAULT_DISPLAY, mode, new Display.Mode(mode.getModeId() + 1, w, h, 90f), new Display.Mode(mode.getModeId() + 2, w, h, 120f));
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 8L << 30;
        memory.availMem = 3L << 30;
        memory.threshold = 512L << 20;
        shadowOf(app.getSystemService(ActivityManager.class)).setMemoryInfo(memory);
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING).putExtra(BatteryManager.EXTRA_TEMPERATURE, 312));
    }

    /** The player takes a screenshot: the system saves it into the media store, which reports the change. */
    public void screenshot() {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "Screenshot_" + System.currentTimeMillis() + ".png");
        values.put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures/Screenshots");
        Uri uri = game.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        game.getContentResolver().notifyChange(uri, null);
    }

    @SuppressWarnings("unchecked")
    static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * The device's screen changes (Robolectric qualifiers, e.g. "w360dp-h720dp"; the display changes
     * too), and the game activity gets the new configuration, as Android hands it to an activity
     * that declares those configChanges.
     */
    public void screen(String qualifiers) {
        RuntimeEnvironment.setQualifiers(qualifiers);
        game.onConfigurationChanged(new android.content.res.Configuration(game.getApplication().getResources().getConfiguration()));
    }

    /** Runs posted main-looper work while background work (network) goes on in real time. */
    public void settle(long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // an activity started for a result (a sign-in screen) runs, and its result comes back, as on a device
        ShadowActivity.IntentForResult forResult = shadowOf(game).getNextStartedActivityForResult();
        if (forResult != null && forResult.requestCode >= 0 && forResult.intent.getComponent() != null) {
            try {
                Activity screen = start(forResult.intent);
                if (screen.isFinishing()) {
                    shadowOf(game).receiveResult(forResult.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
                }
            } catch (ClassNotFoundException e) {
                System.out.println("Host: no activity " + forResult.intent.getComponent().getClassName());
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog != lastDialog && dialog.isShowing()) {
            System.out.println("Host: dialog shown " + dialog.getClass().getName());
        }
        lastDialog = dialog;
        Intent started = shadowOf(game).peekNextStartedActivity();
        if (started != null && started != lastStarted) {
            Intent inner = started.getParcelableExtra(Intent.EXTRA_INTENT);
            System.out.println("Host: activity started " + started + (inner == null ? "" : " with " + inner + " " + inner.getExtras()));
        }
        if (started != null && started != lastStarted) newlyStarted = started;
        lastStarted = started;
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && !toast.equals(lastToast)) System.out.println("Host: toast " + toast);
        lastToast = toast;
    }

    /** Lets the app run (network in real time) until done holds, at most 30 s. */
    public void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 60 && !done.getAsBoolean(); i++) settle(500);
    }

    /** Lets the app run in steps of 100 ms until done holds; the test fails when it does not within 15 s. */
    public void until(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 15000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) settle(100);
        org.junit.Assert.assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * Another of the app's own activities started plainly (a store's payment screen, a helper
     * screen) runs as on a device: the screen it starts for a result answers it, and it is
     * destroyed once it finishes. The console does this after each line; tests drive such screens
     * themselves.
     */
    public void runStarted() throws InterruptedException {
        Intent started = newlyStarted;
        newlyStarted = null;
        ComponentName component = started == null ? null : started.getComponent();
        if (component == null || !component.getPackageName().equals(game.getPackageName())
                || component.getClassName().equals(game.getClass().getName())) return;
        try {
            game.getPackageManager().getActivityInfo(component, 0);
            @SuppressWarnings("unchecked")
            ActivityController<? extends Activity> own = Robolectric.buildActivity(
                    (Class<? extends Activity>) Class.forName(component.getClassName()), new Intent(started)).setup();
            ShadowActivity.IntentForResult forResult = shadowOf(own.get()).getNextStartedActivityForResult();
            ResolveInfo target = forResult == null ? null : game.getPackageManager().resolveActivity(forResult.intent, 0);
            if (forResult != null && forResult.requestCode >= 0 && target != null) {
                Activity screen = start(new Intent(forResult.intent).setClassName(target.activityInfo.packageName, target.activityInfo.name));
                shadowOf(own.get()).receiveResult(forResult.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
            }
            shadowOf(Looper.getMainLooper()).idle();
            if (own.get().isFinishing()) own.destroy();
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            System.out.println("Host: no activity " + component.getClassName());
        }
    }

    /** The top window: the dialog shown last that is still showing, else the game activity's. */
    public View top() {
        Dialog dialog = dialog();
        if (dialog != null && dialog.getWindow() != null) {
            return dialog.getWindow().getDecorView();
        }
        return game.getWindow().getDecorView();
    }

    public Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) if (shown.get(i).isShowing()) return shown.get(i);
        return null;
    }

    public View find(String idName) {
        int id = game.getResources().getIdentifier(idName, "id", game.getPackageName());
        // a platform dialog's views (an AlertDialog's button1/button2, message) have android ids
        if (id == 0 || top().findViewById(id) == null) id = game.getResources().getIdentifier(idName, "id", "android");
        View view = id == 0 ? null : top().findViewById(id);
        if (view == null) throw new IllegalArgumentException("no view " + idName + " on the top window");
        return view;
    }

    public static <T> T first(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = first(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A game call: the public method of that name and arity, on the activity or its classes. */
    public Object call(String name, String... args) throws Exception {
        // Class.method: a static method of another game-side class (e.g. GameShareUtil.openShare)
        int dot = name.lastIndexOf('.');
        Class<?> type = dot < 0 ? game.getClass() : gameClass(name.substring(0, dot));
        name = name.substring(dot + 1);
        for (Method m : type.getMethods()) {
            if (!m.getName().equals(name) || m.getParameterCount() != args.length) continue;
            Object[] values = new Object[args.length];
            Class<?>[] types = m.getParameterTypes();
            for (int i = 0; i < values.length; i++) values[i] = convert(types[i], args[i]);
            return m.invoke(Modifier.isStatic(m.getModifiers()) ? null : game, values);
        }
        throw new NoSuchMethodException(name + " with " + args.length + " arguments");
    }

    private static Class<?> gameClass(String name) throws ClassNotFoundException {
        for (String prefix : new String[] {"", "com.zensatra.acmeis.", "com.zensatra.support."}) {
            try {
                return Class.forName(prefix + name);
            } catch (ClassNotFoundException e) {
                // next package
            }
        }
        throw new ClassNotFoundException(name);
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

    /** The game's messages from index from on that contain text. */
    public static boolean sentSince(int from, String text) {
        List<String> sent = sentToGame();
        return sent.subList(Math.min(from, sent.size()), sent.size()).stream().anyMatch(m -> m.contains(text));
    }

    /** What the game received from the app (UnitySendMessage lines), as the Unity stand-in keeps them. */
    public static List<String> sentToGame() {
        return com.unity3d.player.UnityPlayer.getSentMessages();
    }

    /**
     * A push message arrives, as FCM delivers it on a device: the service the manifest declares for
     * com.google.firebase.MESSAGING_EVENT is started with the message's notification title and body.
     * Prints the notifications it posts (title, text, channel, the activity a tap opens).
     */
    public void push(String title, String body) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName())
                .putExtra("from", "console").putExtra("gcm.notification.title", title).putExtra("gcm.notification.body", body);
        android.content.pm.ResolveInfo service = app.getPackageManager().queryIntentServices(message, 0).get(0);
        android.app.NotificationManager manager = app.getSystemService(android.app.NotificationManager.class);
        java.util.List<android.app.Notification> before = new java.util.ArrayList<>(shadowOf(manager).getAllNotifications());
        @SuppressWarnings("unchecked")
        Class<? extends android.app.Service> type = (Class<? extends android.app.Service>) Class.forName(service.serviceInfo.name);
        Robolectric.buildService(type, message).create().startCommand(0, 1);
        for (android.app.Notification n : shadowOf(manager).getAllNotifications()) {
            if (before.contains(n)) continue;
            Intent open = n.contentIntent == null ? null : shadowOf(n.contentIntent).getSavedIntent();
            System.out.println("Host: notification \"" + n.extras.getCharSequence(android.app.Notification.EXTRA_TITLE) + "\" \""
                    + n.extras.getCharSequence(android.app.Notification.EXTRA_TEXT) + "\" channel " + n.getChannelId()
                    + (open != null && open.getComponent() != null ? " opens " + open.getComponent().getClassName() : ""));
        }
    }
}
