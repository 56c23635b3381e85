package com.caldalor.tap.preferencesmanager.vo;

/**
 * tfsdk_config.xml 中一个 model 节点的属性
 */
public class ModelVO {
	/** 模块名，如 gcs_fin */
	public String name;

	/** 模块资源更新的查询地址 */
	public String zipurl;

	/** 内置资源的版本号 */
	public String version;
}
