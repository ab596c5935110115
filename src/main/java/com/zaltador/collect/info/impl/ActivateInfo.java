/*
 * Activation record whose five private fields sit beside, or hide, those inherited from
 * ParamsInfo; its getters pass each value through Utils.getString and its setters store the
 * argument as given. The inherited writeToParcel writes only the ParamsInfo fields, so values set
 * through this class are not parceled.
 */
package com.zaltador.collect.info.impl;

import com.zaltador.collect.info.ParamsInfo;
import com.zaltador.collect.utils.Utils;

public class ActivateInfo extends ParamsInfo {

	// 业务线id
	private String productId = "";
	// sdk渠道
	private String sdkChannelCode = "";
	// 广告id
	private String advertisementId = "";
	// 旧版本号
	private String oldVersion = "";
	// sdk版本号
	private String SDK_Version = "";

	public ActivateInfo() {
		super();
	}

	/**
	 * Fills only this class's fields; the inherited fields, including the public productId, keep
	 * their "" defaults.
	 */
	public ActivateInfo(String productId, String sdkChannelCode, String advertisementId, String oldVersion,
			String sDKVersion) {
		super();
		this.productId = productId;
		this.sdkChannelCode = sdkChannelCode;
		this.advertisementId = advertisementId;
		this.oldVersion = oldVersion;
		this.SDK_Version = sDKVersion;
	}

	public String getAdvertisementId() {
		return Utils.getString(advertisementId);
	}

	public String getOldVersion() {
		return Utils.getString(oldVersion);
	}

	@Override
	public String getProductId() {
		return Utils.getString(productId);
	}

	/**
	 * Reads the private SDK_Version; the inherited getSdkVersion still returns the ParamsInfo
	 * field sdkVersion.
	 */
	public String getSDKVersion() {
		return Utils.getString(SDK_Version);
	}

	public String getSdkChannelCode() {
		return Utils.getString(sdkChannelCode);
	}

	public void setAdvertisementId(String advertisementId) {
		this.advertisementId = advertisementId;
	}

	public void setOldVersion(String oldVersion) {
		this.oldVersion = oldVersion;
	}

	@Override
	public void setProductId(String productId) {
		this.productId = productId;
	}

	public void setSDKVersion(String sDKVersion) {
		SDK_Version = sDKVersion;
	}

	public void setSdkChannelCode(String sdkChannelCode) {
		this.sdkChannelCode = sdkChannelCode;
	}

}
