/*
 * Gets one identity-card or face photo, either from a capture screen or from the gallery, and
 * turns it into a saved JPEG, a base64 data URI and an upload preview. onCreate sets the static
 * instance, the save directory, the title and a timestamped filename, then starts the child
 * activity. onActivityResult queues the image work on the TFSDKManager scheduler, and that work
 * posts the preview build back through mHandler on the UI thread. Other code reads the result
 * through getInstance, base64Str, getFileBody and getImageFileName.
 */
package com.jalvirex.mobile.account.activitys;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caldalor.opensdk.TFSDKManager;
import com.jalvirex.mobile.account.base.Constant;
import com.jalvirex.mobile.account.base.ListenerController;
import com.jalvirex.mobile.account.base.State;
import com.jalvirex.mobile.account.base.utils.DirectoryLoader;
import com.jalvirex.mobile.account.media.listeners.CameraListenerController;
import com.jalvirex.mobile.account.tools.ImageUtil;
import com.jalvirex.mobile.account.tools.PictureUtils;
import com.vallavan.openaccount.sdk.ResourceUtil;
import com.vallavan.openaccount.sdk.base.CallBack;
import com.vallavan.openaccount.sdk.base.MessageAction;
import com.vallavan.openaccount.sdk.widget.DialogFrame;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.entity.mime.content.FileBody;

public class CameraActivity extends Activity {

    public static final String TAG = "CameraActivity";
    /**
     * builderRootPanel gives both the title and the close image BACK_BUTTON_ID, and gives the
     * upload text OK_BUTTON_ID.
     */
    public static final int BACK_BUTTON_ID = 135004162; // 返回按钮ID
    public static final int OK_BUTTON_ID = 135004163;
    /**
     * Static, and set again on each onCreate; saveBitmap, deletePicture, getImageFileName and
     * fileBody all resolve PATH/filename against it.
     */
    private static String PATH = ""; // 图片保存目录
    private static final int MSG_SELECT_FAILED = 1; // 图片选择失败
    private static final int MSG_TAKE_FAILED = 2; // 图片拍摄失败
    private boolean isBig = false;
    private LinearLayout displayPanel;
    private String name;
    private String photoType;
    private TextView tvbut_ok = null; // 提交按钮
    private String targetType;
    /**
     * Copied from the shared State in the capture path; a null value there is treated as a failed
     * capture.
     */
    private byte[] byteImage;
    private Handler mHandler;
    /**
     * Set to the newest instance in onCreate and returned by getInstance.
     */
    private static CameraActivity activity;
    /**
     * Static data URI of the last processed image, in the form "data:image/jpg;base64,<data>";
     * null until a capture or pick has been encoded, and overwritten by each later one.
     */
    public static String base64Str = null;
    /**
     * Fixed once in onCreate, so every save, delete and fileBody in this instance uses the same
     * name.
     */
    private String filename;
    /**
     * Names PATH/filename and is set on every OK result, whatever the outcome of the image
     * processing.
     */
    private FileBody fileBody = null;

    public FileBody getFileBody() {
        return fileBody;
    }

    public String getTargetType() {
        return targetType;
    }

