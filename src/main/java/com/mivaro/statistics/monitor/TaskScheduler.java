/*
 * Starts and stops three repeating jobs on the shared scheduled executor: data reporting,
 * sample-rate requests and the runtime refresh. The futures are kept in static fields, so repeated
 * startTasks calls never schedule a job twice. A disabled job is cancelled with interruption.
 */
package com.mivaro.statistics.monitor;

import com.mivaro.statistics.StatisticsService2;
import com.mivaro.statistics.monitor.executor.ExecutorHolder;

import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 任务调度类
 */
@SuppressWarnings("rawtypes")
public final class TaskScheduler {

	/**
	 *  定时发送数据任务
	 */
	private static Future statsFuture;

	/**
	 * 定时请求采样率任务
	 */
	private static Future uploadFuture;

	/**
	 *  定时更新运行状态
	 */
	private static Future pollFuture;

	/**
	 *  启动任务
	 */
	public static void startTasks() {

		int interval = StatisticsService2.getInstance().getConfig().getReportInterval();
		if (interval > 0) {//如果
			// The report interval is in seconds and the first run waits one interval, so 300 gives
			// runs at 300 s, 600 s and so on. An existing future is left alone, so a changed
			// positive interval takes effect only after stopTasks.
			if (statsFuture == null) {//如果
				ScheduledExecutorService stats = ExecutorHolder.getScheduledExecutor();
				statsFuture =
						stats.scheduleAtFixedRate(new ReportTask(), interval, interval, TimeUnit.SECONDS);
			}
		} else {//else
			if (statsFuture != null && !statsFuture.isCancelled()) {//如果
				statsFuture.cancel(true);
				statsFuture = null;
			}
		}

		int interval2 = StatisticsService2.getInstance().getConfig().getSampleRateInterval();
		// Sample-rate requests need both the service's update flag and a positive interval,
		// counted in minutes.
		if (StatisticsService2.getInstance().isUpdateRatio() && interval2 > 0) {//如果
			if (uploadFuture == null) {//如果
				ScheduledExecutorService upload = ExecutorHolder.getScheduledExecutor();
				uploadFuture =
						upload.scheduleAtFixedRate(new UploadTask2(), interval2, interval2, TimeUnit.MINUTES);
			}
		} else {//else
			if (uploadFuture != null && !uploadFuture.isCancelled()) {//如果
				uploadFuture.cancel(true);
				uploadFuture = null;
			}
		}

		if (pollFuture == null) {//如果
			ScheduledExecutorService runtime = ExecutorHolder.getScheduledExecutor();
			// The runtime refresh is always scheduled, every 60000 ms, and only stopTasks removes
			// it.
			pollFuture = runtime.scheduleAtFixedRate(new RuntimeRefreshTask(), 60000, 60000, TimeUnit.MILLISECONDS);
		}
	}

	/**
	 *  停止任务
	 */
	public static void stopTasks() {

		if (statsFuture != null && !statsFuture.isCancelled()) {//如果
			statsFuture.cancel(true);
			statsFuture = null;
		}
		if (uploadFuture != null && !uploadFuture.isCancelled()) {//如果
			uploadFuture.cancel(true);
			uploadFuture = null;
		}
		if (pollFuture != null && !pollFuture.isCancelled()) {//如果
			pollFuture.cancel(true);
			pollFuture = null;
		}

	}
}
