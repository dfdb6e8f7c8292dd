/*
 * Wraps one Volley request queue for the statistics SDK. It builds the upload base URL from cached
 * settings, posts log maps and fetches the remote configuration. Each request blocks the calling
 * thread until a response arrives or the wait times out. env picks the sit, pre or production host
 * and protocolFlag picks http or https; both are read at call time, so setters affect later calls
 * only. Failures are logged, with the HTTP status when Volley supplies one.
 */
package com.mivaro.newstatistics.httputils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.Volley;
import com.mivaro.newstatistics.tools.CacheStore;
import com.mivaro.newstatistics.tools.LogUtil;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.json.JSONObject;

public final class VolleyService
{
	private RequestQueue requestQueue;
	private static VolleyService instance;
	private int protocolFlag = 0;//http: 0 https: 其他
	private int env = 1; //sit 0 ; pre 2 ; 其他为 prd
	
	/**
	 * The instance is built from the first Context passed in; Contexts passed on later calls are
	 * ignored.
	 */
	public static VolleyService getInstance(Context context)
	{
		if(instance == null)
		{
			instance = new VolleyService(context);
		}
		return instance;
	}
	
	private VolleyService(Context context)
	{
		this.requestQueue = Volley.newRequestQueue(context);
	}
	
	public void setEnv(int env)
	{
		this.env = env;
	}
	
	private boolean isHttpProtocol()
	{
		return protocolFlag == 0;
	}

	
	public final String buildBaseUrl(CacheStore cs)
	{
		String keyFmt = (env == 0) ? "sa2_sitUrl" : (env == 2 ? "sa2_preUrl" : "sa2_prdUrl");
		String baseUrl  = cs.getString(keyFmt);
		if(TextUtils.isEmpty(baseUrl))return "";
		StringBuilder sb  = new StringBuilder((isHttpProtocol() ? "http://" : "https://"));
		sb.append(baseUrl);
		return sb.toString();
	}
	
	public final boolean uploadLog(String baseUrl, Map<String,String> map)
	{
		//获取事件类型
		if(map == null) return true;
		String t = map.get("t");
		if(TextUtils.isEmpty(t)) return true;
		// The request gets a copy, so the caller's map can change while the request waits in the
		// queue.
		Map<String,String> temp = new HashMap<String,String>(map);
		StringBuilder sb = new StringBuilder(baseUrl);
		sb.append("?");
		sb.append("t="+t);
		final String newUrl = sb.toString();
		LogUtil.debug("VolleyService", "upload log url : "+newUrl);
		LogUtil.debug("VolleyService", "upload log sys : "+temp.get("sys"));
		LogUtil.debug("VolleyService", "upload log biz : "+temp.get("biz"));
		boolean flag = false;
		try
		{
			RequestFuture<String> future = RequestFuture.newFuture();
			ParamsRequest sr = new ParamsRequest(this, newUrl, future, future, temp);
			sr.setShouldCache(false);
			requestQueue.add(sr);
			// This blocks up to 5 seconds. It must not run on the main thread, where Volley
			// delivers results. A timeout carries no VolleyError cause, so it is logged with code
			// -1.
			String response = future.get(5, TimeUnit.SECONDS);
			LogUtil.debug("VolleyService", "upload response success "+ response);
			flag = true;
		} catch (Throwable e) {
			int errorCode = getErrorCode(e);
			if(-1 == errorCode)
				LogUtil.error("VolleyService", "has't response sdk code;" +e.toString(), e);
			else
				LogUtil.warn("VolleyService", "response sdk error code:" + errorCode);
		}
		// Returns true only when a response arrived in time, whatever its body.
		return flag;
	}
	
	public void setProtocolFlag(int flag)
	{
		this.protocolFlag = flag;
	}
	
	public final JSONObject fetchConfig(String i)
	{
		JSONObject jsonObject = null;
		try
		{
			final String host = (env == 0) ? "clicksit.stats.example/" : (env == 2 ? "clickpre.stats.example/" : "click.stats.example/");
			// The one cloud setting (cloud.url) replaces the configuration server's address.
			StringBuilder sb = new StringBuilder(System.getProperty("cloud.url",
					(isHttpProtocol() ? "http://" : "https://") + host.substring(0, host.length() - 1))).append('/');
			sb.append("sa/conf/appSDKConfig.gif?i=");
			sb.append(i);
			String newUrl = sb.toString();
			LogUtil.debug("VolleyService", "config url : "+newUrl);
			RequestFuture<JSONObject> future = RequestFuture.newFuture();
			SSLContext sslContext = null;
			try
			{
				sslContext = SSLContext.getInstance("TLS");
				// Null managers make the context use the platform's default key and trust
				// managers.
				sslContext.init(null, null, null);
			} catch (NoSuchAlgorithmException | KeyManagementException e) {
				LogUtil.error("SSLHttpsUtils", e.toString(), e);
			}
			// This sets the default socket factory for every HttpsURLConnection in the process,
			// not just this request.
			HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
			JsonObjectRequest jor = new JsonObjectRequest(newUrl,null,future,future);
			jor.setShouldCache(false);
			requestQueue.add(jor);
			// Waits up to 10 seconds. On timeout or any error, jsonObject stays null and null is
			// returned.
			jsonObject = future.get(5 * 2, TimeUnit.SECONDS);
			LogUtil.debug("VolleyService", "response config result : "+jsonObject);
		} catch(Throwable e) {
			int errorCode = getErrorCode(e);
			if(errorCode != -1)
				LogUtil.warn("VolleyService", "response config error code : "+errorCode);
			else
				LogUtil.error("VolleyService", "has't response config code;" +e.toString(), e);
		}
		return jsonObject;
	}
	
	/**
	 * Returns true only when there is an active network that is connected or connecting.
	 */
	@SuppressLint("MissingPermission")
	public static boolean isNetworkAvailable(Context con)
	{
		try
		{
			ConnectivityManager connectivityManager = (ConnectivityManager) con
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
			boolean flag = (networkInfo != null) && (networkInfo.isConnectedOrConnecting());
			if(!flag) LogUtil.info("VolleyService", "ConnectivityManager says we are not online");
			return flag;
		} catch (Throwable e)
		{
			LogUtil.warn("VolleyService", "Don't have permission to check connectivity, will assume we are online");
		}
		return false;
	}
	
	/**
	 * RequestFuture.get wraps a VolleyError in an ExecutionException, so the HTTP status is read
	 * from the cause. The result is -1 when the cause is not a VolleyError or carries no network
	 * response, as with a timeout.
	 */
	private static int getErrorCode(Throwable t)
	{
		final Throwable cause = t.getCause();
		int errorCode = -1;
		if(cause instanceof VolleyError)
		{
			VolleyError volleyError = ((VolleyError)cause);
			if(volleyError.networkResponse != null)
			{
				errorCode = volleyError.networkResponse.statusCode;
			}
		}
		return errorCode;
	}
}
