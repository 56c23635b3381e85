/*
 * Hosts a camera preview for an ID photo with three buttons: shutter, retake and confirm. The
 * shutter disables itself and calls takePicture; retake restarts the preview and shows the shutter
 * again; confirm finishes with RESULT_OK. The layout, views and drawable are looked up by name at
 * run time through id, and the preview is closed whenever the activity stops.
 */
package com.jalvirex.mobile.account.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.jalvirex.mobile.account.tools.EditPhotoView;
import com.vallavan.openaccount.sdk.ResourceUtil;

/**
 * 证件照拍摄界面：EditPhotoView 预览，拍照后照片在 State 中；重拍重新打开预览，确定以 RESULT_OK 返回
 */
public class PhotographActivity extends Activity {
    /** 照片类型，来自 "img_type"，EditPhotoView 据此选择摄像头 **/
    public static String imageType;
    private EditPhotoView photoView;
    private Button ok;
    private Button cancel;
    private Button getPhoto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A static field, so the value stays set after this activity finishes until the next
        // launch overwrites it; it is null when the extra is missing.
        imageType = getIntent().getStringExtra("img_type");
        setContentView(id("layout", "photograph"));
        photoView = (EditPhotoView) findViewById(id("id", "pv_view"));
        ok = (Button) findViewById(id("id", "btn_photo_ok"));
        cancel = (Button) findViewById(id("id", "btn_photo_cancel"));
        getPhoto = (Button) findViewById(id("id", "btn_get_photo"));
        getPhoto.setBackgroundResource(id("drawable", "take_photo_land_draw"));

        // 拍照：拍照期间快门不可用，EditPhotoView 拍完后恢复并显示确定和重拍
        getPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPhoto.setEnabled(false);
                photoView.takePicture();
            }
        });
        // 重拍
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The static flag on EditPhotoView is reset, then the preview is closed and
                // reopened with the camera type it already holds.
                EditPhotoView.ifFoucs = false;
                photoView.close();
                photoView.open(EditPhotoView.cameraType);
                // Returns to the shooting state: confirm and retake are hidden and the shutter is
                // shown.
                ok.setVisibility(View.INVISIBLE);
                cancel.setVisibility(View.INVISIBLE);
                getPhoto.setVisibility(View.VISIBLE);
            }
        });
        // 确定
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No data Intent is set.
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    @Override
    protected void onStop() {
        // Closes the preview each time the activity leaves the screen, before super.onStop.
        photoView.close();
        super.onStop();
    }

    private int id(String type, String name) {
        // Resolves a resource id by type and name in the running app's package rather than through
        // R constants.
        return ResourceUtil.getResourseIdByName(getPackageName(), type, name);
    }
}
