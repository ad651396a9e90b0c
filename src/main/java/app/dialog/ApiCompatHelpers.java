/*
 * Static one-line wrappers around platform calls: creating a DelegateLastClassLoader, reading a
 * ClassValue cache and overriding a captcha activity's transition. noop does nothing.
 */
package app.dialog;

import com.vk.id.captcha.web.VKCaptchaWebViewActivity;

import dalvik.system.DelegateLastClassLoader;

public final class ApiCompatHelpers {
    public static DelegateLastClassLoader newDelegateLastClassLoader(String dexPath, ClassLoader parent) {
        return new DelegateLastClassLoader(dexPath, parent);
    }

    public static Object getCached(ClassValue<?> cache, Class cls) {
        return cache.get(cls);
    }

    public static void noop() {
    }

    /**
     * The arguments are passed to overrideActivityTransition unchanged and in the same order.
     */
    public static void InitActivityOverrideTransition(VKCaptchaWebViewActivity activity, int overrideType, int enterAnim, int exitAnim) {
        activity.overrideActivityTransition(overrideType, enterAnim, exitAnim);
    }
}
