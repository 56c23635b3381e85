/*
 * Downloads one URL to a file on a background thread and reports back on the main thread. download
 * starts the thread, save streams the response to disk and posts a progress event per chunk, then
 * run posts completion or failure. post hands every event to mMainHandler, which reads the current
 * listener only when the event runs. A listener set just after download therefore still gets
 * events, and events that arrive while no listener is set are dropped.
 */
package com.caldalor.tap.networkinformation.download;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载一个文件到指定目录。下载在新线程中进行，进度、完成和失败都在主线程回调，
 * 所以调用者可以在 download() 之后再设置监听。
 */
public class DownCore {

    /**
     * Timeouts are in milliseconds: 10 s to connect and 30 s between reads.
     */
    private static final int CONNECT_TIMEOUT = 10 * 1000;
    private static final int READ_TIMEOUT = 30 * 1000;

    public interface onDownCore {
        void onError(DownCore dc);

        void onProgressUpDate(DownCore dc);

        void onComplete(DownCore dc);
    }

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * volatile because it is written on the caller's thread and read on the main thread.
     */
    private volatile onDownCore mListener;

    public void setOnProxyListener(onDownCore l) {
        mListener = l;
    }

    /**
     * 把 url 的内容保存为 dirPath/fileName，目录不存在时先创建
     */
    public void download(final String url, final String fileName, final String dirPath) {
        new Thread() {
            @Override
            public void run() {
                try {
                    File dir = new File(dirPath);
                    // The mkdirs result is ignored; if the directory cannot be made, opening the
                    // output file throws and the failure path runs.
                    dir.mkdirs();
                    save(url, new File(dir, fileName));
                } catch (Exception e) {
                    // Returning here keeps a failed download from also posting completion.
                    post(2);
                    return;
                }
                post(1);
            }
        }.start();
    }

    private void save(String url, File file) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            // 4xx/5xx 时 getInputStream 抛出 IOException，按失败处理
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buf = new byte[8192];
                int n;
                // With a non-empty buffer read never returns 0, so > 0 stops at end of stream just
                // as != -1 would.
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                    // Progress carries no byte count: there is one event per chunk read, each
                    // chunk up to 8192 bytes.
                    post(0);
                }
            } finally {
                out.close();
                in.close();
            }
        } finally {
            conn.disconnect();
        }
    }

    // 0 进度，1 完成，2 失败
    private void post(final int what) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The volatile is read once so that the null check and the call use the same
                // listener.
                onDownCore l = mListener;
                if (l == null) {
                    return;
                }
                if (what == 0) {
                    l.onProgressUpDate(DownCore.this);
                } else if (what == 1) {
                    l.onComplete(DownCore.this);
                } else {
                    l.onError(DownCore.this);
                }
            }
        });
    }
}
