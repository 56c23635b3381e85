/*
 * Hosts a Cordova web app in a SystemWebView and shows it only once TFSDKManager reports the tap
 * resource update as "UpdateError" or "UpdateFinish". Until then, myHandler polls once a second
 * behind a spinner. InitView posts MSG_LOAD_INIT, which builds the Cordova web view and loads the
 * start page. tdxActivity posts MSG_LOAD_RELOAD on each activation, which navigates according to
 * the shared static TfHomeView.SECOND_PAGE_URL. Each branch that reads that value resets it to
 * "Tap", so the same navigation does not repeat. Back key presses go to the web page only after
 * resources are ready.
 */
package com.caldalor.gcs.views;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;

import com.syvitix.Android.TdxAndroidActivity;
import com.syvitix.AndroidCore.UIViewBase;
import com.syvitix.AndroidNewTF.R;
import com.caldalor.gcs.util.GcsInitUtil;
import com.caldalor.opensdk.TFSDKManager;
import com.caldalor.tap.plugin.MessageCenterPlugin;
import com.vallavan.openaccount.sdk.utils.APIUtil;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaWebViewEngine;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewEngine;

public class TfTapView extends UIViewBase {

	private static final int MSG_LOAD_INIT = 1;
	private static final int MSG_LOAD_RELOAD = 2;
	private TdxAndroidActivity activity;
	private ConfigXmlParser parser;
	private CustomCordovaWebViewImpl cwv;
	private SystemWebView swv_tf_tap_layout;
	String station;
	String channel;
	private ProgressDialog loadingDialog = null;
	/**
	 * Records that a back key down reached the web view, so onKeyUp forwards only the matching up
	 * event.
	 */
	private boolean hasDispatchDown = false;

	public TfTapView(Context context) {
		super(context);
	}

	@Override
	public View InitView(Handler parenthandle, Context context) {
		super.InitView(parenthandle, context);
		activity = (TdxAndroidActivity) context;
		parser = new ConfigXmlParser();
		parser.parse(activity);

		View curview = LayoutInflater.from(context).inflate(
				R.layout.tf_layout_tap, null);
		SetShowView(curview);

		swv_tf_tap_layout = (SystemWebView) curview
				.findViewById(R.id.swv_tf_tap_layout);
		// Posted instead of run inline, so the web view is built after InitView has returned the
		// inflated view.
		myHandler.sendEmptyMessage(MSG_LOAD_INIT);
		return curview;
	}

	@Override
	public void tdxActivity() {
		super.tdxActivity();
		myHandler.sendEmptyMessage(MSG_LOAD_RELOAD);
	}

