/*
 * Runnable that refreshes the shared runtime figures in RuntimeMonitor on each run.
 */
package com.mivaro.statistics.monitor;

/**
 * 运行刷新器
 */
final class RuntimeRefreshTask implements Runnable {

	@Override
	public final void run() {

		RuntimeMonitor.refreshRuntimeInfo();
	}
	
}
