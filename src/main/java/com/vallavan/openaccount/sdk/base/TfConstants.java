/*
 * Holds string constants. These are status codes with the "SYS:" prefix, the "USR:0:" text-message
 * prefix, and identifier strings for modules and a callback id.
 */
package com.vallavan.openaccount.sdk.base;

public class TfConstants {

    /**
     * 校验成功
     */
    public static final String CHECK_SUCCESS = "SYS:10000";
    /**
     * 校验失败
     */
    public static final String CHECK_FAILED = "SYS:10001";
    /**
     * 用户离开房间
     */
    public static final String USER_LEAVE_ROOM = "SYS:10002";
    /**
     * 坐席离开房间
     */
    public static final String SEAT_LEAVE_ROOM = "SYS:10003";
    /**
     * 坐席强制结束交易
     */
    public static final String SEAT_FORCE_QUIT = "SYS:10004";
    /**
     * 坐席刷新网络
     */
    public static final String SEAT_REFRESH_IE = "SYS:10006";
    /**
     * 网络状况不佳
     */
    public static final String NETWORK_PROBLEM = "SYS:10007";
    /**
     * 视频问题
     */
    public static final String VIDEO_PROBLEM = "SYS:10008";
    /**
     * 坐席拒绝校验
     */
    public static final String CHECK_REJECT = "SYS:10009";
    /**
     * 用户意愿问题
     */
    public static final String USER_PROBLEM = "SYS:10010";

    /**
     * 普通文本消息
     */
    public static final String TEXT_MSG = "USR:0:";
    /**
     * 沙盒前缀
     */
    public static final String TAP_MODUL_ID = "sdktap";
    /**
     * Plain identifier strings with no comment of their own. They are compared or sent as they
     * stand.
     */
    public static final String OPENACCOUNT_MODUL_ID = "gcs_ooa";
    public static final String CORDOVA_CALLBACK_ID = "cordovacallbackid";
}
