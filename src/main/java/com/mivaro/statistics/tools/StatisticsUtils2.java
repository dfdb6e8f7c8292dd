/*
 * Static helpers for a statistics service, most of which read configuration and storage through
 * StatisticsService2.getInstance(). Time values are shifted by a stored server-minus-local clock
 * offset and formatted through one shared SimpleDateFormat. HTTP collection asks shouldReportHttp,
 * shouldGetHttpData and shouldSampleUrl whether to record, and each draws from a 0–99 roll against
 * configured rates. WebView script injection Base64-encodes asset files, caching them in a
 * 20-entry LruMap2. The drain methods copy and clear shared record lists under each list's own
 * lock and join the records with "#@#". checkAppAbnormalExit at start and clearAbnormalExitFlag on
 * normal exit form a pair around one stored flag.
 */
package com.mivaro.statistics.tools;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import com.mivaro.statistics.StatisticsService2;
import com.mivaro.statistics.beans.DeviceInfo2;
import com.mivaro.statistics.beans.HttpInformationEntry;
import com.mivaro.statistics.beans.NetworkTask;
import com.mivaro.statistics.config.Settings;
import com.mivaro.statistics.crypto.AesCipher;
import com.mivaro.statistics.crypto.RsaCipher;
import com.mivaro.statistics.crypto.StringEncoder;
import com.mivaro.statistics.encoding.Charsets;
import com.mivaro.statistics.monitor.ConnectivityUtils;
import com.mivaro.statistics.monitor.JsonUtils;
import com.mivaro.statistics.tools.netcheck.NetCheckService;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.URL;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xbill.DNS.ExtendedResolver;
import org.xbill.DNS.Lookup;
import org.xbill.DNS.SimpleResolver;

/**
 * 工具类
 */
public final class StatisticsUtils2 {
	/**
	 * Only formatTime reaches this formatter, through getDateFormat, and formatTime is
	 * synchronized on the class, so switching its pattern and formatting cannot interleave between
	 * threads.
	 */
	private static SimpleDateFormat dateFormat = null;
	/**
	 * Base64-encoded asset contents keyed by asset name, used by buildInjectScript.
	 */
	private static LinkedHashMap<String, String> assetCache = null;
	/**
	 * Shared by every sampling roll; created on first use.
	 */
	private static Random random;

