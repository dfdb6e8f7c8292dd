/*
 * Gathers device and app runtime figures into public static fields and a bounded history of
 * numeric snapshots, then averages that history into a report. collectProcessInfo records package,
 * pid and process name and takes a first reading. refreshRuntimeInfo, also run on a timer by
 * RuntimeRefreshTask, updates network, CPU, battery, memory and disk values and pushes one
 * snapshot. buildReport averages a copy of the queue, so refreshes may continue meanwhile.
 */
package com.mivaro.statistics.monitor;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.mivaro.statistics.StatisticsService2;
import com.mivaro.statistics.process.ProcessInfo;
import com.mivaro.statistics.beans.RuntimeReport;
import com.mivaro.statistics.tools.IdGenerator;
import com.mivaro.statistics.tools.Logger;
import com.mivaro.statistics.tools.StatisticsUtils2;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Locale;

/**
 * 运行状态监控类
 */
public final class RuntimeMonitor {

	/**
	 * 运行快照内容
	 */
	private static final class RuntimeSnapshot {
		/**
		 * app的CPU使用率，保留2位小数
		 */
		public float appCpuUsage;

		/**
		 * 系统的CPU使用率，保留2位小数
		 */
		public float systemCpuUsage;

		/**
		 * 系统可用内存，KB
		 */
		public long availableMemory;

		/**
		 * 应用已用内存，KB
		 */
		public long appUsedMemory;


		@Override
		public final String toString() {
			// Only the CPU figures, used memory and available memory come from the snapshot
			// itself. Maximum app memory, total memory and available disk are whatever the static
			// fields hold when this is printed.
			return "系统总CPU使用率=" + systemCpuUsage + "%, " +
					"应用CPU使用率=" + appCpuUsage + "%, " +
					"应用最大可用内存=" + maxAppMemory + " KB, " +
					"应用已用内存=" + appUsedMemory + " KB, " +
					"系统总内存=" + totalMemory + " KB, " +
					"系统可用内存=" + availableMemory + " KB, " +
					"系统可用磁盘=" + availableDisk + " KB";
		}
	}

	/**
	 * 设备标签
	 */
	public static String deviceTag = "";

	/**
	 * 网络类型
	 */
	public static String networkType = "";

	/**
	 * 最大应用内存，KB
	 */
	public static String maxAppMemory;

	/**
	 * 应用已用内存，KB
	 */
	public static String appUsedMemory;

	/**
	 * 总内存，KB
	 */
	public static String totalMemory;

	/**
	 * 系统可用内存，KB
	 */
	public static String availableMemory;

	/**
	 * 系统可用磁盘容量，KB
	 */
	public static String availableDisk;

	/**
	 *
	 * cpu数
	 */
	public static int cpuCount = -1;

	/**
	 *
	 * app的CPU使用率，保留2位小数
	 */
	public static String appCpuUsage;

	/**
	 * 系统的CPU使用率，保留2位小数
	 */
	public static String systemCpuUsage;

	/**
	 * 电池电量百分比，0-100，保留1位小数，无法取得返回-1
	 */
	public static String batteryLevel = "0.0";

	/**
	 * 是否正在充电，1为充电中，0为未充电
	 */
	public static int charging = 0;

	/**
	 * 进程信息
	 */
	public static ProcessInfo processInfo = new ProcessInfo();

	/**
	 * 运行监控的快照，最多保留60个
	 */
	public static final BoundedQueue<RuntimeSnapshot> runtimeSnapshots = new BoundedQueue<RuntimeSnapshot>(60);

	/**
	 * 收集进程信息。
	 *
	 * @param context （Context）
	 */
	public static void collectProcessInfo(Context context) {

		String pkg = context.getPackageName();
		processInfo.setPackageName(pkg);

		int pid = android.os.Process.myPid();
		processInfo.setPid(pid);

		String processName = null;
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (am != null)
		{//如果
			List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
			int myPid = android.os.Process.myPid();
			for (ActivityManager.RunningAppProcessInfo rainfo : processes)
			{//遍历活跃进程
				// The process name comes from the running process whose pid matches this one. It
				// stays null when nothing matches or the ActivityManager is null.
				if (rainfo.pid == myPid) {
					processName = rainfo.processName;
					break;
				}
			}
		}

		processInfo.setProcessName(processName);

		refreshRuntimeInfo();
	}

