/*
 * Builds and sends one GET request per report. setInfo checks the concrete ParamsInfo type, copies
 * its fields into a map under short keys, merges in the map returned by Utils, and passes the
 * result to upload. upload picks the host from the ZaltadorCollect environment settings, appends
 * the endpoint suffix, stores the URL in the static ApiConstants.httpUrl and hands the request to
 * HttpUtility with a callback that only logs. Nothing is returned to the caller, so failures are
 * visible only in the log.
 */
package com.zaltador.collect.utils;

import android.content.Context;
import android.text.TextUtils;

import com.zaltador.collect.ZaltadorCollect;
import com.zaltador.collect.config.ApiConstants;
import com.zaltador.collect.config.LocalEnvConstants;
import com.zaltador.collect.config.NetWorkEnvConstants;
import com.zaltador.collect.info.ParamsInfo;
import com.zaltador.collect.info.impl.ActivateInfo;
import com.zaltador.collect.info.impl.CreateInfo;
import com.zaltador.collect.info.impl.EventInfo;
import com.zaltador.collect.info.impl.GameDownloadInfo;
import com.zaltador.collect.info.impl.GameLoginInfo;
import com.zaltador.collect.info.impl.GameStartInfo;
import com.zaltador.collect.info.impl.NetWorkConsumeInfo;
import com.zaltador.collect.info.impl.NetWorkErrorInfo;
import com.zaltador.collect.info.impl.SDKLoginInfo;
import com.zaltador.collect.info.impl.StartInfo;
import com.zaltador.collect.info.impl.UserDefinedInfo;
import com.obbedex.ft_logger.LogProxy;
import com.obbedex.http.HttpUtility;
import com.obbedex.http.callback.StringCallback;
import com.obbedex.http.config.HttpMethod;
import okhttp3.Call;
import okhttp3.Response;

import java.util.HashMap;
import java.util.Map;

public class HttpUtils {
	private final String TAG = HttpUtils.class.getSimpleName();

	public interface AfterActListener {
		public boolean afterAct();

	}

	/**
	 * params is the already merged map from setInfo; strHost_path is appended to the host exactly
	 * as given, with no separator added.
	 */
	private void upload(final Context context,
			final Map<String, String> params, String strHost_path) {
		String strPath = "";
		// OVERSEAS selects strHost_overSeas; any other LocalEnvConstants value, including null,
		// falls back to strHost.
		if (ZaltadorCollect.getInstance().getLocalEnvConstants() == LocalEnvConstants.OVERSEAS) {
			strPath = ApiConstants.strHost_overSeas;
		} else {
			strPath = ApiConstants.strHost;
		}

		// HTTP 环境下替换请求头
		if (ZaltadorCollect.getInstance().getNetWorkEnvConstants() == NetWorkEnvConstants.HTTP) {
			// The protocol is rewritten before the suffix is appended, so
			// Utils.replaceRequestProtocolHeader only ever sees the bare host string.
			strPath = Utils.replaceRequestProtocolHeader(strPath);
		}

		strPath += strHost_path;
		// onResponse reads this static field when the reply arrives rather than the local strPath,
		// so its log line shows whichever URL the most recent upload stored.
		ApiConstants.httpUrl = strPath;
		LogProxy.d(TAG, strPath);
		LogProxy.d(TAG, params.toString());
		try {
			// Neither callback retries or signals the caller; both only write to the log.
			HttpUtility.getInstance().execute(HttpMethod.GET, strPath, params,
					new StringCallback() {
						@Override
						public void onError(Call call, Response response,
								Exception exception) {
							// response is checked for null before its code and message are read,
							// falling back to "none" and an empty string.
							LogProxy.d(TAG, "[[Error]]"
									+ ","
									+ "ft daq sdk "
									+ ","
									+ "response code ="
									+ (response == null ? "none" : response.code())
									+ "error msg:"
									+ (response == null ? "" : response.message())
									+ "exception msg:"
									+ exception.getMessage());
						}

						@Override
						public void onResponse(String result) {
							LogProxy.d(TAG, "http request +"
									+ ApiConstants.httpUrl + "[[Success]]"
									+ "," + "ft daq sdk " + "," + "params"
									+ params.toString());
						}
					});
		} catch (Exception e) {
			// Catches only exceptions thrown from the execute call itself; failures passed to the
			// callback end in onError instead.
			e.printStackTrace();
		}

	}

