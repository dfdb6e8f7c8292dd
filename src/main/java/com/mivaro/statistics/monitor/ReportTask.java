/*
 * Runnable that asks the statistics service singleton to send all its data.
 */
package com.mivaro.statistics.monitor;

import com.mivaro.statistics.StatisticsService2;

/**
 * 上报数据任务
 */
final class ReportTask implements Runnable {

	@Override
	public final void run() {

		StatisticsService2.getInstance().sendAllData();
	}
	
}
