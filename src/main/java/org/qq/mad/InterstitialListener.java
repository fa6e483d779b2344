/*
 * Callbacks for an interstitial ad: clicked, closed, shown, or none available.
 */
package org.qq.mad;

public interface InterstitialListener {
	void onInterstitialClicked();

	void onInterstitialClosed();

	void onInterstitialNone();

	void onInterstitialShow();
}
