/*
 * Routes button clicks to the OfflineVideoActivity instance to record, stop, delete, upload or
 * play a video. register makes this controller the click listener for one id, and onClick fetches
 * the activity on every click, matches the clicked view against ids looked up by resource name,
 * and checks the activity's playFlag, videoFlag and mCancelFlag before calling it. Delete and
 * upload each ignore repeat clicks within 1500 ms.
 */
package com.jalvirex.mobile.video.controller;

import android.view.View;
import android.widget.Toast;

import com.jalvirex.mobile.account.base.ListenerControllerAdapter;
import com.jalvirex.mobile.video.activities.OfflineVideoActivity;
import com.vallavan.openaccount.sdk.ResourceUtil;

public class OfflineVideoController extends ListenerControllerAdapter implements View.OnClickListener {
	
	private OfflineVideoActivity mActivity;
	/**
	 * Last accepted delete and upload click times in milliseconds; starting at 0 lets the first
	 * click pass.
	 */
	private long deleteTime,uploadTime;

	
	@Override
	public void register( int id , View view ){
		switch (id) {
			case 7974913:
				view.setOnClickListener(this);
				break;
			default :
				
		}
	}

	
	@Override
	public void onClick( View v ) {
		mActivity = OfflineVideoActivity.getInstance();
		if(v.getId() == ResourceUtil.getResourseIdByName(mActivity.getPackageName(),"id","btn_video")){
			// Recording starts only while playFlag is 0; videoFlag 2 opens the camera first, and
			// values other than 1 or 2 do nothing.
			if(mActivity.playFlag == 0){
				if(mActivity.videoFlag.equals("1")){
					mActivity.startRecording();
				}else if(mActivity.videoFlag.equals("2")){
					mActivity.openCamer();
					mActivity.startRecording();
				}
			}
		}else if(v.getId() == ResourceUtil.getResourseIdByName(mActivity.getPackageName(),"id","btn_video_cancel")){//停止
			mActivity.stopRecording();
		}else if(v.getId() == ResourceUtil.getResourseIdByName(mActivity.getPackageName(),"id","btn_delete")){//删除
			long currentTime = System.currentTimeMillis();
			// E.g. after an accepted click at t, a click at t+1000 is dropped and one at t+1500 is
			// accepted.
			if (currentTime - deleteTime >= 1500) {
				deleteTime = System.currentTimeMillis();
				if(mActivity.mCancelFlag.equals("0")){
					Toast.makeText(mActivity, "您还没有录制视频，请视频录制完成在进行删除操作", Toast.LENGTH_SHORT).show();
				}else if(mActivity.mCancelFlag.equals("1")){
					mActivity.deleteVideo();
				}else if(mActivity.mCancelFlag.equals("2")){
					Toast.makeText(mActivity, "视频正在录制，请视频录制完成在进行删除操作", Toast.LENGTH_SHORT).show();
				}
			}
		}else if(v.getId() == ResourceUtil.getResourseIdByName(mActivity.getPackageName(),"id","btn_upload")){//上传
			long currentTime = System.currentTimeMillis();
			if (currentTime - uploadTime >= 1500) {
				uploadTime = System.currentTimeMillis();
				if(mActivity.mCancelFlag.equals("0")){
					Toast.makeText(mActivity, "您还没有录制视频，请视频录制完成在进行上传操作", Toast.LENGTH_SHORT).show();
				}else if(mActivity.mCancelFlag.equals("1")){
					mActivity.uploadVideo();
				}else if(mActivity.mCancelFlag.equals("2")){
					Toast.makeText(mActivity, "视频正在录制，请视频录制完成在进行上传操作", Toast.LENGTH_SHORT).show();
				}
			}
		}else if(v.getId() == ResourceUtil.getResourseIdByName(mActivity.getPackageName(),"id","btn_play")){
			mActivity.playVideo();
		}
	}
}
