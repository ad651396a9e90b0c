// Stand-in for RuStore SDK's OnFailureListener (ru.rustore.sdk.core.tasks).
package ru.rustore.sdk.core.tasks;

public interface OnFailureListener {
    void onFailure(Throwable throwable);
}
