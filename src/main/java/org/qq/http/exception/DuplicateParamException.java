package org.qq.http.exception;

/**
 * A parameter name was given twice to the same ParamMap.
 */
public class DuplicateParamException extends Exception {
    public DuplicateParamException(String name) {
        super("duplicate parameter: " + name);
    }
}
