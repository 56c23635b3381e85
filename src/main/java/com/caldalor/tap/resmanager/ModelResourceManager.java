/*
 * Starts one background resource update per configured model and reports each outcome to a
 * listener. ProxyModel converts every model entry from TFSDKGlobalData into a ModelVO with Gson.
 * It then starts a ModelResourceRunner thread with its own ResourceHandler. Runners post
 * ZIP_FINISH or ZIP_ERROR messages back, and the handler passes them to finishUpdate. finishUpdate
 * calls the listener and records the status of the models named gcs_ooa and gcs_fin, which the two
 * public getters expose.
 */
package com.caldalor.tap.resmanager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.caldalor.tap.logsystem.TFSDKLOG;
import com.caldalor.tap.preferencesmanager.TFSDKGlobalData;
import com.caldalor.tap.preferencesmanager.vo.ModelVO;

import org.json.JSONObject;

public class ModelResourceManager {
	public static final String UPDATE_RUNNING = "UpdateRunning";
	public static final String UPDATE_FINISH = "UpdateFinish";
	public static final String UPDATE_ERROE = "UpdateError";

	/**
	 * Holds UPDATE_RUNNING, UPDATE_FINISH or UPDATE_ERROE, and stays empty until ProxyModel runs.
	 */
	private String isOAResourceFinish = "";

	private String isTAPResourceFinish = "";

	public String isOAResourceFinish() {
		return isOAResourceFinish;
	}

	public String isTAPResourceFinish() {
		return isTAPResourceFinish;
	}

	/**
	 * Shared lock so that listener calls and status writes from finishUpdate happen one at a time.
	 */
	private String threadLock = "";
	
	private ModelUpdateResourceManagerListener listener;

	/**
	 * 启动各模型的资源更新
	 * @param _context
	 *            依赖的上下文
	 * @param _listener
	 *            回调
	 */
	public void ProxyModel(Context _context,
			ModelUpdateResourceManagerListener _listener) {
		// Both are set to running even if no gcs_ooa or gcs_fin model is configured, in which case
		// they stay running.
		isTAPResourceFinish = UPDATE_RUNNING;
		isOAResourceFinish = UPDATE_RUNNING;
		listener = _listener;
		int currentModelListIndex = TFSDKGlobalData.getModelEntries().size();
		// Walks the entries from the last index down to 0, starting one thread per entry.
		while (currentModelListIndex-- > 0) {
			JSONObject currentModel = TFSDKGlobalData.getModelEntries().get(
					currentModelListIndex);
			ModelVO currentModelVO = new Gson().fromJson(
					currentModel.toString(), ModelVO.class);
			// new ResourceHandler() binds to the calling thread's Looper, so ProxyModel needs a
			// thread with a Looper, and results are handled on that thread.
			new Thread(new ModelResourceRunner(new ResourceHandler(),
					currentModelVO, _context)).start();
		}
		;
	}

	// type: 5 更新完成，6 更新出错
	private void finishUpdate(ModelVO _vo, int type) {
	    synchronized (threadLock) {
		switch (type) {
		case ModelUpdateResourceProxy.ZIP_FINISH:
			listener.onComplete(_vo);
			if (_vo.name.equals("gcs_ooa")) {
				isOAResourceFinish = UPDATE_FINISH;
			}
			if (_vo.name.equals("gcs_fin")) {
				isTAPResourceFinish = UPDATE_FINISH;
			}
			break;
		case ModelUpdateResourceProxy.ZIP_ERROR:
			listener.onError(_vo);
			if (_vo.name.equals("gcs_ooa")) {
				isOAResourceFinish = UPDATE_ERROE;
			}
			if (_vo.name.equals("gcs_fin")) {
				isTAPResourceFinish = UPDATE_ERROE;
			}
			break;
		default:
			break;
		}
	    }
	}

	/**
	 * 更新结束的回调接口
	 * 
	 */
	public interface ModelUpdateResourceManagerListener {
		public void onComplete(ModelVO _vo);

		public void onError(ModelVO _vo);
	}

	public class ResourceHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			try {
				// Only ZIP_FINISH and ZIP_ERROR are handled; exceptions from the cast or the
				// listener are logged, not rethrown.
				switch (msg.what) {
				case ModelUpdateResourceProxy.ZIP_FINISH:
					ModelVO finishVO = (ModelVO) msg.obj;
					finishUpdate(finishVO, ModelUpdateResourceProxy.ZIP_FINISH);
					TFSDKLOG.i("ModelResourceManager", finishVO.name
							+ " is ok");
					break;
				case ModelUpdateResourceProxy.ZIP_ERROR:
					ModelVO ErrorVO = (ModelVO) msg.obj;
					finishUpdate(ErrorVO, ModelUpdateResourceProxy.ZIP_ERROR);
					TFSDKLOG.i("ModelResourceManager", ErrorVO.name
							+ " is error");
					break;
				}

			} catch (Exception e) {
			    TFSDKLOG.e("ModelResourceManager", "资源包更新错误，数据返回失败！", e);
			}
		}
	}
}