	/**
	 * 按信息类型组装参数并上报
	 * 
	 * @param context
	 * @param info
	 * @param strHost_path
	 */
	public void setInfo(final Context context, ParamsInfo info,
			final String strHost_path) {
		// The lock is on the class, so all HttpUtils instances share it. Building the params and
		// calling upload happen under it.
		synchronized (HttpUtils.class) {
			// A new map per call, so reports never share keys; it is passed to
			// Utils.getDeviceInfo, whose returned map, not params itself, is what gets uploaded.
			final Map<String, String> params = new HashMap<String, String>();
			// Assigned in every branch; the final else returns, so it is always set when upload is
			// reached.
			Map<String, String> deviceInfo;

			// Branches are tested in order and the first instanceof match wins, so a class
			// extending one of these types would be handled by the earliest matching branch.
			if (info instanceof ActivateInfo) {
				ActivateInfo activateInfo = (ActivateInfo) info;
				params.put("ad", activateInfo.getAdvertisementId());// 广告id
				// Utils.oldVersion as th appears only in the Activate, GameStart and GameDownload
				// branches.
				params.put("th", Utils.oldVersion);// 模板版本号(必填)
				params.put("a", activateInfo.getProductId());// 应用id(必填)
				params.put("si", activateInfo.getSdkChannelCode());// 包渠道码(必填)
				params.put("sv", activateInfo.getSDKVersion());// sdk版本号(必填)
				// The nt key is sent by every branch except UserDefined, GameStart and
				// GameDownload; the last two send the same Utils.getIsFirstInstallParams value
				// under fs.
				params.put("nt", Utils.getIsFirstInstallParams(context));// 是否新安装(必填)
				// Activate, GameStart and GameDownload use only getDeviceInfo. Every other type
				// additionally passes the result through getNativeDataWithoutVersion.
				deviceInfo = Utils.getDeviceInfo(context, params);
			} else if (info instanceof StartInfo) {
				StartInfo startInfo = (StartInfo) info;
				params.put("p", startInfo.getUser_id());// 用户id(必填)
				params.put("sv", startInfo.getSDKVersion());// sdk版本号(必填)
				params.put("nt", Utils.getIsFirstInstallParams(context));// 是否新安装(必填)
				deviceInfo = Utils.getNativeDataWithoutVersion(context, Utils.getDeviceInfo(context,
						params));
			} else if (info instanceof CreateInfo) {
				CreateInfo createInfo = (CreateInfo) info;
				params.put("p", createInfo.getUserId()); // 用户表示(必填)
				params.put("s", createInfo.getServerId()); // 服务器标识(必填)
				params.put("r", createInfo.getRoleId()); // 角色id(必填)
				params.put("sv", createInfo.getSdkVersion()); // SDK版本号(必填)
				params.put("nt", Utils.getIsFirstInstallParams(context));// 是否新安装(必填)
				deviceInfo = Utils.getNativeDataWithoutVersion(context, Utils.getDeviceInfo(context,
						params));
				LogProxy.d(TAG, "create role info : role Id +"
						+ createInfo.getRoleId());
			} else if (info instanceof GameLoginInfo) {
				GameLoginInfo gameLoginInfo = (GameLoginInfo) info;
				params.put("p", gameLoginInfo.getUserId()); // 用户id(必填)
				params.put("lt", gameLoginInfo.getLoginType()); // 登录类型(必填)
				params.put("s", gameLoginInfo.getServerId()); // 服务器名称(必填)
				params.put("r", gameLoginInfo.getRoleId()); // 角色id(必填)
				params.put("rn", gameLoginInfo.getRoleName()); // 角色名称(必填)
				params.put("ui", gameLoginInfo.getUnionId()); // 帮派id(或公会，军团，阵营，种族等，以下简称帮派)(必填)
				params.put("un", gameLoginInfo.getUnionName()); // 帮派名称(必填)
				params.put("rl", gameLoginInfo.getRoleLevel()); // 角色level(必填)
				params.put("sv", gameLoginInfo.getSdkVersion()); // SDK版本号(必填)
				params.put("vo", gameLoginInfo.getRoleProfession()); // 角色种族或阵营(必填)
				params.put("nt", Utils.getIsFirstInstallParams(context));// 是否新安装(必填)
				deviceInfo = Utils.getNativeDataWithoutVersion(context, Utils.getDeviceInfo(context,
						params));
			} else if (info instanceof SDKLoginInfo) {
				SDKLoginInfo sdkLoginInfo = (SDKLoginInfo) info;
				params.put("p", sdkLoginInfo.getUserId()); // 用户id(必填)
				params.put("lt", sdkLoginInfo.getLoginType()); // 登录类型(必填)
				// isEmpty is true for null or empty, so only a login type of exactly "1" adds e4:
				// type "1" with account name "abc" sends e4=abc, while the default "8" sends no e4
				// key. A null account name is still put, since HashMap accepts null values.
				if (!TextUtils.isEmpty(sdkLoginInfo.getLoginType())
						&& sdkLoginInfo.getLoginType().equals(
								SDKLoginInfo.REGISTER_AUTO_LOGIN)) {
					params.put("e4", sdkLoginInfo.getAccountName());// 登录账号名
				}
				params.put("sv", sdkLoginInfo.getSdkVersion()); // SDK版本号(必填)
				params.put("nt", Utils.getIsFirstInstallParams(context));// 是否新安装(必填)
				deviceInfo = Utils.getNativeDataWithoutVersion(context, Utils.getDeviceInfo(context,
						params));
			} else if (info instanceof UserDefinedInfo) {
				// This branch adds no sv, p or nt key; only the five element fields and the merged
				// device data are sent.
				UserDefinedInfo userDefinedInfo = (UserDefinedInfo) info;
				params.put("eb", userDefinedInfo.getElementBuiltId()); // 元素在工程里的id
				params.put("em", userDefinedInfo.getElementId()); // 元素id
				params.put("ep", userDefinedInfo.getElementProcedureId()); // 事件id
				params.put("ec", userDefinedInfo.getErrorCode()); // 错误码
				params.put("pn", userDefinedInfo.getPollingNumber()); // 轮询次数
				deviceInfo = Utils.getNativeDataWithoutVersion(context, Utils.getDeviceInfo(context,
						params));
			} else if (info instanceof NetWorkErrorInfo) {
				NetWorkErrorInfo netWorkErrorInfo = (NetWorkErrorInfo) info;
				params.put("at", netWorkErrorInfo.getAskType());// 请求类型(必填)
				params.put("au", netWorkErrorInfo.getAskUrl());// 请求地址(必填)
				// ae and ei carry error code and message here, the same keys the GameStart and
				// GameDownload branches use for their error fields.
				params.put("ae", netWorkErrorInfo.getErrorCode());// 错误码(选填)
				params.put("sv", netWorkErrorInfo.getSdkVersion());// SDK版本号(必填)
				params.put("p", netWorkErrorInfo.getUserId());// 用户id(必填)
				params.put("ei", netWorkErrorInfo.getErrorMsg());// 错误信息(选填)
				params.put("nt", Utils.getIsFirstInstallParams(context));// 是否新安装(必填)
				deviceInfo = Utils.getNativeDataWithoutVersion(context, Utils.getDeviceInfo(context,
						params));
			} else if (info instanceof NetWorkConsumeInfo) {
				NetWorkConsumeInfo netWorkConsumeInfo = (NetWorkConsumeInfo) info;
				params.put("at", netWorkConsumeInfo.getAskType());// 请求类型(必填)
				params.put("au", netWorkConsumeInfo.getAskUrl());// 请求地址(必填)
				// NetWorkConsume sends no sv or p key; rst carries getTime as given.
				params.put("rst", netWorkConsumeInfo.getTime());// 耗时(必填)
				params.put("nt", Utils.getIsFirstInstallParams(context));// 是否新安装(必填)
				deviceInfo = Utils.getNativeDataWithoutVersion(context, Utils.getDeviceInfo(context,
						params));
			} else if (info instanceof EventInfo) {
				EventInfo eventInfo = (EventInfo) info;
				params.put("eb", eventInfo.getEb());// eb 元素在工程Id(选填)
				// Key names differ from the getter names: em comes from getEd and a from getPd.
				params.put("em", eventInfo.getEd());// em 元素id(选填)
				params.put("ep", eventInfo.getEp());// ep 事件id(必填)
				params.put("a", eventInfo.getPd());// a 应用id(必填)
				params.put("sv", eventInfo.getSdkVersion());// sv SDK版本号(必填)
				params.put("p", eventInfo.getUserId());// p 用户id(必填)
				params.put("si", eventInfo.getSdkChannelCode());// 包渠道码(必填)
				params.put("nt", Utils.getIsFirstInstallParams(context));// 是否新安装(必填)
				deviceInfo = Utils.getNativeDataWithoutVersion(context, Utils.getDeviceInfo(context,
						params));
			} else if (info instanceof GameStartInfo) {
				GameStartInfo gameStartInfo = (GameStartInfo) info;
				// Start-type branches send fst and fs rather than nt, and add pi from
				// Utils.getProcessId.
				params.put("fst", Utils.getIsFirstStartupParams(context)); // fst
																			// 是否首次启动(必填)
				params.put("fs", Utils.getIsFirstInstallParams(context));// fs
																			// 是否新安装(必填)
				params.put("pi", Utils.getProcessId(context)); // 进程id(必填)
				params.put("st", gameStartInfo.getStartUpType()); // 启动类型(选填)
																	// 马甲包启动、入口桌面图标启动、系统启动等
				params.put("eid", gameStartInfo.getEventId());// 事件id(选填)
				params.put("epa", gameStartInfo.getExtraParams());// 扩展数据(选填)
				params.put("ae", gameStartInfo.getErrorCode());// 错误码(选填)
				params.put("ei", gameStartInfo.getErrorInfo());// 错误信息(选填)
				// au is the same key NetWorkError and NetWorkConsume use for the request address.
				params.put("au", gameStartInfo.getURL());
				params.put("sv", gameStartInfo.getSdkVersion()); // sv SDK版本号(必填)
				params.put("p", gameStartInfo.getUserId());// p 用户id(必填)
				params.put("si", gameStartInfo.getSdkChannel());// 包渠道码(必填)
				params.put("ad", gameStartInfo.getAdId());// 广告id(选填)
				params.put("th", Utils.oldVersion); // 模板版本号(必填)
				params.put("a", gameStartInfo.getProductId()); // 应用id(必填)

				deviceInfo = Utils.getDeviceInfo(context, params);
			} else if (info instanceof GameDownloadInfo) {
				GameDownloadInfo gameDownloadInfo = (GameDownloadInfo) info;
				params.put("fst", Utils.getIsFirstStartupParams(context)); // fst
																			// 是否首次启动(必填)
				params.put("fs", Utils.getIsFirstInstallParams(context));// fs
																			// 是否新安装(必填)
				params.put("et", gameDownloadInfo.getEventType()); // 事件类型(必填)
																	// :手游安装包，或者游戏资源的下载
				params.put("ps", gameDownloadInfo.getProcessState());// 进程状态(必填)
				params.put("pi", Utils.getProcessId(context));// 进程id(必填)
				params.put("pti", gameDownloadInfo.getPatchId());// 补丁id(选填)
				params.put("epa", gameDownloadInfo.getExtraParams());// 扩展数据(选填)
				params.put("ae", gameDownloadInfo.getErrorCode());// 错误码(选填)
				params.put("ei", gameDownloadInfo.getErrorInfo());// 错误信息(选填)
				params.put("au", gameDownloadInfo.getURL());// 下载地址(必填)
				params.put("si", gameDownloadInfo.getSdkChannel());// 包渠道码(必填)
				params.put("ad", gameDownloadInfo.getAdId());// 广告id(选填)
				params.put("th", Utils.oldVersion); // 模板版本号(必填)
				params.put("a", gameDownloadInfo.getProductId()); // 应用id(必填)
				params.put("sv", gameDownloadInfo.getSdkVersion()); // sv SDK版本号(必填)

				deviceInfo = Utils.getDeviceInfo(context, params);
			} else {
				// 未知类型不上报
				return;
			}
			// Reached only after a branch set deviceInfo; a null info or an unlisted ParamsInfo
			// subclass fails every instanceof test and returns before this, sending nothing and
			// throwing nothing. upload runs while the class lock is still held.
			upload(context, deviceInfo, strHost_path);
		}
	}
}
