/*
 * Opens a module's start page in the web view by building a file URL from the files directory,
 * modelName and getModelIndex, then appending the intent's goto page as a fragment when it is
 * present.
 */
package com.caldalor.tap.activity;

import android.os.Bundle;

import com.caldalor.tap.modelmanager.ModelManager;

/**
 * gcs_fin 模块的页面。模块首页在 <filesDir>/gcs_fin 下，
 * modelGotoPage 为首页内的路由，如 "/tab/account-index"，为空时打开首页。
 */
public class TftapActivity extends ModelActivity {

    // 模块首页在模块目录内的路径
    protected String getModelIndex() {
        return "/www/gcs/view/index_android.html";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String page = getIntent().getStringExtra(ModelManager.MODEL_GOTO_PAGE);
        String url = "file://" + getFilesDir().getAbsolutePath() + "/" + modelName + getModelIndex();
        if (page != null && !page.equals("")) {
            url = url + "#" + page;
        }
        loadUrl(url);
    }
}
