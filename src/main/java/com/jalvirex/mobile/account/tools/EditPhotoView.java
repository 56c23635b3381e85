/*
 * Camera preview widget: inflates a layout holding a SurfaceView and, once that surface exists,
 * opens the front camera when PhotographActivity.imageType is "3" and the back camera otherwise,
 * then starts a portrait preview and autofocus. takePicture() shoots a JPEG once focus is
 * reported. The JPEG callback hands the bytes to the State singleton, swaps the host activity's
 * capture buttons for OK and cancel, and stops the preview. Focus state lives in the static
 * ifFoucs shared by every instance, and the camera is released only by close(), which the host
 * must call.
 */
package com.jalvirex.mobile.account.tools;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.jalvirex.mobile.account.activitys.PhotographActivity;
import com.jalvirex.mobile.account.base.State;
import com.vallavan.openaccount.sdk.ResourceUtil;

import java.io.IOException;
import java.util.List;

public class EditPhotoView extends FrameLayout {

    /**
     * Null until initCamera opens a device; close() releases it and sets it back to null, after
     * which touch and shoot calls do nothing.
     */
    private Camera camera; //相机对象
    private SurfaceView photoView = null;
    private SurfaceHolder photoHolder = null;

    /**
     * Set only after startPreview succeeds and cleared only by close(); the JPEG callback stops
     * the preview without clearing it, so initCamera will not reopen until close() runs.
     */
    private boolean isPreview = false; //是否已经开启预览
    private Context context;

