/*
 * Parses a command string shaped as {"action": ..., "param": ...}, runs the matching step and
 * returns an error code. didLoginIn and didEditPassWord start the token request through a new
 * RequestLogin with no listener, so their result shows only in the global token. didLogOut and
 * didLoginOutBySDK clear the stored credentials. The three BySDK actions notify the host app
 * through listener.callApp. Unknown actions return 2.
 */
package com.caldalor.tap.externalinterface.callsdk;

import com.caldalor.opensdk.TfSdkListener;
import com.caldalor.tap.component.networkrequest.RequestLogin;
import com.caldalor.tap.logsystem.TFSDKLOG;

import org.json.JSONException;
import org.json.JSONObject;

public class CallSdkToTFSDKForTHSImpl implements ICallSdkToTFSDK{
    public static final String TAG = "CallSdkToTFSDKForTHSImpl";

    public static final String ACCOUNT_CONTENT = "account_content";
    public static final String ACCOUNT_PASSWORD = "password";

    public static final String ACTION ="action";
    public static final String PARAM = "param";

    /**
     * 外部登录SDK的接口
     */
    public static final String DID_LOGININ = "didLoginIn";
    /**
     * 外部修改密码SDK的接口
     */
    public static final String DID_EDITPASSWORD = "didEditPassWord";
    /**
     * 外部退出登录SDK的接口
     */
    public static final String DID_LOGOUT = "didLogOut";

    /**
     * SDK登录调外部APP的接口
     */
    public static final String DID_LOGIN_BYSDK = "didLoginBySDK";
    /**
     * SDK修改密码调外部APP的接口
     */
    public static final String DID_EDITPASSWORD_BYSDK = "didEditPassWordBySdk";
    /**
     * SDK退出登录调外部APP的接口
     */
    public static final String DID_LOGINOUT_BYSDK = "didLoginOutBySDK";

    /**
     * 各种错误信息
     */
    public static final int NORMAL_NOERROR = 0;
    /**
     * Returned when the input is not JSON or lacks action or param.
     */
    public static final int ERROR_DATAERROR = 1;
    public static final int ERROR_ACTIONERROR = 2;
    /**
     * Covers any other exception. For example, a null listener with a BySDK action gives 3, and
     * for didLoginOutBySDK this happens after the credentials were already cleared.
     */
    public static final int ERROR_LOGICERROR = 3;

    private RequestLogin requestLogin;

    @Override
    public int CallSdk(String vo, TfSdkListener listener) {
        int errorCode = NORMAL_NOERROR;
        try {
            JSONObject voJson = new JSONObject(vo);
            String command = voJson.getString(ACTION);
            // param may be a nested object or a string of JSON, because getString yields its text
            // in either case.
            JSONObject data  = new JSONObject (voJson.getString(PARAM));
            if (command != null || !command.isEmpty()) {
                // A new instance is made on every call, replacing the previous one in the field.
                requestLogin  = new RequestLogin();
                if (command.equals(DID_LOGININ)) {
                    requestLogin.setTokenFromService(data, null);

                } else if (command.equals(DID_EDITPASSWORD)) {
                    requestLogin.setTokenFromService(data, null);
                } else if (command.equals(DID_LOGOUT)) {
                    requestLogin.clearLoginInformation();

                } else if (command.equals(DID_LOGIN_BYSDK)) {
                    // The original text vo is forwarded unchanged.
                    listener.callApp(vo);
                } else if (command.equals(DID_EDITPASSWORD_BYSDK)) {
                    listener.callApp(vo);
                } else if (command.equals(DID_LOGINOUT_BYSDK)) {
                    //清除流程
                    requestLogin.clearLoginInformation();
                    //通知外部清除
                    voJson.put("action","didLoginOutBySDK");
                    // voJson is serialised again, so spacing and key order may differ from the
                    // input.
                    listener.callApp(voJson.toString());

                } else {
                    TFSDKLOG.e(TAG,"外部传入指令错误");
                    errorCode = ERROR_ACTIONERROR;
                }
            }
        } catch (JSONException e) {
            TFSDKLOG.e(TAG,"外部传入参数有问题",e);
            errorCode = ERROR_DATAERROR;
        } catch (Exception e) {
            TFSDKLOG.e(TAG,"逻辑出现问题",e);
            errorCode = ERROR_LOGICERROR;
        }

        return errorCode;
    }

}
