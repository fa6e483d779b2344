/*
 * Callback pair for an asynchronous event: Success with the value, or Fail with a code and
 * message.
 */
package org.qq.alib.component;

/**
 * 异步事件结果
 */
public interface EventResult<T> {
    void Success(T t);

    void Fail(int errorCode, String msg);
}