    /**
     * Facing constants from Camera.CameraInfo, compared both with the requested type and with each
     * camera's info.facing.
     */
    private int FRONT_CAMERA = Camera.CameraInfo.CAMERA_FACING_FRONT;
    private int BEHIND_CAMERA = Camera.CameraInfo.CAMERA_FACING_BACK;//前后置
    private int width,height;
    private ImageView imageView;
    public static boolean ifFirstFoucs = false;
    /**
     * Static, so shared by all instances; any successful autofocus sets it true and nothing in
     * this class sets it false, so once set, takePicture skips focusing.
     */
    public static boolean ifFoucs;
    /**
     * Static copy of the last facing passed to initCamera; the assignment through this still
     * writes the class field.
     */
    public static int cameraType;
    /**
     * Only this constructor, the one layout inflation uses, sets context and builds the surface;
     * the other two leave context, photoView and photoHolder null.
     */
    public EditPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // With attachToRoot true, inflate returns this view itself, so the findViewById that
        // follows searches the newly added children.
        LayoutInflater inflater = LayoutInflater.from(context);
        //绑定拍照布局文件
        View photoViewLayout = inflater.inflate(ResourceUtil.getResourseIdByName(context.getPackageName(), "layout", "control_photo_view"), this,true);
        //载入拍照预览景象
        photoView = (SurfaceView)photoViewLayout.findViewById(ResourceUtil.getResourseIdByName(context.getPackageName(), "id", "photo_view"));
        //点击预览区域时对焦
        photoView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Each touch asks for autofocus; errors, such as when no preview is running, are
                // swallowed.
                if(camera!= null){
                    try {
                        camera.autoFocus(new Camera.AutoFocusCallback() {
                            @Override
                            public void onAutoFocus(boolean success, Camera camera) {
                                if(success){
                                    ifFoucs = true;
                                }

                            }
                        });
                    }catch (Exception e){

                    }

                }
                // Returning false leaves the touch unconsumed, so the view gets no further events
                // of that gesture and each new press makes one focus request.
                return false;
            }
        });
        photoHolder = photoView.getHolder();
        // Push buffers are what camera preview surfaces required on old Android versions; later
        // versions ignore this call.
        photoHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        //设置photoHolder
        initPhotoView();
    }

    public EditPhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public EditPhotoView(Context context) {
        super(context);

    }



    /**
     * Opening is deferred to surfaceCreated because setPreviewDisplay needs an existing surface;
     * surfaceDestroyed does nothing, so releasing the camera is left to close().
     */
    private void initPhotoView() {
        photoHolder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {

            }

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // imageType must be non-null by the time the surface is created; "3" selects the
                // front camera.
                if(PhotographActivity.imageType.equals("3")){
                    open(FRONT_CAMERA);
                }
                else{
                    open(BEHIND_CAMERA);
                }




            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }
        });
    }

    @SuppressLint("NewApi")
    private void initCamera(int cameraType){
        this.cameraType = cameraType;
        // While a preview runs, only cameraType is updated and the open camera is kept, so
        // switching sides needs close() first.
        if (!isPreview) {
            try {
                if(cameraType == BEHIND_CAMERA){
                    try{
                        // Camera.open() opens the first back-facing camera and returns null when
                        // there is none; a failure shows a toast and leaves camera unchanged.
                        camera = Camera.open();//打开相机
                    }catch(Throwable t){
                        Toast.makeText(context, "无法启动相机服务", Toast.LENGTH_LONG).show();
                    }
                }
                else if(cameraType == FRONT_CAMERA && Build.VERSION.SDK_INT>=9){
                    // getNumberOfCameras and open(int) need API 9, which the condition above
                    // checks; below it a front request opens nothing.
                    for (int i = 0; i < Camera.getNumberOfCameras(); i++){
                        Camera.CameraInfo info = new Camera.CameraInfo();
                        Camera.getCameraInfo(i, info);
                        if (info.facing == FRONT_CAMERA){
                            try{
                                camera = Camera.open(i);
                            }catch(Throwable t){
                                Toast.makeText(context, "无法启动相机服务", Toast.LENGTH_LONG).show();
                            }
                            // Stops at the first front-facing id even when opening it failed; with
                            // no front camera the loop ends and camera stays unset.
                            break;
                        }
                    }

                }
                // Everything below is skipped when no camera was opened, and isPreview stays
                // false.
                if(camera != null){
                    // Turns the preview 90 degrees for a portrait screen.
                    camera.setDisplayOrientation(90);
                    Camera.Parameters parameters = camera.getParameters();
                    // Only type "3" sets a rotation on the saved JPEG, 270 for the front camera
                    // and 90 for the back; other types keep the driver's default.
                    if(PhotographActivity.imageType.equals("3")){
                        if(cameraType == FRONT_CAMERA){
                            parameters.setRotation(270);
                        }else{
                            parameters.setRotation(90);
                        }
                    }
                    parameters.getSupportedPreviewSizes();
                    List<Camera.Size> pictureSizes = parameters.getSupportedPictureSizes();

                    //选取接近1024x768的拍照尺寸
                    Camera.Size pictureSize = CamerUtil.getInstance().getPictureSize(pictureSizes, 1024, 768);
                    parameters.setPictureSize(pictureSize.width, pictureSize.height);
                    parameters.setPictureFormat(PixelFormat.JPEG);

                    //重设大小
                    try{
                        // A rejected parameter set is only logged; the preview still starts with
                        // the camera's previous settings.
                        camera.setParameters(parameters);
                    }catch(Exception e){
                        e.printStackTrace();
                    }

                    camera.setPreviewDisplay(photoHolder);
                    camera.startPreview();
                    isPreview = true;
                }
            } catch (IOException e) {
                // setPreviewDisplay can throw IOException; close() then releases the camera so it
                // is not left held.
                this.close();
            }
        }
    }

    /**
     * 初始化画面
     */
    public void open(int cameraType) {
        // When no camera opened, the autofocus call below throws a NullPointerException that the
        // catch swallows, so open never fails outright.
        initCamera(cameraType);
        try{
            camera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera camera) {
                    if(success){
                        ifFoucs = true;
                    }

                }
            });
        }catch (Exception e){
        }

    }


    /**
     * 关闭相机预览
     */
    public void close() {
        // Nulling camera and resetting isPreview lets a later open start fresh and makes repeated
        // close calls do nothing.
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
            isPreview = false;
        }

    }

    /**
     * 拍照
     */
    public void takePicture(){
        // Ignored unless a preview is running; if focus was already reported the shot is
        // immediate, otherwise one autofocus runs first.
        if (camera != null && isPreview) {
            if(ifFoucs){
                camera.takePicture(shutterCallback, rawCallback, jpegCallback);
            }else{
                try{
                    camera.autoFocus(new Camera.AutoFocusCallback() {
                        @Override
                        public void onAutoFocus(boolean success, Camera camera) {
                            // Shoots whether or not focusing succeeded; this camera parameter
                            // shadows the field.
                            camera.takePicture(shutterCallback, rawCallback, jpegCallback);
                        }
                    });
                }catch (Exception e){

                }

            }


        }
    }

    /**
     * The shutter and raw callbacks do nothing; only the JPEG callback has work.
     */
    private Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {
        @Override
        public void onShutter() {

        }
    };

    private Camera.PictureCallback rawCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] _data, Camera _camera) {

        }
    };

    /**
     * Requires context to be the host Activity whose layout holds the OK, cancel and capture
     * button ids; otherwise the casts or lookups fail.
     */
    private Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {
        @SuppressWarnings("deprecation")
        @Override
        public void onPictureTaken(byte[] _data, Camera _camera) {
            Button ok = (Button) ((Activity) context).findViewById(ResourceUtil.getResourseIdByName(context.getPackageName(), "id", "btn_photo_ok"));
            Button cancel = (Button) ((Activity) context).findViewById(ResourceUtil.getResourseIdByName(context.getPackageName(), "id", "btn_photo_cancel"));
            Button getPhoto = (Button) ((Activity)context).findViewById(ResourceUtil.getResourseIdByName(context.getPackageName(), "id", "btn_get_photo"));
            Button getFrontPhoto = (Button) ((Activity)context).findViewById(ResourceUtil.getResourseIdByName(context.getPackageName(), "id", "btn_getfront_photo"));
            Button getBehindPhoto = (Button) ((Activity)context).findViewById(ResourceUtil.getResourseIdByName(context.getPackageName(), "id", "btn_getbehind_photo"));
            // INVISIBLE keeps the capture button's space so the layout does not shift, while the
            // front and back switch buttons are removed with GONE.
            getPhoto.setVisibility(INVISIBLE);
            getPhoto.setEnabled(true);
            getFrontPhoto.setVisibility(GONE);
            getBehindPhoto.setVisibility(GONE);
            ok.setVisibility(VISIBLE);
            cancel.setVisibility(VISIBLE);
            // Types other than "3" get the landscape drawables for OK and cancel.
            if(!PhotographActivity.imageType.equals("3")){
                ok.setBackgroundResource(ResourceUtil.getResourseIdByName(context.getPackageName(), "drawable", "ok_land_draw"));
                cancel.setBackgroundResource(ResourceUtil.getResourseIdByName(context.getPackageName(), "drawable", "cancel_land_draw"));
            }
            // The preview stops, but the camera stays open until close() releases it.
            State.getState().setByteImage(_data);


            // Stops the preview after the bytes are stored; isPreview stays true, so takePicture's
            // guard still passes.
            camera.stopPreview();
            // Only a request for collection; the runtime may ignore it.
            System.gc();
        }
    };
}
