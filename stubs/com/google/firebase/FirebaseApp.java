// Stand-in for Firebase's com.google.firebase.FirebaseApp (firebase-common): named apps made with
// initializeApp(context, options, name) and kept for the life of the process (a name can be taken
// once), listed by getApps, and the per-app components that get(Class) hands out: the app's
// FirebaseMessaging and FirebaseAuth, each made once.
package com.google.firebase;

import android.content.Context;
import android.util.Log;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps named apps in a process-wide map: initializeApp trims the name and rejects one already
 * taken, and get hands out each app's FirebaseMessaging or FirebaseAuth from a per-app map, making
 * each on its first request.
 */
public class FirebaseApp {

    private static final String TAG = "FirebaseApp";
    private static final Map<String, FirebaseApp> INSTANCES = new LinkedHashMap<>();

    private final Context applicationContext;
    private final String name;
    private final FirebaseOptions options;
    private final Map<Class<?>, Object> components = new HashMap<>();

    private FirebaseApp(Context applicationContext, String name, FirebaseOptions options) {
        this.applicationContext = applicationContext;
        this.name = name;
        this.options = options;
    }

    public static FirebaseApp initializeApp(Context context, FirebaseOptions options, String name) {
        String normalizedName = name.trim();
        Context applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        synchronized (INSTANCES) {
            if (INSTANCES.containsKey(normalizedName)) {
                throw new IllegalStateException("FirebaseApp name " + normalizedName + " already exists!");
            }
            FirebaseApp app = new FirebaseApp(applicationContext, normalizedName, options);
            INSTANCES.put(normalizedName, app);
            Log.i(TAG, "Initialized FirebaseApp " + normalizedName + " with " + options);
            return app;
        }
    }

    public static List<FirebaseApp> getApps(Context context) {
        synchronized (INSTANCES) {
            return new ArrayList<>(INSTANCES.values());
        }
    }

    public FirebaseOptions getOptions() {
        return options;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    /** The app's component of the type: FirebaseMessaging or FirebaseAuth, made on first use. */
    public <T> T get(Class<T> type) {
        synchronized (components) {
            Object component = components.get(type);
            if (component == null) {
                if (type == FirebaseMessaging.class) {
                    component = new FirebaseMessaging(this);
                } else if (type == FirebaseAuth.class) {
                    component = new FirebaseAuth(this);
                } else {
                    throw new IllegalArgumentException("No component of " + type.getName() + " in FirebaseApp " + name);
                }
                components.put(type, component);
            }
            return type.cast(component);
        }
    }

    @Override
    public String toString() {
        return "FirebaseApp{name=" + name + ", options=" + options + "}";
    }
}
