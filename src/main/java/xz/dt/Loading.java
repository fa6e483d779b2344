/*
 * Shows and hides one app-wide loading dialog held in a static field, which the user cannot
 * dismiss. show can also run a callback 500 ms later.
 */
package xz.dt;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;

public class Loading {
    private static Dialog loadingDialog;

    public static void show(Context ctx, @Nullable Runnable callback) {
        // Each call builds a new dialog and replaces the stored one, so hide reaches only the
        // latest.
        loadingDialog = new Dialog(ctx, R.style.staticDialog);
        loadingDialog.setContentView(R.layout.d_loading);
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
        if (callback != null)
            new Handler(Looper.myLooper()).postDelayed(callback, 500);
    }

    public static boolean isShowing() {
        return loadingDialog != null && loadingDialog.isShowing();
    }

    public static void hide() {
        // Does nothing if show was never called or the dialog is already gone.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
