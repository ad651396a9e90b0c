// Stand-in for com.github.ihsanbal:LoggingInterceptor (not served by the registry): the log level
// of LoggingInterceptor. BASIC (the level the project sets) logs the request line and the
// response status line with its time.
package com.ihsanbal.logging;

public enum Level {
    BASIC
}
