/*
 * Runs one model's resource update on a worker thread and relays the result to the handler it was
 * given. run passes the context and ModelVO to a new ModelUpdateResourceProxy. The proxy's
 * listener posts ZIP_FINISH or ZIP_ERROR carrying the same ModelVO, and progress callbacks are
 * ignored.
 */
package com.caldalor.tap.resmanager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.caldalor.tap.preferencesmanager.vo.ModelVO;

public class ModelResourceRunner implements Runnable {
	private ModelVO updateVO;

	private Context context;

	private Handler returnHandler;

	public ModelResourceRunner(Handler _handler, ModelVO _vo, Context _context) {
		returnHandler = _handler;

		// Keeps the application context, so the runner holds no reference to the caller's own
		// context.
		context = _context.getApplicationContext();

		updateVO = _vo;
	}

	@Override
	public void run() {
		ModelUpdateResourceProxy.ModelUpdateResourceProxyListener MUlistener = new ModelUpdateResourceProxy.ModelUpdateResourceProxyListener() {
			@Override
			public void onProgressUpDate() {

			}

			// 5 表示更新完成
			@Override
			public void onComplete() {
				// arg1 and arg2 are both 1; ResourceHandler reads only what and obj.
				Message m = returnHandler.obtainMessage(
						ModelUpdateResourceProxy.ZIP_FINISH, 1, 1, updateVO);
				returnHandler.sendMessage(m);
			}

			// 6 表示更新出错
			@Override
			public void onError() {
				Message m = returnHandler.obtainMessage(
						ModelUpdateResourceProxy.ZIP_ERROR, 1, 1, updateVO);
				returnHandler.sendMessage(m);
			}
		};

		ModelUpdateResourceProxy murp = new ModelUpdateResourceProxy();
		murp.start(context, updateVO, MUlistener);
	}
}
