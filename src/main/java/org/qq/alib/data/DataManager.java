/*
 * Base class for data holders. init sets data to a fresh instance from newData and resets it. load
 * calls the subclass's request with a wrapper listener, which replaces data with the result before
 * passing the result on.
 */
package org.qq.alib.data;

import android.content.Context;

/**
 * 数据管理：子类用 newData 给出空数据，用 request 取得数据。
 * request 收到的总是本类的监听器：它保存数据，再通知 load 的调用者（若有）。
 */
public abstract class DataManager<T extends BaseData> {
    private T data;

    public void init(Context context) {
        data = newData();
        data.onReset();
    }

    public void load(final DataRequestListener<T> listener) {
        request(new DataRequestListener<T>() {
            @Override
            public void onResult(T result) {
                data = result;
                if (listener != null) {
                    listener.onResult(result);
                }
            }
        });
    }

    protected abstract T newData();

    protected abstract void request(DataRequestListener<T> listener);
}
