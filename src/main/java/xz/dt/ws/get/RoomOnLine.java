/*
 * Pairs a room id with the room's current online count.
 */
package xz.dt.ws.get;

public class RoomOnLine {
    public int roomId;
    public int onlineNum;// 直播间当前在线人数
}
