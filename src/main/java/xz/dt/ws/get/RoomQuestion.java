/*
 * Room question state, including its answer start timestamp and limit.
 */
package xz.dt.ws.get;

public class RoomQuestion {
    public int roomId;
    public int questionNo;
    public int[] precents;
    public int onlineNum; // 在线人数
    public long beginTime;// 答题开始时间戳
    public int limitTime;
}
