/*
 * Groups the callback contracts used by the task scheduler and by the pages that handle posted
 * messages.
 */
package com.vallavan.openaccount.sdk.base;

import android.content.Context;
import android.os.Bundle;

public interface CallBack {



    /**
     * 线程池的回调接口
     */
    interface SchedulerCallBack{
        /**
         * 交易调用, 在线程池里进行
         * @param messageAction 消息封装类
         */
        void handler(MessageAction messageAction);
    }
    /**
     * 页面处理消息的返回添加
     */
    interface MessageCallBack {
        /**
         * The action and bundle are those passed to MessageAction.transferAction.
         */
        void handler(Context context, int action, Bundle bundle);
    }

    public abstract void handler(Object[] arg);
}
