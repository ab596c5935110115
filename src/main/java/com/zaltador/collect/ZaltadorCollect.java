/*
 * Gives the whole process one shared collector that logs each tracking call and passes it, with
 * its context and info object, to a single ProxyCollect. The start info handed to collectStart is
 * kept in Utils so onResume can send it again when the app returns after more than 30 seconds
 * away. That gap is measured from the last onPause call, so both lifecycle methods must be called
 * for the resend to happen. Environment constant objects and the version string are held here for
 * callers to set and read.
 */
package com.zaltador.collect;

import android.app.Activity;
import android.content.Context;

import com.zaltador.collect.config.LocalEnvConstants;
import com.zaltador.collect.config.NetWorkEnvConstants;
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
import com.zaltador.collect.proxy.ProxyCollect;
import com.zaltador.collect.utils.Utils;
import com.obbedex.ft_logger.LogProxy;

public class ZaltadorCollect {

	private static final String TAG = ZaltadorCollect.class.getCanonicalName();
	private ProxyCollect proxy;
	/**
	 * Time in milliseconds of the last onPause; it stays 0 until onPause first runs, which lets
	 * onResume tell a first resume from a return.
	 */
	private long pauseTimer = 0;
	/**
	 * volatile lets the double-checked lock in getInstance publish a fully built instance to other
	 * threads.
	 */
	private static volatile ZaltadorCollect _instance;
	private String _version = "1.2.7";

	private ZaltadorCollect() {
		proxy = new ProxyCollect();
	}

	/**
	 * Lazily creates the instance; the second null check inside the lock stops two threads that
	 * both saw null from each building one.
	 */
	public static ZaltadorCollect getInstance() {
		if (null == _instance) {
			synchronized (ZaltadorCollect.class) {
				if (null == _instance) {
					_instance = new ZaltadorCollect();
				}
			}
		}
		return _instance;
	}

	public void collectActivate(Activity context, ActivateInfo publishInfo) {
		LogProxy.d(TAG, "activate collect.....");
		proxy.collectActivate(context, publishInfo);
	}

	public void collectEvent(Activity context, EventInfo eventInfo) {
		LogProxy.d(TAG, "event collect.....");
		proxy.collectEvent(context, eventInfo);
	}

	public void collectGameDownload(Context context, GameDownloadInfo info) {
		LogProxy.d(TAG, "gamedownload collect.....");
		proxy.collectGameDownload(context, info);
	}

	public void collectGameStart(Context context, GameStartInfo info) {
		LogProxy.d(TAG, "gamestart collect.....");
		proxy.collectGameStart(context, info);
	}

	public void collectNetWorkError(Activity context, NetWorkErrorInfo info) {
		LogProxy.d(TAG, "network exception collect.....");
		proxy.collectNetWorkError(context, info);
	}

	public void collectNetWorkConsume(Activity context, NetWorkConsumeInfo info) {
		proxy.collectNetWorkConsumeTime(context, info);
	}

	public void collectSDKLogin(Activity context, SDKLoginInfo sdkLoginInfo) {
		LogProxy.d(TAG, "sdk login collect.....");
		proxy.collectSDKLogin(context, sdkLoginInfo);
	}

	public void collectStart(Activity context, StartInfo startInfo) {
		LogProxy.d(TAG, "start collect.....");
		proxy.collectStart(context, startInfo);
		// Kept in shared Utils state so a later onResume can resend the same start info.
		Utils.startInfo = startInfo;
	}

	public void onResume(Activity context) {
		LogProxy.d(TAG, "on Resume");
		/**判断是否是app转到后台30s第二次进入程序再启动**/
		long time = System.currentTimeMillis();
		// Example: paused at 1,000,000 ms and resumed at 1,040,000 ms gives 40,000, over the
		// limit, so start is sent again; resuming at 1,020,000 gives 20,000 and only logs. On the
		// first resume pauseTimer is 0, so the gap is huge but no start is resent.
		long detime = time - pauseTimer;
		if (detime > 30000) {
			LogProxy.d(TAG, "大于30s");
			if (null != Utils.startInfo && pauseTimer != 0) {
				proxy.collectStart(context, Utils.startInfo);
			}
			// Any resume past the limit, including the first, sets a new process id taken from the
			// current time.
			Utils.processId = String.valueOf(time);
		} else
			LogProxy.d(TAG, "小于30s");
	}

	public void onPause(Activity context) {
		LogProxy.d(TAG, "on Pause");
		pauseTimer = System.currentTimeMillis();
	}

	public void collectGameLogin(Activity context, GameLoginInfo info) {
		LogProxy.d(TAG, "game login collect.....");
		proxy.collectGameLogin(context, info);
	}

	public void collectCreateRole(Activity context, CreateInfo createInfo) {
		LogProxy.d(TAG, "create role collect.....");
		proxy.collectCreateRole(context, createInfo);
	}

	public LocalEnvConstants localEnvConstants;
	public NetWorkEnvConstants netWorkEnvConstants;

	public void setLocalEnvConstants(LocalEnvConstants localEnvConstants) {
		this.localEnvConstants = localEnvConstants;
	}

	public LocalEnvConstants getLocalEnvConstants() {
		return localEnvConstants;
	}

	public void setNetWorkEnvConstants(NetWorkEnvConstants netWorkEnvConstants) {
		this.netWorkEnvConstants = netWorkEnvConstants;
	}

	public NetWorkEnvConstants getNetWorkEnvConstants() {
		return netWorkEnvConstants;
	}

	/**
	 * Writes the account name into the caller's info object before forwarding, so that object
	 * keeps the name afterwards.
	 */
	public void collectSDKLogin(Activity context, SDKLoginInfo info,
								String accountName) {
		LogProxy.d(TAG, "sdk login collect.....");
		info.setAccountName(accountName);
		proxy.collectSDKLogin(context, info);
	}

	public void collectUserDefined(Activity context, UserDefinedInfo info) {
		proxy.collectUserDefined(context, info);
	}

	public String getVersion() {
		return _version;
	}
	
	
}
