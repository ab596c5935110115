/*
 * Download-step record that adds eventType, processState and patchId to ParamsInfo and fills the
 * inherited public fields directly instead of redeclaring them. Its parceling writes the base
 * fields through super first and then its three own fields, and the Parcel constructor reads them
 * back in the same order, so all thirteen values survive a round trip.
 */
package com.zaltador.collect.info.impl;

import android.os.Parcel;
import android.os.Parcelable;

import com.zaltador.collect.info.ParamsInfo;

/**
 * 游戏下载启动
 * 
 */
public class GameDownloadInfo extends ParamsInfo {

	public String eventType = "";
	public String processState = "";
	/**
	 * Defaults to null, while eventType and processState default to "".
	 */
	public String patchId;

	public GameDownloadInfo() {
		super();
	}

	public String getEventType() {
		return eventType;
	}

	public String getPatchId() {
		return patchId;
	}

	public String getProcessState() {
		return processState;
	}

	public void setEventType(String eventType) {
		this.eventType = eventType;
	}

	public void setPatchId(String patchId) {
		this.patchId = patchId;
	}

	public void setProcessState(String processState) {
		this.processState = processState;
	}

	/**
	 * The twelve String parameters are assigned by position, so callers must follow this exact
	 * order; url lands in the inherited URL field.
	 */
	public GameDownloadInfo(String productId, String sdkChannel, String sdkVersion, String appVersion, String adId,
			String eventType, String processState, String patchId, String extraParams, String errorCode,
			String errorInfo, String url) {
		super();
		this.productId = productId;
		this.sdkChannel = sdkChannel;
		this.sdkVersion = sdkVersion;
		this.appVersion = appVersion;
		this.adId = adId;
		this.eventType = eventType;
		this.processState = processState;
		this.patchId = patchId;
		this.extraParams = extraParams;
		this.errorCode = errorCode;
		this.errorInfo = errorInfo;
		URL = url;
	}

	protected GameDownloadInfo(Parcel in) {
		super(in);
		eventType = in.readString();
		processState = in.readString();
		patchId = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(eventType);
		dest.writeString(processState);
		dest.writeString(patchId);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Hides ParamsInfo.CREATOR, so unparceling through this class yields a GameDownloadInfo with
	 * the three extra fields.
	 */
	public static final Parcelable.Creator<GameDownloadInfo> CREATOR = new Parcelable.Creator<GameDownloadInfo>() {
		public GameDownloadInfo createFromParcel(Parcel in) {
			return new GameDownloadInfo(in);
		}

		public GameDownloadInfo[] newArray(int size) {
			return new GameDownloadInfo[size];
		}
	};
}
