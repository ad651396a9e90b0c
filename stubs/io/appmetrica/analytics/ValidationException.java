// Stand-in for the AppMetrica SDK (io.appmetrica.analytics:analytics): the unchecked exception
// AppMetrica throws when a call is invalid (blank API key, reporting before activation, blank name).
package io.appmetrica.analytics;

public class ValidationException extends RuntimeException {

    public ValidationException(String message) {
        super(message);
    }
}
