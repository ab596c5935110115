/*
 * Role-creation record holding user, server, role and SDK-version strings in private fields, with
 * getters that pass them through Utils.getString. Its userId and sdkVersion hide the inherited
 * ones, and the overriding accessors work only on these private copies.
 */
package com.zaltador.collect.info.impl;

import com.zaltador.collect.info.ParamsInfo;
import com.zaltador.collect.utils.Utils;

public class CreateInfo extends ParamsInfo {

	private String userId = "";
	// 服务器ID
	private String serverId = "";
	// 角色ID
	private String roleId = "";
	// sdk版本号
	private String sdkVersion = "";

	public CreateInfo() {
		super();
	}

	/**
	 * Arguments come in user, server, role, version order, though the body assigns role first; the
	 * order of assignment has no effect.
	 */
	public CreateInfo(String userId, String serverId, String roleId, String sDKVersion) {
		super();
		this.roleId = roleId;
		this.serverId = serverId;
		this.userId = userId;
		this.sdkVersion = sDKVersion;
	}

	public String getRoleId() {
		return Utils.getString(roleId);
	}

	@Override
	public String getSdkVersion() {
		return Utils.getString(sdkVersion);
	}

	public String getServerId() {
		return Utils.getString(serverId);
	}

	@Override
	public String getUserId() {
		return Utils.getString(userId);
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	@Override
	public void setSdkVersion(String sDKVersion) {
		sdkVersion = sDKVersion;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	@Override
	public void setUserId(String userId) {
		this.userId = userId;
	}

}
