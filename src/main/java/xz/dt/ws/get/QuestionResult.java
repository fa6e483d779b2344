/*
 * Result data for a room question: number, precents array, online count, limit.
 */
package xz.dt.ws.get;

public class QuestionResult {
    public int roomId;
    public int questionNo;
    public int[] precents;
    public int onlineNum;
    public int limitTime;
}
