/*
 * Base record of ten public string fields shared by the collected events, each defaulting to ""
 * and exposed through plain getters and setters. It implements Parcelable by writing the ten
 * fields in a fixed order and reading them back in that same order in the Parcel constructor, with
 * CREATOR rebuilding instances. Subclasses either add fields and extend this parceling or
 * redeclare same-named private fields that these methods never see.
 */
package com.zaltador.collect.info;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 基础公用参数体
 * 
 */
public class ParamsInfo implements Parcelable{
	
	// 业务线id
	public String productId = "";
	// 广告id
	public String adId = "";
	// app版本
	public String appVersion = "";
	// 错误码
	public String errorCode = "";
	// 附加参数
	public String extraParams = "";
	// 错误信息
	public String errorInfo = "";
	// 请求地址
	public String URL = "";
	// 用户id
	public String userId = "";
	// sdk版本
	public String sdkVersion = "";
	/**
	 * Parceled last, after sdkVersion, in both writeToParcel and the Parcel constructor.
	 */
	public String sdkChannel = "";

	public String getAdId() {
		return adId;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public String getErrorInfo() {
		return errorInfo;
	}

	public String getExtraParams() {
		return extraParams;
	}

	public String getProductId() {
		return productId;
	}
	
	public String getSdkChannel() {
		return sdkChannel;
	}

	public String getSdkVersion() {
		return sdkVersion;
	}

	public String getURL() {
		return URL;
	}

	public String getUserId() {
		return userId;
	}

	public void setAdId(String adId) {
		this.adId = adId;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public void setErrorInfo(String errorInfo) {
		this.errorInfo = errorInfo;
	}

	public void setExtraParams(String extraParams) {
		this.extraParams = extraParams;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}
	
	public void setSdkChannel(String sdkChannel) {
		this.sdkChannel = sdkChannel;
	}

	public void setSdkVersion(String sdkVersion) {
		this.sdkVersion = sdkVersion;
	}

	public void setURL(String uRL) {
		URL = uRL;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}



	public ParamsInfo() {
		super();
	}

	/**
	 * Each readString must match the writeString at the same position in writeToParcel; adding,
	 * removing or reordering a field on one side only shifts every later value into the wrong
	 * field.
	 */
	protected ParamsInfo(Parcel in) {
		productId = in.readString();
		adId = in.readString();
		appVersion = in.readString();
		errorCode = in.readString();
		extraParams = in.readString();
		errorInfo = in.readString();
		URL = in.readString();
		userId = in.readString();
		sdkVersion = in.readString();
		sdkChannel = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(productId);
		dest.writeString(adId);
		dest.writeString(appVersion);
		dest.writeString(errorCode);
		dest.writeString(extraParams);
		dest.writeString(errorInfo);
		dest.writeString(URL);
		dest.writeString(userId);
		dest.writeString(sdkVersion);
		dest.writeString(sdkChannel);
	}

	/**
	 * Android needs this static CREATOR to rebuild instances from a Parcel; newArray lets the
	 * framework allocate typed arrays.
	 */
	public static final Parcelable.Creator<ParamsInfo> CREATOR = new Parcelable.Creator<ParamsInfo>() {
		public ParamsInfo createFromParcel(Parcel in) {
			return new ParamsInfo(in);
		}

		public ParamsInfo[] newArray(int size) {
			return new ParamsInfo[size];
		}
	};
}
