/*
 * Shows a page inside a Cordova web view, but only once TFSDKManager reports that the resource
 * update finished or failed. Until then it shows a spinner dialog and re-posts handler messages
 * every second. MSG_LOAD_INIT builds the web view and loads the URL taken from the item's run
 * parameters. MSG_LOAD_RELOAD, sent on every activation, reloads that URL into the same view or
 * keeps polling. Both messages then pass through a shared tail that decides whether to reload,
 * poll or just show the dialog.
 */
package com.caldalor.gcs.views;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;

import com.syvitix.Android.TdxAndroidActivity;
import com.syvitix.AndroidCore.UIViewBase;
import com.syvitix.AndroidNewTF.R;
import com.caldalor.gcs.util.GcsInitUtil;
import com.caldalor.opensdk.TFSDKManager;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewEngine;

public class TfOpenAccountView extends UIViewBase {
    /**
     * Message codes for the handler: the first build of the web view, and a later reload.
     */
    private static final int MSG_LOAD_INIT = 0x01;
    private static final int MSG_LOAD_RELOAD = 0x02;
    private SystemWebView swv_tf_tap_layout;
    private TdxAndroidActivity activity;
    private ConfigXmlParser parser;
    private CordovaWebView cwv;

    /**
     * 资源更新dialog
     */
    private ProgressDialog loadingDialog = null;

    /**
     * 显示loadingDialog
     */
    private void showDialog() {
        // The dialog is created lazily once and reused across all polls.
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(mContext);
            loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            loadingDialog.setTitle("提示");
            loadingDialog.setMessage("资源更新中");
            loadingDialog.setIndeterminate(false);
            loadingDialog.setCancelable(true);
            loadingDialog.setProgress(100);
            // Dismissing the dialog, including a user cancel, cancels pending reload polls.
            // Pending MSG_LOAD_INIT retries are left in place.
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

    private Handler myHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOAD_INIT:
                    // Any status other than these two strings means the update is still running.
                    if (TFSDKManager.getInstance().isOAResourceUploadFinished().equals("UpdateError") ||
                            TFSDKManager.getInstance().isOAResourceUploadFinished().equals("UpdateFinish")) {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        String load_url = "";
                        if (mTdxBaseItemInfo != null) {
                            load_url = mTdxBaseItemInfo.getRunParamValue("WebUrl");
                            if (!load_url.equals("") && !load_url.startsWith("http://") && !load_url.startsWith("https://"))
                                load_url = "http://" + load_url;
                            if (load_url.equals("")) {
                                load_url = mTdxBaseItemInfo.getRunParamValue("AssertUrl");
                                if (!load_url.equals("") && !load_url.startsWith(GcsInitUtil.getTFooaFilePath(mContext))) {
                                    load_url = GcsInitUtil.getTFooaFilePath(mContext) + load_url;

                                    String abs_path = mTdxBaseItemInfo.getRunParamValue("AssertAbsLibPath");
                                    if (!abs_path.equals("")) {
                                        if (!abs_path.startsWith("file:///android_asset/"))
                                            load_url += "?abs_path=file:///android_asset/" + abs_path;
                                    }
                                }
                            }
                        }

                        // File-scheme cookies are enabled before the web view is built, so that
                        // local file pages can use cookies.
                        CookieManager.setAcceptFileSchemeCookies(true);
                        // Each completed MSG_LOAD_INIT creates a new CordovaWebViewImpl over the
                        // same SystemWebView.
                        cwv = new CordovaWebViewImpl(new SystemWebViewEngine(swv_tf_tap_layout));
                        cwv.init(activity.getCordovaInterface(), parser.getPluginEntries(), parser.getPreferences());
                        cwv.loadUrl(load_url);
                    } else {
                        showDialog();
                        // Polls again in one second. The tail below then only shows the dialog,
                        // because this message is now pending.
                        myHandler.sendEmptyMessageDelayed(MSG_LOAD_INIT, 1000);
                    }
                    break;
                case MSG_LOAD_RELOAD:
                    // Reload has no work of its own here; the shared tail below handles it.
                    break;
                default:
                    return false;
            }
            // This tail runs after both message types. Right after a completed MSG_LOAD_INIT, no
            // init message is pending, so the same URL is loaded a second time here.
            if (!myHandler.hasMessages(MSG_LOAD_INIT)) {
                if (TFSDKManager.getInstance().isOAResourceUploadFinished().equals("UpdateError") ||
                        TFSDKManager.getInstance().isOAResourceUploadFinished().equals("UpdateFinish")) { //更新资源失败 ，完成一样操作，用原资源
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    // It reloads only once the base view is initialized and the item info exists;
                    // otherwise it only dismisses the dialog.
                    if (IsInitialized() && mTdxBaseItemInfo != null) {
                        String load_url = mTdxBaseItemInfo.getRunParamValue("WebUrl");
                        if (!load_url.equals("") && !load_url.startsWith("http://") && !load_url.startsWith("https://"))
                            load_url = "http://" + load_url;
                        if (load_url.equals("")) {
                            load_url = mTdxBaseItemInfo.getRunParamValue("AssertUrl");
                            if (!load_url.equals("") && !load_url.startsWith(GcsInitUtil.getTFooaFilePath(mContext))) {
                                load_url = GcsInitUtil.getTFooaFilePath(mContext) + load_url;

                                String abs_path = mTdxBaseItemInfo.getRunParamValue("AssertAbsLibPath");
                                if (!abs_path.equals("")) {
                                    if (!abs_path.startsWith("file:///android_asset/"))
                                        load_url += "?abs_path=file:///android_asset/" + abs_path;
                                }
                            }
                        }
                        cwv.loadUrl(load_url);
                    }
                } else {
                    // The update is still running, so it polls through reload messages instead of
                    // init messages.
                    showDialog();
                    myHandler.sendEmptyMessageDelayed(MSG_LOAD_RELOAD, 1000);
                }
            } else {
                showDialog();
            }
            return false;
        }
    });

    public TfOpenAccountView(Context context) {
        super(context);
    }

    @Override
    public View InitView(Handler handler, Context context) {
        super.InitView(handler, context);
        // The context must be a TdxAndroidActivity, or the cast throws. Its Cordova interface is
        // used when the web view is built.
        activity = (TdxAndroidActivity) context;
        parser = new ConfigXmlParser();
        // Reads the Cordova config, whose plugin entries and preferences are passed to init when
        // the web view is created.
        parser.parse(activity);
        View layout = LayoutInflater.from(context).inflate(R.layout.tf_layout_tap, null); // layout of this page
        SetShowView(layout);
        swv_tf_tap_layout = (SystemWebView) layout.findViewById(R.id.swv_tf_tap_layout);
        // Starts polling. The web view itself is built only after the resources are reported
        // ready.
        myHandler.sendEmptyMessage(MSG_LOAD_INIT);
        return layout;
    }

    @Override
    public void tdxActivity() {
        super.tdxActivity();
        // Each activation re-enters the handler's tail, which either reloads the current URL or
        // resumes polling.
        myHandler.sendEmptyMessage(MSG_LOAD_RELOAD);

    }
}
