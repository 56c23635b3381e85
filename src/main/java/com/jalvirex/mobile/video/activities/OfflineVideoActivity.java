/*
 * Records a video clip with the front camera, then lets it be played back, deleted or uploaded.
 * mCancelFlag moves from "0" to "2" in startRecording, to "1" in stopRecording and back to "0" in
 * deleteVideo, and each action checks it first. The tick Runnable on the main handler counts
 * seconds and ends recording at longestTime. The duration and start time are stored in the static
 * time_str and start_time, which uploadVideo sends along with the Intent's session extras. The
 * camera opens when the preview surface is created, and onDestroy releases the recorder, camera
 * and player.
 */
package com.jalvirex.mobile.video.activities;

import android.app.Activity;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;
import android.widget.Toast;

import com.caldalor.opensdk.TFSDKManager;
import com.jalvirex.mobile.account.base.Constant;
import com.jalvirex.mobile.account.base.utils.DirectoryLoader;
import com.jalvirex.mobile.video.actions.UploadVideoAction;
import com.jalvirex.mobile.video.controller.OfflineVideoController;
import com.jalvirex.mobile.video.requests.VideoRequest;
import com.vallavan.openaccount.sdk.ResourceUtil;
import com.vallavan.openaccount.sdk.base.Parameter;
import com.vallavan.openaccount.sdk.widget.DialogFrame;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 离线视频录制：在 shortestTime 到 longestTime 秒之间录一段视频，可播放、删除，上传到页面给的 url，
 * 上传的结果由 UploadVideoAction 交回页面。按钮由 OfflineVideoController 处理。
 */
public class OfflineVideoActivity extends Activity {

    /**
     * 查询的结果回调(QueueRequest)
     */
    public interface QueueCallBack {
        /**
         * ApplyVideoActivity implements this interface; its handleResult reads queue_index from
         * the bundle.
         */
        void handleResult(Bundle bundle);

        void exception(String message);
    }

    private static OfflineVideoActivity instance;
    /** 录好的视频的时长(秒)和开始录制的时间 **/
    public static String time_str;
    /**
     * Formatted as yyyy-MM-dd HH:mm:ss from the same instant as the file name and set only once
     * recording has started; onCreate clears both statics so a previous activity's values do not
     * carry over.
     */
    public static String start_time;

    /** 0 未在播放，1 播放中 **/
    public int playFlag = 0;
    /** "1" 摄像头已打开，可直接录制；"2" 需要先打开摄像头 **/
    public String videoFlag = "2";
    /** "0" 没有视频，"1" 已录好，"2" 录制中 **/
    public String mCancelFlag = "0";

    /**
     * The limits are in seconds and come from the Intent extras, defaulting to 60 and 0; seconds
     * counts the elapsed recording time.
     */
    private int longestTime;
    private int shortestTime;
    private int seconds;
    private File videoFile;
    private Camera camera;
    private MediaRecorder recorder;
    private MediaPlayer player;
    private SurfaceView surfaceView;
    private TextView timeView;
    private final Handler handler = new Handler(Looper.getMainLooper());

