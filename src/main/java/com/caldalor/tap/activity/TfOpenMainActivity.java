package com.caldalor.tap.activity;

import android.os.Bundle;

import com.caldalor.tap.modelmanager.ModelManager;

/**
 * gcs_ooa 模块的页面。模块首页在 <filesDir>/gcs_ooa 下，
 * modelGotoPage 为首页内的路由，如 "/home"，为空时打开首页。
 */
public class TfOpenMainActivity extends ModelActivity {
    private static final String MODEL_INDEX = "/index.html";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String page = getIntent().getStringExtra(ModelManager.MODEL_GOTO_PAGE);
        String url = "file://" + getFilesDir().getAbsolutePath() + "/" + modelName + MODEL_INDEX;
        if (page != null && !page.equals("")) {
            url = url + "#" + page;
        }
        loadUrl(url);
    }
}
