package com.mivaro.player.constant;

/**
 * 错误码
 */
public interface ErrorCode {
    /* API 错误码 */
    /** API未知错误 */
    int ERROR_PLAY_UNKNOWN = 100;
    /** API无播放资源 */
    int ERROR_PLAY_NO_MEDIA = 101;
    /** API播放错误 */
    int ERROR_PLAY_PLAYER_ERROR = 102;
    /** API没有版权 */
    int ERROR_PLAY_NO_PERMISSION = 103;
    /** 海外禁止 */
    int ERROR_PLAY_OVER_SEA_FORBIDDEN = 104;
    /** API无存储权限 */
    int ERROR_PLAY_NO_STORAGE = 105;
    /** API无网络权限 */
    int ERROR_PLAY_NO_NETWORK = 106;
    /** API运营商网络 */
    int ERROR_PLAY_OPERATOR_NETWORK = 107;
    /** 播放列表过长 */
    int ERROR_PLAY_LIST_TOO_LONG = 108;
    /** 播放太频繁 */
    int ERROR_PLAY_TOO_OFTEN = 109;
    /** API没有初始化 */
    int ERROR_API_NOT_INITIALIZED = 2;
    /** API不支持 */
    int ERROR_API_UNSUPPORTED_ACTION = 3;
    /** API 参数不合法 */
    int ERROR_API_ILLEGAL_ARGUMENT = 4;
    /** 取消了操作 */
    int ERROR_API_INTERRUPTED = 8;
    /** 无法从MID查询到平台歌曲ID */
    int ERROR_FAILED_TO_QUERY_FROM_MID = 6;
    /** 从平台歌曲ID查询MID失败 */
    int ERROR_FAILED_TO_QUERY_FROM_SONG_ID = 10;
    /* API start时，服务失败 */
    /**需要用户认证*/
    int ERROR_NEED_USER_AUTHENTICATION = 7;
    /** 服务初始化超时 */
    int ERROR_SERVICE_INITIATING_TIMEOUT = 9;
    /** 服务未准备好 */
    int ERROR_SERVICE_NOT_READY = 11;

	/* API请求外部数据失败 */
    /** API请求参数错误 */
    int ERROR_GET_DATA_ARGUMENT = 200;
    /** API请求网络错误 */
    int ERROR_GET_DATA_NETWORK = 201;
    /** API请求内部错误 */
    int ERROR_GET_DATA_INNER = 202;

    /** API网关认证失败返回的错误码 */
    int ERROR_AUTH_FAILED = 203;
    /** 非法的APP */
    int ERROR_INVALID_APP = 204;
    /** 请求API发生错误*/
    int ERROR_INVOKE_API = 205;

    /** API QQ 未连接成功 */
    int ERROR_REMOTE = 0x900;
    /** 未响应 */
    int ERROR_NO_NET = 0x901;
    /** 无可播放歌曲 */
    int ERROR_NO_PLAYABLE = 0x902;
    /** QQ 未绑定 */
    int ERROR_QQ_BIND_FALSE = 0x903;
    /** QQ 播放器状态 ERROR 此错误针对播放任务却设置了banner 或者其他相关操作 */
    int ERROR_QQ_PLAY_STATE_ERROR = 0x904;
}