    /**
     * The same location that saveBitmap writes and deletePicture removes.
     */
    public String getImageFileName() {
        return PATH + "/" + filename;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // Takes the first external storage path, so the list must have at least one entry.
        PATH = DirectoryLoader.getExtSDCardPaths().get(0) + "/mobiletrader"; // 图片保存目录

        photoType = getIntent().getStringExtra(Constant.PHOTO_PARAM);
        // Types "1", "2" and "3" pick the front, back and face titles; any other value leaves name
        // null, and the preview title then shows empty text.
        if ("1".equalsIgnoreCase(photoType)) {
            name = "正面照";
        } else if ("2".equalsIgnoreCase(photoType)) {
            name = "背面照";
        } else if ("3".equalsIgnoreCase(photoType)) {
            name = "脸部照";
        }
        targetType = getIntent().getStringExtra("targetType");
        // The name is 14 timestamp digits followed by "_<photoType>.jpg", for example "_1.jpg" for
        // a front photo.
        filename = getFileName(photoType);

        // A missing extra falls back to capture. Values other than ACTION_CAMERA and
        // ACTION_SELECTPHOTO start nothing.
        int action = getIntent().getIntExtra(Constant.ACTION_CAMERA_PARAM, Constant.ACTION_CAMERA);
        switch (action) {
            case Constant.ACTION_CAMERA: { // 拍照
                Intent intent;
                // Type "3" opens the face capture screen and every other type opens the card
                // capture screen; request code 1 marks this as a capture in onActivityResult.
                if ("3".equalsIgnoreCase(photoType)) {
                    intent = new Intent(this, FacePhotographActivity.class);
                } else {
                    intent = new Intent(this, PhotographActivity.class);
                }
                intent.putExtra("img_type", photoType);
                startActivityForResult(intent, 1);
                break;
            }
            case Constant.ACTION_SELECTPHOTO: { // 从相册选择
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                try {
                    // Request code 2 marks a gallery pick; if no app handles ACTION_PICK,
                    // ACTION_GET_CONTENT is tried with the same code, and if that also fails the
                    // exception leaves onCreate.
                    startActivityForResult(intent, 2);
                } catch (ActivityNotFoundException anf) {
                    Intent intent1 = new Intent(Intent.ACTION_GET_CONTENT);
                    intent1.setType("image/*");
                    startActivityForResult(intent1, 2);
                }
                break;
            }
        }

        // Built in onCreate, so it is bound to the UI thread's looper; the failure toasts and the
        // preview builds posted from the scheduler callbacks therefore run on the UI thread.
        mHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Each failure message shows a toast and closes the activity;
                    // MSG_SELECT_FAILED is used for gallery picks and MSG_TAKE_FAILED for
                    // captures.
                    case MSG_SELECT_FAILED:
                        try {
                            Toast.makeText(CameraActivity.this, "获取图片失败,请重新从相册选择", Toast.LENGTH_LONG).show();
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case MSG_TAKE_FAILED:
                        try {
                            Toast.makeText(CameraActivity.this, "获取图片失败，请重新调用系统相机进行拍摄", Toast.LENGTH_LONG).show();
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        break;
                }

            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @SuppressWarnings("deprecation")
    private int dip2px(float pxValue) {
        // Adding 0.5 before truncating rounds to the nearest pixel, e.g. 10 at density 2.75 gives
        // 27.5 + 0.5 = 28.
        final float scale = this.getResources().getDisplayMetrics().density;
        return (int) (pxValue * scale + 0.5f);
    }


    /**
     * Replaces the whole content view with the tfuploadcard layout, whose ids are looked up by
     * name through ResourceUtil; it changes views, so it must run on the UI thread.
     */
    private void builderRootPanel(Bitmap img) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialog = inflater.inflate(ResourceUtil.getResourseIdByName(getPackageName(), "layout", "tfuploadcard"), null);

        TextView tvbut_ok = (TextView) dialog.findViewById(ResourceUtil.getResourseIdByName(getPackageName(), "id", "tv_upload"));
        ImageView img_preview = (ImageView) dialog.findViewById(ResourceUtil.getResourseIdByName(getPackageName(), "id", "image_photo"));
        TextView tv_title = (TextView) dialog.findViewById(ResourceUtil.getResourseIdByName(getPackageName(), "id", "tv_title"));
        ImageView img_close = (ImageView) dialog.findViewById(ResourceUtil.getResourseIdByName(getPackageName(), "id", "image_delete"));


        // The looked-up ids are overwritten with the fixed constants before the views are
        // registered with the listener controller.
        tvbut_ok.setId(OK_BUTTON_ID);
        tv_title.setId(BACK_BUTTON_ID);
        img_close.setId(BACK_BUTTON_ID);


        tv_title.setText(name);
        // A null bitmap leaves the layout's own image in place.
        if (img != null) {
            img_preview.setImageBitmap(img);
        }

        CameraListenerController listenerController = new CameraListenerController(this);
        // All three views register with flag 7974913 on one CameraListenerController built for
        // this activity.
        registerListener(7974913, tv_title, listenerController);
        registerListener(7974913, tvbut_ok, listenerController);  // 图片上传
        registerListener(7974913, img_close, listenerController);  // 图片删除

        setContentView(dialog);
    }

    public void registerListener(int flag, View view, ListenerController listenerController) {
        // Called once per view; with a shared controller, the scheduler and context are set again
        // to the same values on each call.
        listenerController.setTaskScheduler(TFSDKManager.getInstance().getScheduler());
        listenerController.register(flag, view);
        listenerController.setContext(this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        if (resultCode == Activity.RESULT_OK) { // 结果正确
            // The wait dialog is shown on the UI thread before the work is queued; the scheduled
            // callbacks dismiss it whether processing succeeds or fails.
            final DialogFrame dialog = new DialogFrame(CameraActivity.this);
            try {
                dialog.waitDialog("请稍等...", "影像正在处理中", false);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            switch (requestCode) {
                case 1: { // 拍照
                    try {
                        // The captured bytes come from the shared State rather than from the
                        // result Intent, which this path does not read.
                        TFSDKManager.getInstance().startTask(new CallBack.SchedulerCallBack() {
                            @Override
                            public void handler(MessageAction messageAction) {
                                byteImage = State.getState().getByteImage();
                                Bitmap bitmap = null;
                                try {
                                    System.gc();
                                    if (byteImage == null) {
                                        mHandler.sendEmptyMessage(CameraActivity.MSG_TAKE_FAILED);
                                        dialog.unWaitDialog();
                                        return;
                                    }
                                    // Passes 500 and 500 to PictureUtils, base64-encodes the
                                    // result and adds the "data:image/jpg;base64," prefix, so
                                    // base64Str holds a data URI.
                                    bitmap = PictureUtils.getSmallBitmapView(byteImage, 500, 500);
                                    base64Str = ImageUtil.bitmapToBase64(bitmap);
                                    base64Str = "data:image/jpg;base64," + base64Str;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    mHandler.sendEmptyMessage(CameraActivity.MSG_TAKE_FAILED);
                                    dialog.unWaitDialog();
                                    return;
                                }
                                // Reached only after encoding has succeeded; any failure above
                                // returns before a file is written.
                                saveBitmap(bitmap);
                                final Bitmap temp = bitmap;
                                // builderRootPanel changes views, so it is posted to mHandler
                                // rather than run inside the scheduler callback.
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        builderRootPanel(temp);
                                    }
                                });

                                try {
                                    if (dialog != null)
                                        dialog.unWaitDialog();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        System.gc();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        mHandler.sendEmptyMessage(CameraActivity.MSG_TAKE_FAILED);
                    }
                    break;
                }
                case 2: {  //选择相片
                    try {
                        // A null Intent means no image was picked, so the failure is reported and
                        // the dialog closed without queuing any work.
                        if (data == null) {
                            mHandler.sendEmptyMessage(MSG_SELECT_FAILED);
                            dialog.unWaitDialog();
                            break;
                        }

                        TFSDKManager.getInstance().startTask(new CallBack.SchedulerCallBack() {
                            @Override
                            public void handler(MessageAction messageAction) {
                                try {
                                    Uri imgUri = data.getData();
                                    System.gc();
                                    // 获取图片路径
                                    String strImgPath = null;
                                    try {
                                        // Turns the content Uri into a file path for PictureUtils;
                                        // any exception here counts as a failed pick.
                                        strImgPath = ImageUtil.uri2FilePath(CameraActivity.this, imgUri);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        mHandler.sendEmptyMessage(MSG_SELECT_FAILED);
                                        dialog.unWaitDialog();
                                        return;
                                    }
                                    Bitmap photo = null;
                                    try {
                                        System.gc();
                                        // Uses the same 500 by 500 call and data URI prefix as the
                                        // capture path, but reads the image from the file path.
                                        photo = PictureUtils.getSmallBitmap(strImgPath, 500, 500);
                                        base64Str = ImageUtil.bitmapToBase64(photo);
                                        base64Str = "data:image/jpg;base64," + base64Str;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        mHandler.sendEmptyMessage(MSG_SELECT_FAILED);
                                        dialog.unWaitDialog();
                                        return;
                                    }
                                    saveBitmap(photo);
                                    final Bitmap temp = photo;
                                    Runnable runnable = new Runnable() {
                                        @Override
                                        public void run() {
                                            builderRootPanel(temp);
                                        }
                                    };
                                    mHandler.post(runnable);
                                    if (dialog != null)
                                        dialog.unWaitDialog();
                                } catch (Exception e) {
                                    // Any other exception in the task is also reported as a failed
                                    // pick.
                                    e.printStackTrace();
                                    mHandler.sendEmptyMessage(MSG_SELECT_FAILED);
                                    dialog.unWaitDialog();
                                }
                            }
                        });
                        System.gc();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        mHandler.sendEmptyMessage(MSG_SELECT_FAILED);
                    }
                    break;
                }
            }
            fileBody = new FileBody(new File(PATH, filename));
        } else if (resultCode == Activity.RESULT_CANCELED) {
            // On a cancel, an image already saved under this filename is removed before closing;
            // any other non-OK result code closes without deleting.
            deletePicture();
            finish();
        } else {
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private Bitmap addWaterMark(Bitmap bitmap) {

        String strText = "天风信息\n";

        // Passes the bitmap and a text watermark built by ImageUtil to ImageUtil.doodle and
        // returns whatever bitmap doodle produces.
        bitmap = ImageUtil.doodle(bitmap, ImageUtil.makeWaterMark(strText));
        return bitmap;

    }

    public void saveBitmap(Bitmap bm) {
        File f = new File(PATH, filename);
        // mkdir creates only the last directory level; if it fails, the error surfaces from
        // createNewFile or the stream and is only logged.
        File dir = f.getParentFile();
        if (!dir.exists())
            dir.mkdir();
        try {
            if (!f.exists()) {
                f.createNewFile();
            }
            FileOutputStream out = new FileOutputStream(f);
            try {
                // Written as JPEG at quality 85; the finally block closes the stream even if
                // compress or flush throws.
                bm.compress(Bitmap.CompressFormat.JPEG, 85, out);
                out.flush();
            } finally {
                out.close();
            }

        } catch (FileNotFoundException e) {
            // Both errors are only logged and the method returns normally, so the callers go on to
            // build the preview either way.
            Log.d(TAG, TAG + "中图片保存文件错误");
        } catch (IOException e) {
            Log.d(TAG, TAG + "中图片保存磁盘错误");
        }
    }

    // 删除图片
    public void deletePicture() {
        File f = new File(PATH, filename);
        // Deletes only a regular file; a missing path or a directory with this name is left alone,
        // and the delete result is not checked.
        if (f.isFile() && f.exists()) {
            f.delete();
        }

    }

    // 根据时间戳生成文件名称
    private String getFileName(String photoType) {
        String name;
        // The timestamp has one-second resolution in the default time zone, so two calls within
        // the same second for the same type give the same name.
        String dtf = "yyyyMMddHHmmss";
        SimpleDateFormat format = new SimpleDateFormat(dtf);
        name = format.format(new Date());
        name += "_" + photoType;
        name += ".jpg";
        return name;
    }

    public static CameraActivity getInstance() {
        // Returns null until some instance has run onCreate.
        return activity;
    }
}
