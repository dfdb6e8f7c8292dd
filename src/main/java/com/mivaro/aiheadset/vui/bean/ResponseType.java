package com.mivaro.aiheadset.vui.bean;

/**
 * 服务端返回的类型
 */

public enum ResponseType {
    /**
     * getTypeInt returns the number in parentheses. Renumbering changes that value. No constant
     * uses 14.
     */
    STRING(1),//返回文字

    WEATHER(2),//返回天气单条

    ALARM(3),//返回闹钟单条

    MUSIC_SINGLE(4),//返回一首音乐

    REMINDER(5),//返回提醒一条

    MUSIC_MULTIPLE(6),//返回一组音乐

    WEATHER_LIST(7),//返回天气多条

    PHONE_CALL(8),//返回一组联系人

    REMINDER_MULTIPLE(9),//返回一组提醒

    APP_SINGLE(10),//返回一个App

    APP_MULTIPLE(11),//返回一组App

    QQMUSIC_BIND(12),//QQ音乐绑定

    QQMUSIC_NET_WARN(13),//流量提示

    NEWS_MULTIPLE(15),//返回新闻列表

    NEWS_SINGLE(16),  //返回一条新闻

    RADIO_MULTIPLE(17), //返回电台列表

    RADIO_SINGLE(18), //返回一个电台

    JOKE_SINGLE(19), //返回一个笑话

    FM_SET_MULTIPLE(20), //电台集列表

    FM_MULTIPLE(21),//电台列表

    FM_SINGLE(22),//电台项

    BAIKE(23),//万能词库

    SOUNG_SINGLE(24),//声音

    ANCIENT_POEM(25),

    CONSTELLATION_DETAIL(26),

    CONSTELLATION_MATCH(27),

    CONSTELLATION_FATE(28),

    LAUNCH_APP_SINGLE(29),//唤起单个app(包括QQ)

    LAUNCH_APP_MULTIPLE(30);//唤起第三方端多个app


    private int typeInt;

    private ResponseType(int typeInt) {
        setTypeInt(typeInt);
    }

    public int getTypeInt() {
        return typeInt;
    }

    private void setTypeInt(int typeInt) {
        this.typeInt = typeInt;
    }

}
