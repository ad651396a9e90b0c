// Stand-in for RuStore SDK's OnSuccessListener (ru.rustore.sdk.core.tasks).
package ru.rustore.sdk.core.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
