/*
 * Bottom-anchored full-screen dialog that shows a room's invite code and lets the user copy it.
 * showDialog builds it, fills the text and shows it; tapping the background closes it, and the
 * copy button copies the code, shows a toast and closes.
 */
package xz.dt.home;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import org.qq.alib.LibCore;

import xz.dt.R;

public class LifeDialog extends Dialog {

  /**
   * codeTV is usable here because the constructor already set the layout and bound the views.
   */
  public static void showDialog(Context context, String code) {
    LifeDialog lifeDialog = new LifeDialog(context);
    lifeDialog.code = code;
    lifeDialog.codeTV.setText(code);
    lifeDialog.show();
  }

  private String code;

  @BindView(R.id.tv_invite_code)
  TextView codeTV;

  @OnClick(R.id.v_bg)
  void doClose() {
    this.dismiss();
  }

  @OnClick(R.id.btn_copy_to_clip)
  void copyToClip() {
    LibCore.getInstance().copyToClipboard(code);
    Toast.makeText(getContext(), "复制成功", Toast.LENGTH_SHORT).show();
    this.dismiss();
  }

  public LifeDialog(@NonNull Context context) {
    super(context, R.style.updownDialog);

    setContentView(R.layout.d_life);
    ButterKnife.bind(this);

    setCancelable(true);
    setCanceledOnTouchOutside(true);
  }

  @Override
  public void show() {
    super.show();

    // Reapplied on every show: bottom gravity, full width and height, and zero decor padding so
    // the layout reaches the screen edges.
    WindowManager.LayoutParams layoutParams = getWindow().getAttributes();

    layoutParams.gravity = Gravity.BOTTOM;
    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
    layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
    getWindow().getDecorView().setPadding(0, 0, 0, 0);

    getWindow().setAttributes(layoutParams);
  }
}
