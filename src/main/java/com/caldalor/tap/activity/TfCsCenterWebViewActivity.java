/*
 * Opens a full-screen WebView with JavaScript on at the service tab of the local gcs page, passing
 * on the customer number khh from the launching intent.
 */
package com.caldalor.tap.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.caldalor.gcs.util.GcsInitUtil;

/**
 * 客服中心：显示客服页面，带上客户号
 */
public class TfCsCenterWebViewActivity extends Activity {

    private static final String KEY_KHH = "khh";

    /**
     * Builds the extras Bundle that onCreate reads back under the same key; attach it to the
     * launching Intent.
     */
    public static Bundle initPara(String khh) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_KHH, khh);
        return bundle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        setContentView(webView);
        String khh = getIntent().getStringExtra(KEY_KHH);
        // A missing khh becomes an empty value, so the route still ends in khh=.
        webView.loadUrl(GcsInitUtil.getTFgcsFilePath(this) + "/www/gcs/view/index_android.html#/tab/service?khh=" + (khh == null ? "" : khh));
    }
}
