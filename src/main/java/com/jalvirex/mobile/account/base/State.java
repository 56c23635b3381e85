/*
 * Process-wide singleton holding the bytes of the last captured photo.
 */
package com.jalvirex.mobile.account.base;

/**
 * 拍照界面与处理任务之间共享的状态：最近一次拍得的 JPEG。界面线程写入，工作线程读取。
 */
public class State {
    private static final State state = new State();
    /**
     * volatile so a worker thread sees the newest array reference; the setter stores the caller's
     * array itself, so later changes to it are visible to readers.
     */
    private volatile byte[] byteImage;

    public static State getState() {
        return state;
    }

    public byte[] getByteImage() {
        return byteImage;
    }

    public void setByteImage(byte[] byteImage) {
        this.byteImage = byteImage;
    }
}
