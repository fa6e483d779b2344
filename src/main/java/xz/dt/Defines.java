/*
 * Shared constants: server URLs chosen by DEBUG, socket event names, config and preference keys,
 * and room state codes.
 */
package xz.dt;

public interface Defines {
    boolean DEBUG = true;
    /**
     * Both URLs follow the single DEBUG flag, so switching it changes them together.
     */
    String API_URL = DEBUG ? "http://testing.quiz.example/answer/api" : "";
    String WS_URL = DEBUG ? "http://testing.quiz.example/answer" : "";
    String WS_SEND_ENTER_APP = "user-enter-app";
    String WS_SEND_ENTER_ROOM = "user-enter-room";
    String WS_SEND_QUESTION_RESULT = "user-get-question-result";
    String WS_SEND_ANSWER = "user-answer";
    // 配置文件
    String KEY_SPLASH_ID = "splash_id";
    // gdt
    String KEY_GDT_ID = "gdt_id";
    // 直播房间状态
    int ROOM_PREPARE = 0;
    /**
     * Room states run 0, 1, 2 in the order prepare, doing, over.
     */
    int ROOM_DOING = 1;
    int ROOM_OVER = 2;
    String SP_GDT = "gdt";
}
