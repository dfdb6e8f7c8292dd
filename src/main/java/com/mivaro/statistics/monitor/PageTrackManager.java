/*
 * Keeps a trail of visited activities for statistics. Each resumed activity is added to a 20-entry
 * history, and the most recently created one is held as the current page. collectPages merges the
 * current page into the history, writes every entry as time@page; and returns that trail together
 * with the current page. Friendly names registered through setPageName replace class names in
 * place when records are next read.
 */
package com.mivaro.statistics.monitor;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.mivaro.statistics.tools.Logger;
import com.mivaro.statistics.tools.StatisticsUtils2;

import java.util.HashMap;

/**
 * 页面访问跟踪服务
 */
public final class PageTrackManager {

	/**
	 * pageHistory 的数据载体。
	 */
	private static final class PageRecord {

		/**
		 * 访问时间
		 */
		String className;

		/**
		 * 页面类名或页面名
		 */
		String pageKey;

		/**
		 * 构造器
		 * @param className （String）访问时间
		 * @param pageKey （String）页面类名
		 */
		public PageRecord(String className, String pageKey) {
			// The first field receives the date-time string of the visit and the second the page
			// key, so toString gives time@page.
			this.className = className;
			this.pageKey = pageKey;
		}

		@Override
		public final String toString() {
			return className + "@" + pageKey;
		}

		@Override
		public final boolean equals(Object o) {
			if (o == null) {
				return false;
			}
			PageRecord pr = (PageRecord) o;
			// Equality looks only at the page key and ignores the time, so two visits to the same
			// page compare equal.
			return pageKey.equals(pr.pageKey);
		}
	}
	/**
	 * 单例对象
	 */
	private static PageTrackManager INSTANCE = new PageTrackManager();

	/**
	 * 保存最近的20个页面跟踪信息
	 */
	private final BoundedQueue<PageRecord> pageHistory = new BoundedQueue<PageRecord>(20);

	/**
	 * 类名到页面名的映射
	 */
	private HashMap<String, String> pageNames = new HashMap<String, String>(20);

	/**
	 * 页面记录对象
	 */
	private PageRecord currentPage;

	/**
	 * 返回单例模式
	 * @return （PageTrackManager）
	 */
	public static PageTrackManager getInstance() {
		return INSTANCE;
	}

	/**
	 * 默认构造函数
	 */
	private PageTrackManager() {

	}

	/**
	 * 设置当前Activity。收集页面轨迹时，若与队列末尾的页面不同，会将其加入PageHistory队列
	 *
	 * @param activity 新的设置当前Activity
	 */
	public final void setCurrentActivity(Activity activity) {
		if (activity == null) {
			return;
		}
		String dateTime = StatisticsUtils2.getDateTimeNow();
		currentPage = new PageRecord(dateTime, getObjectName(activity));
	}

	/**
	 * 添加页面。
	 *
	 * @param activity 添加页面
	 */
	public final void addPage(Activity activity) {
		if (activity == null) {
			return;
		}
		try {
			String dateTime = StatisticsUtils2.getDateTimeNow();
			PageRecord pr = new PageRecord(dateTime, getObjectName(activity));
			// 加入页面队列，后面的自动挤走前面的
			pageHistory.push(pr);
		} catch (Exception e) {
			Logger.error("PageTrackManager.addPage", e);
		}
	}

	/**
	 * 设置页面名称。可通过此方法将类名转换为页面名
	 *
	 * @param context 需要转化的Context
	 * @param pageName 页面名称
	 */
	public final void setPageName(Context context, String pageName) {
		if (context == null || pageName == null) {
			return;
		}
		String className = getObjectName(context);
		pageNames.put(className, pageName);
	}

	/**
	 * 收集页面轨迹，并返回当前活跃页面。
	 *
	 * @return 第1个元素为pageHistory字符串，第2个元素为当前页面。
	 */
	public final String[] collectPages() {
		int hisCount = pageHistory.size();

		if (hisCount > 0) {
			// The current page is pushed only when its key differs from the last entry. Both are
			// renamed first, so a renamed and an unrenamed record of the same activity still
			// match. Example: history [t1@A, t2@B] with current t3@B stays unchanged and returns
			// t1@A;t2@B; with t2@B.
			if (currentPage != null) {
				PageRecord last = pageHistory.peekLast();
				applyPageName(last);
				applyPageName(currentPage);
				// 如果当前页面和队列末尾已经存入的页面相同，就不存入
				if (!last.equals(currentPage)) {
					pageHistory.push(currentPage);
				}
			}

			StringBuilder sb = new StringBuilder(64);
			for (int i = 0; i < pageHistory.size(); i++) {
				PageRecord tmp = pageHistory.getAt(i);
				applyPageName(tmp);
				sb.append(tmp.toString());
				sb.append(";");
			}
			// The last history entry becomes the current page, so the second element is that
			// entry's text. With an empty history both elements are empty strings, even when a
			// current page is set.
			currentPage = pageHistory.peekLast();
			String pc = sb.toString();
			Logger.debug("页面轨迹：" + pc);
			return new String[]{pc, currentPage.toString()};
		}

		return new String[]{"", ""};
	}

	/**
	 * 获取当前页面名称
	 * @return 当前页面名称
	 */
	public final String getCurrentPageName( ) {
		if (currentPage == null) {
			return "";
		}
		applyPageName(currentPage);
		return currentPage.pageKey;
	}

	/**
	 * 应用页面名称
	 * @param record （PageRecord）应用记录
	 */
	private void applyPageName(PageRecord record){
		if(record == null || pageNames.isEmpty()){
			return;
		}
		String name = pageNames.get(record.pageKey);
		if (TextUtils.isEmpty(name)) {
			return;
		}
		// pageKey is rewritten in place, so the record keeps the friendly name for every later
		// call.
		record.pageKey = name;
	}

	/**
	 *  返回对象名字
	 * @param obj 输入对象
	 * @return 返回对象名字
	 */
	private static String getObjectName(Object obj) {
		try {
			Class<?> clazz = obj.getClass();
			// The key is the canonical class name; any failure here yields an empty key.
			return clazz.getCanonicalName();
		} catch (Throwable e) {
			Logger.error("PageTrackManager.getObjectName", e);
			return "";
		}
	}

}
