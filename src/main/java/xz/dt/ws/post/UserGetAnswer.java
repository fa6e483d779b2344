/*
 * Carries a question number and a room id for an answer request.
 */
package xz.dt.ws.post;

/**
 * 获取指定房间中当前问题的正确答案。
 */
public class UserGetAnswer extends WSMessage{
    int questionNo;
    int roomId;

    /**
     * Takes the question first and the room second, the reverse of UserPostAnswer.onBuild.
     */
    public static UserGetAnswer onBuild(int qNo, int rNo){
        UserGetAnswer result = new UserGetAnswer();
        result.questionNo = qNo;
        result.roomId = rNo;
        return result;
    }
}
