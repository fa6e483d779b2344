/*
 * Builds an answer message from a room, a question and an answer index, turning the index into a
 * letter before Gson serializes it.
 */
package xz.dt.ws.post;

public class UserPostAnswer extends WSMessage{
    String answer;
    int questionNo;
    int roomId;

    /**
     * 用于构建答案
     * @param roomId 房间编号
     * @param questionNo 题目编号
     * @param answerNo 题解序号（0、1、2 对应 a、b、c）
     * @return 答案消息，用于WS发送
     */
    public static UserPostAnswer onBuild(int roomId, int questionNo, int answerNo){
        UserPostAnswer answer = new UserPostAnswer();

        answer.roomId = roomId;
        answer.questionNo = questionNo;
        // Only 0, 1 and 2 map to a letter (1 gives "b"); any other index leaves answer null, and
        // Gson's default setup then leaves answer out of the JSON.
        switch (answerNo){
            case 0:
                answer.answer = "a";
                break;
            case 1:
                answer.answer = "b";
                break;
            case 2:
                answer.answer = "c";
                break;
            default: break;
        }
        return answer;
    }


}
