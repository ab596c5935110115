/*
 * Game-login record with private user, server, role, login-type, SDK-version, role-name, union,
 * level and profession strings. Most getters pass values through Utils.getString, but getLoginType
 * and getUnionId return the field as stored. userId and sdkVersion hide the inherited ParamsInfo
 * fields, so the overriding accessors use only these copies and the inherited parceling does not
 * include them.
 */
package com.zaltador.collect.info.impl;

import com.zaltador.collect.config.CollectEventConstants;
import com.zaltador.collect.info.ParamsInfo;
import com.zaltador.collect.utils.Utils;

/**
 * 游戏登录
 * 
 */
public class GameLoginInfo extends ParamsInfo {

	private String userId = "";
	// 服务器ID
	private String serverId = "";
	// 角色ID
	private String roleId = "";
	// 登录类型 默认值8
	private String loginType = CollectEventConstants.COL_GAMELOGIN;
	// sdk版本号
	private String sdkVersion = "";
	// 角色名字
	private String roleName = "";
	// 所在帮会名字
	private String unionName = "";
	// 所在帮会ID
	private String unionId = "";
	// 角色等级
	private String roleLevel = "";
	// 角色职业
	private String roleProfession = "";

	public GameLoginInfo() {
		super();
	}

	/**
	 * Sets only user, server, role and profession; loginType stays at COL_GAMELOGIN ("8") until
	 * setLoginType changes it, and the other fields stay "".
	 */
	public GameLoginInfo(String userId, String serverId, String roleId, String roleProfession) {
		super();
		this.roleId = roleId;
		this.serverId = serverId;
		this.userId = userId;
		this.roleProfession = roleProfession;
	}

	/**
	 * Returned without Utils.getString, so a null passed to setLoginType comes back as null.
	 */
	public String getLoginType() {
		return loginType;
	}

	public String getRoleId() {
		return Utils.getString(roleId);
	}

	public String getRoleLevel() {
		return Utils.getString(roleLevel);
	}

	public String getRoleName() {
		return Utils.getString(roleName);
	}

	public String getRoleProfession() {
		return Utils.getString(roleProfession);
	}

	@Override
	public String getSdkVersion() {
		return Utils.getString(sdkVersion);
	}

	public String getServerId() {
		return Utils.getString(serverId);
	}

	/**
	 * Unlike getUnionName, returns unionId as stored, so a null set through setUnionId comes back
	 * as null.
	 */
	public String getUnionId() {
		return unionId;
	}

	public String getUnionName() {
		return Utils.getString(unionName);
	}

	@Override
	public String getUserId() {
		return Utils.getString(userId);
	}

	public void setLoginType(String loginType) {
		this.loginType = loginType;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public void setRoleLevel(String roleLevel) {
		this.roleLevel = roleLevel;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public void setRoleProfession(String roleProfession) {
		this.roleProfession = roleProfession;
	}

	@Override
	public void setSdkVersion(String sdkVersion) {
		this.sdkVersion = sdkVersion;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public void setUnionId(String unionId) {
		this.unionId = unionId;
	}

	public void setUnionName(String unionName) {
		this.unionName = unionName;
	}

	@Override
	public void setUserId(String userId) {
		this.userId = userId;
	}

}
