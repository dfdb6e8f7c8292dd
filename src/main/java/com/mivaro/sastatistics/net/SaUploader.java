/*
 * Fetches settings from a statistics server and uploads collected data to it over HTTP. The
 * endpoint is chosen by prdorsit, where "0" picks the sit addresses and "1" the others, combined
 * with an https flag. fetchSetting does a GET and parses the body as JSON. uploadData posts
 * sysdata and typedata together as one multipart part, then adds a file part for each voice record
 * whose name maps to an existing file in voiceArray.
 */
package com.mivaro.sastatistics.net;

import com.mivaro.sastatistics.tools.SaLogger;
import com.mivaro.vendor.http.core.client.entity.mime.MultipartEntity;
import com.mivaro.vendor.http.core.client.entity.mime.MultipartMode;
import com.mivaro.mime.body.FileBody;
import com.mivaro.vendor.http.core.client.entity.mime.body.StringBody;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传数据类
 */
public final class SaUploader {
	// The one cloud setting (cloud.url) replaces the statistics server's address.
	String uploadUrl = System.getProperty("cloud.url", "http://click.analytics.example") + "/sa/phoneSDK4.gif";
	/**
	 * When the cloud.url system property is set, every address except devUploadUrl starts from
	 * that same base, so sit and production, http and https differ only in the path.
	 */
	String sitUploadUrl = System.getProperty("cloud.url", "http://clicksit.analytics.example") + "/sa/phoneSDK4.gif";
	String sitConfigUrl = System.getProperty("cloud.url", "http://clicksit.analytics.example") + "/sa/phoneSDKConfig.gif";
	String configUrl = System.getProperty("cloud.url", "http://click.analytics.example") + "/sa/phoneSDKConfig.gif";
	String httpsUploadUrl = System.getProperty("cloud.url", "https://click.analytics.example") + "/sa/phoneSDK4.gif";
	String devUploadUrl = "http://10.24.60.244/da-sa-war/phoneSDK4.gif";
	String httpsSitUploadUrl = System.getProperty("cloud.url", "https://clicksit.analytics.example") + "/sa/phoneSDK4.gif";
	String httpsSitConfigUrl = System.getProperty("cloud.url", "https://clicksit.analytics.example") + "/sa/phoneSDKConfig.gif";
	String httpsConfigUrl = System.getProperty("cloud.url", "https://click.analytics.example") + "/sa/phoneSDKConfig.gif";
	
