/*
 * Saves login credentials in shared global fields, posts the login parameters on a background
 * thread, and passes the raw response to a listener through a Handler. setTokenFromService stores
 * account and password in TFSDKGlobalData, clears the token, copies every JSON key into a string
 * map and starts requestRunnable. The runnable posts that map to its own "url" entry, stores
 * data.token globally when present, and sends message 1 to THSHandler. The handler gives the
 * response, or "" on any failure, to currentNetListener if one is set.
 */
package com.caldalor.tap.component.networkrequest;

import android.os.Handler;
import android.os.Message;

import com.caldalor.tap.logsystem.TFSDKLOG;
import com.caldalor.tap.networkinformation.networkmanager.NetworkManager;
import com.caldalor.tap.preferencesmanager.TFSDKGlobalData;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class RequestLogin {

	public static final String TAG = "RequestLogin";
	
	/**
	 * 回调
	 */
	public INetListener currentNetListener;
	
	public interface INetListener{ 
		void back(String response);
	}
	
	public RequestLogin(){
		
	}
	
	public String getClientId(){
		return TFSDKGlobalData.account_content;
	}
	
	public String getPassword(){
		return TFSDKGlobalData.password;
	}
	
	public String getToken(){
		return TFSDKGlobalData.token;
	}
	
	public void clearLoginInformation(){
		TFSDKGlobalData.token = "";
		TFSDKGlobalData.account_content = "";
		TFSDKGlobalData.password = "";
	}
	
	/**
	 * Throws into the catch when account_content or password is absent, because getString requires
	 * the key.
	 */
	public void setTokenFromService(JSONObject loginParams, INetListener listener){
		try{
			currentNetListener = listener;
			TFSDKGlobalData.account_content = loginParams.getString("account_content");
			TFSDKGlobalData.password = loginParams.getString("password");
			// Until a new response arrives, getToken returns "" rather than the previous session's
			// token.
			TFSDKGlobalData.token = "";
			Map<String, String> map = new HashMap<String, String>();
			// All keys are copied, so "url", account_content and password are posted as parameters
			// along with any others.
			Iterator ite = loginParams.keys();
			while(ite.hasNext()){
				String key = (String)ite.next();
				String value = loginParams.getString(key);
				map.put(key, value);
			}
			new Thread( new requestRunnable(map)).start();
		}catch(Exception e){
			TFSDKLOG.e(TAG, "获取token失败", e);
			// 参数有误时不发请求，同样回调空结果，调用方据空token报失败
			TFSDKGlobalData.token = "";
			Message msg = Message.obtain(THSHandler, 1, "");
			msg.sendToTarget();
		}
	
	}
	
	
	private class requestRunnable implements Runnable{
		Map<String, String> map = new HashMap<String, String>();
		public requestRunnable(Map<String, String> _vo){
			this.map = _vo;
		}
		
		@Override
		public void run() {
			try{
				NetworkManager networks = new NetworkManager();
				String url = map.get("url");
				String response = networks.doPost(url, map, "modeHttp");
				JSONObject result = new JSONObject(response);
				// If "data" is present but is not an object holding "token", the exception sends
				// "" instead of the response, even though the server replied.
				if(result.has("data")){
					TFSDKGlobalData.token = new JSONObject(result.getString("data")).getString("token");
				}
				Message msg = Message.obtain(THSHandler, 1, response);
				msg.sendToTarget();
			}catch(Exception e){
				e.printStackTrace();
				Message msg = Message.obtain(THSHandler, 1, "");
				msg.sendToTarget();
			}
		
		}}
	/**
	 * 接收消息
	 */
	public Handler THSHandler = new Handler() {
		// THSHandler is built with no Looper, so it is tied to the thread that constructed this
		// object, and that thread must have a Looper.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				try {
					// With a null listener, as CallSdk passes, the result is dropped and only the
					// global token changes.
					if(currentNetListener!=null){
						String vo = "";
						if(msg.obj!=null)
						 vo = (String) msg.obj;
						currentNetListener.back(vo);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	};

	
}
