package com.caldalor.tap.resmanager.vo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/***
 * 每个模块的版本信息清单
 */

public class VersionManifestVO {

    /**
     * 模块名: 如: validateCodeModule
     */
    @SerializedName("model")
    public String model;

    /**
     * 版本号: 如:1.0.0
     */
    @SerializedName("version")
    public String version;

    /**
     * 当前版本的md5
     */
    @SerializedName("md5")
    public String md5;

    /**
     * 各文件的路径及md5列表
     */
    @SerializedName("md5List")
    public List<FileMD5VO> FileMD5List;

}
