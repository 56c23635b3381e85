/*
 * Stores the context and scheduler passed in; register is an empty hook, so a subclass that does
 * not override it attaches to no view.
 */
package com.jalvirex.mobile.account.base;

import android.content.Context;
import android.view.View;

import com.vallavan.openaccount.sdk.base.TaskScheduler;

/**
 * ListenerController 的默认实现：保存上下文和任务调度器，register 什么也不做，由子类覆盖
 */
public class ListenerControllerAdapter implements ListenerController {
    private Context context;
    private TaskScheduler taskScheduler;

    @Override
    public void setTaskScheduler(TaskScheduler taskScheduler) {
        this.taskScheduler = taskScheduler;
    }

    @Override
    public void register(int flag, View view) {
    }

    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Null until setContext is called.
     */
    public Context getContext() {
        return context;
    }
}
