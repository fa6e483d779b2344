/*
 * Full-screen interstitial ad dialog and its loader. showInterstitial runs a MadCore task that
 * posts the request built by MadRequest to the debug or release endpoint, then on the main looper
 * either shows the dialog or reports onInterstitialNone. The dialog shows a title, a main image
 * and an extra text or image area; tapping the image, the go button or the extra area handles the
 * click and dismisses with a closed callback. A per-second Timer counts down from count and
 * changes the close icon each tick. The close button works only once the count reaches zero.
 */
package org.qq.mad.interstitial;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.qq.alib.glide.GlideLoader;

import java.util.Timer;
import java.util.TimerTask;

import org.qq.http.HttpCore;
import org.qq.http.HttpRequestListener;
import org.qq.http.exception.URLNullException;
import org.qq.mad.Defines;
import org.qq.mad.InterstitialListener;
import org.qq.mad.MadCore;
import org.qq.mad.R;
import org.qq.mad.request.MadRequest;
import org.qq.mad.response.MadInterstitialADResp;

public class MadInterstitialDialog extends Dialog implements Defines {
	private MadInterstitialAD mAD;
	/**
	 * Remaining countdown seconds; decremented on the Timer thread and read by the close button.
	 */
	private int count = 0;
	private InterstitialListener interstitialListener;

	private TextView titleTV;
	private ImageView showIV;
	private ImageView closeIV;
	private ImageView goIV;

	private RelativeLayout addRL;
	private TextView addTV;
	private ImageView addIV;

	private Timer countTimer;
	private TimerTask countTimerTask;

	public MadInterstitialDialog(Activity activity, MadInterstitialAD ad, int count, InterstitialListener listener) {
		super(activity, R.style.cld_dia_normal);
		setContentView(R.layout.v_cl_interstitial);

		mAD = ad;
		this.count = count;

		interstitialListener = listener;

		bindView();
		init();

		// Not cancelable, so back presses and outside touches cannot skip the countdown; the
		// dialog closes only through the close button or a click on the ad.
		setCancelable(false);
		setCanceledOnTouchOutside(false);
	}

	private void bindView() {
		titleTV = findViewById(R.id.tv_title);

		showIV = findViewById(R.id.iv_show);
		closeIV = findViewById(R.id.iv_close);
		goIV = findViewById(R.id.btn_mad);

		addRL = findViewById(R.id.rl_add);
		addTV = findViewById(R.id.tv_add_show);
		addIV = findViewById(R.id.iv_add_show);
	}