    // 录制计时：到最长时间自动停止
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            seconds++;
            showTime();
            // With longestTime 60, the 60th tick calls stopRecording; each earlier tick posts
            // itself again one second later.
            if (seconds >= longestTime) {
                stopRecording();
            } else {
                handler.postDelayed(this, 1000);
            }
        }
    };

    public static OfflineVideoActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        // parseSeconds trims the text, so " 30 " gives 30; a missing extra or non-numeric text
        // throws inside and returns the default.
        longestTime = parseSeconds(getIntent().getStringExtra("longestTime"), 60);
        shortestTime = parseSeconds(getIntent().getStringExtra("shortestTime"), 0);
        time_str = null;
        start_time = null;
        setContentView(id("layout", "offline_video"));
        surfaceView = (SurfaceView) findViewById(id("id", "sv_video"));
        timeView = (TextView) findViewById(id("id", "tv_time"));
        OfflineVideoController controller = new OfflineVideoController();
        controller.setContext(this);
        for (String name : new String[]{"btn_video", "btn_video_cancel", "btn_delete", "btn_upload", "btn_play"}) {
            controller.register(7974913, findViewById(id("id", name)));
        }
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // The preview needs the surface, so the camera opens here, except while recording.
                if (!"2".equals(mCancelFlag)) {
                    openCamer();
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }
        });
        showTime();
    }

    private static int parseSeconds(String text, int def) {
        try {
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return def;
        }
    }

    /**
     * 打开前置摄像头(没有时用默认摄像头)并预览
     */
    public void openCamer() {
        // Any open camera is released first. The loop stops at the first front-facing camera, and
        // Camera.open() with no index falls back to the first back-facing one. videoFlag becomes
        // "1" only once the preview has started.
        releaseCamera();
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras() && camera == null; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                camera = Camera.open(i);
            }
        }
        if (camera == null) {
            camera = Camera.open();
        }
        try {
            camera.setPreviewDisplay(surfaceView.getHolder());
            camera.startPreview();
            videoFlag = "1";
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startRecording() {
        // Ignored while already recording or when no camera is open.
        if ("2".equals(mCancelFlag) || camera == null) {
            return;
        }
        File dir = new File(DirectoryLoader.getExtSDCardPaths().get(0) + Constant.VIDEO_SAVE_PATH);
        dir.mkdirs();
        // Only one clip is kept: the earlier file is deleted before a new one is created, named by
        // the start time to the second.
        if (videoFile != null) {
            videoFile.delete();
        }
        Date now = new Date();
        videoFile = new File(dir, new SimpleDateFormat("yyyyMMddHHmmss").format(now) + ".mp4");
        try {
            // MediaRecorder needs the camera unlocked before setCamera, and its setters in this
            // order: sources, output format, encoders, then output file, prepare and start.
            camera.unlock();
            recorder = new MediaRecorder();
            recorder.setCamera(camera);
            recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            // The value is in milliseconds, so longestTime 60 gives 60000, matching the tick
            // limit.
            recorder.setMaxDuration(longestTime * 1000);
            recorder.setOutputFile(videoFile.getAbsolutePath());
            recorder.setPreviewDisplay(surfaceView.getHolder().getSurface());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            // On failure the recorder is released and mCancelFlag stays unchanged, so no recording
            // state is entered.
            e.printStackTrace();
            releaseRecorder();
            Toast.makeText(this, "无法开始录制视频", Toast.LENGTH_SHORT).show();
            return;
        }
        start_time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now);
        seconds = 0;
        mCancelFlag = "2";
        showTime();
        // The first tick comes one second after the start, so seconds counts whole recorded
        // seconds.
        handler.postDelayed(tick, 1000);
    }

    /**
     * 停止录制；不到最短时间时继续录制
     */
    public void stopRecording() {
        if (!"2".equals(mCancelFlag)) {
            return;
        }
        // Below the minimum the stop is refused and the tick keeps running. For example, with
        // shortestTime 5, a stop at 3 seconds shows the message and recording goes on.
        if (seconds < shortestTime) {
            Toast.makeText(this, "视频至少需要录制" + shortestTime + "秒", Toast.LENGTH_SHORT).show();
            return;
        }
        // The tick is removed first so it cannot call back in. An exception from recorder.stop is
        // swallowed so that the recorder and camera are still released; afterwards the camera is
        // closed and videoFlag is "2".
        handler.removeCallbacks(tick);
        try {
            recorder.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
        releaseRecorder();
        releaseCamera();
        time_str = String.valueOf(seconds);
        mCancelFlag = "1";
    }

    public void playVideo() {
        // Plays only a finished clip, and only when it is not already playing.
        if (!"1".equals(mCancelFlag) || playFlag != 0) {
            return;
        }
        try {
            player = new MediaPlayer();
            player.setDataSource(videoFile.getAbsolutePath());
            player.setDisplay(surfaceView.getHolder());
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Releasing on completion resets playFlag, so the clip can be played again.
                    releasePlayer();
                }
            });
            player.prepare();
            player.start();
            playFlag = 1;
        } catch (Exception e) {
            e.printStackTrace();
            releasePlayer();
            Toast.makeText(this, "视频无法播放", Toast.LENGTH_SHORT).show();
        }
    }

    public void deleteVideo() {
        // Resets all recording state, including both statics, so a later upload cannot send an old
        // duration or start time.
        releasePlayer();
        videoFile.delete();
        videoFile = null;
        time_str = null;
        start_time = null;
        seconds = 0;
        mCancelFlag = "0";
        showTime();
        Toast.makeText(this, "视频已删除", Toast.LENGTH_SHORT).show();
    }

    /**
     * 上传视频，等待框由 UploadVideoAction 关闭
     */
    public void uploadVideo() {
        // Playback is stopped first; if the wait dialog fails to show, the error is logged and the
        // upload goes on.
        releasePlayer();
        try {
            new DialogFrame(this).waitDialog("", "视频上传中，请稍候…", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Parameter parameter = new Parameter();
        for (String key : new String[]{"url", "jsessionid", "user_id", "user_name", "org_id", "businessNumber"}) {
            parameter.addParameter(key, getIntent().getStringExtra(key));
        }
        // Only stopRecording sets time_str and only startRecording sets start_time; deleteVideo
        // and onCreate clear both.
        parameter.addParameter("vedioLength", time_str);
        parameter.addParameter("startTime", start_time);
        // The file constructor of VideoRequest sends the clip as a multipart upload.
        TFSDKManager.getInstance().startTask(new VideoRequest(parameter, videoFile, new UploadVideoAction().update()));
    }

    private void showTime() {
        // For example, seconds 75 and longestTime 120 show "01:15 / 02:00".
        timeView.setText(String.format("%02d:%02d / %02d:%02d", seconds / 60, seconds % 60, longestTime / 60, longestTime % 60));
    }

    private void releaseRecorder() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
        // videoFlag goes back to "2" even when no camera was open.
        videoFlag = "2";
    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
        playFlag = 0;
    }

    @Override
    protected void onDestroy() {
        // The tick is removed before the recorder is released so it cannot reach stopRecording
        // afterwards.
        handler.removeCallbacks(tick);
        releaseRecorder();
        releaseCamera();
        releasePlayer();
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    private int id(String type, String name) {
        return ResourceUtil.getResourseIdByName(getPackageName(), type, name);
    }
}
