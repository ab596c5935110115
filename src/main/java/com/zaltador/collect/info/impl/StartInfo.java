/*
 * Carries the user id and SDK version of an application start report, which HttpUtils.setInfo
 * sends as p and sv; both default to empty strings and are read through Utils.getString.
 */
package com.zaltador.collect.info.impl;

import com.zaltador.collect.info.ParamsInfo;
import com.zaltador.collect.utils.Utils;

/**
 * 应用启动信息
 */
public class StartInfo extends ParamsInfo {
	/**
	 * sdk版本号(必填)
	 */
	private String SDKVersion = "";
	/**
	 * 用户id(必填)
	 */
	private String user_id = "";
	
	public StartInfo() {
		super();
	}
	
	public StartInfo(String user_id, String SDKVersion) {
		super();
		this.user_id = user_id;
		this.SDKVersion = SDKVersion;
	}
	
	public String getSDKVersion() {
		return Utils.getString(SDKVersion);
	}
	
	public String getUser_id() {
		return Utils.getString(user_id);
	}
	
	public void setSDKVersion(String sDKVersion) {
		SDKVersion = sDKVersion;
	}
	
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
}
