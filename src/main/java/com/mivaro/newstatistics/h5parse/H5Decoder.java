/*
 * Turns a string of &-separated key=value pairs sent from an H5 page into statistics events.
 * handleUrl URL-decodes each value into a map and reads the event type from key t. It then
 * dispatches to a per-type builder that copies a fixed set of keys, splits safp, and expands ext
 * or evdlArr as needed. The builder hands the resulting maps to StatisticsTools. EventData holds
 * one exposure entry parsed from the JSON array in evdlArr. Any failure inside handleUrl is caught
 * and logged, so a malformed string never throws to the caller.
 */
package com.mivaro.newstatistics.h5parse;

import android.text.TextUtils;

import com.mivaro.newstatistics.StatisticsTools;
import com.mivaro.newstatistics.tools.LogUtil;
import com.mivaro.newstatistics.tools.ParamParser;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * h5 页面的解码
 *
 */
public final class H5Decoder
{
	private static final String TAG = "JSDecoder";
	
	//1:页面 2:点击 13:自定义事件 *****14*15：播放 ****22：播放发送心跳 ****100:曝光

	public static void handleUrl(String url)
	{
		// Everything below runs in one try that catches Throwable, so any failure while parsing or
		// reporting is logged and swallowed.
		try
		{
			if(TextUtils.isEmpty(url)) return;
			// This substring test also passes for keys such as "pt=", so a string without a real t
			// key can still get through; the type is checked again at the switch.
			if(!url.contains("t=")) return;
			int length = url.length();
			if(length <= 3) return;
			
			// The string is split as given, with no handling of '?', so with a full URL the first
			// key also holds everything before the first pair.
			String[] nextPair = url.split("&");
			Map<String,String> params = new HashMap<String, String>();
			for(String s : nextPair)
			{
				if(s == null) continue;
				String[] kv = s.split("=");
				// A pair with no '=' or more than one '=' does not split into exactly two parts
				// and is dropped. An empty value also gives one part, because split drops trailing
				// empty strings: "a=" becomes ["a"]. For duplicate keys, the last one wins.
				if(kv.length != 2) continue;
				params.put(kv[0], decodeValue(kv[1]));
			}
			LogUtil.debug(TAG, "url decode :"+params);
			if(params.isEmpty()) return;
			String actionType = params.get("t");
			// Unknown type codes fall to default and report nothing.
			switch (actionType)
			{
			case "1":
				//设置页面参数
				StatisticsTools.setH5Page(params);
				break;
			case "2":
				//设置点击事件
				reportClick(params);
				break;
			case "14":
				//设置播放
				reportPlay(params);
				break;
			case "15":
				//设置在线播放
				reportPlayOnline(params);
				break;
			case "22":
				//设置心跳
				reportHeartBeat(params);
				break;
			case "100":
				//设置曝光
				reportExposure(params);
				break;
			case "13":
				//自定义事件
				Map<String,String> customParams = new HashMap<String, String>();
				String pn = params.get("pn");
				if(pn != null) customParams.put("curl",pn);
				String eid = params.get("eid");
				if(eid != null) customParams.put("eid",eid);
				String evi = params.get("evi");
				if(evi != null) customParams.put("evi",evi);
				StatisticsTools.setH5CustomeEvent(customParams);
				break;
			default:
				break;
			}
		} catch (Throwable e) {
			LogUtil.error(TAG, e.toString(), e);
		}
	}
	