	private static SimpleDateFormat getDateFormat() {
		if (dateFormat == null) {
			// The pattern set here is only a starting value, because formatTime applies whatever
			// pattern each caller asks for; the Asia/Shanghai zone stays fixed for all output.
			dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINA);
			dateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
		}
		return dateFormat;
	}

	private static LinkedHashMap<String, String> getAssetCache() {
		if (assetCache == null) {
			// The second null check inside the lock stops two threads that both saw null from each
			// creating a map.
			synchronized (LinkedHashMap.class) {
				if (assetCache == null) {
					assetCache = new LruMap2();
				}
			}
		}
		return assetCache;
	}

	public static int randomInt(int bound) {
		// Returns a value from 0 to bound-1, so bound must be positive or nextInt throws; with
		// randomInt(100) < rate, a rate of 30 passes for 30 of the 100 possible values.
		if(random == null){
			random = new Random();
		}
		return	random.nextInt(bound);
	}
	
	/**
	 * 获取当前时间:自1970年1月1日的毫秒数
	 *
	 */
	public static long currentMillis(){
		return System.currentTimeMillis();
	}
	/**
	 * 获取当前服务时间
	 */
	public static String getCompactNow() {
		// Yields a 17-character yyyyMMddHHmmssSSS string of server-adjusted time.
		return formatCompactTime(adjustForServerTime(System.currentTimeMillis()));
	}
	/**
	 * 获取当前服务时间 日期格式
	 *
	 */
	public static String getDateTimeNow() {
		return formatTime("yyyy-MM-dd HH:mm:ss", adjustForServerTime(System.currentTimeMillis()));
	}
	public static String formatCompactTime(long timeInMillis) {
		return formatTime("yyyyMMddHHmmssSSS", timeInMillis);
	}
	private synchronized static String formatTime(String format, long timeInMillis) {
		// An empty pattern or a non-positive time gives "" rather than an epoch-based date.
		if (TextUtils.isEmpty(format) || timeInMillis <= 0) {
			return "";
		}
		// The pattern is re-applied only when it differs, so repeated calls with the same pattern
		// skip reparsing it.
		if (!format.equals(getDateFormat().toPattern())) {
			getDateFormat().applyPattern(format);
		}
		return getDateFormat().format(timeInMillis);
	}
	public static long adjustForServerTime(long time) {
		// A zero time and an uninitialized service are returned unchanged, since the offset lives
		// in the service's storage.
		if (time == 0 || StatisticsService2.isNotInitialized()) {
			return time;
		}
		String differ = getServerTimeDiff();
		if (TextUtils.isEmpty(differ)) {
			return time;
		}
		// Example: a stored offset of "1500" turns 1000 into 2500; a stored value that is not
		// numeric makes Long.valueOf throw NumberFormatException.
		return time + Long.valueOf(differ);
	}
	/**
	 * 保存服务器时间与本地时间的差异值,及服务时间(千分之一秒)
	 *
	 */
	public static void saveServerTime(long serverTime) {
		if (serverTime <= 0) {
			return;
		}
		// Positive when the server clock is ahead: server 10000 and local 9000 store 1000, which
		// adjustForServerTime later adds.
		long differ = serverTime - System.currentTimeMillis();
		ContentValues value = new ContentValues();
		value.put("serverTime", String.valueOf(serverTime));
		value.put("differTime", String.valueOf(differ));
		StatisticsService2.getInstance().getStorage().putValues(value);
		Logger.info("serverTime " + serverTime + ", differ_time " + differ);
	}
	/**
	 * 获取服务器时间与本地时间的差异(千分之一秒)
	 *
	 */
	public static String getServerTimeDiff() {
		// The "0" default makes adjustForServerTime add nothing before any server time has been
		// saved.
		return StatisticsService2.getInstance().getStorage().getString("differTime", "0");
	}
	public static boolean isEmpty(String str) {
		return TextUtils.isEmpty(str);
	}

	/**
	 * 由设备ID与当前服务时间生成标识
	 *
	 */
	public static String getDeviceSign() {
		// "-" stands in when there is no storage or the stored ID is empty, so the signature
		// always has an ID part.
		String deviceId = "-";
		PreferenceStore storage = StatisticsService2.getInstance().getStorage();
		if (storage != null) {
			deviceId = storage.getString("sysDeviceID", "");
			if (TextUtils.isEmpty(deviceId)) {
				deviceId = "-";
			}
		}
		// Plain text is "<id>+<compact server time>", passed to StringEncoder.
		String signPlain = deviceId + "+" + StatisticsUtils2.getCompactNow();
		return StringEncoder.encode(signPlain);
	}
	public static String getWebViewId(View webView) {
		String webViewId = "";
		try {
			if (webView != null) {
				Context context = webView.getContext();
				// The label comes from the class of the hosting Context, not from the view itself;
				// a null view yields "".
				webViewId = "WebView@" + context.getClass().getSimpleName();
			}
		} catch (Exception e) {
			Logger.error("getWebViewId occur failure, ", e);
		}
		return webViewId;
	}
	/**
	 * 获取插入html的js代码,js代码以base64编码后注入
	 *
	 */
	@TargetApi(Build.VERSION_CODES.FROYO)
	public static String buildInjectScript(Context context, String assetName) {
		String js = getAssetCache().get(assetName);
		// A cache hit skips the asset read; if opening or reading throws, nothing is cached and
		// the next call tries again.
		if (TextUtils.isEmpty(js)) {
			InputStream is = null;
			try {
				is = context.getAssets().open(assetName);
				// The buffer is sized from available() and filled by one read.
				byte[] buffer = new byte[is.available()];
				is.read(buffer);
				js = encodeBase64(buffer);
				getAssetCache().put(assetName, js);
			} catch (IOException e) {
				Logger.error("getJsCodeStr open Assets failure, ", e);
			} finally {
				try {
					if (is != null) {
						is.close();
					}
				} catch (IOException localIOException) {
				}
			}
		}
		if (!TextUtils.isEmpty(js)) {
			// Builds a javascript: URL that sets the page global _snWebviewKey only when it is
			// undefined, sets the log flag, then appends a script element to head whose body
			// window.atob decodes from the cached Base64.
			try {
				//@formatter:off
				js = "javascript: if(typeof _snWebviewKey == 'undefined') _snWebviewKey = \"" + getDeviceSign() + "\";" +
						"var _snapmLogEnable=" + Logger.logEnabled +";" +
						"(function(){ var parent=document.getElementsByTagName('head').item(0);" +
						"var script=document.createElement('script');" +
						"script.type='text/javascript';" +
						"script.innerHTML=window.atob('" + js + "');" +
						"parent.appendChild(script)})()";
				//@formatter:on
				return js;
			} catch (Exception e) {
				Logger.error("getJsCodeStr return failure, ", e);
				// The cached entry is dropped when building the URL throws (getDeviceSign runs
				// here), so a later call starts from a fresh read.
				getAssetCache().remove(assetName);
			}
		}
		// A bare "javascript:" URL runs nothing; it is returned when the asset is missing or
		// empty.
		return "javascript:";
	}
	public static String encodeStringBase64(String str) {
		if (TextUtils.isEmpty(str)) {
			return "";
		}
		// Encodes the text as UTF-8 before Base64, so decodeBase64 plus UTF-8 decoding restores
		// it.
		byte[] buffer = str.getBytes(Charsets.UTF8);
		return encodeBase64(buffer);
	}
	public static String encodeBase64(byte[] data) {
		if (data == null || data.length == 0) {
			return "";
		}
		// NO_WRAP keeps the output on one line, so it fits inside a single JS string literal or
		// JSON value.
		return new String(Base64.encode(data, Base64.NO_WRAP), Charsets.UTF8).trim();
	}
	public static byte[] decodeBase64(String code) {
		if (TextUtils.isEmpty(code)) {
			// Null or empty input returns null rather than an empty array; malformed Base64 makes
			// Base64.decode throw IllegalArgumentException.
			return null;
		}
		byte[] buffer = code.getBytes(Charsets.UTF8);
		if (buffer == null || buffer.length == 0) {
			return null;
		}
		return Base64.decode(buffer, Base64.NO_WRAP);
	}
	public static void fillExceptionInfo(HttpInformationEntry entry, Exception e) {
		// Any exception type not listed keeps code 100.
		String exceptionCode = "100";
		if (e instanceof java.net.UnknownHostException) {
			exceptionCode = "101";
		} else if (e instanceof ConnectTimeoutException) {
			exceptionCode = "102";
		} else if (e instanceof java.net.SocketTimeoutException) {
			exceptionCode = "103";
		} else if (e instanceof java.net.ConnectException) {
			exceptionCode = "199";
		} else if (e instanceof java.net.SocketException) {
			exceptionCode = "104";
		}
		entry.setExceptionCode(exceptionCode);
		entry.setExceptionName(e.getClass().getSimpleName());
		entry.setExceptionInfo(e.toString());
	}
	/**
	 * 是否需要执行网络检测的任务
	 *
	 */
	public static boolean checkNetworkTask(NetworkTask task) {
		boolean needCheck = false;
		// If reading the config throws, execution falls through as if checking were enabled.
		try {
			needCheck = StatisticsService2.getInstance().getConfig().isNetCheckEnabled();
			if (!needCheck) {
				return needCheck;
			}
		} catch (Exception e) {
			Logger.debug("needCheckNetwork:Setting is not init");
		}
		// Only tasks that carry an exception code are candidates; the final say belongs to
		// NetCheckService.
		needCheck = !TextUtils.isEmpty(task.getExceptionCode());
		if (needCheck) {
			try {
				// If shouldCheck throws, needCheck keeps its true value and the task is still
				// checked.
				needCheck = NetCheckService.getInstance().shouldCheck(task);
				Logger.debug("task needCheck : " + needCheck);
			} catch (Exception e) {
				Logger.error("NetCheckService execute failure, ", e);
			}
		}
		return needCheck;
	}

	/**
	 * && binds tighter than ||, so isForceCollect alone returns true even below SDK 14 or with
	 * collection off; for example SDK 10 with force collect on gives true.
	 */
	@SuppressLint("ObsoleteSdkInt")
	public static boolean shouldReportHttp() {
		if (StatisticsService2.isNotInitialized()) {
			return false;
		}
		Settings config = StatisticsService2.getInstance().getConfig();
		return Build.VERSION.SDK_INT >= 14 && config.getCollectStatus() != 0 && config.getCollectRate() > 0 || config.isForceCollect();
	}

	public static boolean shouldGetHttpData() {
		if (StatisticsService2.isNotInitialized()) {
			return false;
		}
		// Full collection answers yes at once; otherwise the collect status must equal 1.
		boolean getHttpData = StatisticsService2.getInstance().getConfig().isFullHttpCollect();
		if (getHttpData) {
			return true;
		}
		getHttpData = !isCollectDisabled();
		if (!getHttpData) {
			Logger.debug("no need getHttpData");
		}
		return getHttpData;
	}

	public static boolean shouldSampleUrl(String urlStr) {
		if (StatisticsService2.isNotInitialized()) {
			return false;
		}
		// Full collection collects every URL; otherwise the per-URL rate rules in isUrlSampled
		// decide.
		boolean getHttpData = StatisticsService2.getInstance().getConfig().isFullHttpCollect();
		if (getHttpData) {
			return true;
		}
		getHttpData = isUrlSampled(urlStr);
		return getHttpData;
	}

	public static boolean isUrlInSample(String urlStr) {
		// Sampling filters URLs here only when full collection is on; with it off every URL counts
		// as in the sample.
		boolean urlInSample = true;
		Settings config = StatisticsService2.getInstance().getConfig();
		boolean openSample = config.isFullHttpCollect();
		if (openSample) {
			urlInSample = isUrlSampled(urlStr);
		}
		return urlInSample;
	}

	private static boolean isUrlSampled(String urlStr) {
		boolean getHttpData;
		// Query strings are removed first, so the whitelist patterns and the suffix tests see only
		// scheme, host and path.
		urlStr = StatisticsUtils2.normalizeUrl(urlStr);
		Map<String, Integer> urlWhiteListMap = StatisticsService2.getInstance().getConfig().getUrlWhiteList();
		if (urlWhiteListMap != null && !urlWhiteListMap.isEmpty()) {
			// Iterates over a copy of the key set; the HashSet order is not fixed, so when several
			// patterns match, which rate wins is not fixed either.
			Set<String> keys = new HashSet<String>(urlWhiteListMap.keySet());
			for (String key : keys) {
				try {
					Pattern pattern = Pattern.compile(key);
					Matcher matcher = pattern.matcher(urlStr);
					// matches() requires the pattern to cover the whole URL, not just part of it;
					// the first matching pattern's rate decides and the other rules are skipped.
					if (matcher.matches()) {
						// Invalid regexes, and a key whose value is gone by the time of get(),
						// throw inside the try and are logged and skipped.
						int rate = urlWhiteListMap.get(key);
						return StatisticsUtils2.randomInt(100) < rate;
					}
				} catch (Exception e) {
					Logger.error("urlWhiteList.Pattern url:" + urlStr + " regEx:" + key, e);
				}
			}
		}

		// URLs matched by no pattern are collected only while the collect status is 1.
		getHttpData = !isCollectDisabled();
		if (!getHttpData) {
			Logger.debug("no need getHttpData");
			return false;
		}
		int random;
		random = StatisticsUtils2.randomInt(100);
		if (urlStr.endsWith("jpg") || urlStr.endsWith("gif") || urlStr.endsWith("png") || urlStr.endsWith("bmp")
				|| urlStr.endsWith("swf") || urlStr.endsWith("js") || urlStr.endsWith("css") || urlStr.endsWith("webp")) {
			getHttpData = random < StatisticsService2.getInstance().getConfig().getResourceSampleRate();
		} else {
			getHttpData = random < StatisticsService2.getInstance().getConfig().getApiSampleRate();
		}
		return getHttpData;
	}

	private static boolean isCollectDisabled() {
		// An uninitialized service counts as disabled, and only status 1 enables collection.
		if (StatisticsService2.isNotInitialized()) {
			return true;
		}
		return StatisticsService2.getInstance().getConfig().getCollectStatus() != 1;
	}

	public static boolean isFeatureEnabled() {
		return StatisticsService2.getInstance().getConfig().isFeatureEnabled();
	}

	public static boolean isAllowedByConfig() {
		if (isCollectDisabled()) {
			return false;
		}
		// Both the collect status and the separate collect-allowed flag must permit collection.
		return StatisticsService2.getInstance().getConfig().isCollectAllowed();
	}
	public static String normalizeUrl(String url) {
		// A relative path is cut at its first "?": "/api/x?a=1" becomes "/api/x".
		if (!TextUtils.isEmpty(url) && url.startsWith("/")) {
			return url.split("\\?")[0];
		} else {
			try {
				URL reConstructUrl = new URL(url);
				if (!TextUtils.isEmpty(reConstructUrl.getQuery())) {
					url = reConstructUrl.getProtocol() + "://" + reConstructUrl.getAuthority() + reConstructUrl.getPath();
				}
			} catch (Exception e) {
				// Null or malformed input ends up here and is returned as given.
				Logger.debug("--reMakeUrl error!");
			}

		}

		return url;
	}

	/**
	 * 把list记录数据封装成一个能用String.split(String)方法按设定的分割符分割的String
	 */
	private static <T> String joinWithSeparator(List<T> jsonList) {
		// An empty list gives null, not "", and the drain methods pass that null on to their
		// callers.
		if (jsonList.isEmpty()) {
			return null;
		}
		StringBuilder builder = new StringBuilder(100);
		for (Object json : jsonList) {
			// Each record is prefixed with the separator and the leading one is then cut off: [a,
			// b] builds "#@#a#@#b" and returns "a#@#b".
			builder.append("#@#").append(json.toString());
		}

		String data = builder.toString();
		if (data.length() > 3) {
			data = data.substring(3);
		}
		return data;
	}

	/**
	 * 根据参数生成一个Json字符串
	 */
	private static <T> String buildJsonData(List<T> list, DeviceInfo2 sysInfo, String jsonKey) {
		// Returns "" for an empty list or missing device info; if a put throws, the partly filled
		// object is still returned.
		if (list.size() == 0 || sysInfo == null) {
			return "";
		}
		JSONObject jo = new JSONObject();
		try {
			JSONArray ja = new JSONArray(list);
			// The record array is sent as Base64 of its JSON text under jsonKey, with the device
			// data as a plain JSON object beside it.
			jo.put(jsonKey, encodeStringBase64(ja.toString()));
			jo.put("sysData", new JSONObject(sysInfo.getSysDataMap()));
		} catch (JSONException e) {
			Logger.error("JsonObject happen exception: ", e);
		} catch (Exception e) {
			Logger.error("getJsonTypeAllData happen exception: ", e);
		}
		return jo.toString();
	}
	/**
	 * 获取主线程堆栈信息
	 */
	public static String[] getMainThreadStack() {
		try {
			String currentApp = StatisticsService2.getContext().getPackageName();
			// Reads the main thread's stack from the calling thread, which can be any thread.
			Thread thread = Looper.getMainLooper().getThread();
			StackTraceElement[] elements = thread.getStackTrace();
			// Add thread information
			StringBuilder builder = new StringBuilder(256);
			builder.append('\"').append(thread.getName()).append("\" prio=")
					.append(thread.getPriority()).append(" tid=").append(thread.getId())
					.append(" ").append(thread.getState()).append('\n');
			// Add stack trace elements
			String current = null;
			String first = null;
			for (StackTraceElement element : elements) {
				final String elementStr = element.toString();
				builder.append("at ").append(elementStr).append('\n');
				if (first == null) {
					first = elementStr;
				}
				// The first frame whose text starts with the app's package name marks the app's
				// own code; without one the top frame is used, as returned in element 0 of the
				// result.
				if (current == null && elementStr.startsWith(currentApp)) {
					current = elementStr;
				}
			}

			// Element 0 is that frame and element 1 is the full dump; any Throwable yields null
			// instead of an array.
			return new String[] { current == null ? first : current, builder.append('\n').toString() };
		} catch (Throwable e) {
			Logger.error("getMainThreadStackInfo", e);
			return null;
		}
	}
	public static String getAllThreadStacks(boolean mainThreadFilter) {
		final StringBuilder builder = new StringBuilder(2048);
		try {
			Iterator<java.util.Map.Entry<Thread, StackTraceElement[]>> it = Thread.getAllStackTraces().entrySet().iterator();
			java.util.Map.Entry<Thread, StackTraceElement[]> me;
			Thread thread;
			// The do/while(true) works as a while loop: continue jumps to the always-true test and
			// then back to the hasNext check.
			do {
				if (!it.hasNext()) {
					break;
				}
				me = it.next();
				thread = me.getKey();
				String threadName = thread.getName();
				// With the filter on, the thread named "main" is skipped, e.g. when its stack was
				// already taken by getMainThreadStack.
				if (mainThreadFilter && "main".equals(threadName)) {
					continue;
				}
				// Add thread information
				builder.append('\"').append(threadName).append("\" prio=")
						.append(thread.getPriority()).append(" tid=").append(thread.getId())
						.append(" ").append(thread.getState()).append('\n');
				// Add stack trace elements
				final StackTraceElement[] elements = me.getValue();
				for (StackTraceElement element : elements) {
					builder.append("at ").append(element.toString()).append('\n');
				}
				builder.append('\n');

				// set a length limit
				if (builder.length() > 30000) {
					builder.append("...");
					break;
				}
			} while (true);

		} catch (Throwable e) {
			Logger.error("Catch.getAnrAllThreadStackInfo", e, true);
		}

		return builder.toString();
	}

	public static void fillServerIpFromArray(InetAddress[] addresses, HttpInformationEntry entry) {
		if (addresses != null && addresses.length > 0) {
			// Only the first resolved address is recorded; the local DNS lookup runs whether or
			// not any address was given.
			entry.setServerIP(addresses[0].getHostAddress());
		}
		fillLocalDnsIp(entry);
	}
	public static void fillServerIpFromList(List<InetAddress> addresses, HttpInformationEntry entry) {
		if (addresses != null && addresses.size() > 0) {
			entry.setServerIP(addresses.get(0).getHostAddress());
		}
		fillLocalDnsIp(entry);
	}
	public static boolean fillLocalDnsIp(HttpInformationEntry entry) {
		try {
			// The casts assume the dnsjava default resolver is an ExtendedResolver made of
			// SimpleResolvers; a ClassCastException falls into the Throwable catch and leaves the
			// entry unchanged.
			ExtendedResolver resolver = (ExtendedResolver) Lookup.getDefaultResolver();
			org.xbill.DNS.Resolver[] serverList = resolver.getResolvers();
			if (serverList != null && serverList.length > 0) {
				for (int i = 0; i < serverList.length; i++) {
					String dnsIp = ((SimpleResolver) serverList[i]).getAddress().toString().replace("/", "").split(":")[0];
					// Accepts only dotted IPv4 with each part from 0 to 255, so IPv6 addresses and
					// host names are skipped and the first IPv4 resolver wins.
					String regEx = "((25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d)))\\.){3}(25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d)))";
					Pattern pattern = Pattern.compile(regEx);
					Matcher matcher = pattern.matcher(dnsIp);
					if (matcher.matches()) {
						entry.setLocalDnsIP(dnsIp);
						break;
					}
				}
			}
		} catch (Throwable e) {
			Logger.error("setDnsIP", e);
		}
		// Returns false on every path, so callers learn nothing from the result.
		return false;
	}
	/**
	 * 根据请求资源url来判断资源类型，目前共分为js、css、image、video、other5大类
	 */
	public static String getResourceType(String url) {
		String rtype;
		// Image suffixes are tested before "js", and mp4 and flv appear only in the video rule,
		// not in the sampling suffix list.
		if (url.endsWith("jpg") || url.endsWith("gif") || url.endsWith("webp") || url.endsWith("png") || url.endsWith("bmp")) {
			rtype = "image";
		} else if (url.endsWith("js")) {
			rtype = "js";
		} else if (url.endsWith("css")) {
			rtype = "css";
		} else if (url.endsWith("swf") || url.endsWith("mp4") || url.endsWith("flv")) {
			rtype = "video";
		} else {
			rtype = "other";
		}
		return rtype;
	}
	/**
	 * 格式化ERROR或CUSTOM数据
	 *
	 * @param type 数据类型,为ERROR时字符串值进行base64编码
	 */
	public static String formatCustomData(Object customData, String type) {
		String data = "";
		if (customData instanceof String) {
			data = (String) customData;
			// Strings longer than 4000 characters keep their first 4000 plus "..."; truncation
			// happens before Base64, so ERROR output can be longer than 4000.
			if (data.length() > 4000) {
				data = data.substring(0, 4000) + "...";
				Logger.warn("CustomData >4000,截断操作");
			}
			if ("ERROR".equalsIgnoreCase(type)) {
				data = encodeStringBase64(data);
			}
		} else if (customData instanceof Number) {
			// A number is sent as its String.valueOf text, never Base64-encoded.
			data = String.valueOf(customData);
		} else if (customData instanceof Map) {
			StringBuilder builder = new StringBuilder(100);
			int i = 0;
			@SuppressWarnings("unchecked")
			Map<Object, Object> customDataMap = (Map<Object, Object>) customData;
			for (Map.Entry<Object, Object> entry : customDataMap.entrySet()) {
				i++;
				// i is raised before the test, so the 31st entry triggers the break and at most 30
				// pairs are written.
				if (i > 30) {
					Logger.warn("CustomData.key-value >30,截断操作");
					break;
				}
				Object key = entry.getKey();
				Object value = entry.getValue();
				// Each pair is written as "key:value:typeLetter" behind a "#$#" separator: {a="x",
				// n=5} gives "a:x:S#$#n:5:D" in the map's iteration order.
				builder.append("#$#");
				builder.append(key).append(":");
				if (value instanceof String) {
					String v = (String) value;
					if (v.length() > 2000) {
						v = v.substring(0, 2000) + "...";
						Logger.warn("key:" + key + ",value >2000,截断操作");
					}
					if ("ERROR".equalsIgnoreCase(type)) {
						v = StatisticsUtils2.encodeStringBase64(v);
					}
					builder.append(v);

				} else if (value instanceof Calendar) {
					// Calendar values are formatted from their own millis, with no server offset
					// applied.
					builder.append(formatTime("yyyyMMddHHmmssSSS", ((Calendar) value).getTimeInMillis()));
				} else {
					builder.append(value);
				}
				builder.append(":");
				if (value instanceof String) {
					builder.append("S");
				} else if (value instanceof Boolean) {
					builder.append("B");
				} else if (value instanceof Calendar) {
					builder.append("T");
				} else if (value instanceof Number) {
					builder.append("D");
				} else {
					// Values of any other type, including null, are written via append and tagged
					// as strings.
					builder.append("S");
				}
			}
			if (builder.length() != 0) {
				// Removes the leading separator; an empty map leaves data as "".
				data = builder.substring("#$#".length());
			}
		} else {
			// Any other type is logged and yields "".
			Logger.warn("CustomData", "未知数据类型,抛弃！");
		}
		return data;
	}
	public static void checkAppAbnormalExit() {
		if (StatisticsService2.getInstance().getConfig().isAbnormalExitEnabled() && StatisticsService2.getInstance().isRunning()) {
			// A stored "1" means the previous run set the flag and never cleared it; the report is
			// skipped when a native crash is pending or the brand string matches the excluded one.
			if ("1".equals(StatisticsService2.getInstance().getStorage().getString("appAbnormalExit", ""))
					&& !NativeCrashCatcher.hasPendingNativeCrashes(StatisticsService2.getContext()) && !ConnectivityUtils.getBrand().contains("vivo")) {
				Logger.error("AppAbnormalExit", IdGenerator.newId(), true);
				return;
			}
			// Marked at start and reset to "0" by clearAbnormalExitFlag, so only a run that ends
			// without that call leaves "1" for the next start.
			StatisticsService2.getInstance().getStorage().putString("appAbnormalExit", "1");
		}
	}
	public static void clearAbnormalExitFlag() {
		// Uses the same enable and running conditions as checkAppAbnormalExit, so the flag is
		// cleared only when it could have been set.
		if (!StatisticsService2.getInstance().getConfig().isAbnormalExitEnabled() || !StatisticsService2.getInstance().isRunning()) {
			return;
		}
		StatisticsService2.getInstance().getStorage().putString("appAbnormalExit", "0");
	}
	/**
	 * 对API传入的参数进行加密
	 * 1、先生成一次性16位随机密钥，对Map中每个字段的值进行加密并写回Map
	 * 2、再将该密钥采用RSA公钥进行加密后返回
	 */
	public static String encryptParams(Map<String, Object> map){
		// Returns "" without touching the map when it is empty or encryption is disabled.
		if(map == null || map.isEmpty()){
			return "";
		}
		if (!StatisticsService2.getInstance().getConfig().isEncryptEnabled()) {
			return "";
		}
		String key = "";
		try {
			key = generateRandomKey(16);//一次性随机密钥
			// Ciphertexts are collected apart from the input, so the caller's map is overwritten
			// only after every value has encrypted.
			Map<String, Object> encrypted = new LinkedHashMap<String, Object>();
			for (Map.Entry<String, Object> entry : map.entrySet()) {//遍历Map中字段明文进行加密
				// Every value must be a String; any other type throws ClassCastException, which
				// gives "" and leaves the map unchanged.
				String value = (String) entry.getValue();
				value = AesCipher.getInstance().encrypt(value,key);
				encrypted.put(entry.getKey(), value);
			}
			// The one-time key goes back to the caller only in RSA-encrypted form, using the fixed
			// public key string.
			key = RsaCipher.getInstance().encrypt(key, "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCmHNlfjkJ26A8CuRZC8on9FCnZZGvp/sYY79fONBwzPjnIXoQ+lnYA7WdTFNkGIy+kI3H5tKMPXvEWEgb9E5W+Ab9FaPEnkrP7ud71Gk5k15HTqCnfNSU9PpYOwDElTT0cXC5dedXpcFKU0Rt9LNj42O3wkkp55/O3tao3o0M2YQIDAQAB");
			map.putAll(encrypted);
		}catch (Exception e) {
			Logger.error(e);
			key = "";
		}
		return key;
	}

	/**
	 * 生成随机密钥
	 */
	public static String generateRandomKey(int len){
		// Any length other than 16, 24 or 32 becomes 16.
		if(len != 16 && len != 24 && len != 32){
			len = 16;
		}
		String strs = "0123456789abcdefghijkABCDEFGHIJK";
		SecureRandom secureRandom = new SecureRandom();
		StringBuilder builder = new StringBuilder(len);
		for (int i = 0; i < len; i++) {
			// Each character is picked by SecureRandom from the 32-character alphabet, with equal
			// chance.
			char ch= strs.charAt(secureRandom.nextInt(strs.length()));
			builder.append(ch);
		}
		return builder.toString();
	}

	public static String mergeSysData(@NonNull DeviceInfo2 sysInfo, Object map){
		String sysData = "";
		Map<String, String> smap = sysInfo.getSysDataMap();
		// Only HashMap instances and subclasses are merged, and their entries override device keys
		// of the same name; any other type adds nothing.
		if(map instanceof HashMap) {
			smap.putAll((HashMap) map);
		}
		sysData = JsonUtils.toJson(smap);
		return sysData;
	}
	/**
	 * 把缓存在list中的数据优化成String
	 */
	public static <T> String drainListToString(List<T> list) {
		if (list == null || list.isEmpty()) {
			return null;
		}
		List<T> temp;
		// Copying and clearing inside one lock on the list means a record added by code that also
		// locks the list lands in this batch or the next, never in neither.
		synchronized (list) {
			temp = new ArrayList<T>(list);
			list.clear();
		}
		return joinWithSeparator(temp);

	}
	public static <T> String drainListWithType(String jsonKey, List<T> list) {
		if (list == null || list.isEmpty()) {
			return null;
		}

		List<T> temp;
		synchronized (list) {
			temp = new ArrayList<T>(list);
			list.clear();
		}

		// Same drain as drainListToString, but the batch is wrapped with device info as JSON by
		// buildJsonData.
		return buildJsonData(temp, StatisticsService2.getInstance().getSysInfo(), jsonKey);
	}
	public static String drainEHttpInfo() {
		// The unlocked emptiness test only gives a quick exit; the copy-and-clear below runs under
		// the list's own lock.
		if (SNInstrumentation.mEHttpInfoList.isEmpty()) {
			return null;
		}
		Set<HttpInformationEntry> temp = new TreeSet<HttpInformationEntry>(
				new HttpEntryComparator());
		synchronized (SNInstrumentation.mEHttpInfoList) {
			temp.addAll(SNInstrumentation.mEHttpInfoList);
			SNInstrumentation.mEHttpInfoList.clear();
		}

		return joinWithSeparator(new ArrayList<HttpInformationEntry>(temp));
	}
	public static String drainHttpInfo() {
		// Returns null only when both lists are empty at this check; if both are emptied before
		// the locks are taken, the result is "".
		if (SNInstrumentation.mHttpInfoList.isEmpty() && SNInstrumentation.mRHttpInfoList.isEmpty()) {
			return null;
		}
		List<HttpInformationEntry> temp;
		// Each list is drained under its own lock, one after the other, so the two copies are not
		// taken as one atomic step.
		synchronized (SNInstrumentation.mHttpInfoList) {
			temp = new ArrayList<HttpInformationEntry>(SNInstrumentation.mHttpInfoList);
			SNInstrumentation.mHttpInfoList.clear();
		}
		List<HttpInformationEntry> temp2;
		synchronized (SNInstrumentation.mRHttpInfoList) {
			temp2 = new ArrayList<HttpInformationEntry>(SNInstrumentation.mRHttpInfoList);
			SNInstrumentation.mRHttpInfoList.clear();
		}

		String httpData = joinWithSeparator(temp);
		String rhttpData = joinWithSeparator(temp2);
		String mergedData = "";
		// The two joined batches are combined with the same "#@#" separator, so a reader splits
		// them as one record stream.
		if (!TextUtils.isEmpty(httpData) && !TextUtils.isEmpty(rhttpData)) {
			mergedData = httpData + "#@#" + rhttpData;
		} else if (!TextUtils.isEmpty(httpData)) {
			mergedData = httpData;
		} else if (!TextUtils.isEmpty(rhttpData)) {
			mergedData = rhttpData;
		}
		return mergedData;

	}
	public static int mapErrorCode(int orgCode) {
		// Translates negative codes into the same code set fillExceptionInfo writes; -2 gives 101,
		// and unlisted codes give 100.
		int errorCode = 100;
		switch (orgCode) {
		case -11:
			errorCode = 103;
			break;
		case -10:
			errorCode = 199;
			break;
		case -8:
			errorCode = 102;
			break;
		case -7:
			errorCode = 104;
			break;
		case -6:
			errorCode = 105;
			break;
		case -2:
			errorCode = 101;
			break;
		}
		return errorCode;
	}

}
