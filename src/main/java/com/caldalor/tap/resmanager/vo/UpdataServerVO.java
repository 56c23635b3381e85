package com.caldalor.tap.resmanager.vo;

import com.google.gson.annotations.SerializedName;

/***
 * 模块更新服务返回的更新信息
 */
public class UpdataServerVO {

    /**
     * 是否有更新: 1 有更新
     */
    @SerializedName("status")
    public String status;

    /**
     * 升级类型: 1 强制升级
     */
    @SerializedName("upgrade_type")
    public String upgradeType;

    /**
     * 更新包大小(MB)
     */
    @SerializedName("bundle_size")
    public String bundleSize;

    /**
     * 更新包的md5
     */
    @SerializedName("bundle_md5")
    public String bundleMd5;

    /**
     * 更新包的下载地址
     */
    @SerializedName("bundle_model")
    public String bundleModel;

    /**
     * 更新包在模块目录下的解压路径
     */
    @SerializedName("bundle_install_path")
    public String bundleInstallPath;

}