	private void init() {
		titleTV.setText(mAD.getTitle());
		showIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mAD.doClick(getContext());
				if (interstitialListener != null) {
					interstitialListener.onInterstitialClicked();
				}

				// The closed callback is tied to the dismiss listener so it fires after the dialog
				// has actually gone.
				setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						if (interstitialListener != null) {
							interstitialListener.onInterstitialClosed();
						}
					}
				});

				dismiss();
			}
		});

		goIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mAD.doClick(getContext());
				if (interstitialListener != null) {
					interstitialListener.onInterstitialClicked();
				}

				setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						if (interstitialListener != null) {
							interstitialListener.onInterstitialClosed();
						}
					}
				});

				dismiss();
			}
		});

		// The impression is reported only when the main image finishes loading.
		GlideLoader.getInstance().make(getContext()).load(mAD.getImageUrl(), showIV, new GlideLoader.GlideLoaderListener() {
			@Override
			public void onLoaded(GlideLoader.GlideResult glideResult) {
				mAD.doShow();
			}
		});

		// Draws the starting close icon; the timer itself does not start until show.
		updateCount();

		// closing is only allowed once the countdown has finished
		closeIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (count <= 0) {
					if (interstitialListener != null) {
						interstitialListener.onInterstitialClosed();
					}

					dismiss();
				}
			}
		});

		// Only the image and text types update the extra area; for any other type the layout's
		// default visibility stays. additional must be non-null here.
		final MadInterstitialADAdditional additional = mAD.getAdditional();
		String addType = additional.getType();
		if (addType.equals("image")) {
			addTV.setVisibility(View.GONE);
			addIV.setVisibility(View.VISIBLE);

			GlideLoader.getInstance().make(getContext()).load(additional.getImageUrl(), addIV);
		} else if (addType.equals("text")) {
			addTV.setVisibility(View.VISIBLE);
			addIV.setVisibility(View.GONE);

			addTV.setText(additional.getText());
		}

		addRL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				additional.doClick(getContext());

				setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						if (interstitialListener != null) {
							interstitialListener.onInterstitialClosed();
						}
					}
				});

				dismiss();
			}
		});

		setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				if (interstitialListener != null) {
					interstitialListener.onInterstitialShow();
				}
			}
		});
	}

	private void updateCount() {
		// Posted to the view because the Timer calls this off the UI thread, and image changes
		// must run on the UI thread.
		closeIV.post(new Runnable() {
			@Override
			public void run() {
				if (count == 0) {
					closeIV.setImageResource(R.drawable.cld_interstitial_close);
				} else {
					// ID_TIME_COUNT is indexed by the seconds left, e.g. a count of 3 shows
					// ID_TIME_COUNT[3].
					closeIV.setImageResource(ID_TIME_COUNT[count]);
				}
			}
		});

		if (count <= 0) {
			stopCount();
		}
	}

	/**
	 * Cancelling first keeps a repeated show from running two timers at once.
	 */
	private void startCount() {
		stopCount();

		if (count > 0) {
			countTimerTask = new TimerTask() {
				@Override
				public void run() {
					count--;
					updateCount();
				}
			};

			countTimer = new Timer();
			// First tick after one second, then every second: with count 3 the icon steps through
			// 3, 2 and 1, and becomes the close icon at 3 s, when updateCount cancels the timer.
			countTimer.schedule(countTimerTask, 1000, 1000);
		}
	}

	private void stopCount() {
		if (countTimerTask != null) {
			countTimerTask.cancel();
			countTimerTask = null;
		}

		if (countTimer != null) {
			countTimer.cancel();
			countTimer = null;
		}
	}

	@Override
	public void show(){
		super.show();

		// Layout is applied after super.show so it takes effect on the displayed window,
		// stretching it to full width and height with no decor padding.
		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		layoutParams.gravity = Gravity.BOTTOM;
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
		getWindow().getDecorView().setPadding(0, 0, 0, 0);
		getWindow().setAttributes(layoutParams);

		// The countdown starts only when the dialog is shown, not when it is built.
		startCount();
	}

	public static void showInterstitial(final Activity activity, final String adid, final int count,
	                                    final InterstitialListener interstitialListener) {
		MadCore.getInstance().newTask(new Runnable() {
			@Override
			public void run() {
				String url;

				// Debug mode switches to the dev path; both paths get /ad appended.
				if (MadCore.getInstance().isDebugMode()) {
					url = "https://api.madserver.example/dev/npi";
				} else {
					url = "https://api.madserver.example/npi";
				}

				try {
					HttpCore.getInstance().post(url + "/ad", MadRequest.getInstance().onBuild(activity, adid), MadInterstitialADResp.class, new HttpRequestListener<MadInterstitialADResp>() {
						@Override
						public void onResult(final MadInterstitialADResp resp) {
							// Posted to the main looper because the dialog must be created and
							// shown on the UI thread.
							new Handler(Looper.getMainLooper()).post(new Runnable() {
								@Override
								public void run() {
									MadInterstitialAD iad = resp.getData();
									if (iad == null) {
										if (interstitialListener != null) {
											interstitialListener.onInterstitialNone();
										}
									} else {
										new MadInterstitialDialog(activity, iad, count, interstitialListener).show();
									}
								}
							});
						}

						@Override
						public void onError(int errorCode, String errorMsg) {
							// Runs on whatever thread HttpCore reports errors on, without the
							// main-looper hop used for results.
							if (interstitialListener != null) {
								interstitialListener.onInterstitialNone();
							}
						}
					});
				} catch (URLNullException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
