/*
 * Stateless shared instance that picks a camera size by pixel count.
 */
package com.jalvirex.mobile.account.tools;

import android.hardware.Camera;

import java.util.List;

/**
 * 相机参数选择
 */
public class CamerUtil {
    private static final CamerUtil instance = new CamerUtil();

    public static CamerUtil getInstance() {
        return instance;
    }

    /**
     * 支持的尺寸中像素数最接近 width x height 的一个
     */
    public Camera.Size getPictureSize(List<Camera.Size> sizes, int width, int height) {
        Camera.Size best = null;
        // long arithmetic keeps products exact beyond int range; e.g. 1920x1080 targets 2,073,600
        // pixels.
        long target = (long) width * height;
        for (Camera.Size size : sizes) {
            // The strict < keeps the earlier size on a tie, aspect ratio is ignored, and an empty
            // list returns null.
            if (best == null || Math.abs((long) size.width * size.height - target)
                    < Math.abs((long) best.width * best.height - target)) {
                best = size;
            }
        }
        return best;
    }
}
