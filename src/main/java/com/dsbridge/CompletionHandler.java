package com.dsbridge;

/** Answers a page call later; the value goes back to the page's callback. */
public interface CompletionHandler<T> {
    void complete(T value);
}
