/*
 * Drives both of VideoPlugin's flows. In the live queue on ApplyVideoActivity, the test moves the
 * server's state by posting as another session and as the teller. In offline recording on
 * OfflineVideoActivity, the shadowed MediaRecorder writes a generated clip. Each test execs the
 * plugin, then start builds the screen from the intent that was launched, and closeScreens tears
 * it down afterwards. Timing rests on waitFor for background work, on idle and seconds for the
 * main looper, and on a real sleep for the tap debounce.
 */
package com.caldalor.tap.plugin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaRecorder;
import android.os.Environment;
import android.widget.Button;
import android.widget.TextView;

import com.caldalor.H5TestBase;
import com.jalvirex.mobile.video.activities.ApplyVideoActivity;
import com.jalvirex.mobile.video.activities.OfflineVideoActivity;
import com.syvitix.AndroidNewTF.R;
import com.syvitix.stubs.StubHttpServer;

import org.apache.cordova.PluginResult;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * A page's calls to VideoPlugin through Cordova's PluginManager, in the started app, against the
 * video stand-in server.
 */
@Config(shadows = VideoPluginTest.Recorder.class)
public class VideoPluginTest extends H5TestBase {

    /** The device's recorder: stopping it leaves the test's clip in its output file. */
    @Implements(MediaRecorder.class)
    public static class Recorder extends ShadowMediaRecorder {
        /**
         * Set by offline before the screen starts, so the clip's size is known to the assertions.
         */
        static byte[] clip;

        @Implementation
        protected void stop() {
            super.stop();
            try {
                Files.write(new File(getOutputPath()).toPath(), clip);
            } catch (Exception e) {
                // stop cannot throw a checked exception, so a failed write is rethrown unchecked
                // and fails the test.
                throw new RuntimeException(e);
            }
        }
    }

    private static final String SERVER = "http://127.0.0.1:8090/video";
    /**
     * The client fields that video needs; missingClientParametersAreRefused leaves out clientName
     * and orgId.
     */
    private static final String CLIENT = "\"clientId\":\"310000001\",\"clientName\":\"张三\",\"orgId\":\"0101\",\"busUrl\":\"" + SERVER + "/servlet\"";
    private final List<ActivityController<?>> started = new ArrayList<ActivityController<?>>();

    @After
    public void closeScreens() {
        for (ActivityController<?> controller : started) {
            // Every screen built by start is paused, stopped and destroyed so none outlives its
            // test.
            controller.pause().stop().destroy();
        }
    }

    private <T extends Activity> T start(Class<T> cls) {
        // Takes the next started intent and checks that it targets cls before building the screen
        // and recording its controller.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        started.add(controller);
        return controller.get();
    }

