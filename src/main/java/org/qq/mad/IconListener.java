/*
 * Callbacks for an icon ad: clicked, shown, or no ad to show.
 */
package org.qq.mad;

public interface IconListener {
	void onADClicked();

	void onADShow();

	void onADNone();
}
