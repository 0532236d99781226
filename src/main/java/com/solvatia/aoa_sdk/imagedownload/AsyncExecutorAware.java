/*
 * Lets an object be handed an AsyncExecutor with the same type parameter.
 */
package com.solvatia.aoa_sdk.imagedownload;

public interface AsyncExecutorAware<T> {

    void setAsyncExecutor(AsyncExecutor<T> aAsyncExecutor);

}
