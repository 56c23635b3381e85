/*
 * Shared constants: two consecutive integer action codes, the intent extra keys for camera and
 * photo type, a video result action name and a video save directory.
 */
package com.jalvirex.mobile.account.base;

public interface Constant {
	
	/** 相机 **/
	int ACTION_CAMERA = 8437760;
	/** 图片选择器 **/
	int ACTION_SELECTPHOTO = ACTION_CAMERA + 1;

	/** 相机启动参数 **/
	String ACTION_CAMERA_PARAM = "CAMERA_TYPE";
	String PHOTO_PARAM = "PHOTO_TYPE";
    
    public static final String VIDEO_RESULT = "com.jalvirex.action.VIDEORESULT";

	/** 视频录制保存目录 **/
	String VIDEO_SAVE_PATH = "/mobiletrader";
}
