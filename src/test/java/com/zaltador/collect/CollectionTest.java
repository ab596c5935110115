/*
 * Robolectric tests of the collection SDK against a local CollectServer that records each beacon's
 * path and query parameters. setUp points both hosts at that server and resets the environment
 * settings and the native call log. next idles the main looper and waits for a given number of
 * beacons beyond those already returned, which seen counts, so each test reads beacons in the
 * order they were sent. The tests cover the mediator bridge from native code, a session restart
 * after background time, the path and parameters of each report, a server that is down, and the
 * status beacons sent during launch.
 */
package com.zaltador.collect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.util.Log;

import com.zaltador.collect.config.ApiConstants;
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
import com.zaltador.collect.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.zaltador.foundation.BJMGamReportHelper;
import org.zaltador.publish.PublishMainActivity;

import base.proxy.mediator.BJMProxyMediator;
import collectserver.CollectServer;
import collectserver.CollectServer.Beacon;
import nativelib.NativeLib;
import sdk.proxy.android_android_bjmcollection.BJMProxyAndroid_BjmcollectionSdkLibMediator;
import testsupport.Game;

@RunWith(RobolectricTestRunner.class)
public class CollectionTest {
	private CollectServer server;
	private Activity activity;
	private final ZaltadorCollect collect = ZaltadorCollect.getInstance();
	/**
	 * Number of beacons already handed out, so next returns only new ones.
	 */
	private int seen;

	@Before
	public void setUp() throws Exception {
		server = new CollectServer();
		// Both hosts point at the test server, the overseas one under /overseas/, so the beacon
		// path shows which host was chosen.
		ApiConstants.strHost = server.url();
		ApiConstants.strHost_overSeas = server.url() + "overseas/";
		collect.setLocalEnvConstants(null);
		collect.setNetWorkEnvConstants(null);
		NativeLib.reset();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Runs the main looper, then waits for count more beacons and returns them. */
	private List<Beacon> next(int count) throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idle();
		List<Beacon> got = server.await(seen + count, 5000);
		// The count must be exact: too few or too many within 5 s fails, showing the beacons
		// received.
		assertEquals(got.toString(), seen + count, got.size());
		seen = got.size();
		return got.subList(seen - count, seen);
	}

	private Beacon send(Runnable report) throws InterruptedException {
		report.run();
		return next(1).get(0);
	}

	/** keyValues are "key=value"; "key=" asks for a blank value. */
	private static void assertBeacon(Beacon beacon, String path, String... keyValues) {
		assertEquals(beacon.toString(), path, beacon.path);
		for (String keyValue : keyValues) {
			// A split limit of 2 keeps any further '=' as part of the value.
			String[] kv = keyValue.split("=", 2);
			assertEquals(beacon + " " + kv[0], kv[1], beacon.params.get(kv[0]));
		}
	}

