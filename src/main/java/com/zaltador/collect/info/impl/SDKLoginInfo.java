/*
 * Holds one SDK login report, which HttpUtils.setInfo turns into the p, lt and sv parameters,
 * adding e4 from accountName only when the login type equals REGISTER_AUTO_LOGIN.
 */
package com.zaltador.collect.info.impl;

import com.zaltador.collect.info.ParamsInfo;
import com.zaltador.collect.utils.Utils;

/**
 * SDK登录信息
 */
public class SDKLoginInfo extends ParamsInfo {
	/**
	 * 静默注册后登录
	 */
	public static final String REGISTER_AUTO_LOGIN = "1";
	/**
	 * 静默登录
	 */
	public static final String AUTO_LOGIN = "2";
	/**
	 * 自动注册自动登录
	 */
	public static final String AUTO_REGISTER_LOGIN = "3";
	/**
	 * 手机号注册自动登录
	 */
	public static final String MOBILE_REGISTER_LOGIN = "4";
	/**
	 * 用户名密码直接登录
	 */
	public static final String USER_NAME_PASS = "5";
	/**
	 * 试玩登录
	 */
	public static final String TEST_PLAY = "6";
	/**
	 * 试玩升级
	 */
	public static final String TEST_PLAY_VIP = "7";
	/**
	 * 用户账号
	 */
	private String userId = "";
	/**
	 * 登录类型
	 */
	private String loginType = "8";
	/**
	 * e4(选填)：登录账号名
	 */
	private String accountName; 
	
	/**
	 * sdk版本号(必填)
	 */
	private String sdkVersion = "";
	
	public SDKLoginInfo() {
		super();
	}

	/**
	 * accountName is left null here; set it separately when the login type is REGISTER_AUTO_LOGIN,
	 * the only case in which it is sent.
	 */
	public SDKLoginInfo(String userId, String loginType, String sdkVersion) {
		super();
		this.userId = userId;
		this.loginType = loginType;
		this.sdkVersion = sdkVersion;
	}

	/**
	 * Returns the raw field without passing it through Utils.getString as the other getters do, so
	 * it is null until setAccountName is called.
	 */
	public String getAccountName() {
		return accountName;
	}

	/**
	 * Without a setter call the value is the default "8", which matches none of the seven
	 * constants above.
	 */
	public String getLoginType() {
		return Utils.getString(loginType);
	}

	@Override
	public String getSdkVersion() {
		return Utils.getString(sdkVersion);
	}

	@Override
	public String getUserId() {
		return Utils.getString(userId);
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public void setLoginType(String loginType) {
		this.loginType = loginType;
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
