/*
 * Defines the fixed identifiers that the statistics code reports. Each Page constant carries a
 * pageKey, which StatisticsUtils sends as curl when a page is shown or left, and a pageName, which
 * it sends as curl with click and custom events. The nested UseType and AwakeType enums each wrap
 * one display label read through getType. ClickInfo wraps one event string read through
 * getClickWhat, which StatisticsUtils places under mdl or eid. UNKNOW holds empty strings and is
 * filtered out before any page visit or leave is reported, and all values are set once in the
 * constructors and only read afterwards.
 */
package com.mivaro.statistic;

/**
 * Most constants pair pageKey "enter_" + pageName, so HOME gives enter_home and home. UNKNOW,
 * EARPHONE_SEARCH (enter_earphone_search_link with earphone_search) and CONNECT_SUCCESS
 * (enter_connect_success with earphone_connect) break that pairing, so code must call the getter
 * it needs rather than derive one string from the other.
 */
public enum Page {
    // 默认值
    UNKNOW("",""),
    // 首页
    HOME("enter_home", "home"),
    // 耳机设置页面
    EARPHONE_SET("enter_earphone_set", "earphone_set"),
    // 语音助手
    VOICE_ASSISTANT("enter_voice_assistant", "voice_assistant"),
    // 我的音乐
    MUSIC_PLAYER("enter_music_player", "music_player"),
    // 我的
    MY("enter_my", "my"),
    // 用户信息
    USER_INFO("enter_user_info", "user_info"),
    // 我的设备
    MY_EARPHONE("enter_my_earphone", "my_earphone"),
    // GPS设置
    GPS_SET("enter_gps_set", "gps_set"),
    // 意见反馈
    SUGGESTION("enter_suggestion", "suggestion"),

    // 关于我们
    ABOUT_US("enter_about_us", "about_us"),
    // 耳机搜索连接
    EARPHONE_SEARCH("enter_earphone_search_link", "earphone_search"),
    // 耳机连接成功
    CONNECT_SUCCESS("enter_connect_success", "earphone_connect"),
    // 语音课程
    VOICE_COURSE("enter_voice_course", "voice_course"),
    // 耳机课程
    EARPHONE_COURSE("enter_earphone_course", "earphone_course"),

    // 最近播放
    RECENT_PLAY("enter_recent_play", "recent_play"),
    // 我的收藏
    MY_COLLECTION("enter_my_collection", "my_collection"),

    // 发现-有声tab
    DISCOVERY_AUDIO_TAB("enter_discovery_audio_tab", "discovery_audio_tab"),
    // 发现-音乐tab
    DISCOVERY_MUSIC_TAB("enter_discovery_music_tab", "discovery_music_tab"),
    // 发现-广播tab
    DISCOVERY_BROADCAST_TAB("enter_discovery_broadcast_tab", "discovery_broadcast_tab"),
    // 首页-音响
    INDEX_SOUNDBOX("enter_index_soundbox", "index_soundbox");

    /**
     * Event key sent as curl by sendVisitPageLog and sendLeavePageLog; it is the empty string only
     * for UNKNOW.
     */
    private String pageKey;
    /**
     * Short page name sent as curl by the click and custom-event senders, so the same page appears
     * under two different curl values depending on which kind of event is reported.
     */
    private String pageName;

    /**
     * Runs once per constant when the enum class loads; nothing assigns either field afterwards,
     * so both strings stay fixed.
     */
    Page(String pageKey, String pageName) {
        this.pageKey = pageKey;
        this.pageName = pageName;
    }

    /**
     * Returns the enter_* style key; for UNKNOW this is the empty string, which is why the page
     * senders skip UNKNOW before building their map.
     */
    public String getPageKey() {
        return this.pageKey;
    }

    /**
     * Returns the short name that sendClickLog, sendClickEarphoneListLog and sendCustomLog put
     * under curl for the page passed to them.
     */
    public String getPageName() {
        return this.pageName;
    }

