/*
 * A view that inflates v_bibi and shows the bibi string resource with a time limit filled in.
 */
package xz.dt.home;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import xz.dt.R;

public class BibiView extends LinearLayout {

    @BindView(R.id.tv_bibi)
    TextView bibiTV;

    public BibiView(Context context) {
        super(context);
        init(context);
    }

    public BibiView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BibiView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.v_bibi, this);
        ButterKnife.bind(this);
    }

    /**
     * Posts to the UI thread, so it can be called from any thread; the limit is turned into a
     * string and passed as the format's only argument.
     */
    public void setLimitTime(final int limitTime) {
        post(new Runnable() {
            @Override
            public void run() {
                String bibi = getContext().getString(R.string.bibi);
                bibiTV.setText(String.format(bibi, limitTime + ""));
            }
        });
    }
}
