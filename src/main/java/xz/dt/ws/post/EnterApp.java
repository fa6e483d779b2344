/*
 * Builds a field-less message, which Gson serializes as an empty JSON object.
 */
package xz.dt.ws.post;

/**
 * 进入应用的消息
 */
public class EnterApp extends WSMessage{
    public static EnterApp onBuild(){
        return new EnterApp();
    }
}
