/*
 * Request-failure record with six private strings, each getter passing its value through
 * Utils.getString. errorCode, sdkVersion and userId hide the inherited ParamsInfo fields, and
 * their overriding accessors use only these copies; the inherited writeToParcel still writes the
 * base-class values.
 */
package com.zaltador.collect.info.impl;

import com.zaltador.collect.info.ParamsInfo;
import com.zaltador.collect.utils.Utils;

public class NetWorkErrorInfo extends ParamsInfo {

	private String askType = "";
	private String askUrl = "";
	private String errorCode = "";
	private String sdkVersion = "";
	private String userId = "";
	/**
	 * Separate from the inherited errorInfo field and its getErrorInfo accessor.
	 */
	private String errorMsg = "";

	public NetWorkErrorInfo() {
		super();
	}

	/**
	 * Six positional String parameters in type, URL, code, version, user, message order; mixing up
	 * two of them still compiles.
	 */
	public NetWorkErrorInfo(String askType, String askUrl, String errorCode, String sdkVersion, String userId,
			String errorMsg) {
		super();
		this.askType = askType;
		this.askUrl = askUrl;
		this.errorCode = errorCode;
		this.sdkVersion = sdkVersion;
		this.userId = userId;
		this.errorMsg = errorMsg;
	}

	public String getAskType() {
		return Utils.getString(askType);
	}

	public String getAskUrl() {
		return Utils.getString(askUrl);
	}

	@Override
	public String getErrorCode() {
		return Utils.getString(errorCode);
	}

	public String getErrorMsg() {
		return Utils.getString(errorMsg);
	}

	@Override
	public String getSdkVersion() {
		return Utils.getString(sdkVersion);
	}

	@Override
	public String getUserId() {
		return Utils.getString(userId);
	}

	public void setAskType(String askType) {
		this.askType = askType;
	}

	public void setAskUrl(String askUrl) {
		this.askUrl = askUrl;
	}

	@Override
	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	@Override
	public void setSdkVersion(String sdkVersion) {
		this.sdkVersion = sdkVersion;
	}

	@Override
	public void setUserId(String userId) {
		this.userId = userId;
	}

}
