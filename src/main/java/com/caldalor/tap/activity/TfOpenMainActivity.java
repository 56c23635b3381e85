package com.caldalor.tap.activity;

/**
 * gcs_ooa 模块的页面。模块首页在 <filesDir>/gcs_ooa 下，
 * modelGotoPage 为首页内的路由，如 "/home"，为空时打开首页。
 */
public class TfOpenMainActivity extends TftapActivity {

    @Override
    protected String getModelIndex() {
        return "/index.html";
    }
}
