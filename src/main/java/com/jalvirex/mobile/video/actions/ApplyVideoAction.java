/*
 * Builds the callback that answers a request to join the video queue, working on the shared
 * ApplyVideoActivity instance. Code 0 marks it as applied, starts the queue query and polling, and
 * turns the button into a cancel-queue control. Code 2 shows a retry toast, cancels the timer,
 * resets the screen and notifies the waiting thread.
 */
package com.jalvirex.mobile.video.actions;

import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.Toast;

import com.jalvirex.mobile.video.activities.ApplyVideoActivity;
import com.jalvirex.mobile.video.constants.ActionConstant;
import com.vallavan.openaccount.sdk.ResourceUtil;
import com.vallavan.openaccount.sdk.base.CallBack;

public class ApplyVideoAction implements ActionConstant {

	public CallBack.MessageCallBack update() {
		
		return new CallBack.MessageCallBack() {

			@Override
			public void handler(final Context context, int code, Bundle data) {
				
				
				final ApplyVideoActivity activity = ApplyVideoActivity.getInstance();
				final Button applyVideo = activity.getmApplyVideo();
				
				switch (code) {

				case 0:

					activity.applyFlag = "1";
					
					activity.startQueryQueue();
					
					activity.startPolling();
					
					// The button is changed inside runOnUiThread because Android views may only be
					// touched on the UI thread; it is also made clickable again here.
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							applyVideo.setText("取消排队");
							
							applyVideo.setBackgroundResource(ResourceUtil.getResourseIdByName(
									context.getPackageName(), "color", "btn_video_bg1"));
							
							applyVideo.setClickable(true);
						}
					});
					
					break;

				case 2:
					
					Toast.makeText(activity, "网络不给力，请重试！",
							Toast.LENGTH_LONG).show();
					
					activity.timerCancel();
					
					activity.resetStatus();
					
					activity.notifyThread();
					
					break;

				default:
					break;
				}
			}
		};
	}

}
