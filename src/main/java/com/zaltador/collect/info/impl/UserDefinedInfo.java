/*
 * Carries a user-defined report of five string fields, each defaulting to an empty string and read
 * through Utils.getString; HttpUtils.setInfo sends them as eb, em, ep, ec and pn, with no sv, p or
 * nt parameter added for this type.
 */
package com.zaltador.collect.info.impl;

import com.zaltador.collect.info.ParamsInfo;
import com.zaltador.collect.utils.Utils;

/**
 * 自定义信息
 */
public class UserDefinedInfo extends ParamsInfo {
	/**
	 * 元素id(必填)
	 */
	private String elementId = "";
	/**
	 * 事件id(必填)
	 */
	private String elementProcedureId = "";
	/**
	 * 元素在工程Id
	 */
	private String elementBuiltId = "";
	/**
	 * 错误码(必填)
	 */
	private String errorCode = "";
	/**
	 * 轮询次数(必填)
	 */
	private String pollingNumber = "";

	public UserDefinedInfo() {
		super();
	}

	/**
	 * Arguments follow a different order than the fields: errorCode is third and elementBuiltId
	 * fourth, so swapping them at a call site would silently exchange the ec and eb values.
	 */
	public UserDefinedInfo(String elementId, String elementProcedureId,
			String errorCode, String elementBuiltId, String pollingNumber) {
		super();
		this.elementId = elementId;
		this.elementProcedureId = elementProcedureId;
		this.errorCode = errorCode;
		this.elementBuiltId = elementBuiltId;
		this.pollingNumber = pollingNumber;
	}

	public String getElementBuiltId() {
		return Utils.getString(elementBuiltId);
	}

	public String getElementId() {
		return Utils.getString(elementId);
	}

	public String getElementProcedureId() {
		return Utils.getString(elementProcedureId);
	}

	/**
	 * Overrides the ParamsInfo accessor; the value is sent as ec.
	 */
	@Override
	public String getErrorCode() {
		return Utils.getString(errorCode);
	}

	public String getPollingNumber() {
		return Utils.getString(pollingNumber);
	}

	public void setElementBuiltId(String elementBuiltId) {
		this.elementBuiltId = elementBuiltId;
	}

	public void setElementId(String elementId) {
		this.elementId = elementId;
	}

	public void setElementProcedureId(String elementProcedureId) {
		this.elementProcedureId = elementProcedureId;
	}

	@Override
	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public void setPollingNumber(String pollingNumber) {
		this.pollingNumber = pollingNumber;
	}
}
