/*
 * Turns the JSON text returned for each audio page (discovery screens, paged program lists,
 * ranking lists, album details, category filters and album episode lists) into bean objects. Each
 * public method follows the same shape: it rejects empty input, parses the root, returns null
 * unless "success" is true, and then reads the "data" object field by field. Required fields use
 * the throwing org.json getters, so one missing required field drops the whole result to null
 * through the outer catch. Optional fields sit in their own empty try blocks. The single instance
 * comes from getInstance and keeps no state between calls, so the methods may be called in any
 * order.
 */
package com.mivaro.cloud.audio;

import android.text.TextUtils;

import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.cloud.audio.bean.AudioDetailInfo;
import com.mivaro.cloud.audio.bean.AudioDetailProgramInfo;
import com.mivaro.cloud.audio.bean.AudioLinkPackageInfo;
import com.mivaro.cloud.audio.bean.AudioMoreClassificationInfo;
import com.mivaro.cloud.audio.bean.AudioMoreClassificationInfo.ItemClassificationInfo;
import com.mivaro.cloud.audio.bean.AudioMoreInfo;
import com.mivaro.cloud.audio.bean.AudioNavigationBlock;
import com.mivaro.cloud.audio.bean.AudioNavigationElementInfo;
import com.mivaro.cloud.audio.bean.AudioPageBase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 音频各个页面返回json的解析
 **/
public class AudioJsonManager{

	/**
	 * Holder idiom: the instance is created when getInstance first touches this class, and JVM
	 * class initialization makes that creation happen only once.
	 */
	private static class AudioJsonManagerHolder {
		private static final AudioJsonManager AUDIO_JSON_MANAGER = new AudioJsonManager();
	}

