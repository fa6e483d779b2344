/*
 * Process-wide entry point for ads. init stores the application context, reads whether the build
 * is debuggable, and initializes the ad core, location and network singletons. fetch then posts an
 * ad-list request on a cached thread pool, to the debug or online server as that flag picks, and
 * turns the reply into onLoaded, onNone or onError on the caller's listener. init must run before
 * fetch, because fetch builds its request from the stored context. Splash ads are opened only for
 * the "gdt" type. report writes messages to logcat at info level.
 */
package org.qq.mad;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import cld.ad.ADCore;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.qq.http.HttpCore;
import org.qq.http.HttpRequestListener;
import org.qq.http.exception.URLNullException;
import org.qq.mad.component.LocationInfo;
import org.qq.mad.component.NetWorkInfo;
import org.qq.mad.mad.MadAD;
import org.qq.mad.mad.MadADListener;
import org.qq.mad.request.MadRequest;
import org.qq.mad.response.MadADListResp;
import org.qq.mad.splash.GDTSplashActivity;

public class MadCore {
	private static final String TAG = MadCore.class.getSimpleName();

	private static final String SERVER_ONLINE = "https://api.madserver.example/npi";
	private static final String SERVER_DEBUG = "https://api.madserver.example/dev/npi";

	private static MadCore madCore = null;

	/**
	 * Creates the instance lazily on the first call and returns that same object on every later
	 * call.
	 */
	public static MadCore getInstance() {
		if (madCore == null) {
			madCore = new MadCore();
		}
		return madCore;
	}

	private Context appContext = null;
	/**
	 * A cached pool makes threads as needed and reuses idle ones, so a fetch does not queue behind
	 * another one in flight.
	 */
	private ExecutorService executorService = Executors.newCachedThreadPool();
	private String gdtID;
	private boolean isDebug = false;

	public void init(Context context) {
		appContext = context.getApplicationContext();
		// Nonzero when the app is built debuggable, and fetch then uses SERVER_DEBUG.
		isDebug = (appContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;

		// ADCore 同时初始化应用、屏幕、设备信息
		ADCore.getInstance().init(appContext);
		LocationInfo.getInstance().init(appContext);
		NetWorkInfo.getInstance().init(appContext);
	}

	public boolean isDebugMode() {
		return isDebug;
	}

	public void gdtID(String id) {
		gdtID = id;
	}

	public String getGdtID() {
		return gdtID;
	}

	public void showSplashAD(Activity activity, MadReq req, String nextClassName, int bgRes) {
		// Only "gdt" opens a splash. Comparing with "gdt".equals(...) means a null type also falls
		// through to the log line instead of throwing.
		if ("gdt".equals(req.getType())) {
			GDTSplashActivity.doOpen(activity, req.getAdid(), nextClassName, bgRes);
		} else {
			report("不支持的开屏类型 " + req.getType());
		}
	}

	public void report(String msg) {
		Log.i(TAG, msg);
	}

	public void newTask(Runnable task) {
		executorService.submit(task);
	}

	/**
	 * 拉取广告列表
	 */
	public void fetch(final MadADListener listener, final String adid) {
		newTask(new Runnable() {
			@Override
			public void run() {
				String url = (isDebugMode() ? SERVER_DEBUG : SERVER_ONLINE) + "/ad/list";
				try {
					// These callbacks arrive on OkHttp's thread, not the main thread, so a
					// MadADListener that touches views has to switch threads itself.
					HttpCore.getInstance().post(url, MadRequest.getInstance().onBuild(appContext, adid), MadADListResp.class, new HttpRequestListener<MadADListResp>() {
						@Override
						public void onResult(MadADListResp resp) {
							MadAD[] list = resp.getList();
							// A null list and an empty list both count as "no ad", not as an
							// error.
							if (list == null || list.length <= 0) {
								listener.onNone();
							} else {
								listener.onLoaded(list);
							}
						}

						@Override
						public void onError(int errorCode, String errorMsg) {
							report("广告请求失败 " + errorCode + " " + errorMsg);
							listener.onError();
						}
					});
				} catch (URLNullException e) {
					// An unusable url goes to onError without a log line, unlike an HTTP failure.
					listener.onError();
				}
			}
		});
	}
}
