/*
 * Exposes callbacks to page scripts, registered with both `JavascriptInterface` annotations,
 * through which a WebView page reports page timing, resource data, Ajax data and JS errors. Page,
 * resource and Ajax data are buffered in this bridge's own maps, keyed by the visit session string
 * the script passes in. `onSaveResult`, called with that same key, moves the page data and any
 * buffered resource and Ajax data into one `WebViewInfoEntry` on
 * `SNInstrumentation.mWebViewInfoList`. So page data must be pushed before `onSaveResult`, or
 * nothing is recorded. Failing Ajax calls and JS errors skip the buffers and go straight to the
 * shared lists in `SNInstrumentation`, which trigger `postMessageOnce` once they pass their size
 * limits.
 */
package com.mivaro.statistics.tools;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.mivaro.statistics.StatisticsService2;
import com.mivaro.statistics.beans.AjaxDataEntry;
import com.mivaro.statistics.beans.JsErrorEntry;
import com.mivaro.statistics.beans.PageDataEntry;
import com.mivaro.statistics.beans.ResDataEntry;
import com.mivaro.statistics.beans.WebViewInfoEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SNJavaScriptBridge {

    /**
     * The tag of the page this bridge was created for, copied into every entry it produces.
     */
    private final String sourceTag;
    private HashMap<String, PageDataEntry> pageDataMap = new HashMap<String, PageDataEntry>();
    private HashMap<String, ArrayList<AjaxDataEntry>> ajaxDataMap = new HashMap<String, ArrayList<AjaxDataEntry>>();
    private HashMap<String, ArrayList<ResDataEntry>> resDataMap = new HashMap<String, ArrayList<ResDataEntry>>();

    public SNJavaScriptBridge(String sourceTag){
        this.sourceTag = sourceTag;
    }

    @JavascriptInterface
    @com.uc.webview.export.JavascriptInterface
    public void onPushPageData(String visitSession, String domainName, String pageData) {
        // Empty data or an empty session is ignored, and so is everything before initialization.
        if(TextUtils.isEmpty(pageData) || TextUtils.isEmpty(visitSession)) {
            return;
        }
		if(StatisticsService2.isNotInitialized()){
            return ;
        }
        PageDataEntry pageDataEntry = new PageDataEntry();

        pageDataEntry.setTime(StatisticsUtils2.getCompactNow());
        pageDataEntry.setDomainName(domainName);
        pageDataEntry.setVisitSession(visitSession);
        pageDataEntry.setSourceTag(sourceTag);
        pageDataEntry.setData(pageData);

        // Only one page entry is kept per session. A second push for the same session replaces the
        // first.
        pageDataMap.put(visitSession, pageDataEntry);
        logDebug("wv_page_data: " + pageDataEntry);
    }

    @JavascriptInterface
    @com.uc.webview.export.JavascriptInterface
    public void onPushResData(String visitSession, String domainName, String resData){
        if(TextUtils.isEmpty(resData) || TextUtils.isEmpty(visitSession)) {
            return;
        }
		if(StatisticsService2.isNotInitialized()) {
            return ;
        }
        String now = StatisticsUtils2.getCompactNow();
        // One call may carry several resource records joined by the literal separator `$^$`. For
        // example, `a$^$b` becomes two entries that share one timestamp.
        String[] resDatas = resData.split("\\$\\^\\$");
        ArrayList<ResDataEntry> temp = new ArrayList<ResDataEntry>();
        for (int i = 0; i < resDatas.length; i++) {
            ResDataEntry resDataEntry = new ResDataEntry();

            resDataEntry.setTime(now);
            resDataEntry.setDomainName(domainName);
            resDataEntry.setSourceTag(sourceTag);
            resDataEntry.setVisitSession(visitSession);
            resDataEntry.setData(resDatas[i]);

            temp.add(resDataEntry);
        }
        // Later pushes for the same session append to the existing list rather than replacing it.
        if(resDataMap.get(visitSession) == null){
        	resDataMap.put(visitSession, temp);
        }else{
        	resDataMap.get(visitSession).addAll(temp);
        }
        Logger.debug("wv_res_data size: " + temp.size());
    }

    @JavascriptInterface
    @com.uc.webview.export.JavascriptInterface
    public void onPushAjaxData(String visitSession, String domainName, String ajaxData, boolean samling){
        // Unlike page and resource data, Ajax data is also dropped while the service is disabled.
        if(!StatisticsService2.getInstance().isEnabled()
                || TextUtils.isEmpty(ajaxData) || TextUtils.isEmpty(visitSession)) {
            return;
        }
		if(StatisticsService2.isNotInitialized()) {
            return ;
        }

        AjaxDataEntry ajaxDataEntry = new AjaxDataEntry();

        ajaxDataEntry.setTime(StatisticsUtils2.getCompactNow());
        ajaxDataEntry.setDomainName(domainName);
        ajaxDataEntry.setVisitSession(visitSession);
        ajaxDataEntry.setSourceTag(sourceTag);
        ajaxDataEntry.setData(ajaxData);
        Logger.verbose("timingData" + ajaxData);
        Logger.debug("ajaxData isSampling >>>== " + samling);
        // Only sampled Ajax calls are buffered for the page entry. Error detection below runs
        // whether or not the call was sampled.
        if(samling){
            if(ajaxDataMap.get(visitSession) == null){
                ajaxDataMap.put(visitSession, new ArrayList<AjaxDataEntry>());
            }
            ajaxDataMap.get(visitSession).add(ajaxDataEntry);
        }
        // 收集错误的Ajax数据
        // 不收集ajax异常，则不收集
        try {
            // A non-numeric or missing status throws, and the catch below only logs it. The entry
            // is then not checked for errors but stays buffered if sampled.
            int httpStatusCode = Integer.valueOf(ajaxDataEntry.getHttpStatusCode());
            if(StatisticsService2.getInstance().getConfig().isAjaxErrorEnabled()){
                // Any status below 200 or at least 400 counts as an error. For example, `0` and
                // `404` are errors, while `302` is not.
                if(httpStatusCode >= 400 || httpStatusCode < 200){
                    synchronized (SNInstrumentation.mAjaxErrorData) {
                        SNInstrumentation.mAjaxErrorData.add(ajaxDataEntry);
                        if(SNInstrumentation.mAjaxErrorData.size() > 50){
                        	StatisticsService2.getInstance().postMessageOnce(7);
                        }
                        Logger.debug("mAjaxErrorData.size() ==" + SNInstrumentation.mAjaxErrorData.size());
                    }
                }
            }
        }catch (Exception e){
            Logger.debug("ajaxData.getHttpStatusCode() >>> " + ajaxDataEntry.getHttpStatusCode());
        }
        Logger.debug("wv_ajax_data: " + ajaxDataEntry);
    }

    @JavascriptInterface
    @com.uc.webview.export.JavascriptInterface
    public void onSaveResult(String pageTag){
        if(!StatisticsService2.getInstance().isEnabled()
                || TextUtils.isEmpty(pageTag)) {
            return;
        }
		if(StatisticsService2.isNotInitialized()) {
            return ;
        }
        // The page tag is used as the session key here. Without pushed page data for it, nothing
        // is recorded and any resource or Ajax buffers for that key are kept.
        PageDataEntry pageDataEntry = pageDataMap.get(pageTag);
        if (pageDataEntry == null) {

            return;
        }

        WebViewInfoEntry webViewInfoEntry = new WebViewInfoEntry();
        webViewInfoEntry.setPageData(pageDataEntry);
        pageDataMap.remove(pageTag);
        ArrayList<ResDataEntry> resData = resDataMap.get(pageTag);
        if(resData != null && resData.size()>0){
            webViewInfoEntry.setResData(resData);
            resDataMap.remove(pageTag);
        }

        List<AjaxDataEntry> ajaxData = ajaxDataMap.get(pageTag);
        if(ajaxData != null && ajaxData.size()>0){
    		webViewInfoEntry.setAjaxData(ajaxData);
    		ajaxDataMap.remove(pageTag);
        }
        synchronized (SNInstrumentation.mWebViewInfoList) {
            SNInstrumentation.mWebViewInfoList.add(webViewInfoEntry);
            int WebViewCount = SNInstrumentation.mWebViewInfoList.size();
            int count = 0;
            // The action count is summed over every queued entry on each save, so it tracks all
            // pages still waiting to be uploaded.
            for(int i = 0; i < WebViewCount; i++){
                count = count + SNInstrumentation.mWebViewInfoList.get(i).getActionCount();
            }
            // WebView总行为次数超过150时，立马发送
            if(count > 150){
            	StatisticsService2.getInstance()
                	.postMessageOnce(4);
            }
        }
    }

    @JavascriptInterface
    @com.uc.webview.export.JavascriptInterface
    public void onCollectJsError(String visitSession, String errorMsg,String type, String js, String code, String domainName , String curPath){
        if(!StatisticsService2.getInstance().isEnabled()
                || TextUtils.isEmpty(visitSession)) {
            return;
        }
		if(StatisticsService2.isNotInitialized()){
			return ;
		}
        JsErrorEntry jsError = new JsErrorEntry(StatisticsUtils2.getCompactNow(), domainName, visitSession, sourceTag, errorMsg, js, code, type, curPath);
        logDebug("wv_jserror: " + jsError);
        synchronized (SNInstrumentation.mJsErrorList) {
        	SNInstrumentation.mJsErrorList.add(jsError);
            // The 101st queued JS error triggers the upload request. The check is inside the lock,
            // so it sees this entry.
            if(SNInstrumentation.mJsErrorList.size() > 100){
            	StatisticsService2.getInstance()
            		.postMessageOnce(5);
            }
        }
    }
    
    @JavascriptInterface
    @com.uc.webview.export.JavascriptInterface
    public void logDebug(String msg){
		if(StatisticsService2.isNotInitialized()){
		    return ;
		}
        Logger.debug(msg);
    }
}