	/**
	 * Makes one setH5Exposure call per entry in the evdlArr JSON array. pmap gets page fields
	 * (curl plus the parts of safp) and cmap gets the entry's own properties. If evdlArr cannot be
	 * parsed, the list is empty and nothing is reported.
	 */
	private static void reportExposure(Map<String,String> params)
	{
		String evdlArrString = params.get("evdlArr");
		List<EventData> list = EventData.parseList(evdlArrString);
		for(EventData evd : list)
		{
			Map<String,String> pmap = new HashMap<String,String>();
			Map<String,String> cmap = new HashMap<String, String>();
			if(evd.pageUrl != null) pmap.put("curl", evd.pageUrl);
			if(evd.name != null)    cmap.put("name", evd.name);
			if(evd.id != null)      cmap.put("id"  , evd.id);
			if(evd.targetUrl != null) cmap.put("targeturl",evd.targetUrl);
			if(evd.safp != null)
			{
				cmap.put("safp", evd.safp);
				// A trailing space keeps the last segment from being dropped by split. For
				// example, "x.home.banner." becomes "x.home.banner. ", which splits into
				// ["x","home","banner"," "]. That is four parts, so exp is "" after the trim;
				// without the space, split would give three parts.
				String s = evd.safp.endsWith(".") ? evd.safp + " " : evd.safp;
				String[] array = s.split("\\.");
				// Only exactly four segments fill pageid, mdl and exp, and the first segment is
				// never used. safp itself is stored in cmap whatever its shape.
				if(array != null && 4 == array.length)
				{
					pmap.put("pageid",array[1]);
					pmap.put("mdl",array[2]);
					pmap.put("exp",array[3].trim());
				}
			}
			Map<String ,String> values = evd.getExtras();
			// The ext keys are added last, so they overwrite name, id, targeturl or safp when
			// names clash.
			if(values != null) cmap.putAll(values);
			StatisticsTools.setH5Exposure(pmap,cmap);
		}
	}
	
	/**
	 * The heartbeat event sends two maps: the listed keys plus pn (as curl) in hbtMap, and the
	 * keys parsed from ext plus cate in cmap.
	 */
	private static void reportHeartBeat(Map<String,String> params)
	{
		Map<String,String> hbtMap = new HashMap<String,String>();
		String [] useKeys = new String[]{"psr","vdid","pgnt","ptp","chge","isps","plid","pt","br","heartbeat","actionevent","playspeed","lastvvid"};
		for(String s : useKeys)
		{
			String value = params.get(s);
			if(value != null) hbtMap.put(s,value);
		}
		
		//ext 解析
		Map<String,String> cmap = new HashMap<String,String>();
		String ext = params.get("ext");
		if(ext != null) cmap.putAll(ParamParser.parse(ext));
		
		//cate
		String cate = params.get("cate");
		if(cate != null) cmap.put("cate", cate);
				
		//上一级页面curl
		String pn = params.get("pn");
		if(pn != null) hbtMap.put("curl", pn);
		
		StatisticsTools.setH5PlayHeartBeat(hbtMap,cmap);
	}
	
	private static void reportClick(Map<String,String> params)
	{
		//当前的点击事件提取参数
		String [] array = new String[]{"env","mdl","text","tid","title","tname","tpath"};
		Map<String,String> clickMap = new HashMap<String,String>();
		for(String s : array)
		{
			String value = params.get(s);
			if(value != null) clickMap.put(s,value);
		}
		
		//ext 解析
		String ext = params.get("ext");
		// The ext entries go into the same map as the listed keys and overwrite them when names
		// clash.
		if(ext != null) clickMap.putAll(ParamParser.parse(ext));
		
		Map<String,String> pmap = new HashMap<String,String>();
		//safp拆分后的字段和curl都在pmap内
		String safp = params.get("safp");
		if(safp != null)
		{
			// The same trailing-space trick as in reportExposure applies here, but the fourth
			// segment is stored as upi rather than exp.
			String s = safp.endsWith(".") ? safp + " " : safp;
			String[] myArray = s.split("\\.");
			if(myArray != null && 4 == myArray.length)
			{
				pmap.put("pageid",myArray[1]);
				pmap.put("mdl",myArray[2]);
				pmap.put("upi",myArray[3].trim());
			}
			//safp同时也作为property
			clickMap.put("safp",safp);
		}
		
		String pn = params.get("pn");
		if(pn != null) pmap.put("curl", pn);
		
		StatisticsTools.setH5Click(pmap, clickMap);
	}
	
