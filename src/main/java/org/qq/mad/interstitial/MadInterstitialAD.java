/*
 * Interstitial ad data: the title and first image come from the wrapped MadAD, which also handles
 * show and click reporting, alongside an additional block used for the dialog's extra area.
 */
package org.qq.mad.interstitial;

import android.content.Context;

import org.qq.mad.Defines;
import org.qq.mad.mad.MadAD;

public class MadInterstitialAD implements Defines {
	private MadAD ad;
	private MadInterstitialADAdditional additional;

	public String getTitle() {
		return ad.getTitle();
	}

	public String getImageUrl() {
		return ad.getImageUrl(0);
	}

	public MadInterstitialADAdditional getAdditional() {
		return additional;
	}

	public void doShow() {
		ad.doShow();
	}

	public void doClick(Context context) {
		ad.doClick(context);
	}
}
