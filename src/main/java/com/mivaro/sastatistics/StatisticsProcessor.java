/*
 * Static facade that forwards app-side statistics calls to one shared StatisticsService. init()
 * builds the singleton once, which fetches the service and creates a Build; the caller chains
 * setters on that Build and then calls start(context) to push the options into the service. Every
 * other static method relays its arguments to the service. The page lifecycle and rename overloads
 * return silently while the service field is still null, so calls made before init() are dropped
 * only for those methods.
 */
package com.mivaro.sastatistics;

import android.app.Fragment;
import android.content.Context;
import android.text.TextUtils;

import com.mivaro.sastatistics.tools.StatisticsService;

import java.io.File;

public class StatisticsProcessor {

	/** 懒汉+双重校验 */
	private static volatile StatisticsProcessor instance = null;

	/**
	 * Shared by all static methods and assigned only in the private constructor, so it stays null
	 * until init() has run.
	 */
	private static StatisticsService statisticsService;

	/**
	 * The single Build returned by every init() call, so repeated init() calls hand back the same
	 * options object.
	 */
	private static Build buildConfig;

	/**
	 * 构造方法
	 */
	private StatisticsProcessor() {
		statisticsService = StatisticsService.getInstance();
		buildConfig = new Build();
	}

	/**
	 * getInstance 获取StatisticsProcessor对象
	 * 
	 * @return StatisticsProcessor {@link StatisticsProcessor}
	 */
	private static StatisticsProcessor getInstance() {
		// The unlocked check skips locking once the instance exists; the second check inside the
		// lock stops two threads that both saw null from each building an instance.
		if (instance == null) {
			synchronized (StatisticsProcessor.class) {
				if (instance == null) {
					instance = new StatisticsProcessor();
				}

			}
		}
		return instance;
	}

	/**
	 * 初始化并获取配置对象
	 * 
	 * @return Build {@link Build}
	 */
	public static Build init() {
		// Builds the singleton only on the first call, so after this line buildConfig is never
		// null.
		getInstance();
		return buildConfig;
	}
	
	/**
	 * Options are held here until start(); the defaults are debug off, location on, no channel,
	 * and 1 for both prdorsit and httpCode.
	 */
	public static class Build {
		private boolean isDebug;
		private boolean isEnableLocation = true;
		private String channel;
		private int prdorsit = 1;
		private int httpCode = 1;

		public Build enableDebug(boolean isEnableLog) {
			this.isDebug = isEnableLog;
			return this;
		}

		public Build enableLocation(boolean isEnableLocation) {
			this.isEnableLocation = isEnableLocation;
			return this;
		}

		public Build setChannel(String channel) {
			this.channel = channel;
			return this;
		}
		
		public Build setHttpsSwitch(int value){
			this.httpCode = value;
			return this;
		}
		
		/**
		 * 设置是测试数据还是生产数据
		 * 
		 * @param value
		 *            0为测试数据。1为生产数据。
		 */
		public Build setUrlsitOrprd(int value){
			this.prdorsit = value;
			return this;
		}

		/**
		 * Pushes every option into the service on each call, so calling it again after changing
		 * setters reapplies them; context must be non-null because its application context is
		 * passed on.
		 */
		public void start(Context context) {
			// 是否允许输出Log
			statisticsService.setDebug(isDebug);
			// 是否允许获取经纬度
			statisticsService.setEnableLocation(isEnableLocation, context.getApplicationContext());
			// 应用来源
			if (channel != null)
				statisticsService.setChannel(channel);
			// 设置统计生产环境或测试环境的接口
			statisticsService.setUrlsitOrprd(prdorsit);
			
			statisticsService.setHttpsSwitch(httpCode);
		}
	}
	
	/**
	 * 计时上传模式
	 * 
	 * @param timelySendMode
	 */
	public static void setTimelySendMode(long timelySendMode) {
		// Passes straight through with no null check, so this and the other non-lifecycle methods
		// need init() to have run first.
		statisticsService.setTimelySendMode(timelySendMode);
	}
	
	public static void setUrlsitOrprd(int value){
		statisticsService.setUrlsitOrprd(value);
	}
	
	public static void setHttpsSwitch(int value){
		statisticsService.setHttpsSwitch(value);
	}

	/**
	 * 自定义事件上报
	 */
	public static void setCustomEvent(String tag, String label, String jsonStr) {
		statisticsService.setCustomEvent(tag, label, jsonStr);
	}

	/**
	 * 页面离开时上报 onPause
	 */
	public static void onPause(Fragment context, String activity, String pageName, String jsonStr) {
		// Makes lifecycle calls made before init() do nothing instead of failing.
		if (statisticsService == null) {
			return;
		}
		statisticsService.onPause(context, activity, pageName, jsonStr);
	}

	/**
	 * onPause
	 */
	public static void onPause(Context context, String activity, String pageName, String jsonStr) {
		if (statisticsService == null) {
			return;
		}
		statisticsService.onPause(context, activity, pageName, jsonStr);
	}

	/**
	 * onPause
	 */
	public static void onPause(android.support.v4.app.Fragment context, String activity, String pageName,
			String jsonStr) {
		if (statisticsService == null) {
			return;
		}
		statisticsService.onPause(context, activity, pageName, jsonStr);
	}

	/**
	 * 页面出现时的 上报 onResume
	 * 
	 * @param context
	 *            页面
	 * @param pageName
	 *            页面名称
	 */
	public static void onResume(Context context, String pageName) {
		if (statisticsService == null) {
			return;
		}
		statisticsService.onResume(context, pageName);
	}

