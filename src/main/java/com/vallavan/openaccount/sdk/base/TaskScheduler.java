/*
 * Runs callbacks on the shared ThreadManager pool, giving each started task a serial number and a
 * MessageAction bound to the main-thread Handler.
 */
package com.vallavan.openaccount.sdk.base;

import android.os.Handler;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;

public class TaskScheduler{

    private Handler mHandler;
    /**
     * Counter for serial numbers; changed only inside synchronized start.
     */
    int mTaskSerialNo = 0;
    /**
     * 实例化
     * @param handler 主线程创建的handler
     */
    public TaskScheduler(Handler handler) {
       mHandler = handler;

    }

    /**
     * 开启任务, 每个任务有唯一序列号
     * @param run 追加到线程池里的runnable
     */
    public synchronized Future start(final CallBack.SchedulerCallBack run) {
        // The pre-increment makes the first task 1 and the second 2, and wraps negative past
        // Integer.MAX_VALUE.
        final int taskSerialNo = ++mTaskSerialNo;
        return ThreadManager.getInstance().submit(new Callable() {
            @Override
            public Object call() throws Exception {
                run.handler(new MessageAction(mHandler, taskSerialNo));
                // The Future's value is always 0, so it only signals completion or an exception.
                return 0;
            }
        });
    }

}
