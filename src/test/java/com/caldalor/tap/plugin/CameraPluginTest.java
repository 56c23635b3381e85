/*
 * Drives CameraPlugin.takePhoto through a real Cordova PluginManager whose results are captured in
 * place of being sent to JavaScript. The tests then walk the activities started with Robolectric:
 * CameraActivity, the capture screens PhotographActivity and FacePhotographActivity, and the
 * gallery pick. The JpegCamera shadow stands for the device camera: a shot returns an 800x600 red
 * and blue JPEG, and its static switches make opening the front camera or setting the preview
 * fail. Helpers pass activity results from child to parent and fire the preview surface callbacks.
 * They also decode both the saved file and the base64 answer and check that each is the input
 * shrunk to 500x375. openPage resets the shadow's statics and registers the two cameras before
 * every test.
 */
package com.caldalor.tap.plugin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvirex.mobile.account.activitys.CameraActivity;
import com.jalvirex.mobile.account.activitys.FacePhotographActivity;
import com.jalvirex.mobile.account.activitys.PhotographActivity;
import com.syvitix.AndroidNewTF.R;
import com.syvitix.AppTestBase;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.PluginResult;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * A page's calls to CameraPlugin through Cordova's PluginManager, in the started app.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = CameraPluginTest.JpegCamera.class)
public class CameraPluginTest extends AppTestBase {

    /**
     * The device camera: it focuses at once, and its shutter hands over the test's picture (or, without one, no data).
     * With frontHeld another app holds the front camera; with noPreview the preview surface is refused.
     */
    @Implements(Camera.class)
    public static class JpegCamera extends ShadowCamera {
        /**
         * Bytes handed to the jpeg callback; when null, takePicture defers to ShadowCamera's own
         * implementation.
         */
        static byte[] picture;
        /**
         * Failure switches, cleared in openPage: frontHeld makes open(1) throw, and noPreview
         * makes setPreviewDisplay throw.
         */
        static boolean frontHeld, noPreview;
        /**
         * The shadow whose setPreviewDisplay ran most recently, so a test can check whether that
         * camera was released.
         */
        static JpegCamera last;
        @RealObject
        Camera real;

        @Implementation
        protected static Camera open(int id) {
            // Id 1 is registered as the front camera in openPage, so only the front camera is
            // refused.
            if (frontHeld && id == 1) {
                throw new RuntimeException("Fail to connect to camera service");
            }
            return ShadowCamera.open(id);
        }

        @Implementation
        protected void setPreviewDisplay(SurfaceHolder holder) {
            last = this;
            if (noPreview) {
                // IOException is checked and this override cannot declare it, so raise rethrows it
                // unchecked with E inferred as RuntimeException.
                JpegCamera.<RuntimeException>raise(new IOException("setPreviewDisplay failed"));
            }
            super.setPreviewDisplay(holder);
        }

        /**
         * The cast to E is erased, so any Throwable can leave a method whose signature declares no
         * checked exception.
         */
        @SuppressWarnings("unchecked")
        private static <E extends Throwable> void raise(Throwable e) throws E {
            throw (E) e;
        }