	/**
	 * onResume
	 */
	public static void onResume(Context context) {
		if (statisticsService == null) {
			return;
		}
		// Passes a null page name; the service decides what name the page then gets.
		statisticsService.onResume(context, null);
	}

	/**
	 * onResume
	 */
	public static void onResume(android.app.Fragment context) {
		if (statisticsService == null) {
			return;
		}
		statisticsService.onResume(context, null);
	}

	/**
	 * onResume
	 */
	public static void onResume(android.support.v4.app.Fragment context) {
		if (statisticsService == null) {
			return;
		}
		statisticsService.onResume(context, null);
	}

	/**
	 * onResume
	 */
	public static void onResume(android.app.Fragment context, String pageName) {
		if (statisticsService == null) {
			return;
		}
		statisticsService.onResume(context, pageName);
	}

	/**
	 * onResume
	 */
	public static void onResume(android.support.v4.app.Fragment context, String pageName) {
		if (statisticsService == null) {
			return;
		}
		statisticsService.onResume(context, pageName);
	}

	/**
	 * 不建议使用
	 */
	@Deprecated
	public static void stop(Context activity) {
	}

	/**
	 * 重命名页面名称
	 */
	@Deprecated
	public static void reNamePageName(android.support.v4.app.Fragment context, String activityName) {
		if (statisticsService == null) {
			return;
		}
		statisticsService.reNamePageName(context, activityName);
	}

	/**
	 * 重命名页面名称
	 */
	@Deprecated
	public static void reNamePageName(Context context, String activityName) {
		if (statisticsService == null) {
			return;
		}
		statisticsService.reNamePageName(context, activityName);
	}

	/**
	 * 重命名页面名称
	 */
	@Deprecated
	public static void reNamePageName(Fragment context, String activityName) {
		if (statisticsService == null) {
			return;
		}
		statisticsService.reNamePageName(context, activityName);
	}

	/**
	 * 设置登陆名
	 * 
	 * @param loginName
	 *            登录名
	 */
	public static void setLoginName(String loginName) {
		statisticsService.setLoginName(loginName);
	}

	/**
	 * 设置用户注册 Registr
	 */
	public static void setRegistr(String reg) {
		statisticsService.setRegistr(reg);
	}

	/**
	 * 登出
	 */
	public static void setLogout() {
		statisticsService.setLogout();
	}

	/**
	 * 设置手机type PhoneType
	 */
	public static void setCellPhoneType(String type) {
		statisticsService.setCellPhoneType(type);
	}

	/**
	 * 设置退出时间
	 */
	public static void setExitTime(Context context, String exitTime) {
		// The context argument is not used; only exitTime reaches the service.
		statisticsService.setExitTime(exitTime);
	}

	@Deprecated
	public static void setSessionID(String activityName) {

	}

	@Deprecated
	public static void sendInfo(int type) {

	}

	/**
	 * 上一个应用版本 PreviousVersionName
	 */
	public static void setPreviousVersionName(String versionName) {
		statisticsService.setPreviousVersionName(versionName);
	}

	/**
	 * 会员标识 MembershipNumber
	 */
	public static void setMembershipNumber(String memberid) {
		statisticsService.setMembershipNumber(memberid);
	}

	/**
	 * 订单上报
	 */
	public static void setOrder(String orderId, String orderType) {
		statisticsService.setOrder(orderId, orderType);
	}

	/**
	 * 搜索上报 Search
	 */
	public static void setSearch(String searchKey, String categoryCode, String brandCode, String sort,
			String resultsNum, String filter, String categoryPath, String sn) {
		statisticsService.setSearch(searchKey, categoryCode, brandCode, sort, resultsNum, filter, categoryPath, sn);
	}

	/**
	 * 地理定位接口
	 */
	public static void setLocation(String longitude, String latitude, String context, String cityId, String cityName,
			String provinceId) {
		statisticsService.setLocation(longitude, latitude, context, cityId, cityName, provinceId);
	}

	/**
	 * 上报语音文件 VoiceFile
	 */
	public static void setVoiceFile(File f, String sn) {
		statisticsService.setVoiceFile(f, sn);
	}

	/**
	 * 广告相关参数接口，null 按空串处理，各项以 *@* 连接
	 */
	public static void setAdvertSource(String K1, String K2, String K3, String K4, String K5) {
		// Each null becomes an empty string, so the joined text always has five fields and four
		// separators: ("a", null, "c", null, null) gives "a*@**@*c*@**@*".
		String k1 = K1 == null ? "" : K1;
		String k2 = K2 == null ? "" : K2;
		String k3 = K3 == null ? "" : K3;
		String k4 = K4 == null ? "" : K4;
		String k5 = K5 == null ? "" : K5;
		statisticsService.setAdvertSource(k1 + "*@*" + k2 + "*@*" + k3 + "*@*" + k4 + "*@*" + k5);
	}

	/**
	 * 广告相关参数接口(可变参数)，空值按空串处理，各项以 *@* 连接
	 */
	public static void setAdvertSource(String... param) {
		// A call with exactly five String arguments resolves to the fixed-arity overload above.
		// Here empty strings are treated like null, and a separator goes only between items: ("x",
		// null, "y") becomes "x*@**@*y", and no arguments sends an empty string.
		StringBuilder sb = new StringBuilder();
		if (param.length > 0) {
			for (int i = 0; i < param.length; i++) {
				String paramItem = param[i];
				if (TextUtils.isEmpty(paramItem)) {
					paramItem = "";
				}
				sb.append(paramItem);
				if (i < param.length - 1) {
					sb.append("*@*");
				}
			}
		}
		statisticsService.setAdvertSource(sb.toString());
	}

}
