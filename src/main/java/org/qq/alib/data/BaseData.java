package org.qq.alib.data;

/**
 * DataManager 管理的数据，onReset 置为初始值。
 */
public abstract class BaseData {
    public abstract void onReset();
}
