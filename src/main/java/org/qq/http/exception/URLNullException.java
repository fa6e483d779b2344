package org.qq.http.exception;

/**
 * The request has no url, or none that can be used.
 */
public class URLNullException extends Exception {
    public URLNullException(String url) {
        super("no valid url: " + url);
    }
}
