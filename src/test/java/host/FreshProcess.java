package host;

import com.chibatching.kotpref.KotprefModel;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.lang.reflect.Field;

import tortafen.octomobsdk.SingletonHolder;
import tortafen.octomobsdk.TortaFen;
import tortafen.octomobsdk.TortaFenFactory;

/**
 * Each Robolectric test starts the app as a new install in a new process, as a device would: before
 * the test's GameApplication is created, the SDK singleton that the previous test's application
 * initialised (init works once per process) is emptied, the preferences it kept are cleared, and so
 * are the Firebase stand-in's named apps (one name is initialised once per process), the SDK's
 * in-process flags and the game's cached login.
 * Robolectric keeps a sandbox's statics from test to test; this plugin runs inside the sandbox
 * (listed in META-INF/services).
 */
public class FreshProcess implements TestEnvironmentLifecyclePlugin {
    private static final String[] PREFS = {"PrefUser", "PrefSession", "PrefGame", "PrefAnalytics", "PrefUI",
            "PrefLocales", "PrefInbox", "PrefSupport"};

    @Override
    public void onSetupApplicationState() {
        try {
            Field instance = SingletonHolder.class.getDeclaredField("_instance");
            instance.setAccessible(true);
            if (instance.get(TortaFen.Companion) == null) return;
            // the SDK's in-process flags, as a new process has them: no refresh running, the client's permit free
            tortafen.octomobsdk.features.auth.Auth.Companion.setSessionRefreshInProgress(false);
            Field refreshing = app.api.ApiCallLauncher.class.getDeclaredField("refreshing");
            refreshing.setAccessible(true);
            refreshing.set(null, false);
            if (app.auth.AuthClient.INSTANCE.getLock().getAvailablePermits() == 0) app.auth.AuthClient.INSTANCE.getLock().release();
            // the game's cached login
            Field login = com.qk.unity.QuickUnityPlayerproxyActivity.class.getDeclaredField("userLoginData");
            login.setAccessible(true);
            login.set(null, "");
            instance.set(TortaFen.Companion, null);
            Field creator = SingletonHolder.class.getDeclaredField("creator");
            creator.setAccessible(true);
            creator.set(TortaFen.Companion, TortaFenFactory.INSTANCE);
            for (String name : PREFS) clear(Class.forName("tortafen.octomobsdk.shared." + name));
            clear(app.ui.CipherKeyHolder.class);
            Field apps = com.google.firebase.FirebaseApp.class.getDeclaredField("INSTANCES");
            apps.setAccessible(true);
            ((java.util.Map<?, ?>) apps.get(null)).clear();
            // Mixpanel makes itself the process's crash handler once and ends the process (exit 10) on
            // an uncaught exception unless a handler was there before it; the JVM's own way (print it,
            // end that thread) stays the handler beneath, so a request of the test before, answering
            // into this one, does not end the whole test run
            Field crashHandler = com.mixpanel.android.mpmetrics.ExceptionHandler.class.getDeclaredField("sInstance");
            crashHandler.setAccessible(true);
            crashHandler.set(null, null);
            Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
                System.err.print("Exception in thread \"" + thread.getName() + "\" ");
                e.printStackTrace();
            });
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void clear(Class<?> model) throws ReflectiveOperationException {
        ((KotprefModel) model.getField("INSTANCE").get(null)).clear();
    }
}
