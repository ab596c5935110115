package org.zaltador.foundation;

import android.app.Activity;
import android.content.Context;

import com.zaltador.collect.ZaltadorCollect;
import com.zaltador.collect.info.impl.GameStartInfo;

/**
 * Reports the launch steps as game-start records ("游戏开始启动") of the collection SDK. The
 * launcher and the game activity report each STATUS_* point in the order they pass it; the status
 * is the record's event id.
 */
public class BJMGamReportHelper {
	public static final String STATUS_MAIN_ONCREATE = "1";
	public static final String STATUS_MAIN_CHECKPERMISSIONS = "2";
	public static final String STATUS_MAIN_CHECKOBB = "3";
	public static final String STATUS_PUBLISH_ONCREATE = "4";

	private final Context mContext;

	private BJMGamReportHelper(Context context) {
		mContext = context;
	}

	/**
	 * The activity is preferred when given, since the record then carries its screen size.
	 */
	public static BJMGamReportHelper getHelper(Context context, Activity activity) {
		return new BJMGamReportHelper(activity != null ? activity : context);
	}

	public void reportEventToGam(String status) {
		BJMFoundationDefine.LogD("reportEventToGam status=" + status);
		GameStartInfo info = new GameStartInfo();
		info.setEventId(status);
		info.setSdkVersion(ZaltadorCollect.getInstance().getVersion());
		ZaltadorCollect.getInstance().collectGameStart(mContext, info);
	}
}
