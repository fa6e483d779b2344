/*
 * Carries nothing but the id of a room.
 */
package xz.dt.ws.get;

public class RoomStart {
    public int roomId;
}
