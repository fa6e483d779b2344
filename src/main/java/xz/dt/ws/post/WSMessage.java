/*
 * Gives every message subclass a JSON form through Gson reflection.
 */
package xz.dt.ws.post;

import com.google.gson.Gson;

/**
 * 服务器消息的父类，所有消息在发送时均转化为json{@link Gson}
 */
public abstract class WSMessage {

    /**
     * @return 获取当前消息的json{@link Gson}形式
     */
    public String getJsonString() {
        // Gson serializes the runtime subclass's fields, such as roomId and questionNo.
        return new Gson().toJson(this);
    }
}
