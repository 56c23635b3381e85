/*
 * Launcher for the gcs_ooa module. startPage opens TfOpenMainActivity with the module name and
 * target page as extras. exitModule finishes the activity registered under that name in
 * ModelManager's shared map. The getters return fixed version and channel values.
 */
package com.caldalor.tap.modelmanager;

import android.content.Context;
import android.content.Intent;

import com.caldalor.tap.activity.TfOpenMainActivity;
import com.caldalor.tap.modelmanager.interfaces.IModelManager;

public class OaModelManager  extends ModelManager implements IModelManager {
    public static final String MODEL_NAME ="gcs_ooa";
    // 默认的渠道号
    public final String DEFAULT_CHANNEL = "66600";


    public OaModelManager(Context context) {
        super(context);
        MODEL_VERSION_NAME = "1.0.0";
        MODEL_VERSION_CODE = "1";
    }

    @Override
    public void startPage(String modelRootPage) {
        Intent modelintent = new Intent(context, TfOpenMainActivity.class);
        modelintent.putExtra(ModelManager.MODEL_NAME_KEY, MODEL_NAME);
        modelintent.putExtra(ModelManager.MODEL_GOTO_PAGE, modelRootPage);
        // The context may not be an Activity, and starting an activity from a non-Activity context
        // requires FLAG_ACTIVITY_NEW_TASK.
        modelintent.setFlags(modelintent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(modelintent);
    }

    /**
     * Does nothing when no activity is registered for gcs_ooa; the map entry itself is left in
     * place.
     */
    @Override
    public void exitModule() {
        if (ModelManager.getModelManagerActivity(MODEL_NAME) != null) {
            ModelManager.getModelManagerActivity(MODEL_NAME).finish();
        }
    }

    @Override
    public String getModelVersionName() {
        return MODEL_VERSION_NAME;
    }

    @Override
    public String getModelVersionCode() {
        return MODEL_VERSION_CODE;
    }

    @Override
    public String getModelChannelNo() {
        return DEFAULT_CHANNEL;
    }
}
