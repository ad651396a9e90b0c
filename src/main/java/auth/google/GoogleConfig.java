package auth.google;

import app.login.AuthProvider;

public final class SettingsState extends AuthProvider {
    public boolean enabled;
    /**
     * Starts as an empty string, not null.
     */
    public String text = "";
}
