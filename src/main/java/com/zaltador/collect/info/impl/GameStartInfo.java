/*
 * Game-start record adding startUpType and eventId to ParamsInfo; its full constructor fills the
 * inherited public fields directly. Its parceling is self-contained: writeToParcel writes six
 * fields without calling super, and the Parcel constructor reads those six back in the same order.
 */
package com.zaltador.collect.info.impl;

import android.os.Parcel;
import android.os.Parcelable;

import com.zaltador.collect.info.ParamsInfo;

/**
 * 游戏开始启动
 * 
 */
public class GameStartInfo extends ParamsInfo implements Parcelable {

	public String startUpType = "";
	public String eventId = "";

	public GameStartInfo() {
		super();
	}

	public String getStartUpType() {
		return startUpType;
	}

	public void setStartUpType(String startUpType) {
		this.startUpType = startUpType;
	}

	public String getEventId() {
		return eventId;
	}

	public void setEventId(String eventId) {
		this.eventId = eventId;
	}

	/**
	 * Eleven positional String parameters; eventId comes before startUpType here, while parceling
	 * writes startUpType first.
	 */
	public GameStartInfo(String productId, String sdkChannel, String sdkVersion, String appVersion, String adId,
			String eventId, String startUpType, String extraParams, String errorCode, String errorInfo, String url) {
		super();
		this.productId = productId;
		this.sdkChannel = sdkChannel;
		this.sdkVersion = sdkVersion;
		this.appVersion = appVersion;
		this.adId = adId;
		this.eventId = eventId;
		this.startUpType = startUpType;
		this.extraParams = extraParams;
		this.errorCode = errorCode;
		this.errorInfo = errorInfo;
		URL = url;
	}

	/**
	 * Does not call super(in), so the implicit ParamsInfo() runs and productId, sdkChannel,
	 * sdkVersion, appVersion, adId and userId keep their "" defaults; the reads must mirror the
	 * write order below.
	 */
	protected GameStartInfo(Parcel in) {
		startUpType = in.readString();
		eventId = in.readString();
		URL = in.readString();
		errorCode = in.readString();
		extraParams = in.readString();
		errorInfo = in.readString();
	}

	public static final Parcelable.Creator<GameStartInfo> CREATOR = new Parcelable.Creator<GameStartInfo>() {
		public GameStartInfo createFromParcel(Parcel in) {
			return new GameStartInfo(in);
		}

		public GameStartInfo[] newArray(int size) {
			return new GameStartInfo[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(startUpType);
		dest.writeString(eventId);
		dest.writeString(URL);
		dest.writeString(errorCode);
		dest.writeString(extraParams);
		dest.writeString(errorInfo);
	}
}
