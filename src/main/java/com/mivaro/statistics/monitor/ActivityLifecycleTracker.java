/*
 * Counts started activities across the whole app to report foreground and background changes to
 * one listener. It also feeds the page tracker as activities are created and resumed. Call
 * register with the Application first; it hooks the single shared instance into the app's
 * lifecycle callbacks. The count lives in that instance and changes only in onActivityStarted and
 * onActivityStopped.
 */
package com.mivaro.statistics.monitor;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.mivaro.statistics.tools.Logger;

/**
 * 系统自带的生命周期回调类，需要API 14及以上。
 */
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public final class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {

	/**
	 * 单例对象
	 */
	private static ActivityLifecycleTracker INSTANCE = new ActivityLifecycleTracker();

	/**
	 * 应用状态监听器
	 */
	private AppStateListener listener;

	/**
	 * 应用状态监听器接口
	 */
	public interface AppStateListener {
		/**
		 * 前台
		 */
		void onForeground();

		/**
		 * 后台
		 */
		void onBackground();
	}

	/**
	 * 返回当前单例生命周期对象
	 * @return 返回当前单例生命周期对象
	 */
	public static ActivityLifecycleTracker getInstance() {
		return INSTANCE;
	}

	/**
	 * 临时记录Activity数
	 */
	private int activityCount = 0;

	/**
	 * 构造器。单例模式，不接受外部创建。
	 */
	private ActivityLifecycleTracker() {

	}

	/**
	 * 注册Activity生命周期观察器
	 *
	 * @param context Context
	 * @param listener 应用状态监听器
	 */
	@SuppressLint("ObsoleteSdkInt")
	public final void register(Context context, AppStateListener listener) {
		this.listener = listener;
		// Only an Application context is accepted. An Activity or any other Context, or a platform
		// below API 14, makes this throw instead of registering, although the listener above is
		// already stored.
		if (context instanceof Application && Build.VERSION.SDK_INT >= 14) {//如果
			Application app = (Application) context;
			app.registerActivityLifecycleCallbacks(INSTANCE);
		} else {//else
			throw new RuntimeException("context is not Application or sdk_int < 14");
		}
	}

	/**
	 * 记录当前Activity
	 *
	 * @param activity Activity
	 * @param savedInstanceState Bundle
	 */
	@Override
	public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		// A created activity only becomes the tracker's current page here; it enters the page
		// history when it resumes.
		PageTrackManager pm = PageTrackManager.getInstance();
		pm.setCurrentActivity(activity);
	}

	/**
	 * Activity启动时计数加一，首个Activity启动时通知前台
	 *
	 * @param activity Activity
	 */
	@Override
	public final void onActivityStarted(Activity activity) {
		// The listener hears onForeground only on the step from 0 to 1, before the count rises. A
		// listener exception is logged, so the count still goes up.
		if (activityCount == 0 && listener != null) {//如果
			try {
				listener.onForeground();
			} catch (Exception e) {
				Logger.error(e);
			}
		}
		activityCount++;
	}

	/**
	 * Track
	 *
	 * @param activity 当前的Activity
	 */
	@Override
	public final void onActivityResumed(Activity activity) {
		PageTrackManager pm = PageTrackManager.getInstance();
		pm.addPage(activity);
	}

	/**
	 * Activity停止时计数减一，全部停止时通知后台
	 *
	 * @param activity 当前的Activity
	 */
	@Override
	public final void onActivityStopped(Activity activity) {
		// The count drops before the check, so the last stop (1 to 0) fires onBackground.
		// Switching from A to B starts B before A stops, so the count goes 1, 2, 1 and no
		// background is reported.
		activityCount--;
		if (activityCount == 0 && listener != null) {//如果
			try {
				listener.onBackground();
			} catch (Exception e) {
				Logger.error(e);
			}
		}
	}

	@Override
	public final void onActivityDestroyed(Activity activity) {
		// nothing to do
	}

	@Override
	public final void onActivityPaused(Activity arg0) {
		// nothing to do
	}

	@Override
	public final void onActivitySaveInstanceState(Activity arg0, Bundle arg1) {
		// nothing to do
	}
}
