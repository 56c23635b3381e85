/*
 * Drives a live video witness session through the applyFlag states "0", "1" and "2". When idle the
 * button applies, and while queued it cancels. A one-second Timer started by startQueryQueue
 * fetches the queue position, which handleResult shows, while startPolling runs a background
 * thread that keeps asking whether an agent has accepted. A message with what 1 on mHandler calls
 * accepted, which swaps the queue timer for one that polls the teller's result and broadcasts the
 * first non-empty result before finishing. The static instance and the public methods let code
 * outside the class drive these steps.
 */
package com.jalvirex.mobile.video.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.caldalor.opensdk.TFSDKManager;
import com.jalvirex.mobile.video.actions.ApplyVideoAction;
import com.jalvirex.mobile.video.actions.CheckApplyAcceptedAction;
import com.jalvirex.mobile.video.requests.QueueRequest;
import com.jalvirex.mobile.video.requests.VideoRequest;
import com.vallavan.openaccount.sdk.ResourceUtil;
import com.vallavan.openaccount.sdk.base.CallBack;
import com.vallavan.openaccount.sdk.base.Parameter;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 实时视频见证：申请视频后排队，定时查询排队位置(QueueRequest)并轮询坐席是否接入；接入后等待柜员的
 * 见证结果，以广播 com.jalvirex.mobile.video ("data" 为 SYS:10000 通过、SYS:10001 失败、SYS:10009 驳回)
 * 交回页面。未得到结果就离开时广播 "-2"。
 */
public class ApplyVideoActivity extends Activity implements OfflineVideoActivity.QueueCallBack {
    /** 排队查询和接入轮询的间隔 **/
    private static final long INTERVAL = 1000;
    /**
     * Set in onCreate and cleared in onDestroy only if it still points to this activity, so
     * destroying an older instance does not clear a newer one.
     */
    private static ApplyVideoActivity instance;

    /** "0" 未申请，"1" 排队中，"2" 视频见证中 **/
    public String applyFlag = "0";
    /** 轮询的网络错误已提示过 **/
    public boolean ifCheckApplyShow = false;

