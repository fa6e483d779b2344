package org.qq.alib;

/**
 * 库的公共常量
 */
public interface Defines {
}
