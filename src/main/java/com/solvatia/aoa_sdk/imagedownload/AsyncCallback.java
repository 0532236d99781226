/*
 * Callback contract for an asynchronous task, which ends with a result, a cancellation or a thrown
 * exception.
 */
package com.solvatia.aoa_sdk.imagedownload;

public interface AsyncCallback<T> {
    void onResult(T result);

    void cancelled();

    void exceptionOccured(Exception e);
}