    /**
     * 更多按钮使用帮助界面的使用方法统计类型
     */
    public enum UseType {
        USE_VOICE("语音输入"),
        USE_TIPS("试试说"),
        USE_COURSE("使用帮助"),
        USE_MANUAL("手动输入");

        /**
         * Label returned by getType and the only state each constant holds.
         */
        private String usetType;

        /**
         * Each constant passes its Chinese label here once at class load.
         */
        UseType(String usetType) {
            this.usetType = usetType;
        }

        /**
         * Returns the label exactly as declared; for example, USE_TIPS yields 试试说.
         */
        public String getType() {
            return this.usetType;
        }
    }

    // 交互的触发方式
    public enum AwakeType {
        VOICE("语音唤醒"),
        VOICE_BUTTON("语音按钮"),
        VOICE_KEY("语音按键"),
        USE_COURSE("使用教程");

        /**
         * Label read by getType; sendCustomLog writes it under awake_type inside the JSON it
         * reports as evi.
         */
        private String type;

        AwakeType(String type) {
            this.type = type;
        }

        /**
         * Returns the label, so VOICE_BUTTON yields 语音按钮 in the reported awake_type.
         */
        public String getType() {
            return this.type;
        }
    }

    /**
     * 点击事件
     */
    public enum ClickInfo {
        // 进入我的
        CLICK_MY("click_my"),
        // 我的音乐
        CLICK_MUSIC_PLAYER("click_music_player"),
        // 耳机设置
        CLICK_EARPHONE_SET("click_earphone_set"),
        // 耳机切换
        CLICK_EARPHONE_SWITCH("click_earphone_switch"),
        // 闹钟
        CLICK_ALARM_CLCOK("click_alarm_clcok"),
        // 提醒事项
        CLICK_REMIND("click_remind"),
        // 添加耳机
        CLICK_ADD_EARPHONE("click_add_earphone"),
        // 我的耳机列表
        CLICK_EARPHONE_LIST("click_earphone_list"),
        // 修改耳机名称
        CLICK_ALTER_EARPHONE_NAME("click_alter_earphone_name"),
        // 耳机配对
        CLICK_EARPHONE_CONNECT("click_earphone_connect"),
        // 删除耳机
        CLICK_DELETE_DEVICE("click_delete_device"),
        // 耳机语音控制
        CLICK_VOICE_CONTROL("click_voice_control"),
        // 学习
        CLICK_LEARN("click_learn"),
        // 跳过
        CLICK_SKIP("click_skip"),
        // 完成
        CLICK_FINISH("click_finish"),
        // 联系我们
        CLICK_CONTACT_US("click_contact_us"),
        // Biu+商城
        CLICK_BIU_MALL("click_Biu+_mall"),
        // 常见问题
        CLICK_FAQ_BUTTON("click_FAQ_button"),
        //	知识卡片
        CLIKC_KNOWLEDGE_CARD("clikc_knowledge_card"),
        //	调整播放进度
        ADJUST_PLAY_PROGRESS("adjust_play_progress"),
        //	点击播放模式按钮
        CLICK_PLAY_MODEL_BUTTON("click_play_model_button"),
        //	点击倍速按钮
        CLICK_DOUBLE_SPEED_BUTTON("click_double_speed_button"),
        //	点击播放列表
        CLICK_PLAYLIST_BUTTON("click_playlist_button"),
        //	选择耳机型号
        SELECT_DEVICE_MODEL("select_device_model"),
        //	查找不到耳机
        FIND_DEVICE("find_device"),
        //	绑定耳机
        BANDING_DEVICE("banding_device"),
        //	登录
        LOGIN("login"),
        //	语音助手
        CLICK_VOICE_ASSISTANT("click_voice_assistant"),//eid:触发语音助手页面
        /**
         * The trailing eid notes only describe events; the value that reaches a report is the
         * constant's string, returned by getClickWhat.
         */
        AWAKE_VOICE_ASSISTANT("awake_voice_assistant"),//eid:语音唤醒
        //	发现语音助手的功能-语音输入
        USE_VOICE_ASSISTANT_VOICE("use_voice_assistant_voice"),//eid:语音输入
        //	发现语音助手的功能-试试说
        USE_VOICE_ASSISTANT_TRY_SAY("use_voice_assistant_try_say"),//eid:试试说
        //	发现语音助手的功能-使用帮助
        USE_VOICE_ASSISTANT_USING_HELP("use_voice_assistant_using_help"),//eid:使用帮助
        //	发现语音助手的功能-手动输入
        USE_VOICE_ASSISTANT_MANUAL_INPUT("use_voice_assistant_Manual_input"),//eid:手动输入
        //	点击语音助手-使用帮助按钮
        CLICK_USING_HELP("click_using_help"),//eid:自定义
        //	试试说按钮
        SHOW_TRY_SAY("show_try_say"),//eid:自定义
        //	古诗词卡片
        CLICK_POETRY_CARD("click_poetry_card"),//eid:自定义
        //	星座运势卡片
        CLICK_CONSTELLATION_CARD("click_constellation_card"),//eid:自定义
        //	固件升级中心
        CLICK_FIRMWARE_UPGRADE("click_firmware_upgrade"),//eid:自定义
        //	使用音乐插件
        USE_MUSIC_WIDGET("use_music_widget"),//eid:使用音乐插件
        //	点击快捷音频
        CLICK_QUICK_AUDIO("click_quick_audio"),//eid:点击快捷音频
        //	编辑快捷音频
        CLICK_EDIT_QUICK_AUDIO("click_edit_quick_audio"),//eid:编辑快捷音频
        //	自定义快捷音频
        CUSTOMIZE_CONTENT("customize_content"),//eid：自定义音频
        //	点击推荐指令
        CLICK_RECOMMEND_INSTRUCTION("click_recommend_instruction"),//eid:点击推荐指令
        //	点击推荐指令的刷新
        CLICK_RECOMMEND_INSTRUCTION_CHANGE("click_recommend_instruction_change"),//eid:点击推荐指令的刷新
        //	点击推荐技能
        CLICK_RECOMMEND_SKILL("click_recommend_skill"),//eid:点击推荐技能
        //	点击技能列表短语
        CLICK_LIST_SKILL("click_list_skill"),//eid:点击技能列表短语
        //	点击语音页的指令
        CLICK_VOICEPAGE_INSTRUCTION("click_voicepage_instruction"),//eid:点击语音页的指令

