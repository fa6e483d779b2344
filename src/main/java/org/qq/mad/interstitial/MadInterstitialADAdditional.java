/*
 * Extra content shown under an interstitial: type chooses between text and an image, and doClick
 * either opens a web dialog with title at click_url or starts a download of click_url.
 */
package org.qq.mad.interstitial;

import android.content.Context;

import cld.ad.utils.CldWebDialog;

import org.qq.download.DownloadCore;
import org.qq.download.DownloadInfo;
import org.qq.mad.Defines;

public class MadInterstitialADAdditional implements Defines {
	private String type;			// text or image
	private String image;
	private String text;
	private String click_type;	// web or download
	private String click_url;	// url or download url
	private String title;		// for web

	public String getType() {
		return type;
	}

	public String getText() {
		return text;
	}

	public String getImageUrl() {
		return image;
	}

	public void doClick(Context context) {
		// click_type must be non-null; values other than web or download make a click do nothing.
		if (click_type.equals("web")) {
			CldWebDialog.showDialog(context, title, click_url);
		} else if (click_type.equals("download")) {
			DownloadCore.getInstance().start(DownloadInfo.build(click_url));
		}
	}
}
