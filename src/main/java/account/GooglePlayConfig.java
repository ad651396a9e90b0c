/*
 * AuthProvider settings holding e-mail and profile request flags and a server client id.
 */
package account;

import app.login.AuthProvider;

public final class GooglePlayConfig extends AuthProvider {
    public boolean requestEmail;
    public boolean requestProfile;
    public String serverClientId;
}