        //	点击底部导航tab标签
        CLICK_NAVIGATION_TAB("click_navigation_tab"),//eid:点击底部导航tab标签
        //	点击首页-底部导航
        CLICK_NAVIGATION_INDEX("click_navigation_index"),//eid:点击首页-底部导航
        //	点击智能-底部导航
        CLICK_NAVIGATION_INTELLIGENT("click_navigation_intelligent"),//eid:点击智能-底部导航
        //	点击语音-底部导航
        CLICK_NAVIGATION_VOICE("click_navigation_vocie"),//eid:点击语音-底部导航
        //	点击商城-底部导航
        CLICK_NAVIGATION_MALL("click_navigation_mall"),//eid:点击商城-底部导航
        //	点击我的-底部导航
        CLICK_NAVIGATION_MY("click_navigation_my"),//eid:点击我的-底部导航
        //	发现首页-音乐tab
        ENTER_DISCOVERY_MUSIC_TAB("enter_discovery_music_tab"),//eid:发现首页-音乐tab
        //	发现-音乐tab-点击音台
        CLICK_RADIO("click_radio"),//eid:发现-音乐tab-点击音台
        //	发现-音乐tab-点击音乐轮播图
        CLICK_MUSIC_CAROUSEL("click_music_carousel"),//eid:发现-音乐tab-点击音乐轮播图
        //	发现-音乐tab-点击底部推荐内容列表
        CLICK_MUSIC_RECOMMEND_CONTENT("click_music_recommend_content"),//eid:发现-音乐tab-点击底部推荐内容列表
        //	发现-音乐tab-点击子级内容列表
        CLICK_MUSIC_CONTENT("click_music_content"),//eid:发现-音乐tab-点击子级内容列表
        //	发现-音乐tab-点击子级内容列表的更多按钮-换一换
        CLICK_MUSIC_CONTENT_LIST_CHANGE_BATCH("click_music_content_list_change_batch"),//eid:发现-音乐tab-点击子级内容列表的更多按钮-换一换
        //	发现首页-有声tab
        ENTER_DISCOVERY_AUDIO_TAB("enter_discovery_audio_tab"),//eid:发现首页-有声tab
        //	发现首页-有声tab-点击轮播图
        CLICK_AUDIO_CAROUSEL("click_audio_carousel"),//eid:发现首页-有声tab-点击轮播图
        //	发现首页-有声tab-点击最近播放列表
        CLICK_AUDIO_RECENT_PLAY("click_audio_recent play"),//eid:发现首页-有声tab-点击最近播放列表
        //	发现首页-有声tab-点击推荐内容列表
        CLICK_AUDIO_RECOMMEND_CONTENT("click_audio_recommend_content"),//eid:发现首页-有声tab-点击推荐内容列表
        //	发现首页-有声tab-点击子级内容列表
        CLICK_AUDIO_CONTENT("click_audio_content"),//eid:发现首页-有声tab-点击子级内容列表
        //	发现首页-有声tab-点击子级内容列表筛选排序
        CLICK_AUDIO_CONTENT_LIST_SORT("click_audio_content_list_sort"),//eid:发现首页-有声tab-点击子级内容列表筛选排序
        //	发现首页-有声tab-点击子级内容列表模块排序
        CLICK_AUDIO_MODULE_SORT("click_audio_module_sort"),//eid:发现首页-有声tab-点击子级内容列表模块排序
        //	发现首页-有声tab-点击各个子模块分类
        CLICK_AUDIO_MODULE_CATEGORY("click_audio_module_category"),//eid:发现首页-有声tab-点击各个子模块分类
        //	发现有声-收藏内容
        COLLECTION_AUDIO_CONTENT("collection_audio_content"),//eid:发现有声-收藏内容
        //	发现-搜索入口
        CLICK_DISCOVER_SEARCH_ENTRY("click_discover_search_entry"),//eid:发现-搜索入口
        //	搜索发现内容
        SEARCH_DISCOVER_CONTENT("search_discover_content"),//eid:搜索发现内容
        //	点击搜索发现内容
        CLICK_DISCOVER_SEARCH("click_discover_search"),//eid:点击搜索发现内容
        //	点击-发现搜索历史
        CLICK_DISCOVER_SEARCH_HISTORY("click_discover_search_history"),//eid:点击-发现搜索历史
        //	语音播放收藏音乐
        PLAY_COLLECTION_MUSIC_USE_VOICE("play_collection_music_use_voice"),//eid:语音播放收藏音乐
        //	最近播放-页面（底部播放器-底部工具栏-更多-最近播放）
        RECENT_PLAY("enter_recent_play"),//eid:最近播放! page（底部播放器-底部工具栏-更多-最近播放）
        //	我的收藏-页面（底部播放器-底部工具栏-更多-我的收藏）
        MY_COLLECTION("enter_my_collection"),//eid:我的收藏!page（底部播放器-底部工具栏-更多-我的收藏）
        //	播放器上-点击收藏按钮
        CLICK_COLLECTION("click_collection"),//eid:点击收藏
        //	点击正在播放的内容
        CLICK_RECENT_PLAY("click_recent_play"),//eid:点击正在播放的内容
        //	语音交互播放广播
        PLAY_BROADCAST("play_broadcast"),//eid:语音交互播放广播
        //	语音交互播放音乐
        PLAY_MUSIC("play_music"),//eid:语音交互播放音乐
        //	语音交互播放有声
        PLAY_AUDIO("play_audio"),//eid:语音交互播放有声
        //	新闻播报-列表页
        NEWS_LIST("news_list"),//eid:新闻播报-列表页
        //	点击新闻播报类型列表
        CLICK_NEWS_TYPE("click_news_type"),//eid:点击新闻播报类型列表
        //	点击新闻播报列表（列表内容）
        CLICK_NEWS("click_news"),//eid:点击新闻播报列表（列表内容）
        //	发现首页-广播tab
        ENTER_DISCOVERY_BROADCAST_TAB("enter_discovery_broadcast_tab"),//eid:发现首页-广播tab
        //	点击广播二级分类列表
        CLICK_BROADCAST_TYPE("click_broadcast_type"),//eid:点击广播二级分类列表
        //	发现-广播tab-点击底部推荐内容列表
        CLICK_BROADCAST_RECOMMEND_TYPE("click_broadcast_recommend_type"),//eid:发现-广播tab-点击底部推荐内容列表
        //	点击二级广播列表内容
        CLICK_BROADCAST("click_broadcast"),//eid:点击二级广播列表内容
        //	点击留言广播
        CLICK_MESSAGE_BROADCAST("click_message_broadcast"),//eid:点击留言广播
        //	设置留言广播
        SET_MESSAGE_BROADCAST("set_message_broadcast"),//eid:设置留言广播
        //	播放留言广播
        PLAY_MESSAGE_BROADCAST("play_message_broadcast"),//eid:播放留言广播
        //	首页-点击轮播图
        CLICK_INDEX_CAROUSEL("click_index_carousel"),//eid:首页-点击轮播图
        //	点击首页-去购买耳机
        CLICK_NODEVICE_BUY("click_nodevice_buy"),//eid:点击首页-未绑定界面！去购买耳机
        //	点击首页-绑定耳机失败
        CLICK_FAILBANDING_BUY("click_failbanding_buy"),//eid:点击首页-绑定失败界面！去购买耳机
        //	点击消息中心
        CLICK_MESSAGE_CENTER("click_message center"),//eid:点击消息中心
        //	点击添加设备
        CLICK_ADD_DEVICE("click_add_device"),//eid:点击添加设备
        //  点击我的设备
        CLICK_MY_DEVICE("click_my_device"),//eid:点击我的设备
        //	低权限用户音响首页-点击快捷按钮
        CLICK_SOUNDBOX_QUICK_BUTTON("click_soundbox_quick_button"),//eid:低权限用户音响首页-点击快捷按钮
        //	首页- 热门技能
        CLICK_SOUNDBOX_HOT_SKILL("click_soundbox_hot_skill"),//eid:首页- 热门技能
        //	点击切换设备页面的某个设备
        CHAGE_DEVICE("chage_device");//eid:点击切换设备页面的某个设备


        /**
         * Event string returned by getClickWhat. Some values repeat keys of the outer enum:
         * RECENT_PLAY and MY_COLLECTION equal the pageKey of the Page constants with the same
         * names, and the three ENTER_DISCOVERY_* strings equal the pageKey of the DISCOVERY_*_TAB
         * pages. A reported string alone therefore does not show which enum supplied it.
         */
        private String clickWhat;

        /**
         * Stores the string given in the constant list; it is never reassigned.
         */
        ClickInfo(String clickWhat) {
            this.clickWhat = clickWhat;
        }

        /**
         * Returns the event string; StatisticsUtils sends it under mdl for click events and under
         * eid for custom events, so CLICK_VOICE_ASSISTANT becomes eid=click_voice_assistant.
         */
        public String getClickWhat() {
            return this.clickWhat;
        }
    }

}
