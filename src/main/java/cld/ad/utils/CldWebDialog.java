/*
 * Shows a page from a url under a fixed caption. The constructor builds the whole view in code: a
 * vertical LinearLayout with a single-line title bar, then a WebView that takes the remaining
 * height. The static showDialog builds and shows the dialog in one call.
 */
package cld.ad.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 全屏网页弹窗：顶部标题，下方 WebView 打开链接
 */
public class CldWebDialog extends Dialog {

    public CldWebDialog(Context context, String title, String url) {
        // The theme has no system title bar, so the TextView below is the dialog's only heading.
        super(context, android.R.style.Theme_Light_NoTitleBar);

        LinearLayout rootLL = new LinearLayout(context);
        rootLL.setOrientation(LinearLayout.VERTICAL);

        TextView titleTV = new TextView(context);
        titleTV.setText(title);
        titleTV.setTextColor(Color.WHITE);
        titleTV.setBackgroundColor(Color.DKGRAY);
        titleTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleTV.setGravity(Gravity.CENTER);
        titleTV.setSingleLine(true);
        // The padding is 12 dp converted to pixels by the screen density, so at density 2.0 it is
        // 24 px on each side.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        titleTV.setPadding(padding, padding, padding, padding);
        rootLL.addView(titleTV, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        WebView webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        // Height 0 with weight 1 makes the WebView take all the height left below the title.
        rootLL.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        setContentView(rootLL);
        webView.loadUrl(url);
    }

    public static void showDialog(Context context, String title, String url) {
        new CldWebDialog(context, title, url).show();
    }
}
