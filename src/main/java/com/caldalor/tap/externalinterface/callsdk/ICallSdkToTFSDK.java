package com.caldalor.tap.externalinterface.callsdk;

import com.caldalor.opensdk.TfSdkListener;

/**
 * <p>
 * Description: 影响外部对象的结果
 */
public interface ICallSdkToTFSDK {
    /***
     * 通用接口
     * 根据输入乘件的来源区分不同的指令逻辑
     * @return 函数执行结果
     */
    int CallSdk(String data, TfSdkListener listener);
}
