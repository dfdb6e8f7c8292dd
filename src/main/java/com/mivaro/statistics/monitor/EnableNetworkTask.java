/*
 * Runnable that turns on NetworkMonitor's listening flag, which gates connectivity handling.
 */
package com.mivaro.statistics.monitor;

/**
 * 启用网络任务
 */
final class EnableNetworkTask implements Runnable {
    @Override
    public void run() {
        NetworkMonitor.listening = true;// 启动监听
    }
}
