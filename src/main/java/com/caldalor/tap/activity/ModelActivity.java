/*
 * Registers this Cordova activity with ModelManager under a model name taken from the launching
 * intent, or the default, so it can be found by that name.
 */
package com.caldalor.tap.activity;

import android.os.Bundle;

import com.caldalor.tap.modelmanager.ModelManager;

import org.apache.cordova.CordovaActivity;

public class ModelActivity extends CordovaActivity {
    protected String modelName = "tap";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The key is "modeName"; without that extra, modelName keeps its default "tap".
        registerToModelManager(this.getIntent().hasExtra("modeName") ? this.getIntent().getStringExtra("modeName") : modelName);

    }
    /**
     * 注册到ModelManager
     */
    private void registerToModelManager(String _modelName) {
        // The field is updated first so it matches the name the activity is registered under.
        modelName = _modelName;
        ModelManager.setModelManagerActivity(modelName, this);
    }
}
