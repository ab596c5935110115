package com.zaltador.collect.proxy.proxyabstract;

import android.app.Activity;
import android.content.Context;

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

/**
 * 数据上报接口
 */
public interface IProxy {

	/**
	 * 激活数据采集
	 */
	void collectActivate(Activity activity, ActivateInfo info);

	/**
	 * 建立角色采集
	 */
	void collectCreateRole(Activity activity, CreateInfo info);

	/**
	 * 事件数据采集
	 */
	void collectEvent(Activity activity, EventInfo info);

	/**
	 * 游戏下载数据采集
	 */
	void collectGameDownload(Context context, GameDownloadInfo info);

	/**
	 * 游戏登录数据采集
	 */
	void collectGameLogin(Activity activity, GameLoginInfo info);

	/**
	 * 游戏启动
	 */
	void collectGameStart(Context context, GameStartInfo info);

	/**
	 * sdk通信网络消耗时间数据采集
	 */
	void collectNetWorkConsumeTime(Activity activity, NetWorkConsumeInfo info);

	/**
	 * sdk通信网络错误数据采集
	 */
	void collectNetWorkError(Activity activity, NetWorkErrorInfo info);

	/**
	 * SDK登录数据采集 所有登录都要采集
	 */
	void collectSDKLogin(Activity activity, SDKLoginInfo info);

	/**
	 * 应用开始
	 */
	void collectStart(Activity activity, StartInfo info);

	/**
	 * 用户自定义数据采集
	 */
	void collectUserDefined(Activity activity, UserDefinedInfo info);

}