        @Implementation
        protected void autoFocus(Camera.AutoFocusCallback callback) {
            // Reports focus success synchronously, so code that shoots once focus is reported goes
            // on within the same call.
            callback.onAutoFocus(true, real);
        }

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            if (picture == null) {
                super.takePicture(shutter, raw, jpeg);
            } else {
                // Only the jpeg callback is called on this path; shutter and raw receive nothing.
                jpeg.onPictureTaken(picture, real);
            }
        }
    }

    /**
     * Every sendPluginResult call is recorded in order; the tests expect at most one entry.
     */
    private final List<String> callbackIds = new ArrayList<String>();
    private final List<PluginResult> results = new ArrayList<PluginResult>();
    private CordovaWebViewImpl page;
    private File saveDir;

    @Before
    public void openPage() {
        // Mounted storage is the default here; noSdCardShowsItsToast switches it to removed.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        saveDir = new File(Environment.getExternalStorageDirectory(), "mobiletrader");
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Id 0 is the back camera and id 1 the front, which are the values checked with
        // getLastOpenedCameraId.
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(1, front);
        JpegCamera.picture = jpeg(800, 600);
        JpegCamera.frontHeld = JpegCamera.noPreview = false;
        // Plugin entries and preferences are parsed from the app's Cordova config.xml, so
        // CameraPlugin resolves as it does in the app.
        ConfigXmlParser parser = new ConfigXmlParser();
        parser.parse(activity);
        // The subclass intercepts each result for the lists instead of delivering it to a page.
        page = new CordovaWebViewImpl(new SystemWebViewEngine(new SystemWebView(activity))) {
            @Override
            public void sendPluginResult(PluginResult result, String callbackId) {
                callbackIds.add(callbackId);
                results.add(result);
            }
        };
        page.init(new CordovaInterfaceImpl(activity), parser.getPluginEntries(), parser.getPreferences());
    }

    /** A JPEG whose left half is red and right half blue. */
    private static byte[] jpeg(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.RED);
        Paint paint = new Paint();
        paint.setColor(Color.BLUE);
        // The blue half runs from x = width/2 to width, so from 400 to 800 for the 800-pixel
        // input.
        canvas.drawRect(width / 2, 0, width, height, paint);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** The picture is the 800x600 input, shrunk to fit 500x500. */
    private static void assertShrunkInput(Bitmap bitmap) {
        // 800x600 scaled by 500/800 = 0.625 gives 500x375, which keeps the aspect ratio.
        assertEquals(500, bitmap.getWidth());
        assertEquals(375, bitmap.getHeight());
        // Samples the centre of each half at (125,187) and (375,187); JPEG blurs colours, hence
        // the loose thresholds.
        int left = bitmap.getPixel(125, 187);
        int right = bitmap.getPixel(375, 187);
        assertTrue(Color.red(left) > 200 && Color.blue(left) < 60);
        assertTrue(Color.blue(right) > 200 && Color.red(right) < 60);
    }

    private static Bitmap decodeDataUri(String base64) {
        // The answer must be a data URI with the jpg media type, and the decoded bytes must begin
        // with the JPEG start marker FF D8.
        assertTrue(base64.startsWith("data:image/jpg;base64,"));
        byte[] bytes = Base64.decode(base64.substring("data:image/jpg;base64,".length()), Base64.DEFAULT);
        assertEquals((byte) 0xFF, bytes[0]);
        assertEquals((byte) 0xD8, bytes[1]);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    private File savedFile(String photoType) {
        File[] files = saveDir.listFiles();
        // Exactly one file must be in the save folder, named as 14 digits, an underscore, the
        // photoType and .jpg.
        assertEquals(1, files.length);
        assertTrue(files[0].getName().matches("\\d{14}_" + photoType + "\\.jpg"));
        return files[0];
    }

    private static Bitmap decodeFile(File file) throws Exception {
        byte[] bytes = java.nio.file.Files.readAllBytes(file.toPath());
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }


    private CameraActivity call(String args) {
        // The callback id CameraPlugin7 is what answer() checks later; null is returned when the
        // plugin started no activity, as in the early-error tests.
        page.getPluginManager().exec("CameraPlugin", "takePhoto", "CameraPlugin7", args);
        idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : Robolectric.buildActivity(CameraActivity.class, intent).setup().get();
    }

    private static <T extends Activity> T startedForResult(Activity from, Class<T> cls) {
        // Peeks rather than pops, so returnResult can still pop the same request from the parent
        // later.
        Intent intent = shadowOf(from).peekNextStartedActivityForResult().intent;
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static void returnResult(Activity from, Activity to) {
        // Hands the child's result code and data to the parent as the answer to its pending
        // request, then idles for any posted work.
        shadowOf(to).receiveResult(shadowOf(to).getNextStartedActivityForResult().intent, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        idle();
    }

    /** The display creates the preview surface, and the view opens its camera. */
    private static void surfaceCreated(Activity capture) {
        SurfaceView view = (SurfaceView) capture.findViewById(R.id.photo_view);
        // Calls every registered callback in turn; without this the capture screen would never get
        // a surface for its camera.
        for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(view.getHolder());
        }
    }

    private static void tap(Activity on, int id) {
        // performClick returns false when the view has no click listener, so the assertion also
        // proves that a handler is attached.
        assertTrue(on.findViewById(id).performClick());
        idle();
    }

    private JSONObject answer() throws Exception {
        // Requires exactly one OK result on the plugin's callback id, and parses its message as
        // the answer JSON.
        assertEquals(1, results.size());
        assertEquals("CameraPlugin7", callbackIds.get(0));
        assertEquals(PluginResult.Status.OK.ordinal(), results.get(0).getStatus());
        return new JSONObject(results.get(0).getMessage());
    }

    @Test
    public void idCardPhotoIsTakenRetakenShownAndSentOnOk() throws Exception {
        // photoType 1 with mediaType 1 opens the capture screen on camera 0, the back camera.
        CameraActivity camera = call("[{\"photoType\":\"1\",\"mediaType\":\"1\"}]");
        PhotographActivity capture = startedForResult(camera, PhotographActivity.class);
        surfaceCreated(capture);
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        tap(capture, R.id.btn_get_photo);
        // Cancel after a shot returns to capture mode: the shoot button is visible again and the
        // OK button is hidden.
        tap(capture, R.id.btn_photo_cancel);
        assertTrue(capture.findViewById(R.id.btn_get_photo).isShown());
        assertFalse(capture.findViewById(R.id.btn_photo_ok).isShown());
        tap(capture, R.id.btn_get_photo);
        tap(capture, R.id.btn_photo_ok);
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        returnResult(capture, camera);
        // The panel only adds its OK button after handling the result, so its presence marks that
        // the handling has finished.
        waitFor(() -> camera.findViewById(CameraActivity.OK_BUTTON_ID) != null);
        assertEquals("正面照", ((TextView) camera.findViewById(CameraActivity.BACK_BUTTON_ID)).getText().toString());
        assertNotNull(((ImageView) camera.findViewById(R.id.image_photo)).getDrawable());
        assertShrunkInput(decodeFile(savedFile("1")));
        // Nothing reaches the page until OK is tapped on the panel.
        assertTrue(results.isEmpty());
        tap(camera, CameraActivity.OK_BUTTON_ID);
        JSONObject answer = answer();
        assertEquals("0", answer.getString("error_no"));
        assertEquals("", answer.getString("errorInfo"));
        // For this photo type the base64 string sits inside the result object.
        assertShrunkInput(decodeDataUri(answer.getJSONObject("result").getString("base64")));
        assertTrue(camera.isFinishing());
    }

    @Test
    public void faceAndHandHeldPhotoUsesTheFrontCameraAndSendsAfterTheScan() throws Exception {
        CameraActivity camera = call("[{\"photoType\":\"3\"}]");
        FacePhotographActivity face = startedForResult(camera, FacePhotographActivity.class);
        surfaceCreated(face);
        // photoType 3 starts on the front camera; the behind and front buttons switch between ids
        // 0 and 1.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        tap(face, R.id.btn_getbehind_photo);
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        tap(face, R.id.btn_getfront_photo);
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        tap(face, R.id.btn_get_photo);
        TextView cancel = (TextView) face.findViewById(R.id.btn_photo_cancel);
        // After a shot, the cancel label shows the retake text, and it changes back once tapped.
        assertEquals("重拍", cancel.getText().toString());
        tap(face, R.id.btn_photo_cancel);
        assertEquals("取消", cancel.getText().toString());
        assertFalse(face.findViewById(R.id.btn_photo_ok).isShown());
        tap(face, R.id.btn_get_photo);
        tap(face, R.id.btn_photo_ok);
        // Confirming starts the animated scan line; the face screen then finishes by itself and
        // answers the page before its result reaches CameraActivity.
        ImageView scanLine = (ImageView) face.findViewById(R.id.picture_scan_line);
        assertTrue(scanLine.isShown());
        assertNotNull(scanLine.getAnimation());
        waitFor(face::isFinishing);
        JSONObject answer = answer();
        assertEquals("0", answer.getString("error_no"));
        // Unlike the ID card answer, base64 sits at the top level of this answer.
        assertShrunkInput(decodeDataUri(answer.getString("base64")));
        returnResult(face, camera);
        assertTrue(camera.isFinishing());
        assertShrunkInput(decodeFile(savedFile("3")));
    }

    /** The page asks for a gallery photo; the user picks an 800x600 JPEG and the panel shows it. */
    private CameraActivity pickFromGallery(String photoType) throws Exception {
        File picked = new File(Environment.getExternalStorageDirectory(), "picked.jpg");
        FileOutputStream out = new FileOutputStream(picked);
        out.write(jpeg(800, 600));
        out.close();
        CameraActivity camera = call("[{\"photoType\":\"" + photoType + "\",\"mediaType\":\"2\"}]");
        // mediaType 2 starts an image pick from external media instead of a capture screen.
        Intent pick = shadowOf(camera).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        // Returns the picked file's URI as the user's choice.
        shadowOf(camera).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        waitFor(() -> camera.findViewById(CameraActivity.OK_BUTTON_ID) != null);
        return camera;
    }

    @Test
    public void galleryPickIsShrunkSavedShownAndSentOnOk() throws Exception {
        CameraActivity camera = pickFromGallery("2");
        // For photoType 2 the panel title shows the back-side label instead of the front-side one.
        assertEquals("背面照", ((TextView) camera.findViewById(CameraActivity.BACK_BUTTON_ID)).getText().toString());
        assertShrunkInput(decodeFile(savedFile("2")));
        tap(camera, CameraActivity.OK_BUTTON_ID);
        assertShrunkInput(decodeDataUri(answer().getJSONObject("result").getString("base64")));
    }

    @Test
    public void closingThePanelCancelsWithoutAnswer() throws Exception {
        CameraActivity camera = pickFromGallery("1");
        View title = camera.findViewById(CameraActivity.BACK_BUTTON_ID);
        // The close icon is the next sibling of the title in the same parent.
        View close = ((ViewGroup) title.getParent()).getChildAt(1);
        assertTrue(close instanceof ImageView && close.performClick());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(camera).getResultCode());
        assertTrue(camera.isFinishing());
        assertTrue(results.isEmpty());
    }

    @Test
    public void cancellingTheFaceScreenClosesBothWithoutAnswer() throws Exception {
        CameraActivity camera = call("[{\"photoType\":\"3\"}]");
        FacePhotographActivity face = startedForResult(camera, FacePhotographActivity.class);
        surfaceCreated(face);
        // Cancelling before any shot must finish the face screen and then CameraActivity, with no
        // answer sent.
        tap(face, R.id.btn_photo_cancel);
        assertTrue(face.isFinishing());
        returnResult(face, camera);
        assertTrue(camera.isFinishing());
        assertTrue(results.isEmpty());
    }

    @Test
    public void failedCaptureShowsItsToastAndAnswersNothing() throws Exception {
        // Without bytes the shot yields no data, so confirming must end in the failure toast.
        JpegCamera.picture = null;
        CameraActivity camera = call("[{\"photoType\":\"1\"}]");
        PhotographActivity capture = startedForResult(camera, PhotographActivity.class);
        surfaceCreated(capture);
        tap(capture, R.id.btn_get_photo);
        tap(capture, R.id.btn_photo_ok);
        returnResult(capture, camera);
        waitFor(camera::isFinishing);
        assertEquals("获取图片失败，请重新调用系统相机进行拍摄", ShadowToast.getTextOfLatestToast());
        assertTrue(results.isEmpty());
        // The loading dialog must also be dismissed once the failure has been handled.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void heldFrontCameraShowsItsToast() throws Exception {
        // Opening the front camera throws here, which must surface as the camera-service toast.
        JpegCamera.frontHeld = true;
        CameraActivity camera = call("[{\"photoType\":\"3\"}]");
        surfaceCreated(startedForResult(camera, FacePhotographActivity.class));
        assertEquals("无法启动相机服务", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusedPreviewReleasesTheCamera() throws Exception {
        JpegCamera.noPreview = true;
        CameraActivity camera = call("[{\"photoType\":\"1\"}]");
        surfaceCreated(startedForResult(camera, PhotographActivity.class));
        // When the preview cannot be set, the camera that was opened must be released.
        assertTrue(JpegCamera.last.isReleased());
    }

    @Test
    public void failedFaceCaptureAnswersNothing() throws Exception {
        JpegCamera.picture = null;
        CameraActivity camera = call("[{\"photoType\":\"3\"}]");
        FacePhotographActivity face = startedForResult(camera, FacePhotographActivity.class);
        surfaceCreated(face);
        tap(face, R.id.btn_get_photo);
        tap(face, R.id.btn_photo_ok);
        waitFor(face::isFinishing);
        assertEquals("获取图片失败，请重新调用系统相机进行拍摄", ShadowToast.getTextOfLatestToast());
        assertTrue(results.isEmpty());
    }

    @Test
    public void cancelledPickClosesWithoutAnswerOrFile() throws Exception {
        CameraActivity camera = call("[{\"photoType\":\"1\",\"mediaType\":\"2\"}]");
        // A cancelled pick must finish the panel, save nothing and answer nothing.
        shadowOf(camera).receiveResult(shadowOf(camera).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertTrue(camera.isFinishing());
        // Passes when the save folder is either missing or empty.
        assertFalse(saveDir.exists() && saveDir.list().length > 0);
        assertTrue(results.isEmpty());
    }

    @Test
    public void emptyPhotoTypeAnswersTheError() throws Exception {
        // An empty photoType is answered at once with an error, and no activity is started.
        assertNull(call("[{\"photoType\":\"\",\"mediaType\":\"1\"}]"));
        assertEquals(1, results.size());
        assertEquals(PluginResult.Status.ERROR.ordinal(), results.get(0).getStatus());
        assertEquals("参数 photoType : 照片类型不能为空", results.get(0).getStrMessage());
    }

    @Test
    public void noSdCardShowsItsToast() throws Exception {
        // With storage removed, the plugin shows a toast and neither starts the panel nor answers.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertNull(call("[{\"photoType\":\"1\"}]"));
        assertEquals("无法读取您的SD卡", ShadowToast.getTextOfLatestToast());
        assertTrue(results.isEmpty());
    }
}
