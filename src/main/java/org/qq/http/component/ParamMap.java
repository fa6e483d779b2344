/*
 * Builds request parameters in insertion order. A name given twice throws a checked exception
 * instead of overwriting the first value.
 */
package org.qq.http.component;

import java.util.LinkedHashMap;

import org.qq.http.exception.DuplicateParamException;

/**
 * Request parameters, sent as query parameters in the order given.
 */
public class ParamMap extends LinkedHashMap<String, String> {

    public static ParamMap create() {
        return new ParamMap();
    }

    /**
     * Returns this map so calls chain, as in create().param("a", "1").param("b", "2"). A second
     * "a" throws before the map changes.
     */
    public ParamMap param(String name, String value) throws DuplicateParamException {
        if (containsKey(name))
            throw new DuplicateParamException(name);
        put(name, value);
        return this;
    }
}
