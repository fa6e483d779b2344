/*
 * Binds each RoomInfo to a room card row. It loads the room image through GlideLoader and swaps in
 * a rounded-corner copy once it arrives, then fills the award, time, summary and count texts. The
 * room status picks the layout visibility, card background, status label and counter state. Taps
 * on the three buttons are registered with the base adapter rather than handled here.
 */
package xz.dt.home;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import org.qq.alib.glide.GlideLoader;

import xz.dt.Defines;
import xz.dt.R;

public class RoomListAdapter extends BaseQuickAdapter<RoomInfo, BaseViewHolder> implements Defines {
    private RoomList roomList;

    /**
     * Every row is inflated from v_room_info; the RoomList is kept only to supply the Context for
     * image loading.
     */
    public RoomListAdapter(RoomList roomList) {
        super(R.layout.v_room_info);
        this.roomList = roomList;
    }

    @Override
    protected void convert(BaseViewHolder helper, RoomInfo item) {
        LinearLayout cardLL = helper.getView(R.id.ll_card);

        // Declared final so the load callback below can set the rounded bitmap on it.
        final ImageView iconView = helper.getView(R.id.icon_room);

        // 加载图片
        GlideLoader.getInstance().make(roomList.getContext()).load(item.headUrl, iconView, 0, 0, 0, new GlideLoader.GlideLoaderListener() {
            @Override
            public void onLoaded(GlideLoader.GlideResult result) {
                // 圆图处理
                Bitmap rbm = roundBitmap(result.bitmap);
                iconView.setImageBitmap(rbm);
            }
        });

        // status: 0 to start, 1 in progress, 2 over
        LinearLayout unLL = helper.getView(R.id.rl_unavailable);
        // Finished rooms show only the unavailable block; any other status value, including
        // unknown ones, shows the available block.
        unLL.setVisibility(item.status == ROOM_OVER ? View.VISIBLE : View.GONE);
        LinearLayout ll = helper.getView(R.id.ll_available);
        ll.setVisibility(item.status == ROOM_OVER ? View.GONE : View.VISIBLE);

        TextView awardTV = helper.getView(R.id.tv_award);
        awardTV.setText(item.moneyAward);

        TextView startTimeTV = helper.getView(R.id.tv_startTime);
        startTimeTV.setText("开播时间 " + item.airTime);

        TextView descTV = helper.getView(R.id.tv_desc);
        descTV.setText(item.summary);

        TextView averageTV = helper.getView(R.id.tv_award_average);
        averageTV.setText("人均奖金：" + item.personAward);

        TextView questionsTV = helper.getView(R.id.tv_questions);
        // subjectNum + "" turns the number into a string for %s, so 12 gives 共12题.
        questionsTV.setText(String.format("共%s题", item.subjectNum + ""));

        TextView personsTV = helper.getView(R.id.tv_persons);
        personsTV.setText(String.format("%s人使用共享答案", item.onlineNum + ""));

        TextView rateTV = helper.getView(R.id.tv_rate);
        rateTV.setText("答案准确度：" + item.answerAccuracy);

        final CounterTextView counterTextView = helper.getView(R.id.tv_timer);
        // Every row sets up the counter with begin_time before the status check below. Both
        // listener hooks are empty, so nothing here reacts when it starts or finishes.
        counterTextView.to(item.begin_time, "距离开始 %s", "进行中", new CounterTextView.CounterListener() {
            @Override
            public void onStart() {
                // do nothing
            }

            @Override
            public void onDone() {
                // do nothing
            }
        });
        ImageView statusIV = helper.getView(R.id.iv_status);
        // Only these three status values set the counter, background and label. Finished rooms
        // hide the counter but keep its space with INVISIBLE, and in-progress rooms call done()
        // right after the setup above.
        if (item.status == ROOM_OVER) {
            counterTextView.setVisibility(View.INVISIBLE);
            cardLL.setBackgroundResource(R.drawable.bg_card_unavailable);
            statusIV.setImageResource(R.drawable.label_over);
        } else if (item.status == ROOM_DOING) {
            counterTextView.setVisibility(View.VISIBLE);
            counterTextView.done();
            cardLL.setBackgroundResource(R.drawable.bg_card);
            statusIV.setImageResource(R.drawable.label_doing);
        } else if (item.status == ROOM_PREPARE) {
            counterTextView.setVisibility(View.VISIBLE);
            cardLL.setBackgroundResource(R.drawable.bg_card);
            statusIV.setImageResource(R.drawable.label_to_start);
        }

        // Registering these child ids lets the adapter's item-child click listener tell which
        // button in which row was tapped.
        helper.addOnClickListener(R.id.btn_download);
        helper.addOnClickListener(R.id.btn_share_answer);
        helper.addOnClickListener(R.id.btn_back_to_life);
    }

    /**
     * Returns a new ARGB_8888 bitmap of the same size, with the source painted inside a rectangle
     * whose corners have an 8-pixel radius. A null input throws, so a null loaded bitmap fails
     * inside the callback.
     */
    private Bitmap roundBitmap(Bitmap bitmap) {
        if (bitmap == null)
            throw new NullPointerException("Bitmap can't be null");

        final int mWidth = bitmap.getWidth();
        final int mHeight = bitmap.getHeight();

        // Target size equals source size, so both scales come to 1: a 120x80 bitmap gives 120/120
        // and 80/80, leaving the shader unscaled.
        float scaleWidth = mWidth * 1.0f / bitmap.getWidth();
        float scaleHeight = mHeight * 1.0f / bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.setScale(scaleWidth, scaleHeight);

        BitmapShader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        bitmapShader.setLocalMatrix(matrix);

        Bitmap target = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(target);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(bitmapShader);
        RectF rect = new RectF(0, 0, mWidth, mHeight);
        canvas.drawRoundRect(rect, 8, 8, paint);

        return target;
    }

}
