/*
 * Typed outcome callback: onSuccess carries a result of type T, and onFailure carries an
 * exception.
 */
package com.lanlevio.platfrom.net.http.callback;

public interface JosnCallback<T> {
    void onSuccess(T result);

    void onFailure(Exception e);
}
