/*
 * Connects four JavaScript actions to the login token kept in TFSDKGlobalData and to TFSDKManager.
 * "loginInfo" answers at once from the stored token. "sdkLogin" and "editePassword" both pass
 * their first argument to doPost, which runs a RequestLogin and answers later through the webView
 * using the saved callback id. "sdkLogout" clears the token and tells the SDK. Every reply's
 * error_no is "0" or "-1" depending only on whether the token is empty when the reply is built.
 */
package com.caldalor.tap.plugin;

import com.caldalor.opensdk.TFSDKManager;
import com.caldalor.tap.component.networkrequest.RequestLogin;
import com.caldalor.tap.logsystem.TFSDKLOG;
import com.caldalor.tap.preferencesmanager.TFSDKGlobalData;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实现Cordova 插件
 */
public class TFThsToolsPlugin extends CordovaPlugin{

    /**
     * Static flag shared across plugin instances; every execute call resets it to false, and no
     * other code in this class reads it.
     */
    public static boolean ifTakeToken = false;


    @Override
    public boolean execute(String action, JSONArray args, final CallbackContext callbackContext) throws JSONException {

        // Any exception, including a missing args[0], becomes an error callback, and execute still
        // returns true.
        try {
            //在js获取新的token值得时候，置为false
            ifTakeToken = false;
            JSONObject backVo = new JSONObject();
            if (action.equals("loginInfo")) {
                // Success is judged only by whether the global token is empty, so a token left
                // from an earlier login reports "0".
                if(TFSDKGlobalData.token.isEmpty()){
                    backVo.put("error_no", "-1");
                    backVo.put("error_info", "获取token失败");
                }else {
                    backVo.put("error_no", "0");
                    backVo.put("error_info", "获取token成功");

                    JSONObject result = new JSONObject();
                    result.put("token", TFSDKGlobalData.token);

                    backVo.put("result", result);
                }
                // This action answers synchronously, unlike the two request-based actions below.
                callbackContext.success(backVo);

        /*  直接输入账号密码登录自动换token接口
            如果是调wap登录接口，需要wap把token传回app
        */
            } else if (action.equals("sdkLogin")) {
                JSONObject json = args.getJSONObject(0);
                // No reply is sent here; only the callback id goes on, and the listener in doPost
                // answers later.
                doPost(json, callbackContext.getCallbackId());

            }else if (action.equals("sdkLogout")){
                //清除Token
                TFSDKGlobalData.token = "";
                JSONObject data = new JSONObject();
                data.put("action", "didLoginOutBySDK");//点击注销按钮
                data.put("param", new JSONObject());
                // The SDK is notified with an empty param object; this action sends nothing back
                // to JavaScript.
                TFSDKManager.getInstance().callSDKWithParams(data.toString());

            }else if (action.equals("editePassword")){
                JSONObject json = args.getJSONObject(0);
                // Same path as "sdkLogin": the JSON body passed to RequestLogin is the only
                // difference.
                doPost(json, callbackContext.getCallbackId());

            }else {
                callbackContext.error("错误，没有该Action");
            }
        } catch (Exception e) {
            callbackContext.error("错误，执行期间出现异常");
            TFSDKLOG.e("TFThsToolsPlugin", "错误，执行期间出现异常", e);
        }
        return true;
    }

    /*
        调登录接口
        */
    private void doPost(JSONObject json, final String _contextID) {

        // callbackContext is not kept, so the asynchronous answer is routed by _contextID through
        // webView.sendPluginResult.
        RequestLogin requestLogin = new RequestLogin();
        requestLogin.setTokenFromService(json, new RequestLogin.INetListener() {
            @Override
            public void back(String result) {
                try {
                    JSONObject backVos = new JSONObject();
                    // The result string is not read; the reply reflects whatever
                    // TFSDKGlobalData.token holds when back runs.
                    if(TFSDKGlobalData.token.isEmpty()){
                        backVos.put("error_no", "-1");
                        backVos.put("error_info", "获取token失败");
                    }else {
                        backVos.put("error_no", "0");
                        backVos.put("error_info", "获取token成功");

                        JSONObject backdata = new JSONObject();
                        backdata.put("token", TFSDKGlobalData.token);
                        backVos.put("result", backdata);

                        //通知SDK登录成功
                        JSONObject json = new JSONObject();
                        json.put("account_content", TFSDKGlobalData.account_content);
                        json.put("password", TFSDKGlobalData.password);
                        JSONObject data = new JSONObject();
                        data.put("action", "didLoginBySDK");
                        data.put("param", json);
                        // The SDK is told about the login, with the stored account and password,
                        // only when a token is present.
                        TFSDKManager.getInstance().callSDKWithParams(data.toString());

                    }

                    PluginResult pr01 = new PluginResult(PluginResult.Status.OK, backVos);
                    // Status is OK even for error_no "-1", so the JavaScript side must check
                    // error_no to tell failure from success.
                    webView.sendPluginResult(pr01, _contextID);

                } catch (Exception e) {
                    // Exceptions here are only printed, and in that case JavaScript gets no reply
                    // for this callback id.
                    e.printStackTrace();
                }
            }
        });
    }


}
