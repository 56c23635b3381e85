/*
 * Builds the callback for polling whether a queued video request was accepted. A code-0 reply
 * whose flag is the string "true" sends message 1 to the activity's handler and marks polling as
 * successful. Code 2 shows a retry toast and resets the screen.
 */
package com.jalvirex.mobile.video.actions;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.jalvirex.mobile.video.activities.ApplyVideoActivity;
import com.jalvirex.mobile.video.constants.ActionConstant;
import com.vallavan.openaccount.sdk.base.CallBack;

public class CheckApplyAcceptedAction implements ActionConstant {

	public CallBack.MessageCallBack update() {

		return new CallBack.MessageCallBack() {

			@Override
			public void handler(Context context, int code, Bundle data) {

				ApplyVideoActivity activity = ApplyVideoActivity.getInstance();
				
				switch (code) {
				case 0:

					final String strFlag = data.getString("flag");

					if ("true".equals(strFlag)) {

						activity.getmHandler().sendEmptyMessage(1);

						activity.setPollingSuccess(true);

					}

					break;

				case 2:
					
					// ifCheckApplyShow is set after the first failure, so repeated poll failures
					// do not stack toasts or reset the screen again.
					if(!activity.ifCheckApplyShow){
						
						Toast.makeText(activity, "网络不给力，请重试！",
								Toast.LENGTH_LONG).show();
						
						activity.timerCancel();
						
						activity.resetStatus();
						
						activity.notifyThread();
						
						activity.ifCheckApplyShow = true;
					}
					
					
					break;

				default:
					break;
				}
			}
		};
	}

}
