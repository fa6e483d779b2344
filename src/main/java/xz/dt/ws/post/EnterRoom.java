/*
 * Wraps a room id in a message that Gson serializes as a roomId field.
 */
package xz.dt.ws.post;

/**
 * 进入指定房间
 */
public class EnterRoom extends WSMessage{
    private int roomId;

    public static EnterRoom onBuild(int roomId){
        EnterRoom enter = new EnterRoom();
        enter.roomId = roomId;
        return enter;
    }
}
