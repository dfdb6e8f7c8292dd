/*
 * Holds the base URL of each backend service in three variants, SIT, PRE and PRD, which
 * SoundBoxConfig picks between. Most PRD values are read from the "cloud.url" system property when
 * the class is initialised, falling back to a built-in host. When that property is set, those PRD
 * bases all share one host, and a later change to the property has no effect. MQTT reads its own
 * "mqtt.url" property instead.
 */
package com.mivaro.ailabs.soundbox.commonlib.config;

public class DomainConstant {

    /**
     * The callback defaults are the same in all three environments; only PRD can be redirected by
     * cloud.url.
     */
    public static final String CALLBACK_URL_SIT = "https://smarthome.vendor.example/";
    public static final String CALLBACK_URL_PRE = "https://smarthome.vendor.example/";
    /**
     * A slash is appended to the property value, so a cloud.url that already ends in "/" produces
     * "//" here and in every URL built on it.
     */
    public static final String CALLBACK_URL_PRD = System.getProperty("cloud.url", "https://smarthome.vendor.example") + "/";


    // passport
    public static final String PASSPORT_SIT = "https://passportsit.vendor-test.example/";
    public static final String PASSPORT_PRE = "https://passportprexg.vendor-test.example/";
    public static final String PASSPORT_PRD = System.getProperty("cloud.url", "https://passport.vendor.example") + "/";

    // my api
    public static final String MY_API_SIT = "https://mysit.vendor-test.example/";
    public static final String MY_API_PRE = "https://myprexg.vendor-test.example/";
    public static final String MY_API_PRD = System.getProperty("cloud.url", "https://myapi.vendor.example") + "/";


    // 安全域名
    public static final String AN_QUAN_SIT = "https://aqsit.vendor-test.example/";
    public static final String AN_QUAN_PRE = "https://aqprexg.vendor-test.example/";
    public static final String AN_QUAN_PRD = System.getProperty("cloud.url", "https://aq.vendor.example") + "/";

    // 可以打开登陆注册方式
    public static final String REGISTER_SIT = "https://regsit.vendor-test.example/";
    public static final String REGISTER_PRE = "https://regprexg.vendor-test.example/";
    public static final String REGISTER_PRD = System.getProperty("cloud.url", "https://reg.vendor.example") + "/";

    public static final String SUNING_SIT_DOMAIN = "*.vendor-test.example";
    public static final String SUNING_PRE_DOMAIN = "*.vendor-test.example";
    /**
     * Only the host of cloud.url is kept, with "*." put in front, so a scheme, port or path in the
     * property is dropped. A value URI.create cannot parse throws while the class initialises, and
     * a value with no scheme has no host, giving "*.null".
     */
    public static final String SUNING_PRD_DOMAIN = "*." + java.net.URI.create(System.getProperty("cloud.url", "https://vendor.example")).getHost();

    public static final String PASSPORT_SIT_DOMAIN = "passportsit.vendor-test.example";
    public static final String PASSPORT_PRE_DOMAIN = "passportprexg.vendor-test.example";
    /**
     * Unlike PASSPORT_PRD, this bare host is fixed and does not follow cloud.url.
     */
    public static final String PASSPORT_PRD_DOMAIN = "passport.vendor.example";

    //web 升级请求的那个域名
    public static final String SMART_SIT = "http://smartsit.vendor.example/";
    public static final String SMART_PRE = "http://smartxgpre.vendor-test.example/";
    public static final String SMART_PRD = System.getProperty("cloud.url", "https://smart.vendor.example") + "/";

    //验证码
    public static final String VCS_SIT = "https://vcssit.vendor-test.example/";
    public static final String VCS_PRE = "https://vcspre.vendor-test.example/";
    public static final String VCS_PRD = System.getProperty("cloud.url", "https://vcs.vendor.example") + "/";

    //语音
    public static final String VOICE_SIT = "http://shvoicesit.vendor-test.example/";
    public static final String VOICE_PRE = "http://shvoiceprexg.vendor-test.example/";
    public static final String VOICE_PRD = System.getProperty("cloud.url", "https://shvoice.vendor.example") + "/";

    //mqtt
    public static final String MQTT_SIT = "ws://ottpssit.vendor-test.example:1885";
    public static final String MQTT_PRE = "tcp://ottpsxgpre.vendor-test.example:1883";
    /**
     * Taken whole from "mqtt.url" with no slash appended; each variant carries its own scheme and
     * port.
     */
    public static final String MQTT_PRD = System.getProperty("mqtt.url", "wss://ottps.vendor.example:1885");

    //获取网络运营商信息域名
    public static final String IP_SERVICE_SIT = "http://ipservicexgpre.vendor-test.example/";
    public static final String IP_SERVICE_PRE = "http://ipservicexgpre.vendor-test.example/";
    public static final String IP_SERVICE_PRD = System.getProperty("cloud.url", "http://ipservice.vendor.example") + "/";

    public static final String SH_REPORT_SIT = "http://shreportsit.vendor.example/shreport-web/shvoice/";
    public static final String SH_REPORT_PRE = "http://shreportpre2.vendor-test.example/shreport-web/shvoice/";
    /**
     * The fixed path is appended after the property value, so an overridden host still gets
     * "shreport-web/shvoice/".
     */
    public static final String SH_REPORT_PRD = System.getProperty("cloud.url", "https://shreport.vendor.example") + "/shreport-web/shvoice/";


    public static final String ODIN_SIT = "https://ssetsit.vendor-test.example/";
    public static final String ODIN_PRE = "https://ssetxgpre.vendor-test.example/";
    public static final String ODIN_PRD = System.getProperty("cloud.url", "https://sset.vendor.example") + "/";
}