	/**
	 * Returns the MD5 of the string's UTF-8 bytes as 32 lowercase hex characters, or null if the
	 * algorithm or charset is unavailable.
	 */
	public static String md5(String string) {
		byte[] hash;
		try {
			hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			return null;
		} catch (UnsupportedEncodingException e) {
			return null;
		}

		StringBuilder hex = new StringBuilder(hash.length * 2);
		for (byte b : hash) {
			// Integer.toHexString omits the leading zero, so bytes below 0x10 get one added: 0x0A
			// is written as "0a", not "a".
			if ((b & 0xFF) < 0x10) { hex.append("0"); }
			hex.append(Integer.toHexString(b & 0xFF));
		}
		return hex.toString();
	}
	/**
	 *
	 * 获取统计配置信息
	 *
	 * @return json对象
	 */
	public final JSONObject fetchSetting(String prdorsit, boolean HttpsSwitch) {
		//大小环境判断
		String httpUrl = configUrl;
		// prdorsit must be non-null; any value other than "0" or "1" keeps configUrl whatever the
		// https flag is.
		if(prdorsit.equals("0")){
			if(HttpsSwitch){
				httpUrl = httpsSitConfigUrl;
			}else{
				httpUrl = sitConfigUrl;
			}
		}else if(prdorsit.equals("1")){
			if(HttpsSwitch){
				httpUrl = httpsConfigUrl;
			}else{
				httpUrl = configUrl;
			}
		}
		SaLogger.debug("getSASetting - " + httpUrl);
		HttpURLConnection connection = null;
		JSONObject json = null;
		try {
			connection = (HttpURLConnection) new URL(httpUrl)
					.openConnection();
			// Only the connect timeout is set; reads use the default timeout.
			connection.setConnectTimeout(1000);
			connection.setRequestMethod("GET");
			connection.connect();
			InputStreamReader isr = new InputStreamReader(
					connection.getInputStream());
			BufferedReader br = new BufferedReader(isr);
			String line = "";
			String result = "";
			// Lines are joined without their line breaks before parsing.
			while ((line = br.readLine()) != null) {
				result += line;
			}
			// An empty body returns null, the same as a URL, network or JSON failure, so callers
			// cannot tell these cases apart.
			if (result != null && result.length() != 0) {
				json = new JSONObject(result);
			}
			return json;
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		} finally {
			// Runs on both the success and the failure paths.
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/**
	 *
	 * 上传数据
	 *
	 * @return 是否上传成功
	 */
	public final boolean uploadData(String sdata,String typeData,String voiceArray,String prdorsit, Boolean isHttps) {

		//大小环境判断
		String httpUrl = uploadUrl;
		if(prdorsit.equals("0")){
			if(isHttps){
				httpUrl = httpsSitUploadUrl;
			}else{
				httpUrl = sitUploadUrl;
			}
		}else if(prdorsit.equals("1")){
			if(isHttps){
				httpUrl = httpsUploadUrl;
			}else{
				httpUrl = uploadUrl;
			}
		}
		SaLogger.info("httpUrl" + httpUrl);
		SaLogger.debug("---SA: sysdata---" + sdata);
		SaLogger.debug("---SA: typedata---" + typeData);

		// Only an empty typeData skips the request and reports success.
		if(typeData!= null && typeData.equals("")){
			SaLogger.debug("---SA: 没有typedata直接返回");
			return true;
		}
		// The newline-tab pair is replaced before the lone newline; in the other order the tab
		// would be left behind after the separator.
		String res = typeData.replace("\n\t", "*@*").replace("\n", "*@*");
		JSONObject jsonData = new JSONObject();
		DefaultHttpClient httpclient = null;
		HttpPost httppost = null;
		String result;
		JSONObject JsonTypeData = null;

		try {

			jsonData.put("sysdata", sdata);
			jsonData.put("typedata", res);
			// The exception is ignored. If res is not a JSON object, JsonTypeData stays null and
			// no voice files are attached, but saData is still sent.
			JsonTypeData = new JSONObject(res);
		} catch (JSONException e1) {
		}

		// Starts true, so 200 and 400 responses count as success; only other status codes and the
		// caught exceptions set it to false.
		boolean isSuccess = true;
		try {
			httpclient = new DefaultHttpClient();
			httppost = new HttpPost(httpUrl);
			MultipartEntity mpEntity = new MultipartEntity(
					MultipartMode.BROWSER_COMPATIBLE, (byte) 0);
			StringBody sta = new StringBody(jsonData.toString(),
					Charset.forName("utf-8"));
			mpEntity.addPart("saData", sta);

			if (JsonTypeData != null) {
				try {
					// getString throws JSONException when info_voice is absent, which ends the
					// whole voice step and is logged at debug level.
					String voiceRecords = JsonTypeData.getString("info_voice");
					if(voiceRecords != null){
						// splite by #@#
						String[] voiceRecord = voiceRecords.split("#@#");
						for(String record: voiceRecord){
							// get filename "xxx|filename"
							String[] recordParts = record.split("\\|");
							if (recordParts.length < 2) {
								continue;
							}
							String fileName = recordParts[1];
							// voiceArray is parsed again for every record and must be a JSON
							// object mapping names to paths. A name with no entry, or a path to a
							// missing file, is skipped; invalid JSON throws and stops the
							// remaining records.
							String fullPath = new JSONObject(voiceArray).optString(fileName, null);
							if (fullPath != null){
								File voiceFile = new File(fullPath);
								if(voiceFile.exists()){
									FileBody fb = new FileBody(voiceFile);
									mpEntity.addPart(fileName, fb);
								}
							}
						}
					}
				} catch (JSONException e) {
					SaLogger.debug("没有语音文件");
				}
			}


			httppost.setEntity(mpEntity);

			HttpResponse response = httpclient.execute(httppost);
			SaLogger.debug("response.getStatusLine().getStatusCode()="+response.getStatusLine().getStatusCode());
			if (response.getStatusLine().getStatusCode() == 200) {
				result = EntityUtils.toString(response.getEntity());
				isSuccess = true;
				SaLogger.info("---SA---StatusCode() = 200");
			} else {
				result = EntityUtils.toString(response.getEntity());
				SaLogger.info("---SA---StatusCode() != 200--" + result);
				// A 400 is treated as success just like a 200; every other non-200 status makes
				// the method return false.
				if (response.getStatusLine().getStatusCode() == 400) {
					SaLogger.info("---SA---StatusCode() = 400--不含typedata的请求数据清除");
				} else {
					isSuccess = false;
				}
			}
			SaLogger.debug("result=" + result);
		} catch (UnsupportedEncodingException e) {
			isSuccess = false;
			e.printStackTrace();
			SaLogger.debug("UnsupportedEncodingException:");
		} catch (ClientProtocolException e) {
			isSuccess = false;
			e.printStackTrace();
			SaLogger.debug("ClientProtocolException");
		} catch (IOException e) {
			isSuccess = false;
			e.printStackTrace();
			SaLogger.debug("IOException");
		} catch (ParseException e) {
			isSuccess = false;
			e.printStackTrace();
			SaLogger.debug("ParseException");
		} finally {
			// Shutting down the connection manager releases the connection whether the request
			// succeeded or threw.
			if (httpclient != null) {
				if (httpclient.getConnectionManager() != null) {
					httpclient.getConnectionManager().shutdown();
				}
			}
		}

		SaLogger.debug("isSuccess=" + isSuccess);
		return isSuccess;
	}
}
