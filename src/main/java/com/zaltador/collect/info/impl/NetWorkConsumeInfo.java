/*
 * Request-timing record holding request type, URL and time strings in private fields, each
 * returned through Utils.getString. None of them overlap the inherited ParamsInfo fields, and the
 * inherited parceling does not carry them.
 */
package com.zaltador.collect.info.impl;

import com.zaltador.collect.info.ParamsInfo;
import com.zaltador.collect.utils.Utils;

public class NetWorkConsumeInfo extends ParamsInfo {

	private String askType = "";
	private String askUrl = "";
	private String time = "";

	public NetWorkConsumeInfo() {
		super();
	}

	/**
	 * Arguments follow type, URL, time order.
	 */
	public NetWorkConsumeInfo(String askType, String askUrl, String time) {
		super();
		this.askType = askType;
		this.askUrl = askUrl;
		this.time = time;
	}

	public String getAskType() {
		return Utils.getString(askType);
	}

	public String getAskUrl() {
		return Utils.getString(askUrl);
	}

	public String getTime() {
		return Utils.getString(time);
	}

	public void setAskType(String askType) {
		this.askType = askType;
	}

	public void setAskUrl(String askUrl) {
		this.askUrl = askUrl;
	}

	public void setTime(String time) {
		this.time = time;
	}

}
