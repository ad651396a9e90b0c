/*
 * AuthProvider settings with an e-mail request flag and a server client id.
 */
package auth.google;

import app.login.AuthProvider;

public final class GoogleConfig extends AuthProvider {
    public boolean requestEmail;
    public String serverClientId = "";
}
