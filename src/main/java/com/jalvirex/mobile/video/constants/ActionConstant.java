package com.jalvirex.mobile.video.constants;

/**
 * 视频见证各 action 的公共接口
 */
public interface ActionConstant {
}
