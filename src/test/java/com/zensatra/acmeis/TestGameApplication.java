package com.zensatra.acmeis;

import com.chibatching.kotpref.KotprefModel;
import com.google.firebase.FirebaseApp;

import java.lang.reflect.Field;
import java.util.Map;

import app.ui.CipherKeyHolder;
import tortafen.octomobsdk.SingletonHolder;
import tortafen.octomobsdk.TortaFen;
import tortafen.octomobsdk.TortaFenFactory;
import tortafen.octomobsdk.shared.PrefAnalytics;
import tortafen.octomobsdk.shared.PrefGame;
import tortafen.octomobsdk.shared.PrefInbox;
import tortafen.octomobsdk.shared.PrefLocales;
import tortafen.octomobsdk.shared.PrefSession;
import tortafen.octomobsdk.shared.PrefSupport;
import tortafen.octomobsdk.shared.PrefUI;
import tortafen.octomobsdk.shared.PrefUser;

/**
 * The application Robolectric makes for each test (it picks "Test" + the manifest's application
 * class by itself). A device makes the application once per process; Robolectric makes one per test
 * in a sandbox that keeps statics. So each test starts as a fresh install in a new process: the SDK
 * singleton is unset again (GameApplication.onCreate inits it for this application), the named
 * Firebase apps are gone and the preference models are empty.
 */
public class TestGameApplication extends GameApplication {
    @Override
    public void onCreate() {
        try {
            Field instance = SingletonHolder.class.getDeclaredField("_instance");
            Field creator = SingletonHolder.class.getDeclaredField("creator");
            instance.setAccessible(true);
            creator.setAccessible(true);
            instance.set(TortaFen.Companion, null);
            creator.set(TortaFen.Companion, TortaFenFactory.INSTANCE);
            Field apps = FirebaseApp.class.getDeclaredField("INSTANCES");
            apps.setAccessible(true);
            ((Map<?, ?>) apps.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        if (com.chibatching.kotpref.Kotpref.INSTANCE.isInitialized()) {
            for (KotprefModel model : new KotprefModel[]{PrefAnalytics.INSTANCE, PrefGame.INSTANCE, PrefInbox.INSTANCE,
                    PrefLocales.INSTANCE, PrefSession.INSTANCE, PrefSupport.INSTANCE, PrefUI.INSTANCE, PrefUser.INSTANCE,
                    CipherKeyHolder.INSTANCE}) {
                model.clear();
            }
        }
        super.onCreate();
    }
}