	/**
	 * Keys missing from the input are omitted, so the map passed on may be empty.
	 */
	private static void reportPlay(Map<String,String> params)
	{
		String[] array = new String[]{"vdid","pdl","dgbt","plid","pbt","pbc","ptp","br","chge","pgnt","ctp","pt","pte","psr","dgc","adls","isps","cate"};
		Map<String,String> playMap = new HashMap<String,String>();
		for(String s : array)
		{
			String value = params.get(s);
			if(value == null) continue;
			playMap.put(s,value);
		}
		StatisticsTools.setH5Play(playMap);
	}
	
	/**
	 * This works like reportPlay, with a different key set: it adds psts, cdnip, bwtp and dgbc,
	 * and lacks pt, pte, psr, dgc and adls.
	 */
	private static void reportPlayOnline(Map<String,String> params)
	{
		String[] array = new String[]{"vdid","pdl","dgbt","plid","pbt","pbc","ptp","br","chge","pgnt","ctp","psts","cdnip","bwtp","dgbc","cate"};
		Map<String,String> playMap = new HashMap<String,String>();
		for(String s : array)
		{
			String value = params.get(s);
			if(value == null) continue;
			playMap.put(s,value);
		}
		StatisticsTools.setH5PlayOnline(playMap);
	}
	
	/**
	 * Returns null both when the key is missing and when jo is null, because both exceptions are
	 * caught.
	 */
	private static String getStringOrNull(JSONObject jo, String key)
	{
		try {return jo.getString(key);}
		catch (Exception e){return null;}
	}
	
	/**
	 * URLDecoder turns '+' into a space and %XX into bytes read as UTF-8. On an
	 * unsupported-encoding error, "" is returned. A malformed %-sequence throws
	 * IllegalArgumentException, which is not caught here and reaches the caller's handler.
	 */
	private static String decodeValue(String value)
	{
		String temp = "";
		try {temp = URLDecoder.decode(value, "UTF-8");}
		catch (UnsupportedEncodingException e) {
			LogUtil.error(TAG, e.toString(), e);
		}
		return temp;
	}
	
/**
 * One exposure entry. Each field is null when its JSON key is absent.
 */
private static final class EventData
	{
		public String pageUrl;
		public String safp;
		public String name;
		public String id;
		public String targetUrl;
		public String ext;
		
		private EventData(JSONObject jo)
		{
			this.pageUrl = getStringOrNull(jo, "pn");
			this.safp = getStringOrNull(jo, "safp");
			this.name = getStringOrNull(jo, "name");
			this.id = getStringOrNull(jo,"id");
			this.targetUrl = getStringOrNull(jo, "targeturl");
			String rawExt = getStringOrNull(jo, "ext");
			// ext arrives URL-encoded and is decoded here; getExtras then parses it as a JSON
			// object.
			this.ext = rawExt == null ? null : decodeValue(rawExt);
		}
		
		/**
		 * Returns a map of the JSON object's key/value pairs. It returns null when no key was
		 * read, which covers an empty object, a null ext and a parse failure.
		 */
		public final Map<String, String> getExtras()
		{
			Map<String,String> map = null;
			try
			{
				JSONObject jo = new JSONObject(ext);
				Iterator<String> keys = jo.keys();
				while(keys.hasNext())
				{
					String key = keys.next();
					if(map == null) map = new HashMap<String,String>();
					map.put(key,jo.getString(key));
				}
				return map;
			}
			catch (Exception e) {}
			return map;
		}
		
		/**
		 * An exception while parsing ends the loop, and the entries added so far are still
		 * returned. A null or non-array input gives an empty list.
		 */
		public static List<EventData> parseList(String evdlArr)
		{
			List<EventData> list = new ArrayList<EventData>();
			try
			{
				JSONArray jsonArray = new JSONArray(evdlArr);
				for(int i = 0; i < jsonArray.length(); i++)
				{
					// For a non-object element, optJSONObject returns null, which produces an
					// EventData whose fields are all null.
					JSONObject jo = jsonArray.optJSONObject(i);
					list.add(new EventData(jo));
				}
			}catch (Exception e) {LogUtil.error(TAG, e.toString(), e);}
			return list;
		}
	}
}
