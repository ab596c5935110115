/*
 * Implements IProxy by handing each report to a single HttpUtils together with an endpoint suffix
 * from ApiConstants, so the info type picks the parameters and the suffix picks the path. Only
 * activation does more: it uploads only when Utils.writeData returns true and afterwards sets the
 * first-install flag. Game login and SDK login share Suffix_login.
 */
package com.zaltador.collect.proxy;

import android.app.Activity;
import android.content.Context;

import com.zaltador.collect.config.ApiConstants;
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
import com.zaltador.collect.proxy.proxyabstract.IProxy;
import com.zaltador.collect.utils.HttpUtils;
import com.zaltador.collect.utils.Utils;

public class ProxyCollect implements IProxy {
	/**
	 * setInfo locks on the HttpUtils class, so reports from separate ProxyCollect instances are
	 * also built one at a time.
	 */
	private HttpUtils http = new HttpUtils();

	@Override
	public void collectActivate(Activity activity, ActivateInfo info) {
		// When writeData returns false the activation report is not sent, but the first-install
		// handling below still runs.
		if (Utils.writeData(activity, info)) {
			http.setInfo(activity, info, ApiConstants.Suffix_activate);
		}
		// 上传数据安装标记
		if (Utils.getIsFirstInstall(activity)) {
			// Runs after setInfo has already built its nt parameter from
			// Utils.getIsFirstInstallParams, so that parameter is read before this flag is set.
			Utils.setFirstInstallFlag(activity);
		}
	}

	@Override
	public void collectCreateRole(Activity activity, CreateInfo info) {
		http.setInfo(activity, info, ApiConstants.Suffix_create_role);
	}

	@Override
	public void collectEvent(Activity activity, EventInfo info) {
		http.setInfo(activity, info, ApiConstants.Suffix_event_page);
	}

	@Override
	public void collectGameDownload(Context context, GameDownloadInfo info) {
		http.setInfo(context, info, ApiConstants.SUFFIX_GAME_DOWNLOAD);

	}

	@Override
	public void collectGameLogin(Activity activity, GameLoginInfo info) {
		http.setInfo(activity, info, ApiConstants.Suffix_login);
	}

	@Override
	public void collectGameStart(Context context, GameStartInfo info) {
		http.setInfo(context, info, ApiConstants.SUFFIX_GAME_START);
	}

	@Override
	public void collectNetWorkConsumeTime(Activity activity,
			NetWorkConsumeInfo info) {
		http.setInfo(activity, info, ApiConstants.Suffix_network_consume);
	}

	@Override
	public void collectNetWorkError(Activity activity, NetWorkErrorInfo info) {
		http.setInfo(activity, info, ApiConstants.Suffix_network_error);
	}

	@Override
	public void collectSDKLogin(Activity activity, SDKLoginInfo info) {
		// Same suffix as collectGameLogin; the two requests differ only in the parameters built
		// from GameLoginInfo or SDKLoginInfo.
		http.setInfo(activity, info, ApiConstants.Suffix_login);
	}

	@Override
	public void collectStart(Activity activity, StartInfo info) {
		http.setInfo(activity, info, ApiConstants.Suffix_start);
	}

	@Override
	public void collectUserDefined(Activity activity, UserDefinedInfo info) {
		http.setInfo(activity, info, ApiConstants.Suffix_user_defined);
	}

}
