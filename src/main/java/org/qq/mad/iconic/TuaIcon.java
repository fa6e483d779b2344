/*
 * Icon ad view backed by the TMAwView widget: load attaches a listener and then requests the ad by
 * numeric id. The view becomes visible and onADShow fires only on exposure. Failure, timeout and
 * load errors all report onADNone and remove the view from its container, while receive and close
 * events are ignored.
 */
package org.qq.mad.iconic;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.db.ta.sdk.TMAwView;
import com.db.ta.sdk.TMShTmListener;

import org.qq.mad.Defines;
import org.qq.mad.IconListener;
import org.qq.mad.R;

public class TuaIcon extends RelativeLayout implements Defines {

	private IconListener mListener;
	private RelativeLayout container;
	private TMAwView taView;
	private String adid;

	public TuaIcon(RelativeLayout relativeLayout, IconListener listener, String id) {
		super(relativeLayout.getContext());
		LayoutInflater.from(relativeLayout.getContext()).inflate(R.layout.v_icon_tua, this);

		container = relativeLayout;
		mListener = listener;
		adid = id;

		taView = findViewById(R.id.icon_ta);
	}

	public void load() {
		taView.setAdListener(new TMShTmListener() {
			@Override
			public void onReceiveAd() {

			}

			@Override
			public void onFailedToReceiveAd() {
				adNone();
			}

			@Override
			public void onTimeOut() {
				adNone();
			}

			@Override
			public void onLoadFailed() {
				adNone();
			}

			@Override
			public void onCloseClick() {

			}

			@Override
			public void onAdClick() {
				if (mListener != null) {
					mListener.onADClicked();
				}
			}

			@Override
			public void onAdExposure() {
				post(new Runnable() {
					@Override
					public void run() {
						taView.setVisibility(View.VISIBLE);

						if (mListener != null) {
							mListener.onADShow();
						}
					}
				});
			}
		});

		// The id must parse as an int; a non-numeric id throws NumberFormatException before any
		// request is made.
		taView.loadAd(Integer.parseInt(adid));
	}

	/**
	 * Posted so the listener call and the removal run on the view's UI thread, whichever thread
	 * the callback came from.
	 */
	private void adNone() {
		post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) {
					mListener.onADNone();
				}

				container.removeView(TuaIcon.this);
			}
		});
	}
}
