/*
 * Contract for an object that receives a Context and a TaskScheduler and attaches itself to views,
 * one view per register call, tagged by an int flag.
 */
package com.jalvirex.mobile.account.base;

import android.content.Context;
import android.view.View;

import com.vallavan.openaccount.sdk.base.TaskScheduler;

/**
 * 界面控件的事件控制器：register 按标志把控制器挂到控件上
 */
public interface ListenerController {
    void setTaskScheduler(TaskScheduler taskScheduler);

    void register(int flag, View view);

    void setContext(Context context);
}
