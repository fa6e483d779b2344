/*
 * Lazily created singleton holding the current room's info, question and bibi in public fields
 * that any caller can read or replace.
 */
package xz.dt.logic;

import xz.dt.home.RoomInfo;
import xz.dt.ws.get.RoomBibi;
import xz.dt.ws.get.RoomQuestion;

public class LogicManager {
    private static LogicManager mInstance;

    public static LogicManager getInstance() {
        if (null == mInstance)
            mInstance = new LogicManager();
        return mInstance;
    }

    public RoomInfo currentRoomInfo;
    public RoomQuestion currentRoomQuestion;
    public RoomBibi currentRoomBibi;
}