	/**
	 * Built without a Looper argument, so messages run on the looper of the thread that creates
	 * this view.
	 */
	private Handler myHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {

			switch (msg.what) {
			case MSG_LOAD_INIT:

				if (TFSDKManager.getInstance().isResourceTapUploadFinished()
						.equals("UpdateError")
						|| TFSDKManager.getInstance()
								.isResourceTapUploadFinished()
								.equals("UpdateFinish")) {
					if (loadingDialog != null) {
						loadingDialog.dismiss();
					}
					String webUrl = "";
					if (mTdxBaseItemInfo != null) {
						webUrl = mTdxBaseItemInfo.getRunParamValue("WebUrl");
						if (!webUrl.equals("")
								&& !webUrl.startsWith("http://") && !webUrl.startsWith("https://")) {
							webUrl = "http://" + webUrl;
						}
					}
					String url = "";
					if (webUrl.equals("")) {
						// "PALMHALL" opens the account tab, a URL inside the gcs file path is
						// opened as given, and any other value opens the index tab with channel
						// and station query parameters.
						if (TfHomeView.SECOND_PAGE_URL.equals("PALMHALL")) {
							TfHomeView.SECOND_PAGE_URL = "Tap";

							url = GcsInitUtil.getTFgcsFilePath(mContext)
									+ "/www/gcs/view/index_android.html#/tab/account-index";
						} else if (TfHomeView.SECOND_PAGE_URL
								.startsWith(GcsInitUtil.getTFgcsFilePath(mContext))) {
							url = TfHomeView.SECOND_PAGE_URL;
							TfHomeView.SECOND_PAGE_URL = "Tap";
						} else {
							url = GcsInitUtil.getTFgcsFilePath(mContext)
									+ "/www/gcs/view/index_android.html#/tab/index";
							TfHomeView.SECOND_PAGE_URL = "Tap";
							String station = MessageCenterPlugin
									.getStationInfo(activity);
							String channel = APIUtil.getChannelId(activity,
									"tfchannel");// 获取channelId
							url = url + "?recommendInfos=" + channel
									+ "&tf_op_station=" + station
									+ "&app_context_name=gcs_tdx";
						}
					} else {
						url = webUrl;
					}
					// Allows cookies on file-scheme pages before the engine and Cordova web view
					// are set up.
					CookieManager.setAcceptFileSchemeCookies(true);
					CordovaWebViewEngine engin = new SystemWebViewEngine(
							swv_tf_tap_layout);
					cwv = new CustomCordovaWebViewImpl(engin);

					cwv.init(activity.getCordovaInterface(),
							parser.getPluginEntries(), parser.getPreferences());

					cwv.loadUrl(url);

				}

				else {
					// 显示等待框
					showDialog();
					// Not ready yet, so the same message is retried in one second while the
					// spinner stays up.
					myHandler.sendEmptyMessageDelayed(MSG_LOAD_INIT, 1000);
				}
				// falls through to the reload handling

			case MSG_LOAD_RELOAD:

				// A pending retry means resources are still loading. When init has just finished
				// loading, SECOND_PAGE_URL is already "Tap", so only the dialog dismissal and the
				// final else branch below run.
				if (myHandler.hasMessages(MSG_LOAD_INIT)) {
					showDialog();
				} else if (TFSDKManager.getInstance()
						.isResourceTapUploadFinished().equals("UpdateError")
						|| TFSDKManager.getInstance()
								.isResourceTapUploadFinished()
								.equals("UpdateFinish")) {
					if (loadingDialog != null) {
						loadingDialog.dismiss();
					}
					if (IsInitialized()) {
						String url = "";
						if (TfHomeView.SECOND_PAGE_URL.equals("PALMHALL")) {
							TfHomeView.SECOND_PAGE_URL = "Tap";

							url = GcsInitUtil.getTFgcsFilePath(mContext)
									+ "/www/gcs/view/index_android.html#/tab/account-index";
							// Comparing with the current URL avoids reloading a page that is
							// already showing.
							if (!cwv.getUrl().equals(url)) {
								cwv.loadUrl(url);
							}
						} else if (TfHomeView.SECOND_PAGE_URL
								.startsWith(GcsInitUtil.getTFgcsFilePath(mContext))) {
							url = TfHomeView.SECOND_PAGE_URL;
							TfHomeView.SECOND_PAGE_URL = "Tap";
							if (!cwv.getUrl().equals(url)) {
								cwv.loadUrl(url);
							}

						} else if (TfHomeView.SECOND_PAGE_URL.equals("GCS")) {
							url = GcsInitUtil.getTFgcsFilePath(mContext)
									+ "/www/gcs/view/index_android.html#/tab/index";
							TfHomeView.SECOND_PAGE_URL = "Tap";
							station = MessageCenterPlugin
									.getStationInfo(activity);
							channel = APIUtil.getChannelId(activity,
									"tfchannel");// 获取channelId
							url = url + "?recommendInfos=" + channel
									+ "&tf_op_station=" + station
									+ "&app_context_name=gcs_tdx";
							if (!cwv.getUrl().equals(url)) {
								cwv.loadUrl(url);
							}
						} else {
							url = cwv.getUrl();
						}
					}

				} else {
					// 显示等待框
					showDialog();
					// Dismissing the dialog removes pending MSG_LOAD_RELOAD retries but not
					// MSG_LOAD_INIT ones, so cancelling stops only reload polling.
					myHandler.sendEmptyMessageDelayed(MSG_LOAD_RELOAD, 1000);
				}

				break;

			default:
				break;
			}
			// Runs after every message; the try also covers the case where cwv has not been
			// created yet.
			try {
				if (cwv.isCalling()) {

					cwv.invokeCall(0, "");

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Returning false lets Handler.handleMessage run as well.
			return false;
		}
	});

	private void showDialog() {
		if (loadingDialog == null) {
			loadingDialog = new ProgressDialog(mContext);
			// 设置ProgressDialog 的进度条风格,有圆形什么的
			loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			// 设置 标题
			loadingDialog.setTitle("提示");
			// 设置 ProgressDialog 提示信息
			loadingDialog.setMessage("资源更新中");
			loadingDialog.setIndeterminate(false);
			// 设置 ProgressDialog 是否可以取消
			loadingDialog.setCancelable(true);
			// 设置 ProgressDialog 一开始的进度
			loadingDialog.setProgress(100);
			loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					if (myHandler.hasMessages(MSG_LOAD_RELOAD)) {
						myHandler.removeMessages(MSG_LOAD_RELOAD);
					}
				}
			});
		}
		if (loadingDialog != null) {
			loadingDialog.show();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean res = false;
		// Before resources are ready, back is neither forwarded nor consumed, and res stays false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (TFSDKManager.getInstance().isResourceTapUploadFinished()
					.equals("UpdateError")
					|| TFSDKManager.getInstance()
							.isResourceTapUploadFinished()
							.equals("UpdateFinish")) {
				hasDispatchDown = true;
				swv_tf_tap_layout.dispatchKeyEvent(event);
				res = true;
			}

		} else {
			res = super.onKeyDown(keyCode, event);
		}
		return res;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean res = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (TFSDKManager.getInstance().isResourceTapUploadFinished()
					.equals("UpdateError")
					|| TFSDKManager.getInstance()
							.isResourceTapUploadFinished()
							.equals("UpdateFinish")) {
				// Only an up whose down was forwarded is passed on, keeping the web view's key
				// pairs balanced.
				if (hasDispatchDown) {
					swv_tf_tap_layout.dispatchKeyEvent(event);
					hasDispatchDown = false;
				}
				res = true;
			}

		} else {
			res = super.onKeyUp(keyCode, event);
		}

		return res;
	}
}
