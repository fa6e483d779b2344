/*
 * Single callback that receives the data a request produced.
 */
package org.qq.alib.data;

public interface DataRequestListener<T> {
    void onResult(T data);
}
