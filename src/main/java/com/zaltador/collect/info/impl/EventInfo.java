/*
 * Record of seven private strings whose getters pass each value through Utils.getString. Its
 * sdkVersion and userId hide the inherited ParamsInfo fields, and the overriding accessors read
 * and write only these copies, while the inherited Parcelable methods still write the base-class
 * fields.
 */
package com.zaltador.collect.info.impl;

import com.zaltador.collect.info.ParamsInfo;
import com.zaltador.collect.utils.Utils;

public class EventInfo extends ParamsInfo {

	private String ed = "";
	private String ep = "";
	private String eb = "";
	private String pd = "";
	private String sdkVersion = "";
	private String userId = "";
	private String sdkChannelCode = "";

	public EventInfo() {
		super();
	}

	/**
	 * Parameter order is ed, ep, eb, pd, sdkVersion, userId, sdkChannelCode; swapping two of them
	 * still compiles because all are String.
	 */
	public EventInfo(String ed, String ep, String eb, String pd, String sdkVersion, String userId,
			String sdkChannelCode) {
		super();
		this.ed = ed;
		this.ep = ep;
		this.eb = eb;
		this.pd = pd;
		this.sdkVersion = sdkVersion;
		this.userId = userId;
		this.sdkChannelCode = sdkChannelCode;
	}

	public String getEb() {
		return Utils.getString(eb);
	}

	public String getEd() {
		return Utils.getString(ed);
	}

	public String getEp() {
		return Utils.getString(ep);
	}

	public String getPd() {
		return Utils.getString(pd);
	}

	/**
	 * sdkChannelCode is separate from the inherited sdkChannel and its getSdkChannel.
	 */
	public String getSdkChannelCode() {
		return Utils.getString(sdkChannelCode);
	}

	@Override
	public String getSdkVersion() {
		return Utils.getString(sdkVersion);
	}

	@Override
	public String getUserId() {
		return Utils.getString(userId);
	}

	public void setEb(String eb) {
		this.eb = eb;
	}

	public void setEd(String ed) {
		this.ed = ed;
	}

	public void setEp(String ep) {
		this.ep = ep;
	}

	public void setPd(String pd) {
		this.pd = pd;
	}

	public void setSdkChannelCode(String sdkChannelCode) {
		this.sdkChannelCode = sdkChannelCode;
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
