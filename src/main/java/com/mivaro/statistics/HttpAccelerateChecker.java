/*
 * Classifies a URL for HTTP or HTTPS acceleration using the global MAA flags and whitelists. It
 * returns -1 when the URL is null or when neither protocol qualifies. Otherwise it returns
 * WHITE_FAST or WHITE_NFAST, depending on whether HttpOptimizer reports fastest DNS open for that
 * URL.
 */
package com.mivaro.statistics;

import android.text.TextUtils;

import com.mivaro.maa.MAAGlobal;
import com.mivaro.maa.http.HttpOptimizer;

import java.net.URL;

public final class HttpAccelerateChecker {

    public static int getAccelerateStatus(URL url){
        if(url == null){
            return -1;
        }
        int ring;

        // http 加速白名单判断
        boolean needHttpAccet = false;
        // HTTP qualifies only when the proxy is started and the status is not CLOSE. The full URL
        // or its host must also be whitelisted, unless filtering is off.
        if (MAAGlobal.isMAA_START_PROXY) {
            String protocol = url.getProtocol();
            needHttpAccet = !TextUtils.isEmpty(protocol) && protocol.equals("http")
                    && MAAGlobal.MAA_STATUS != MAAGlobal.maa_status.CLOSE
                    && (MAAGlobal.whiteList.contains(url.toString()) || !MAAGlobal.isMAAFilter
                    || MAAGlobal.whiteList.contains(url.getHost()));
        }
        // HTTPS is checked only when HTTP failed, against its own status and whitelist. Example:
        // an https URL whose host is in whiteListHttps passes even with isMAAFilterHttps true.
        if(!needHttpAccet){
            // https 加速白名单判断
            boolean needHttpsAccet = false;
            if (MAAGlobal.isMAA_START_HTTPS) {
                String protocol = url.getProtocol();
                needHttpsAccet = !TextUtils.isEmpty(protocol) && protocol.equals("https")
                        && MAAGlobal.MAA_STATUS_HTTPS != MAAGlobal.maa_status.CLOSE
                        && (MAAGlobal.whiteListHttps.contains(url.toString()) || !MAAGlobal.isMAAFilterHttps
                        || MAAGlobal.whiteListHttps.contains(url.getHost()));
            }
            if(!needHttpsAccet){
                return -1;
            }
        }
        
        // Only http or https can reach here, so the else branch handles https.
        if(url.getProtocol().equals("http")){
            if(HttpOptimizer.isFastestDNSOpen(url)){
                ring = MAAGlobal.WHITE_FAST;
            } else {
                ring = MAAGlobal.WHITE_NFAST;
            }
        } else {
            if(HttpOptimizer.isFastestDNSOpenHttps(url)){
                ring = MAAGlobal.WHITE_FAST;
            } else {
                ring = MAAGlobal.WHITE_NFAST;
            }
        }
        return ring;
    }
}