	@Test
	public void mediatorSendsWhatNativeCodeAsks() throws Exception {
		BJMProxyMediator.setCurActivity(activity);
		new BJMProxyAndroid_BjmcollectionSdkLibMediator();
		BJMProxyAndroid_BjmcollectionSdkLibMediator.CollectGameLogin("acc1");
		BJMProxyAndroid_BjmcollectionSdkLibMediator.SendInitMessageToHandler("ad1", "ch1", "p1");
		BJMProxyAndroid_BjmcollectionSdkLibMediator.CollectActivate("1.0");
		// The login only records the account. The two beacons are the activate and the start that
		// follows it, and that start already carries p=acc1.
		List<Beacon> first = next(2);
		// th holds the version of the previous activate: blank at first, 1.0 when 1.1 is
		// activated, and 1.1 when 1.2 is.
		assertBeacon(first.get(0), "/_a.gif", "a=p1", "si=ch1", "ad=ad1", "sv=1.0.0", "th=");
		assertBeacon(first.get(1), "/_s.gif", "p=acc1", "a=p1", "sv=1.0.0");
		// the same version again: no activate beacon, only the start
		BJMProxyAndroid_BjmcollectionSdkLibMediator.CollectActivate("1.0");
		assertBeacon(next(1).get(0), "/_s.gif");
		BJMProxyAndroid_BjmcollectionSdkLibMediator.CollectActivate("1.1");
		// A new version sends an activate again, followed by a start, so two beacons arrive.
		assertBeacon(next(2).get(0), "/_a.gif", "th=1.0");

		NativeLib.answers.put("nativeGetRoleID", "r1");
		NativeLib.answers.put("nativeGetRoleName", "Ann");
		NativeLib.answers.put("nativeGetServerID", "");
		BJMProxyAndroid_BjmcollectionSdkLibMediator.SendStatisticMessageToHandler("CreateRole", "");
		// An empty server id from native code is sent as s=0.
		assertBeacon(next(1).get(0), "/_c.gif", "p=acc1", "r=r1", "s=0");
		BJMProxyAndroid_BjmcollectionSdkLibMediator.SendStatisticMessageToHandler("EnterGame", "");
		// Entering the game sends a login beacon with type 8 and role data from native code. The
		// level, ui, un and vo, which native code gives no answer for, come out as 0 or blank.
		assertBeacon(next(1).get(0), "/_l.gif", "lt=8", "p=acc1", "r=r1", "rn=Ann", "rl=0", "s=0",
				"ui=0", "un=", "vo=0");
		// other event names send nothing, so the next beacon is the SDK login
		BJMProxyAndroid_BjmcollectionSdkLibMediator.SendStatisticMessageToHandler("LogoutEvent", "");
		BJMProxyAndroid_BjmcollectionSdkLibMediator.CollectThirdPartSdkLogin("acc-42");
		// Third-party SDK login sends a login beacon with type 0 for the account passed in.
		assertBeacon(next(1).get(0), "/_l.gif", "lt=0", "p=acc-42");

		// thirdPartSdkCollctionUrl.txt in the assets switches to the overseas host
		File apk = File.createTempFile("overseas", ".apk");
		apk.deleteOnExit();
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
			zip.putNextEntry(new ZipEntry("assets/thirdPartSdkCollctionUrl.txt"));
			zip.write("https://collect.overseas/".getBytes("UTF-8"));
		}
		activity.getAssets().addAssetPath(apk.getPath());
		BJMProxyAndroid_BjmcollectionSdkLibMediator.CollectActivate("1.2");
		// The beacon went to strHost_overSeas, which is the test server, not to the URL written in
		// the file.
		assertBeacon(next(2).get(0), "/overseas/_a.gif", "th=1.1");
	}

	@Test
	public void sessionRestartsOnlyAfter30sInBackground() throws Exception {
		collect.collectStart(activity, new StartInfo("u1", "9"));
		assertBeacon(next(1).get(0), "/_s.gif", "p=u1");
		// pi carries Utils.processId; it is compared again after the restart.
		String before = send(() -> collect.collectGameStart(activity, new GameStartInfo())).params.get("pi");

		collect.onPause(activity);
		Field pauseTimer = ZaltadorCollect.class.getDeclaredField("pauseTimer");
		pauseTimer.setAccessible(true);
		// Moving the pause time 31 s back makes resume see more than 30 s in the background, so it
		// sends a new start and pi changes.
		pauseTimer.setLong(collect, pauseTimer.getLong(collect) - 31000); // 31 s in the background
		collect.onResume(activity);
		assertBeacon(next(1).get(0), "/_s.gif", "p=u1");
		String id = send(() -> collect.collectGameStart(activity, new GameStartInfo())).params.get("pi");
		assertNotEquals(before, id);

		collect.onPause(activity);
		collect.onResume(activity);
		// nothing sent on resume, and the id is kept
		assertBeacon(send(() -> collect.collectGameStart(activity, new GameStartInfo())), "/_st.gif",
				"pi=" + id);
	}

	@Test
	public void eachReportGoesToItsSuffixWithItsParameters() throws Exception {
		// send waits for exactly one beacon, so each report sends a single request.
		assertBeacon(send(() -> collect.collectActivate(activity, new ActivateInfo("p1", "c1", "ad1", "1.0", "9"))),
				"/_a.gif", "a=p1", "si=c1", "ad=ad1", "sv=9", "th=");
		// The start beacon also carries a, si and ad from the activate sent before it.
		assertBeacon(send(() -> collect.collectStart(activity, new StartInfo("u1", "9"))),
				"/_s.gif", "p=u1", "sv=9", "a=p1", "si=c1", "ad=ad1");
		assertBeacon(send(() -> collect.collectCreateRole(activity, new CreateInfo("u1", "s1", "r1", "9"))),
				"/_c.gif", "p=u1", "s=s1", "r=r1", "sv=9");
		assertBeacon(send(() -> collect.collectEvent(activity, new EventInfo("ed1", "ep1", "eb1", "p1", "9", "u1", "c1"))),
				"/_e.gif", "em=ed1", "ep=ep1", "eb=eb1", "p=u1", "sv=9");
		assertBeacon(send(() -> collect.collectGameDownload(activity, new GameDownloadInfo("p1", "c1", "9", "1.0", "ad1",
				"res", "done", "pt1", "x", "e1", "ei1", "http://dl"))),
				"/_dp.gif", "et=res", "ps=done", "pti=pt1", "epa=x", "ae=e1", "ei=ei1", "au=http://dl", "a=p1");
		assertBeacon(send(() -> collect.collectGameStart(activity, new GameStartInfo("p1", "c1", "9", "1.0", "ad1",
				"ev1", "icon", "x", "e1", "ei1", "http://st"))),
				"/_st.gif", "eid=ev1", "st=icon", "epa=x", "au=http://st", "si=c1", "sv=9", "pi=" + Utils.processId);
		assertBeacon(send(() -> collect.collectGameLogin(activity, new GameLoginInfo("u1", "s1", "r1", "mage"))),
				"/_l.gif", "lt=8", "p=u1", "s=s1", "r=r1", "vo=mage");
		assertBeacon(send(() -> collect.collectSDKLogin(activity, new SDKLoginInfo("u1", "1", "9"), "name1")),
				"/_l.gif", "lt=1", "e4=name1", "p=u1", "sv=9");
		Beacon autoLogin = send(() -> collect.collectSDKLogin(activity, new SDKLoginInfo("u1", "2", "9"), "name1"));
		assertBeacon(autoLogin, "/_l.gif", "lt=2");
		// Type 2 sends no e4, whereas type 1 carried the name as e4.
		assertFalse(autoLogin.params.containsKey("e4"));
		assertBeacon(send(() -> collect.collectNetWorkError(activity, new NetWorkErrorInfo("1", "http://a", "500", "9", "u1", "boom"))),
				"/_b.gif", "at=1", "au=http://a", "ae=500", "ei=boom", "p=u1");
		assertBeacon(send(() -> collect.collectNetWorkConsume(activity, new NetWorkConsumeInfo("3", "http://a", "120"))),
				"/_rt.gif", "at=3", "au=http://a", "rst=120");
		Beacon defined = send(() -> collect.collectUserDefined(activity, new UserDefinedInfo("em1", "ep1", "ec1", "eb1", "2")));
		assertBeacon(defined, "/_de.gif", "em=em1", "ep=ep1", "ec=ec1", "eb=eb1", "pn=2");
		assertFalse(defined.params.containsKey("nt"));

		// the HTTP setting drops the "s" of https
		ApiConstants.strHost = server.url().replace("http:", "https:");
		collect.setNetWorkEnvConstants(NetWorkEnvConstants.HTTP);
		// The report still reaches the plain-HTTP test server, so the https host was sent as http.
		assertBeacon(send(() -> collect.collectEvent(activity, new EventInfo())), "/_e.gif");

		// online over Ethernet on a device without a mobile radio
		ConnectivityManager cm = activity.getSystemService(ConnectivityManager.class);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_ETHERNET, 0, true, NetworkInfo.State.CONNECTED));
		// With no Wi-Fi or mobile info and an active Ethernet network, tt takes the fallback value
		// asserted here.
		assertBeacon(send(() -> collect.collectEvent(activity, new EventInfo())), "/_e.gif", "tt=unkonw");
	}

	@Test
	public void serverDownFailsQuietly() throws Exception {
		try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			// The socket closes when the try block ends, leaving a local port nobody listens on,
			// so the connection is refused.
			ApiConstants.strHost = "http://127.0.0.1:" + closed.getLocalPort() + "/";
		}
		collect.collectEvent(activity, new EventInfo());
		boolean logged = false;
		for (int i = 0; i < 100 && !logged; i++) {
			Thread.sleep(50);
			for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("HttpUtils")) {
				// The failure appears only as a DEBUG log under HttpUtils with an [[Error]]
				// prefix; the loop polls up to 5 s for it.
				logged |= item.type == Log.DEBUG && item.msg.startsWith("[[Error]]");
			}
		}
		assertTrue("the failure is logged", logged);

		ApiConstants.strHost = server.url();
		// Later reports still go out once the host works again.
		assertBeacon(send(() -> collect.collectEvent(activity, new EventInfo())), "/_e.gif");
	}

	@Test
	public void launchSendsTheStatusBeaconsInOrder() throws Exception {
		Game.reset();
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		Robolectric.buildActivity(PublishMainActivity.class).setup();
		Game.start();
		List<String> statuses = new ArrayList<String>();
		// Polls up to 5 s, recounting every /_st.gif beacon each round, until three event ids are
		// seen.
		for (int i = 0; i < 100 && statuses.size() < 3; i++) {
			Thread.sleep(50);
			statuses.clear();
			for (Beacon beacon : server.beacons()) {
				if (beacon.path.equals("/_st.gif")) {
					statuses.add(beacon.params.get("eid"));
				}
			}
		}
		// The expected order is main onCreate, the permission check, then publish onCreate; the
		// OBB check status "3" is not among them.
		assertEquals(Arrays.asList(BJMGamReportHelper.STATUS_MAIN_ONCREATE, BJMGamReportHelper.STATUS_MAIN_CHECKPERMISSIONS,
				BJMGamReportHelper.STATUS_PUBLISH_ONCREATE), statuses);
	}
}