    private Button mApplyVideo;
    private TextView mQueueInfo;
    private Timer mTimer;
    /**
     * These are volatile because the polling thread reads them while other threads write them;
     * either flag ends the poll loop.
     */
    private volatile boolean polling;
    private volatile boolean pollingSuccess;
    /**
     * Set by sendResult; it stops a second result broadcast, or the "-2" broadcast in onDestroy,
     * from following the first.
     */
    private boolean resultSent;
    /**
     * The polling thread waits on this monitor between requests; notifyThread wakes it early so a
     * stopped poll exits without waiting out INTERVAL.
     */
    private final Object lock = new Object();

    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Only what == 1 is handled, and on the main looper because accepted updates views;
            // other messages are ignored.
            if (msg.what == 1) {
                accepted();
            }
        }
    };

    public static ApplyVideoActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(id("layout", "apply_video"));
        mApplyVideo = (Button) findViewById(id("id", "btn_apply_video"));
        mQueueInfo = (TextView) findViewById(id("id", "tv_queue_info"));
        mApplyVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In state "2" a click does nothing, and the button is also unclickable then.
                if ("0".equals(applyFlag)) {
                    apply();
                } else if ("1".equals(applyFlag)) {
                    cancelQueue();
                }
            }
        });
    }

    // 申请视频：按钮在申请的结果(ApplyVideoAction)回来之前不可点
    private void apply() {
        // Cleared so that a network error during this new round of polling is shown again.
        ifCheckApplyShow = false;
        mApplyVideo.setClickable(false);
        mApplyVideo.setText("申请中…");
        TFSDKManager.getInstance().startTask(new VideoRequest(parameter(), VideoRequest.APPLY, new ApplyVideoAction().update()));
    }

    private void cancelQueue() {
        // Order matters: the queue timer stops, resetStatus clears polling, and then notifyThread
        // wakes the poll thread so it sees the cleared flag and exits. The cancel request reports
        // to no action.
        timerCancel();
        resetStatus();
        notifyThread();
        mQueueInfo.setText("已取消排队");
        TFSDKManager.getInstance().startTask(new VideoRequest(parameter(), VideoRequest.CANCEL, null));
    }

    // 每个请求一份参数：请求会把自己的功能号加进去
    private Parameter parameter() {
        Intent intent = getIntent();
        Parameter parameter = new Parameter();
        parameter.addParameter("url", intent.getStringExtra("url"));
        parameter.addParameter("jsessionid", intent.getStringExtra("jsessionid"));
        parameter.addParameter("user_id", intent.getStringExtra("user_id"));
        parameter.addParameter("user_name", intent.getStringExtra("user_name"));
        parameter.addParameter("org_id", intent.getStringExtra("org_id"));
        parameter.addParameter("businessNumber", intent.getStringExtra("businessNumber"));
        return parameter;
    }

    /**
     * 定时查询排队位置
     */
    public void startQueryQueue() {
        // schedule cancels any earlier timer and runs the task at once, then every INTERVAL, so
        // only one periodic task exists at a time.
        schedule(new Runnable() {
            @Override
            public void run() {
                TFSDKManager.getInstance().startTask(new QueueRequest(parameter(), ApplyVideoActivity.this));
            }
        });
    }

    /**
     * 轮询坐席是否接入，直到接入(setPollingSuccess)或状态被重置(resetStatus 后 notifyThread)
     */
    public void startPolling() {
        // Both flags are set before the thread starts; each call starts a new thread.
        polling = true;
        pollingSuccess = false;
        new Thread("ApplyVideoPolling") {
            @Override
            public void run() {
                // Each pass sends one check and then waits up to INTERVAL; the flags are checked
                // again only after the wait, and an interrupt ends the thread.
                while (polling && !pollingSuccess) {
                    TFSDKManager.getInstance().startTask(new VideoRequest(parameter(), VideoRequest.CHECK_ACCEPTED, new CheckApplyAcceptedAction().update()));
                    synchronized (lock) {
                        try {
                            lock.wait(INTERVAL);
                        } catch (InterruptedException e) {
                            return;
                        }
                    }
                }
            }
        }.start();
    }

    // 坐席已接入：停止排队查询，等待柜员的见证结果
    private void accepted() {
        timerCancel();
        applyFlag = "2";
        mQueueInfo.setText("坐席已接入，视频见证中…");
        mApplyVideo.setText("视频见证中");
        mApplyVideo.setClickable(false);
        // Only a success code with a non-empty result ends the session. Empty results leave the
        // timer polling, and resultSent drops any response that arrives after the first. finish
        // leads to onDestroy, which then skips the "-2" broadcast.
        final CallBack.MessageCallBack result = new CallBack.MessageCallBack() {
            @Override
            public void handler(Context context, int code, Bundle data) {
                String sysCode = data.getString("result");
                if (code == 0 && !TextUtils.isEmpty(sysCode) && !resultSent) {
                    timerCancel();
                    sendResult(sysCode);
                    finish();
                }
            }
        };
        schedule(new Runnable() {
            @Override
            public void run() {
                TFSDKManager.getInstance().startTask(new VideoRequest(parameter(), VideoRequest.RESULT, result));
            }
        });
    }

    private void sendResult(String data) {
        resultSent = true;
        sendBroadcast(new Intent("com.jalvirex.mobile.video").putExtra("data", data));
    }

    /**
     * synchronized together with timerCancel on the activity, so replacing and clearing mTimer
     * from different threads cannot interleave.
     */
    private synchronized void schedule(final Runnable task) {
        timerCancel();
        mTimer = new Timer("ApplyVideoTimer");
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                task.run();
            }
        }, 0, INTERVAL);
    }

    public Handler getmHandler() {
        return mHandler;
    }

    public Button getmApplyVideo() {
        return mApplyVideo;
    }

    /**
     * Ends the poll loop after its current wait; it does not wake the thread.
     */
    public void setPollingSuccess(boolean pollingSuccess) {
        this.pollingSuccess = pollingSuccess;
    }

    public synchronized void timerCancel() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * 回到未申请的状态
     */
    public void resetStatus() {
        // Clears polling but neither stops the timer nor wakes the poll thread; cancelQueue does
        // both around this call.
        applyFlag = "0";
        polling = false;
        mApplyVideo.setText("申请视频");
        mApplyVideo.setBackgroundResource(id("color", "btn_video_bg"));
        mApplyVideo.setClickable(true);
        mQueueInfo.setText("点击申请视频，坐席将为您办理视频见证");
    }

    /**
     * 唤醒等待中的轮询线程
     */
    public void notifyThread() {
        synchronized (lock) {
            lock.notifyAll();
        }
    }

    @Override
    public void handleResult(Bundle bundle) {
        // Positions are shown only while queued, so a response that arrives after cancelling or
        // acceptance does not overwrite the status text.
        if ("1".equals(applyFlag) && bundle.getString("queue_index") != null) {
            mQueueInfo.setText("排队中，您前面还有" + bundle.getString("queue_index") + "人");
        }
    }

    @Override
    public void exception(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        timerCancel();
        // polling is cleared before notifyThread so the woken thread sees the cleared flag and
        // ends.
        polling = false;
        notifyThread();
        if (!resultSent) {
            sendResult("-2");
        }
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    private int id(String type, String name) {
        // Resource ids are looked up by name at runtime in the app's own package.
        return ResourceUtil.getResourseIdByName(getPackageName(), type, name);
    }
}
