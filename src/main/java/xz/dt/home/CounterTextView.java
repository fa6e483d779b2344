/*
 * A TextView that counts down to a target time given in epoch seconds and shows the time left as
 * hours:minutes:seconds inside a caller's format string. to stores the strings and the listener,
 * then restarts a Timer that ticks at once and every second after. Each tick formats the seconds
 * remaining and posts the text to the UI thread. When no time is left, the tick calls done, which
 * stops the timer, shows the done text and notifies the listener.
 */
package xz.dt.home;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

public class CounterTextView extends TextView {

    public interface CounterListener {
        void onStart();
        void onDone();
    }

    private Timer timer;
    private TimerTask timerTask;
    /**
     * Target time in seconds since the epoch, compared with the current time in milliseconds
     * divided by 1000.
     */
    private long tsTo;
    private String doingStr;
    private String doneStr;
    private CounterListener counterListener;

    public CounterTextView(Context context) {
        super(context);
    }

    public CounterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CounterTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void to(long to, String doingStr, String doneStr, CounterListener counterListener) {
        this.doingStr = doingStr;
        this.doneStr = doneStr;
        this.counterListener = counterListener;
        tsTo = to;
        startTimer();
    }

    private void startTimer() {
        stopTimer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                long now = System.currentTimeMillis() / 1000;
                // Seconds remaining; this goes negative once the target has passed.
                int step = (int) (tsTo - now);
                String remainStr = getRemainString(step);
                updString(String.format(doingStr, remainStr));
                if (step <= 0) {
                    done();
                }
            }
        };
        timer = new Timer();
        // Delay 0, so the first text appears right away.
        timer.schedule(timerTask, 0, 1000);
    }

    private void updString(final String str) {
        // Null or empty text is skipped, so a null doneStr leaves the last countdown text showing.
        if (!TextUtils.isEmpty(str)) {
            post(new Runnable() {
                @Override
                public void run() {
                    setText(str);
                }
            });
        }
    }

    /**
     * Pads each part to two digits. For example, 3725 gives 3725/3600 = 1 hour, and the remainder
     * 125 gives 2 minutes and 5 seconds, so the result is "01:02:05". Hours of 100 or more keep
     * all their digits.
     */
    private String getRemainString(int step) {
        String remain = "";
        if (step <= 0) {
            remain = "00:00:00";
        } else {
            int hour = step / 3600;
            int remain0 = step % 3600;
            int min = remain0 / 60;
            int sec = remain0 % 60;
            String _h = "";
            if (hour >= 10) {
                _h = hour + "";
            } else  {
                _h = "0" + hour;
            }
            String _m = "";
            if (min >= 10) {
                _m = min + "";
            } else {
                _m = "0" + min;
            }
            String _s = "";
            if (sec >= 10) {
                _s = sec + "";
            } else {
                _s = "0" + sec;
            }
            remain = _h + ":" + _m + ":" + _s;
        }

        return remain;
    }

    private void stopTimer() {
        if (timerTask != null) timerTask.cancel();
        timerTask = null;
        if (timer != null) timer.cancel();
        timer = null;
    }

    /**
     * Also called from the timer thread on the last tick, so the listener's onDone can run off the
     * UI thread.
     */
    public void done() {
        stopTimer();
        updString(doneStr);

        if (counterListener != null) counterListener.onDone();
    }
}
