/*
 * Contract for a module manager: open a page from a root path, exit, and report its version name,
 * version code and channel number as strings.
 */
package com.caldalor.tap.modelmanager.interfaces;

/**
 * 模块管理器接口，每个模块一个实现
 */
public interface IModelManager {
	/**
	 * 打开模块页面
	 */
	void startPage(String modelRootPage);

	/**
	 * 退出模块
	 */
	void exitModule();

	String getModelVersionName();

	String getModelVersionCode();

	String getModelChannelNo();
}
