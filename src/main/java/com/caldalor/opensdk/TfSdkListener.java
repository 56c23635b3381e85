package com.caldalor.opensdk;

/**
 * Host-app callbacks; the registered one is passed to every callSDKWithParams call.
 */
public interface TfSdkListener {
    void tdxBack();
    void callApp(String content);
    void sendData(String o1,String o2,String o3,String o4,Object o5);
    void funcCall(String o1,String o2,String o3,Object o4);
}
