/*
 * Holds one file's relative path and its MD5 as a Gson-mapped pair, with equality that compares
 * both fields, either of which may be null.
 */
package com.caldalor.tap.resmanager.vo;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class FileMD5VO {
    /**
     * 文件相对路径
     */
    @SerializedName("Path")
    public String Path;

    /**
     * 文件对应的MD5
     * 如: 5aba7ce66ccb449621737dc9d0697f5d
     */
    @SerializedName("MD5")
    public String MD5;

    public FileMD5VO() {
    }

    public FileMD5VO(String path, String md5) {
        this.Path = path;
        this.MD5 = md5;
    }

    @Override
    public int hashCode() {
        // The hash is taken from the text "path, md5", so objects that equals() finds equal hash
        // alike; a null field is formatted as "null".
        return String.format("%s, %s", Path, MD5).hashCode();
    }

    @Override
    public boolean equals(Object anObject) {
        if (anObject instanceof FileMD5VO) {
            FileMD5VO rhs = (FileMD5VO) anObject;
            return Objects.equals(Path, rhs.Path) && Objects.equals(MD5, rhs.MD5);
        }
        return false;
    }
}
