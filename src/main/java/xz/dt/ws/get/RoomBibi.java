/*
 * Plain fields pairing a room id with a limit time.
 */
package xz.dt.ws.get;

public class RoomBibi {
    public int roomId;
    public int limitTime;
}