	// 发现（首页）
	public List<AudioNavigationBlock> getDiscoveryAudio(String restult) {
	
		// Returns null for null or empty text, for success false, and for any failure not caught
		// by an inner try; an empty screen array gives an empty list instead.
		if(TextUtils.isEmpty(restult)) return null;
		try {
			JSONObject jsonObject = new JSONObject(restult);
			
			boolean success = jsonObject.getBoolean("success");
			if(!success){
				return null;
			}
			
			JSONObject dataObject = jsonObject.getJSONObject("data");
			
			JSONArray listNavigationPageArray = dataObject.getJSONArray("list_navigation_page");
			
			// Only the first navigation page is read; an empty list_navigation_page throws here
			// and the method returns null.
			JSONObject listNavigationPageObject = listNavigationPageArray.getJSONObject(0);
			
			JSONArray listNavigationScreenArray = listNavigationPageObject.getJSONArray("list_navigation_screen");
			
			List<AudioNavigationBlock> listNavigationScreenList = new ArrayList<AudioNavigationBlock>();
			if(listNavigationScreenArray!=null&&listNavigationScreenArray.length()>0){
				
				for(int i=0;i<listNavigationScreenArray.length();i++){
					AudioNavigationBlock info = new AudioNavigationBlock();
					
					JSONObject indexObject = listNavigationScreenArray.getJSONObject(i);
					
					// These getters throw on a missing key, so each screen needs action_type,
					// fr_style, screen_type, subtitle, is_resource_relative and screen_name, or
					// the whole parse fails.
					info.setAction_type(indexObject.getString("action_type"));
					info.setFr_style(indexObject.getString("fr_style"));
					info.setScreen_type(indexObject.getString("screen_type"));
					
					info.setSubtitle(indexObject.getString("subtitle"));
					
					info.setIs_resource_relative(indexObject.getInt("is_resource_relative"));
					// The screen name is kept so it can be copied onto each element built from
					// this screen's blocks below.
					String screenRealName = indexObject.getString("screen_name");
					info.setScreen_name(screenRealName);
					
					// This lookup sits outside the inner try, so a screen without linkPackage ends
					// the whole parse with null.
					JSONObject linkPackageObject= indexObject.getJSONObject("linkPackage");
					
					if(linkPackageObject!=null){
						// Any failure while reading the screen's link package, such as a missing
						// action_para or id, is swallowed here and skips setAudioLinkPackage, so
						// the screen is still added but without a link package.
						try {
							AudioLinkPackageInfo linkPackageInfo = new AudioLinkPackageInfo();
							
							String action_type = linkPackageObject.getString("action_type");
							
							if(action_type!=null){
								
								// is_uri and action_uri are optional; if is_uri is missing,
								// action_uri is not read either, and both stay at their bean
								// defaults.
								try {
									boolean is_uri = linkPackageObject.getBoolean("is_uri");
									linkPackageInfo.setIs_uri(is_uri);
									
									String action_uri = linkPackageObject.getString("action_uri");
									linkPackageInfo.setAction_uri(action_uri);
								} catch (Exception e) {
								}
								
								linkPackageInfo.setAction_type(action_type);
								
								JSONObject actionParaObject= linkPackageObject.getJSONObject("action_para");
								if(actionParaObject!=null){
									// action_type picks which id to read from action_para: "3"
									// reads topicId, "4" reads rankingListId and "5" reads
									// programType; any other type stores only the type and the uri
									// fields.
									if(action_type.equals("3")){
										String topicId = actionParaObject.getString("topicId");
										linkPackageInfo.setTopicId(topicId);
	
									}else if(action_type.equals("4")){
										String rankingListId = actionParaObject.getString("rankingListId");
										linkPackageInfo.setRankingListId(rankingListId);
	
									}else if(action_type.equals("5")){
										String programTypeId = actionParaObject.getString("programType");
										linkPackageInfo.setProgramType(programTypeId);
	
									}
								}
							}
							
							info.setAudioLinkPackage(linkPackageInfo);
						} catch (Exception e) {
							
						}
						
					}
					
					
					// 获得的block列表中的element列表
					JSONArray listNavigationBlockArray = indexObject.getJSONArray("list_navigation_block");

					// A missing list_navigation_block throws just above and fails the whole parse;
					// an empty one leaves this screen with an empty element list.
					List<AudioNavigationElementInfo> listNavigationElementList = new ArrayList<AudioNavigationElementInfo>();
					if(listNavigationBlockArray!=null&&listNavigationBlockArray.length()>0){
						for(int j=0;j<listNavigationBlockArray.length();j++){
							
							AudioNavigationElementInfo listNavigationElementInfo = null;
							JSONObject listNavigationBlockObject = listNavigationBlockArray.getJSONObject(j);
							
							JSONArray listBlockElementArray = listNavigationBlockObject.getJSONArray("list_block_element");
							
							
							// block_index is read before the element check, so even a block with
							// no elements must carry it.
							int block_index = listNavigationBlockObject.getInt("block_index");
							
							// A block whose list_block_element is empty leaves the element null
							// and is skipped at the add below; otherwise only the first element is
							// used, so a block with three elements yields one entry.
							if(listBlockElementArray!=null&&listBlockElementArray.length()>0){
								
								listNavigationElementInfo = new AudioNavigationElementInfo();
								
								JSONObject listBlockElementObject = listBlockElementArray.getJSONObject(0);

								
								listNavigationElementInfo.setScreen_name(screenRealName);
								
								listNavigationElementInfo.setElement_title(listBlockElementObject.getString("element_title"));
								
								
								listNavigationElementInfo.setBlock_index(block_index);
								
				
								// play_num and description are optional here, while element_title
								// and recommend_pic are required.
								try {
									int play_num = listBlockElementObject.getInt("play_num");
									listNavigationElementInfo.setPlay_num(play_num);
								} catch (Exception e) {
								}
								
								listNavigationElementInfo.setRecommend_pic(listBlockElementObject.getString("recommend_pic"));
								
								try {
									String description = listBlockElementObject.getString("description");
									listNavigationElementInfo.setDescription(description);
								} catch (Exception e) {
								}
								
								// linkPackage
								JSONObject linkPackageObject2= listBlockElementObject.getJSONObject("linkPackage");
								
								// Unlike the screen's link package, this one is parsed without a
								// surrounding try, so a missing action_type, action_para or
								// selected id fails the whole parse.
								if(linkPackageObject2!=null){
									
									AudioLinkPackageInfo linkPackageInfo2 = new AudioLinkPackageInfo();
									
									String action_type = linkPackageObject2.getString("action_type");
									
									
									
									if(action_type!=null){
										linkPackageInfo2.setAction_type(action_type);
										
										// action_para is read before the optional uri fields, so
										// it is required even when is_uri and action_uri are
										// present.
										JSONObject actionParaObject2= linkPackageObject2.getJSONObject("action_para");
										
										try {
											boolean is_uri = linkPackageObject2.getBoolean("is_uri");
											linkPackageInfo2.setIs_uri(is_uri);
											
											String action_uri = linkPackageObject2.getString("action_uri");
											linkPackageInfo2.setAction_uri(action_uri);
										} catch (Exception e) {
										}
										
										if(actionParaObject2!=null){

											// Element links add two cases to the screen ones: "1"
											// reads programId plus an optional sourceCode, and "2"
											// reads h5_url; "3", "4" and "5" map the same way as
											// for screens.
											if(action_type.equals("1")){
												String programId = actionParaObject2.getString("programId");
												linkPackageInfo2.setProgramId(programId);
												
												try {
													String sourceCode = actionParaObject2.getString("sourceCode");
													linkPackageInfo2.setSourceCode(sourceCode);
												} catch (Exception e) {
												}
												
											}else if(action_type.equals("3")){
												String topicId = actionParaObject2.getString("topicId");
												linkPackageInfo2.setTopicId(topicId);

											}else if(action_type.equals("4")){
												String rankingListId = actionParaObject2.getString("rankingListId");
												linkPackageInfo2.setRankingListId(rankingListId);

											}else if(action_type.equals("5")){
												String programTypeId = actionParaObject2.getString("programType");
												linkPackageInfo2.setProgramType(programTypeId);

											}else if(action_type.equals("2")){
												String h5Url = actionParaObject2.getString("h5_url");
												linkPackageInfo2.setH5_url(h5Url);
												
											}
										}
									}

									listNavigationElementInfo.setAudioLinkPackage(linkPackageInfo2);
								}
							}
							
							
							if(listNavigationElementInfo!=null) listNavigationElementList.add(listNavigationElementInfo);
						}
					}
					
					info.setAudioNavigationElementList(listNavigationElementList);
					
					listNavigationScreenList.add(info);
				}
			}
			return listNavigationScreenList;
		} catch (Exception e) {
			// Any parse failure is logged and printed, then falls through to the null return
			// below.
			LogUtils.error(e.toString());
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Parses a paged program list: current_page, total_datas and total_pages are required, and
	 * each item of list_program needs id, img, play, title and description. Returns null on empty
	 * text, on success false or on any missing required field.
	 */
	public AudioPageBase<AudioMoreInfo> getAudioMoreSpecial(String restult) {
	
		if(TextUtils.isEmpty(restult))  return null;
				
		try {
			JSONObject jsonObject = new JSONObject(restult);
			boolean success = jsonObject.getBoolean("success");
			if(!success){
				return null;
			}
			
			AudioPageBase<AudioMoreInfo> audioPageBase  = new AudioPageBase<AudioMoreInfo>();
			
			JSONObject dataObject = jsonObject.getJSONObject("data");
			
			
			audioPageBase.setCurrent_page(dataObject.getInt("current_page"));
			
			audioPageBase.setTotal_datas(dataObject.getInt("total_datas"));
			
			audioPageBase.setTotal_pages(dataObject.getInt("total_pages"));
			
			List<AudioMoreInfo> listMoreInfo = new ArrayList<AudioMoreInfo>();
			
			JSONArray listProgramArray = dataObject.getJSONArray("list_program");
			if(listProgramArray!=null&&listProgramArray.length()>0){
				
				for(int i=0;i<listProgramArray.length();i++){
					AudioMoreInfo info = new AudioMoreInfo();
					
					JSONObject indexObject = listProgramArray.getJSONObject(i);
					info.setId(indexObject.getInt("id"));
					info.setImg(indexObject.getString("img"));
					info.setPlay(indexObject.getInt("play"));
					info.setTitle(indexObject.getString("title"));
					info.setDescription(indexObject.getString("description"));

					
					// source_code, duration_second, publish_time and third_id are each optional on
					// their own; a missing one leaves only that field unset.
					try {
						info.setSource_code(indexObject.getString("source_code"));
					} catch (Exception e) {
					}
					try {
						info.setDuration_second(indexObject.getString("duration_second"));
					} catch (Exception e) {
					}
					
					try {
						info.setPublish_time(indexObject.getString("publish_time"));
					} catch (Exception e) {
					}
					
					try {
						info.setThird_id(indexObject.getString("third_id"));
					} catch (Exception e) {
					}
					
					listMoreInfo.add(info);
				}
			}
			audioPageBase.setList(listMoreInfo);
			return audioPageBase;
		
		} catch (Exception e) {
			LogUtils.error(e.toString());
		}
		return null;		
	}

	
	/**
	 * Category program lists are parsed with the same response layout as the special list, so this
	 * delegates and returns the same AudioPageBase shape.
	 */
	public AudioPageBase<AudioMoreInfo> getAudioMoreClassificationList(String restult) {

		return getAudioMoreSpecial(restult);	//uses same protocol
	}
	
	/**
	 * Returns album details from data, or null on empty text, on success false or on any missing
	 * basic field; only fr_program_type is optional, and its absence is just logged at debug
	 * level.
	 */
	public AudioDetailInfo getAudioDetail(String restult) {
	
		if(TextUtils.isEmpty(restult)) return null;

		try {
			JSONObject jsonObject = new JSONObject(restult);
			boolean success = jsonObject.getBoolean("success");
			if(!success){
				return null;
			}
			AudioDetailInfo audioDetailInfo = new AudioDetailInfo();
			
			JSONObject dataObject = jsonObject.getJSONObject("data");
			
			//基本信息
			audioDetailInfo.setImg(dataObject.getString("img"));
			audioDetailInfo.setTitle(dataObject.getString("title"));
			audioDetailInfo.setSourceCode(dataObject.getString("sourceCode"));
			audioDetailInfo.setSource(dataObject.getString("source"));
			audioDetailInfo.setSub_title(dataObject.getString("sub_title"));
			audioDetailInfo.setThird_id(dataObject.getString("third_id"));
			audioDetailInfo.setId(dataObject.getInt("id"));
			audioDetailInfo.setFinish(dataObject.getString("finish"));
			try {
				audioDetailInfo.setFr_program_type(dataObject.getInt("fr_program_type"));
			} catch (Exception e) {
				LogUtils.debug("AudioDetailInfo json error,no fr_program_type");
			}
			
			
			//只取list_figure的第一项
			JSONArray listFigureArray = dataObject.getJSONArray("list_figure");
			
			// list_figure must exist, but when it is empty the figure title and third_people_id
			// stay unset; otherwise only its first entry is read.
			if(listFigureArray!=null&&listFigureArray.length()>0){
				JSONObject indexObject = listFigureArray.getJSONObject(0);
				
				audioDetailInfo.setList_figure_title(indexObject.getString("title"));
				audioDetailInfo.setList_figure_third_people_id(indexObject.getString("third_people_id"));
			}
			
			return audioDetailInfo;
		} catch (Exception e) {
			LogUtils.error(e.toString());
		}
		return null;		
	}
	
	/**
	 * 音频更多分类
	 */
	public AudioMoreClassificationInfo getAudioMoreClassification(String restult) {
	
		// Builds two independent lists from data: the item_name values of sub_type_list and the
		// name/order pairs of sort_item_list; both arrays must exist, and either may be empty.
		if(TextUtils.isEmpty(restult)) return null;

		try {
			JSONObject jsonObject = new JSONObject(restult);
			boolean success = jsonObject.getBoolean("success");
			if(!success){
				return null;
			}
			
			JSONObject dataObject = jsonObject.getJSONObject("data");
			
			AudioMoreClassificationInfo audioMoreClassificationInfo = new AudioMoreClassificationInfo();
			
			JSONArray subTypeListArray = dataObject.getJSONArray("sub_type_list");
			List<String> itemTitleList = new ArrayList<>();
			if(subTypeListArray != null && subTypeListArray.length()>0){
				for(int i=0; i<subTypeListArray.length(); i++){
					JSONObject jsonObject2 = subTypeListArray.getJSONObject(i);
					String itemName = jsonObject2.getString("item_name");
					itemTitleList.add(itemName);
				}
			}
			audioMoreClassificationInfo.setItemTitleList(itemTitleList);
			
			JSONArray sortItemListArray = dataObject.getJSONArray("sort_item_list");
			List<ItemClassificationInfo> itemSortList = new ArrayList<>();
			if(sortItemListArray != null && sortItemListArray.length()>0){
				for(int i=0; i<sortItemListArray.length(); i++){
					JSONObject jsonObject2 = sortItemListArray.getJSONObject(i);
					ItemClassificationInfo itemInfo = new ItemClassificationInfo();
					itemInfo.setItem_name(jsonObject2.getString("item_name"));
					// item_order is kept as a string, as read from the JSON.
					itemInfo.setItem_order(jsonObject2.getString("item_order"));
					
					itemSortList.add(itemInfo);
				}	
			}
			audioMoreClassificationInfo.setItemSortList(itemSortList);
			
			return audioMoreClassificationInfo;
		} catch (Exception e) {
			LogUtils.error(e.toString());
		}
		return null;		
	}		

	
	/**
	 * 专辑里的节目列表
	 */
	public AudioPageBase<AudioDetailProgramInfo> getAudioDetailProgramList(String restult) {
	
		// Parses an album's episode page from list_series; every item needs title, an integer
		// duration_second, tid, updateTime and thirdUpdateTime.
		if(TextUtils.isEmpty(restult)) return null;

		try {
			JSONObject jsonObject = new JSONObject(restult);
			boolean success = jsonObject.getBoolean("success");
			if(!success){
				return null;
			}
			
			AudioPageBase<AudioDetailProgramInfo> audioPageBase  = new AudioPageBase<AudioDetailProgramInfo>();
			
			JSONObject dataObject = jsonObject.getJSONObject("data");
			
			audioPageBase.setCurrent_page(dataObject.getInt("current_page"));
			
			audioPageBase.setTotal_datas(dataObject.getInt("total_datas"));
			
			audioPageBase.setTotal_pages(dataObject.getInt("total_pages"));
			
			List<AudioDetailProgramInfo> listDetailProgramInfo = new ArrayList<AudioDetailProgramInfo>();
			
			JSONArray listProgramArray = dataObject.getJSONArray("list_series");
	
			
			if(listProgramArray!=null&&listProgramArray.length()>0){
				
				for(int i=0;i<listProgramArray.length();i++){
					AudioDetailProgramInfo info = new AudioDetailProgramInfo();
					
					JSONObject indexObject = listProgramArray.getJSONObject(i);
					
					info.setTitle(indexObject.getString("title"));
					
					// Here duration_second is read as an int, whereas getAudioMoreSpecial reads it
					// as a string.
					info.setDuration_second(indexObject.getInt("duration_second"));
					
				
					info.setTid(indexObject.getString("tid"));
					
					info.setUpdateTime(indexObject.getString("updateTime"));
					
					info.setThirdUpdateTime(indexObject.getString("thirdUpdateTime"));
					
					
					listDetailProgramInfo.add(info);
				}
			}
			audioPageBase.setList(listDetailProgramInfo);
	
			return audioPageBase;
		} catch (Exception e) {
			LogUtils.error(e.toString());
		}
		return null;		
	}
	
	public AudioPageBase<AudioMoreInfo> getAudioMoreRanking(String restult) {
	
		// Uses the same paging fields as getAudioMoreSpecial, but items come from
		// ranking_list_data and only the five required fields are read, with no optional ones.
		if(TextUtils.isEmpty(restult)) return null;
				
		try {
			JSONObject jsonObject = new JSONObject(restult);
			boolean success = jsonObject.getBoolean("success");
			if(!success){
				return null;
			}
			AudioPageBase<AudioMoreInfo> audioPageBase  = new AudioPageBase<AudioMoreInfo>();
			
			JSONObject dataObject = jsonObject.getJSONObject("data");
			
			audioPageBase.setCurrent_page(dataObject.getInt("current_page"));
			
			audioPageBase.setTotal_datas(dataObject.getInt("total_datas"));
			
			audioPageBase.setTotal_pages(dataObject.getInt("total_pages"));
			
			List<AudioMoreInfo> listMoreInfo = new ArrayList<AudioMoreInfo>();
			
			JSONArray listProgramArray = dataObject.getJSONArray("ranking_list_data");
			if(listProgramArray!=null&&listProgramArray.length()>0){
				
				for(int i=0;i<listProgramArray.length();i++){
					AudioMoreInfo info = new AudioMoreInfo();
					
					JSONObject indexObject = listProgramArray.getJSONObject(i);
					info.setId(indexObject.getInt("id"));
					info.setImg(indexObject.getString("img"));
					info.setPlay(indexObject.getInt("play"));
					info.setTitle(indexObject.getString("title"));
					info.setDescription(indexObject.getString("description"));
					
					listMoreInfo.add(info);
				}
			}
			audioPageBase.setList(listMoreInfo);
			
			return audioPageBase;
		} catch (Exception e) {
			LogUtils.error(e.toString());
		}
		return null;		
	}

	

	/**
	 * Private so that getInstance is the only way to obtain the object.
	 */
	private AudioJsonManager() {
	}
	
	public static AudioJsonManager getInstance() {
		return AudioJsonManagerHolder.AUDIO_JSON_MANAGER;
	}	
	

}
