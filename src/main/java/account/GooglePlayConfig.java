package account;

import app.login.AuthProvider;

public final class AccountState extends AuthProvider {
    public boolean active;
    public boolean verified;
    /**
     * Null until assigned; both flags start false.
     */
    public String token;
}