	/**
	 * 刷新系统运行数据。
	 */
	public static void refreshRuntimeInfo() {
		try {//尝试
			Context context = StatisticsService2.getContext();
			//WIFI2G/3G
			networkType = ConnectivityUtils.getNetworkType(context);
			//CPU核数
			if (cpuCount == -1)
			{//如果
				// cpuCount uses -1 to mean not yet read, so the core count is queried only once it
				// is still -1.
				cpuCount = ConnectivityUtils.getCpuCount(context);
			}
			//电池相关
			refreshBattery();

			String[] memoryInfos = ConnectivityUtils.getMemoryInfo();
			maxAppMemory = memoryInfos[0];
			appUsedMemory = memoryInfos[1];
			totalMemory = memoryInfos[2];
			availableMemory = memoryInfos[3];

			// Available disk is read only while the field is null, so later refreshes keep the
			// first value.
			if (availableDisk == null) {//如果
				availableDisk = IdGenerator.getAvailableDiskSize();
			}

			float[] usage = ConnectivityUtils.getCpuUsage();
			// Locale.CHINA formats with a dot as the decimal separator, which Float.parseFloat can
			// read back below. Example: 12.3456 becomes "12.35" and then 12.35f.
			appCpuUsage = String.format(Locale.CHINA, "%.2f", usage[0]);
			systemCpuUsage = String.format(Locale.CHINA,"%.2f", usage[1]);

			RuntimeSnapshot info = new RuntimeSnapshot();

			info.appCpuUsage = Float.parseFloat(appCpuUsage);
			info.systemCpuUsage = Float.parseFloat(systemCpuUsage);
			// The memory strings are already stored in the static fields before this parse. If one
			// is not a plain integer, the parse throws, the catch logs it and no snapshot is
			// pushed.
			info.availableMemory = Long.valueOf(availableMemory);
			info.appUsedMemory = Long.valueOf(appUsedMemory);
			runtimeSnapshots.push(info);

			Logger.log("RuntimeInfo", info.toString());
		} catch (Throwable throwable) {//catch Throwable

			Logger.error("Catch.GetRuntimeInfo", throwable, true);
		}
	}


	/**
	 * 构造系统运行状态发送。
	 *
	 * @return 运行状态信息
	 */
	public static RuntimeReport buildReport() {
		RuntimeReport report = new RuntimeReport();

		List<RuntimeSnapshot> infos = runtimeSnapshots.snapshot();

		try {
			String sessionId = StatisticsService2.getInstance().getSessionId();
			String sessionKey = StatisticsService2.getInstance().getSessionKey();
			String requestTime = StatisticsUtils2.getCompactNow();
			// With no snapshots the averages are zero; otherwise each figure is the plain mean.
			// Example: app CPU 10.00 and 20.00 with used memory 1000 and 3000 KB give 15.0 and
			// 2000.0. If anything in the try throws, the error is logged and the report comes back
			// with only the fields set so far.
			if (infos.size() == 0) {
				report.setSessionId(sessionId);
				report.setSessionKey(sessionKey);
				report.setRequestTime(requestTime);
				report.setSystemCpuUsage(0f);
				report.setAppCpuUsage(0f);
				report.setAppUsedMemory(0f);
				report.setTotalMemory(totalMemory);
			} else {
				int count = infos.size();

				float totalSystemCpuUsage = 0;
				float totalAppCpuUsage = 0;
				float totalAppUsedMemory = 0;
				for (RuntimeSnapshot run : infos)
				{//遍历快照
					totalSystemCpuUsage += run.systemCpuUsage;
					totalAppCpuUsage += run.appCpuUsage;
					totalAppUsedMemory += run.appUsedMemory;
				}

				report.setSessionId(sessionId);
				report.setSessionKey(sessionKey);
				report.setRequestTime(requestTime);
				report.setSystemCpuUsage(totalSystemCpuUsage / count);
				report.setAppCpuUsage(totalAppCpuUsage / count);
				report.setAppUsedMemory(totalAppUsedMemory / count);
				report.setTotalMemory(totalMemory);
			}
		} catch (Exception e) {
			Logger.error(e);
		}

		return report;

	}

	/**
	 * 读取电池信息-电量
	 */
	private static void refreshBattery() {

		try {//尝试
			Context context = StatisticsService2.getContext();

			//使用来获取电池信息的（来自手机内的电池）
			IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
			//从这个来获取电池信息
			Intent batteryStatus = context.registerReceiver(null, filter);

			// Registering a null receiver for ACTION_BATTERY_CHANGED returns the last sticky
			// battery intent without subscribing to updates. If that intent is null, the old
			// values stay.
			if(batteryStatus == null){
				return;
			}

			//当前电量
			int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
			//总电量
			int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
			//电池电量
			double batteryPct = -1;
			// A negative level, or a scale of zero or less, leaves -1, formatted as -1.0. Example:
			// level 45 of scale 50 gives 4500 / 50.0 = 90.0, stored as "90.0" with the default
			// locale's decimal separator.
			if (level >= 0 && scale > 0) {
				batteryPct = level * 100 / (float) scale;
			}

			//保存
			DecimalFormat df1 = new DecimalFormat("0.0");
			batteryLevel = df1.format(batteryPct);

			//电池的充电状态
			int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
			//是否处于充电状态
			if (status == BatteryManager.BATTERY_STATUS_CHARGING ||
					status == BatteryManager.BATTERY_STATUS_FULL)
			{//if
				charging = 1;
			} else
			{//else
				charging = 0;
			}
		} catch (Throwable e) {
			Logger.error(e);
		}

	}


}
