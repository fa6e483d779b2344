/*
 * Icon ad view that inflates its own layout into itself, asks MadCore for ads under the given id,
 * and shows the first one in an ImageView. The image is loaded on the UI thread through post, and
 * the impression is reported and the view made visible only after loading finishes. Tapping the
 * icon forwards the click to the ad and then to the listener. When no ad is available, the view
 * reports onADNone and removes itself from the container it was given.
 */
package org.qq.mad.iconic;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import org.qq.alib.glide.GlideLoader;

import org.qq.mad.Defines;
import org.qq.mad.IconListener;
import org.qq.mad.MadCore;
import org.qq.mad.R;
import org.qq.mad.mad.MadAD;
import org.qq.mad.mad.MadADListener;

public class MadIcon extends RelativeLayout implements Defines {
	private IconListener mListener;
	private RelativeLayout container;

	private ImageView iconView;
	private MadAD mAD;

	private String adid;

	public MadIcon(RelativeLayout relativeLayout, IconListener listener, String id) {
		super(relativeLayout.getContext());
		LayoutInflater.from(relativeLayout.getContext()).inflate(R.layout.v_icon_mad, this);

		container = relativeLayout;
		mListener = listener;
		adid = id;

		iconView = findViewById(R.id.icon_normal);

		iconView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicks before an ad has been received are ignored.
				if (mAD != null) {
					mAD.doClick(getContext());

					if (mListener != null) {
						mListener.onADClicked();
					}
				}
			}
		});
	}

	public void load() {
		MadCore.getInstance().fetch(new MadADListener() {
			@Override
			public void onLoaded(MadAD[] madADs) {
				// A null or empty result is handled the same way as onNone.
				if (madADs == null)  {
					adNone();
				} else if (madADs.length <= 0) {
					adNone();
				} else {
					mAD = madADs[0];

					post(new Runnable() {
						@Override
						public void run() {
							GlideLoader.getInstance().make(getContext()).load(mAD.getImageUrl(0), iconView, new GlideLoader.GlideLoaderListener() {
								@Override
								public void onLoaded(GlideLoader.GlideResult glideResult) {
									mAD.doShow();

									iconView.setVisibility(View.VISIBLE);

									if (mListener != null) {
										mListener.onADShow();
									}
								}
							});
						}
					});
				}
			}

			@Override
			public void onNone() {
				adNone();
			}

			@Override
			public void onError() {
				if (mListener != null) {
					mListener.onADNone();
				}

				// Same outcome as adNone, but done immediately instead of being posted to the
				// view's queue.
				container.removeView(MadIcon.this);
			}
		}, adid);
	}

	private void adNone() {
		post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) {
					mListener.onADNone();
				}

				container.removeView(MadIcon.this);
			}
		});
	}
}
