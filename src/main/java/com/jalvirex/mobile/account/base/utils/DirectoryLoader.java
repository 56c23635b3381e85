/*
 * Returns a new one-element list holding only the primary external storage path.
 */
package com.jalvirex.mobile.account.base.utils;

import android.os.Environment;

import java.util.ArrayList;
import java.util.List;

/**
 * 外部存储（SD 卡）目录
 */
public class DirectoryLoader {

    /**
     * 外部存储的根目录，第一个是主外部存储
     */
    public static List<String> getExtSDCardPaths() {
        List<String> paths = new ArrayList<String>();
        paths.add(Environment.getExternalStorageDirectory().getAbsolutePath());
        return paths;
    }
}
