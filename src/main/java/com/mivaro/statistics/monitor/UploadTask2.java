/*
 * Runnable that asks the statistics service singleton to request the sample rate each time it
 * runs.
 */
package com.mivaro.statistics.monitor;

import com.mivaro.statistics.StatisticsService2;

/**
 * 请求采样率任务
 */
final class UploadTask2 implements Runnable {

	@Override
	public final void run() {

		StatisticsService2.getInstance().requestSampleRate();
	}
	
}
