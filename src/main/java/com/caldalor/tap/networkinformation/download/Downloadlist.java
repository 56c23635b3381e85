/*
 * Downloads each name-to-URL entry of a map into one directory, one after another on the calling
 * thread, and reports whether every file arrived. Each file is first written as <name>.part and
 * renamed only after its stream ends, so an entry that fails never leaves data under its final
 * name. Later entries are still tried after a failure.
 */
package com.caldalor.tap.networkinformation.download;

import com.caldalor.tap.logsystem.TFSDKLOG;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * 把一组文件下载到同一个目录，在调用者的线程中依次下载
 */
public class Downloadlist {
    public static final String TAG = "Downloadlist";
    private static final int CONNECT_TIMEOUT = 10 * 1000;
    private static final int READ_TIMEOUT = 30 * 1000;

    private File dir;

    public Downloadlist(String dirPath) {
        dir = new File(dirPath);
    }

    /**
     * @param files 文件名 -> 下载地址
     * @return 全部下载成功时为 true
     */
    public boolean downbymap(Map<String, String> files) {
        // Once any entry fails this stays false, but the loop keeps going so the remaining files
        // still download.
        boolean allOk = true;
        for (Map.Entry<String, String> entry : files.entrySet()) {
            if (!download(entry.getValue(), new File(dir, entry.getKey()))) {
                allOk = false;
            }
        }
        return allOk;
    }

    private boolean download(String url, File target) {
        File part = new File(target.getPath() + ".part");
        HttpURLConnection conn = null;
        try {
            dir.mkdirs();
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(part);
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } finally {
                out.close();
                in.close();
            }
            // Returns the rename result, so a stream that finished but could not be renamed counts
            // as a failure.
            return part.renameTo(target);
        } catch (IOException e) {
            TFSDKLOG.e(TAG, "下载失败: " + url, e);
            // Removes whatever partial data was written; the target file is not touched.
            part.delete();
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
