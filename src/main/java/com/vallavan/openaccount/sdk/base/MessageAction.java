/*
 * Lets work running in the thread pool post results to a Handler made on the main thread, and tags
 * each message with its task's serial number.
 */
package com.vallavan.openaccount.sdk.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * 消息分发类, 主线程创建, 在线程池中调用执行
 */
public class MessageAction {
     private Handler mHandler;
     private int mTaskSerialNo;
    /**
     * 实例化
     * @param handler 主线程创建的handler
     * @param taskSerialNo 当前这个任务的唯一序列号
     */

    public MessageAction(Handler handler, int taskSerialNo) {
        mHandler = handler;
        mTaskSerialNo = taskSerialNo;
    }

    public void transferAction(int action, Bundle data, CallBack.MessageCallBack messageCallBack) {
        // The action becomes the message's what and the callback its obj, so the handler can both
        // route the message and call back.
        Message msg = mHandler.obtainMessage(action, messageCallBack);
        msg.setData(data);
        // arg1 carries the task serial number so the handler can tell which task sent the message.
        msg.arg1 = mTaskSerialNo;
        msg.sendToTarget();
    }
}