    /** Another party of the video server (another customer's app, the teller) posts JSON. */
    private static JSONObject post(String path, String json) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(SERVER + path).openConnection();
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = conn.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        // The reply body is read as UTF-8 and parsed as a single JSON object.
        return new JSONObject(new String(conn.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    private static void shows(TextView view, String text) {
        // Text changes come from background polling, so this waits rather than reading once.
        waitFor(() -> text.equals(view.getText().toString()));
    }

    private ApplyVideoActivity applyLive() {
        ApplyVideoActivity live = start(ApplyVideoActivity.class);
        assertTrue(live.findViewById(R.id.btn_apply_video).performClick());
        return live;
    }

    @Test
    public void liveVideoQueuesUntilTheTellerTakesItAndItsPassReachesThePage() throws Exception {
        // Another session joins first, so this client sees one person ahead.
        post("/servlet;jsessionid=other?", "{\"funcNo\":\"501991\"}");
        String id = exec("VideoPlugin", "video", "[{" + CLIENT + ",\"isSingle\":\"2\"}]");
        ApplyVideoActivity live = applyLive();
        TextView info = (TextView) live.findViewById(R.id.tv_queue_info);
        Button button = (Button) live.findViewById(R.id.btn_apply_video);
        shows(info, "排队中，您前面还有1人");
        assertEquals("取消排队", button.getText().toString());
        assertEquals(0xFFF57C00, ((ColorDrawable) button.getBackground()).getColor());
        // The first accept takes the earlier session, whose jsessionid it returns, leaving 0
        // ahead; the second accept connects this client.
        assertEquals("other", post("/teller", "{\"op\":\"accept\"}").getString("jsessionid"));
        shows(info, "排队中，您前面还有0人");
        post("/teller", "{\"op\":\"accept\"}");
        shows(info, "坐席已接入，视频见证中…");
        // The page gets no answer until the teller decides; last returns null while none exists.
        assertNull(last(id));
        post("/teller", "{\"op\":\"decide\",\"result\":\"SYS:10000\"}");
        String[] answer = answerTo(id);
        assertEquals("" + PluginResult.Status.OK.ordinal(), answer[1]);
        assertEquals("0", new JSONObject(answer[2]).getString("error_no"));
        // After a passing decision the screen finishes and no receiver for the video action stays
        // registered.
        assertTrue(live.isFinishing());
        assertFalse(shadowOf(app).hasReceiverForIntent(new Intent("com.jalvirex.mobile.video")));
    }

    @Test
    public void cancellingTheQueueLeavesItWithoutAnAnswer() throws Exception {
        String id = exec("VideoPlugin", "video", "[{" + CLIENT + "}]");
        ApplyVideoActivity live = applyLive();
        TextView info = (TextView) live.findViewById(R.id.tv_queue_info);
        shows(info, "排队中，您前面还有0人");
        assertTrue(live.findViewById(R.id.btn_apply_video).performClick());
        assertEquals("申请视频", ((Button) live.findViewById(R.id.btn_apply_video)).getText().toString());
        assertEquals("已取消排队", info.getText().toString());
        // A fresh session polls until it stands first, which shows this client has left the
        // server's queue.
        waitFor(() -> {
            try {
                return "0".equals(post("/servlet;jsessionid=next?", "{\"funcNo\":\"501991\"}").getJSONArray("results").getJSONObject(0).getString("queue_index"));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        post("/servlet;jsessionid=next?", "{\"funcNo\":\"501993\"}");
        assertNull(last(id));
    }

    @Test
    public void networkFailureWhilePollingResetsTheApply() throws Exception {
        String id = exec("VideoPlugin", "video", "[{" + CLIENT + "}]");
        ApplyVideoActivity live = applyLive();
        shows((TextView) live.findViewById(R.id.tv_queue_info), "排队中，您前面还有0人");
        // Losing the server mid-poll shows a toast and resets applyFlag and the button without
        // answering the page; finally restarts the server.
        StubHttpServer.Stop();
        try {
            waitFor(() -> "0".equals(live.applyFlag));
            assertEquals("网络不给力，请重试！", ShadowToast.getTextOfLatestToast());
            assertEquals("申请视频", ((Button) live.findViewById(R.id.btn_apply_video)).getText().toString());
            assertNull(last(id));
        } finally {
            StubHttpServer.Start();
        }
    }

    private OfflineVideoActivity offline(String id, int clipBytes) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Recorder.clip = new byte[clipBytes];
        // Byte i holds i cast to byte, so the values wrap every 256 and the file has a known,
        // non-empty content.
        for (int i = 0; i < clipBytes; i++) {
            Recorder.clip[i] = (byte) i;
        }
        return start(OfflineVideoActivity.class);
    }

    private static void tap(Activity on, int id) {
        assertTrue(on.findViewById(id).performClick());
        idle();
    }

    private static void seconds(int n) {
        // Advances the main looper's clock, running the timers that fall due in that span.
        ShadowLooper.idleMainLooper(n, TimeUnit.SECONDS);
    }

    /** Upload and delete take one tap in 1.5 s of the wall clock. */
    private static void debounce() throws InterruptedException {
        Thread.sleep(1600);
    }

    @Test
    public void offlineClipIsRecordedPlayedAndUploadedAndThePageGetsItsLength() throws Exception {
        // The player reports 3000 ms, so playback ends after seconds(3).
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        String id = exec("VideoPlugin", "video", "[{" + CLIENT + ",\"isSingle\":\"1\",\"longestTime\":\"30\",\"shortestTime\":\"3\"}]");
        OfflineVideoActivity rec = offline(id, 20000);
        tap(rec, R.id.btn_video);
        // mCancelFlag reads 2 while recording and 1 once a clip is kept; playFlag is 1 only while
        // playing.
        assertEquals("2", rec.mCancelFlag);
        seconds(4);
        tap(rec, R.id.btn_video_cancel);
        assertEquals("1", rec.mCancelFlag);
        tap(rec, R.id.btn_play);
        assertEquals(1, rec.playFlag);
        seconds(3);
        assertEquals(0, rec.playFlag);
        tap(rec, R.id.btn_upload);
        JSONObject answer = new JSONObject(answerTo(id)[2]);
        // Recording ran 4 seconds, so the page gets length 4, and the toast names the 20000 bytes
        // the shadow wrote.
        assertEquals("4", answer.getString("vedioLength"));
        assertEquals(OfflineVideoActivity.start_time, answer.getString("startTime "));
        assertEquals("0", answer.getString("error_no "));
        assertEquals("视频上传成功(20000字节)", ShadowToast.getTextOfLatestToast());
        assertTrue(rec.isFinishing());
    }

    @Test
    public void uploadAndDeleteAreRefusedBeforeAClipAndWhileRecordingWhichKeepsWithinItsTimes() throws Exception {
        exec("VideoPlugin", "video", "[{" + CLIENT + ",\"isSingle\":\"1\",\"longestTime\":\"5\",\"shortestTime\":\"3\"}]");
        OfflineVideoActivity rec = offline(null, 100);
        tap(rec, R.id.btn_upload);
        assertEquals("您还没有录制视频，请视频录制完成在进行上传操作", ShadowToast.getTextOfLatestToast());
        tap(rec, R.id.btn_delete);
        assertEquals("您还没有录制视频，请视频录制完成在进行删除操作", ShadowToast.getTextOfLatestToast());
        tap(rec, R.id.btn_video);
        seconds(2);
        // The earlier upload and delete taps fall in the same 1.5 s window, so the test waits
        // before tapping again.
        debounce();
        tap(rec, R.id.btn_upload);
        assertEquals("视频正在录制，请视频录制完成在进行上传操作", ShadowToast.getTextOfLatestToast());
        tap(rec, R.id.btn_delete);
        assertEquals("视频正在录制，请视频录制完成在进行删除操作", ShadowToast.getTextOfLatestToast());
        tap(rec, R.id.btn_video_cancel);
        // Stopping after 2 s is refused as below shortestTime 3 and recording goes on; 3 s more
        // reaches longestTime 5, which stops it with time_str 5.
        assertEquals("视频至少需要录制3秒", ShadowToast.getTextOfLatestToast());
        assertEquals("2", rec.mCancelFlag);
        seconds(3);
        assertEquals("1", rec.mCancelFlag);
        assertEquals("5", OfflineVideoActivity.time_str);
        // The kept clip is the only file under mobiletrader and holds the 100 bytes the shadow
        // wrote.
        File clip = new File(Environment.getExternalStorageDirectory(), "mobiletrader").listFiles()[0];
        assertEquals(100, clip.length());
        debounce();
        // Deleting after the debounce removes the file and sets mCancelFlag to 0.
        tap(rec, R.id.btn_delete);
        assertEquals("视频已删除", ShadowToast.getTextOfLatestToast());
        assertEquals("0", rec.mCancelFlag);
        assertFalse(clip.exists());
    }

    @Test
    public void refusedUploadShowsTheServersReasonAndCloses() throws Exception {
        String id = exec("VideoPlugin", "video", "[{" + CLIENT + ",\"isSingle\":\"1\",\"shortestTime\":\"1\"}]");
        // A 600000-byte clip passes the server's 524288-byte limit, so the server's -3 reason is
        // toasted, the screen closes and the page gets error_no -3.
        OfflineVideoActivity rec = offline(null, 600000);
        tap(rec, R.id.btn_video);
        seconds(1);
        tap(rec, R.id.btn_video_cancel);
        tap(rec, R.id.btn_upload);
        waitFor(rec::isFinishing);
        assertEquals("-3:视频文件超过524288字节，请重新录制", ShadowToast.getTextOfLatestToast());
        assertEquals("-3", new JSONObject(answerTo(id)[2]).getString("error_no "));
    }

    @Test
    public void missingClientParametersAreRefused() throws Exception {
        String id = exec("VideoPlugin", "video", "[{\"clientId\":\"310000001\",\"busUrl\":\"" + SERVER + "/servlet\"}]");
        // Without clientName and orgId the call is answered INVALID_ACTION at once, and no screen
        // starts.
        assertEquals("" + PluginResult.Status.INVALID_ACTION.ordinal(), last(id)[1]);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
