/*
 * Sends a paged keyword search for programs over HTTP and parses the JSON reply into a
 * SearchResultList for the caller's callback. The Context given to initContext is shared singleton
 * state used to fill the app version parameter, so initContext comes before requestSearchData.
 */
package com.mivaro.cloud.audio;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.aiheadset.utils.ApkUtils;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.NetCallBack;
import com.mivaro.aiheadset.utils.OkHttpUtil;
import com.mivaro.aiheadset.utils.UrlConstants;
import com.mivaro.cloud.audio.bean.SearchResultInfo;
import com.mivaro.cloud.audio.bean.SearchResultList;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AudioSearchManager {
	
	private Context context;
	
	private static class InstanceHolder{
		static AudioSearchManager mInstance = new AudioSearchManager();
	}

	public static AudioSearchManager getInstance(){
		return InstanceHolder.mInstance;
	}
	
	
	/**
	 * Stores the context on the shared instance; a later call replaces it for all callers.
	 */
	public void initContext(Context context){
		this.context = context;
	}
	
	public interface LoadSearchCallback{
		public void onSuccess(SearchResultList result);
		public void onFailed(IOException e);
	}
	
	
	/**
	 * pageNum and pageSize are sent as strings in page and size, and the keyword goes in kw as
	 * given.
	 */
	public void requestSearchData(String keyword,int pageNum,int pageSize,final LoadSearchCallback callback){
		Map<String,String> params = new HashMap<String,String>();
		params.put("appplt", "sapp");
		params.put("appid", "pptv.sapp.pleasant.search");
		params.put("appversion", ApkUtils.getAppVersionName(context));
		params.put("type", "program");
		params.put("format", "json");
		params.put("page", String.valueOf(pageNum));
		params.put("size", String.valueOf(pageSize));
		params.put("kw", keyword);
		OkHttpUtil.getAsync(UrlConstants.AUDIO_SEARCH_URL, params, new NetCallBack() {
			
			@Override
			public void onSucceed(final String string) throws IOException {
				LogUtils.debug("search response："+string);
				// onSuccess may receive null: parseSearchResult returns null for empty text, for
				// success false or for any missing field, while only network IOExceptions reach
				// onFailed.
				final SearchResultList result = parseSearchResult(string);
				callback.onSuccess(result);
			}
			
			@Override
			public void onFailure(IOException e) {
				callback.onFailed(e);
			}
		});
	}
	
	private SearchResultList parseSearchResult(String response){
		if(!TextUtils.isEmpty(response)){
			try {
				SearchResultList list = new SearchResultList();
				JSONObject jsonObject = new JSONObject(response);
				boolean success = jsonObject.getBoolean("success");
				// data is read before success is checked, so a reply without data fails with a
				// JSONException and yields null whatever success holds.
				JSONObject jsonObject1 = jsonObject.getJSONObject("data");
				if(!success || jsonObject1 == null){
					return null;
				}
				// page_num and page_size map to the current page and its count; items must exist,
				// and every item needs all five string fields or the whole result is null.
				list.setCurrentPage(jsonObject1.getInt("page_num"));
				list.setCurrentPageCount(jsonObject1.getInt("page_size"));
				list.setTotalPage(jsonObject1.getInt("total_page"));
				list.setTotalCount(jsonObject1.getInt("total_count"));
				JSONArray jsonArray = jsonObject1.getJSONArray("items");
				for(int i=0; i<jsonArray.length(); i++){
					JSONObject jsonResult = jsonArray.getJSONObject(i);
					SearchResultInfo info = new SearchResultInfo();
					info.setTitle(jsonResult.getString("title"));
					info.setDescription(jsonResult.getString("description"));
					info.setImageUrl(jsonResult.getString("img"));
					info.setId(jsonResult.getString("id"));
					info.setSourceName(jsonResult.getString("source_name"));
					list.add(info);
				}
				return list;
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
		}
		return null;
	}

}
