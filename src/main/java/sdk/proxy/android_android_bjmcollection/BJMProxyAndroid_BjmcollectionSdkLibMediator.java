/*
 * Relays game-side collection calls to the ZaltadorCollect SDK on Android. The public static
 * methods put their arguments in a Bundle and post a Message to one Handler on the current
 * activity's main looper, so all collection work runs on the main thread in the order it was
 * posted. The handler routes each message code to a private method. Those methods store the init
 * codes, game version and account id in fields, or build info objects from them and hand them to
 * the ZaltadorCollect singleton. The constructor must run before any sender, because it creates
 * that handler and reads the SDK version and the overseas-URL asset files.
 */
package sdk.proxy.android_android_bjmcollection;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import base.proxy.BJMProxyJniMethod;
import base.proxy.mediator.BJMProxyMediator;

import com.zaltador.collect.ZaltadorCollect;
import com.zaltador.collect.config.LocalEnvConstants;
import com.zaltador.collect.info.impl.ActivateInfo;
import com.zaltador.collect.info.impl.CreateInfo;
import com.zaltador.collect.info.impl.GameLoginInfo;
import com.zaltador.collect.info.impl.SDKLoginInfo;
import com.zaltador.collect.info.impl.StartInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.List;

/**
 * Mediator for the collection channel. Its constructor registers it as the base-class instance, so
 * the lifecycle callbacks below reach it.
 */
public class BJMProxyAndroid_BjmcollectionSdkLibMediator extends
        BJMProxyMediator {

    /**
     * TAG
     */
    private static final String TAG = "ANDROID_BJMCOLLECTION";
    /**
     * 用来存储程序实例
     */
    private static BJMProxyAndroid_BjmcollectionSdkLibMediator mMediator;

    /**
     * SDK版本号 + url 存放的文件名
     */
    private static final String THIRD_PART_SDK_VERSION_FILE_NAME = "thirdPartSdkVersion.txt";
    /**
     * Asset file whose content is only checked for emptiness: any non-empty text switches the
     * collector to the overseas environment.
     */
    private static final String THIRD_PART_SDK_URL_FILE_NAME = "thirdPartSdkCollctionUrl.txt";
    /**
     * Handler 主线程,传递和接收消息
     */
    private static Handler sABSHandler;
    /**
     * 消息类型常量
     */
    private final static int MSG_INIT = 0; // 初始化
    /**
     * Message codes travel in msg.what and select the branch in handleMessage. Each code must stay
     * distinct, or one sender's message would reach another handler method.
     */
    private final static int MSG_ACTIVATE = 1; // 统计激活
    /**
     * Carries an event name and a role-creation time to statistic().
     */
    private final static int MSG_STATISTIC = 2;
    private final static int MSG_GAME_LOGIN = 3; // 统计游戏登陆
    /**
     * Handled by sdkLogin(), which reports a login but leaves sAccountId unchanged.
     */
    private static final int MSG_THIRD_PART_LOGIN = 4;// 三方登录
    /**
     * 消息体Key常量
     */
    private final static String INIT = "INIT";
    /**
     * Bundle keys shared by the static senders and the handler methods. If a key differs between
     * the two sides, Bundle.getString yields null for that value.
     */
    private final static String AD_CODE = "AD_CODE";
    private final static String SDK_CHANNEL_CODE = "SDK_CHANNEL_CODE";
    private final static String PRODUCT_ID = "PRODUCT_ID";
    private final static String ON_RESUME = "ON_RESUME";
    private final static String ON_PAUSE = "ON_PAUSE";
    private final static String GAME_VERSION = "GAME_VERSION";
    private final static String STATISTIC_EVENT_NAME = "STATISTIC_EVENT_NAME";
    private final static String CREATE_ROLE_TIME = "CREATE_ROLE_TIME";
    private final static String ACCOUNT_ID = "ACCOUNT_ID";
    /**
     * 登录类型：SDK登录与游戏登录
     */
    private static final String SDK_LOGIN_TYPE = "0";
    /**
     * Passed as the login type: SDK_LOGIN_TYPE for SDK logins in sdkLogin(), GAME_LOGIN_TYPE for
     * the EnterGame event in statistic().
     */
    private static final String GAME_LOGIN_TYPE = "8";
    /**
     * 记录sdk版本号，SDKVERSION
     */
    private static String sSdkVersion = "";
    /**
     * 数据收集的账号id
     */
    private static String sAccountId = "";
    /**
     * Start日志的间隔时间 时间间隔 30秒
     */
    private static final long COLLECTION_ACTIVE_DURING_TIME = 1000 * 30;
    /**
     * 阻塞线程的时间
     */
    private static final int THREAD_SLEEP_DURING_TIME = 200;
    /**
     * 记录上一次开始的时间
     */
    private static long sAppStartTime = 0;
    /**
     * Filled on the main thread by init() and activate(). They stay empty until those messages are
     * handled, and become null if the bundle lacked the key.
     */
    private String mAdCode = "";
    private String mGameVersion = "";
    private String mProductId = "";
    private String mSdkChannelCode = "";

    /**
     * 自定义的构造函数
     */
    public BJMProxyAndroid_BjmcollectionSdkLibMediator() {
        mMediator = this;
        // Registration comes before handler creation and the asset reads, so the base class
        // already refers to this object while they run.
        BJMProxyMediator.setInstance(this);
        // The static senders all post through sABSHandler, so it is created here before any of
        // them can be used.
        InitHandler();
        // Both reads use sCurActivity. When it is null, each read returns "", sSdkVersion stays
        // empty and the environment is left unchanged. activate() repeats these reads later.
        initSdkVersionAndUrl();
    }

    /**
     * 初始化 读取本地文件中的sdk版本号和 BiBJMcollction 收集url 如果BiBJMcollction 收集url非空表示为海外包，设置为海外包收集环境
     */
    private void initSdkVersionAndUrl() {
        sSdkVersion = readAssetsFileString(sCurActivity,
                THIRD_PART_SDK_VERSION_FILE_NAME);
        String sdkUrl = readAssetsFileString(sCurActivity,
                THIRD_PART_SDK_URL_FILE_NAME);

        // The URL text is only logged. Its presence alone selects the overseas environment.
        if (!TextUtils.isEmpty(sdkUrl)) {
            // 海外版本
            ZaltadorCollect.getInstance().setLocalEnvConstants(
                    LocalEnvConstants.OVERSEAS);
        }
        Log.d(TAG, "initSdkVersionAndUrl sdk version=" + sSdkVersion + ",url="
                + sdkUrl);
    }

    @Override
    public void InitHandler() {
        // 初始化Handler
        if (sABSHandler == null) {
            // Bound to the activity's main looper, so handleMessage runs on the UI thread. The
            // static null check means only the first mediator creates it, and later instances
            // reuse it.
            sABSHandler = new Handler(sCurActivity.getMainLooper()) {

                @Override
                public void handleMessage(Message msg) {
                    // Message codes not listed here fall through to default and are dropped.
                    switch (msg.what) {
                        case MSG_INIT: {
                            init(msg);
                            break;
                        }
                        case MSG_THIRD_PART_LOGIN:
                            sdkLogin(msg);
                            break;
                        case MSG_ACTIVATE: {
                            activate(msg);
                            break;
                        }
                        case MSG_GAME_LOGIN:
                            gameLogin(msg);
                            break;
                        case MSG_STATISTIC: {
                            statistic(msg);
                            break;
                        }
                        default:
                            break;
                    }
                }

            };
        }
    }

    @Override
    public void onInit() {
        super.onInit();
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "onResume");
        // Forwards the resume and pause callbacks to the collector with the current activity. The
        // stop and destroy callbacks below only log.
        ZaltadorCollect.getInstance().onResume(sCurActivity);
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i(TAG, "onPause");
        ZaltadorCollect.getInstance().onPause(sCurActivity);
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.i(TAG, "onStop");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy");
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onExitGame() {
    }

    /**
     * The values are stored only when the handler runs init(). Messages are handled in posting
     * order, so an activate posted after this one sees them.
     */
    public static void SendInitMessageToHandler(String adCode,
                                                String sdkChannelCode, String productId) {
        Message msg = new Message();
        Bundle b = new Bundle();
        b.putString(AD_CODE, adCode);
        b.putString(SDK_CHANNEL_CODE, sdkChannelCode);
        b.putString(PRODUCT_ID, productId);
        msg.setData(b);
        msg.what = MSG_INIT;
        sABSHandler.sendMessage(msg);
    }

    /**
     * activate() sends both an activation record and a start record using this version.
     */
    public static void CollectActivate(String gameVersion) {
        Message msg = new Message();
        Bundle b = new Bundle();
        b.putString(GAME_VERSION, gameVersion);
        msg.setData(b);
        msg.what = MSG_ACTIVATE;
        sABSHandler.sendMessage(msg);
    }

    /**
     * The role and server details are not passed in; statistic() fetches them through native calls
     * when the message is handled.
     */
    public static void SendStatisticMessageToHandler(String eventName,
                                                     String createRoleTime) {
        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putString(STATISTIC_EVENT_NAME, eventName);
        bundle.putString(CREATE_ROLE_TIME, createRoleTime);
        message.setData(bundle);
        message.what = MSG_STATISTIC;
        sABSHandler.sendMessage(message);
    }

    /**
     * Only records the account id in sAccountId. Nothing is sent to the collector until a later
     * activate or statistic message uses it.
     */
    public static void CollectGameLogin(String accountId) {
        Message msg = new Message();
        Bundle b = new Bundle();
        b.putString(ACCOUNT_ID, accountId);
        msg.setData(b);
        msg.what = MSG_GAME_LOGIN;
        sABSHandler.sendMessage(msg);
    }

    /**
     * 处理登录成功后的统计日志（区别为纯sdk登录）
     *
     * @param accountId
     */
    public static void CollectThirdPartSdkLogin(String accountId) {
        // Logs the account before posting, on the caller's thread.
        StringBuffer sb = new StringBuffer();
        sb.append("CollectThirdPartSdkLogin,account=")
                .append(accountId);
        Log.d(TAG, sb.toString());
        Message msg = new Message();
        Bundle b = new Bundle();
        b.putString(ACCOUNT_ID, accountId);
        msg.setData(b);
        msg.what = MSG_THIRD_PART_LOGIN;
        sABSHandler.sendMessage(msg);
    }

    /**
     * These three entry points ignore their argument and never change any state.
     */
    public static void SetDeviceOrientation(int nOrientation) {
        return;
    }

    public static void SetDebugMode(boolean bDebugMode) {
        return;
    }

    public static boolean GetDebugMode() {
        return false;
    }

    /**
     * 处理init事件
     */
    private void init(Message msg) {
        // Keys missing from the bundle make the fields null rather than "".
        Bundle bundle = msg.getData();
        mAdCode = bundle.getString(AD_CODE);
        mSdkChannelCode = bundle.getString(SDK_CHANNEL_CODE);
        mProductId = bundle.getString(PRODUCT_ID);
        StringBuffer sb = new StringBuffer();
        sb.append("SendInitMessageToHandler:adcode=").append(mAdCode)
                .append(",sdkChannelCode=").append(mSdkChannelCode)
                .append(",productId=").append(mProductId);
        Log.d(TAG, sb.toString());
    }

    /**
     * 收集激活，同时收集start信息
     *
     * @param msg
     */
    private void activate( Message msg) {
        Bundle bundle = msg.getData();
        mGameVersion = bundle.getString(GAME_VERSION);
        // Re-read when the constructor got nothing, for example because sCurActivity was null at
        // that time.
        if (TextUtils.isEmpty(sSdkVersion)) {
            sSdkVersion = readAssetsFileString(sCurActivity,
                    THIRD_PART_SDK_VERSION_FILE_NAME);
        }
        // Re-read on each activation, so the overseas switch can still take effect if the
        // constructor's read returned "".
        String sdkUrl = readAssetsFileString(sCurActivity,
                THIRD_PART_SDK_URL_FILE_NAME);

        if (!TextUtils.isEmpty(sdkUrl)) {
            // 海外版本
            ZaltadorCollect.getInstance().setLocalEnvConstants(
                    LocalEnvConstants.OVERSEAS);
        }

        StringBuffer sb = new StringBuffer();
        sb.append("CollectActivate:mGameVersion=").append(mGameVersion);
        Log.d(TAG, sb.toString());

        // 收集激活
        ActivateInfo info = new ActivateInfo();
        // mGameVersion is used as both the app version and the old version.
        info.setAdvertisementId(mAdCode);
        info.setAppVersion(mGameVersion);
        info.setProductId(mProductId);
        info.setSdkChannelCode(mSdkChannelCode);
        info.setSDKVersion(sSdkVersion);
        info.setSdkChannel(mSdkChannelCode);
        info.setOldVersion(mGameVersion);
        ZaltadorCollect.getInstance().collectActivate(sCurActivity, info);

        // 收集start信息
        StartInfo startInfo = new StartInfo();
        startInfo.setSDKVersion(sSdkVersion);
        startInfo.setUser_id(sAccountId);
        startInfo.setUserId(sAccountId);
        startInfo.setSdkChannel(mSdkChannelCode);
        startInfo.setAdId(mAdCode);
        startInfo.setAppVersion(mGameVersion);
        startInfo.setProductId(mProductId);
        startInfo.setSdkVersion(sSdkVersion);
        ZaltadorCollect.getInstance().collectStart(sCurActivity, startInfo);
    }

    /**
     * 收集start信息接口,为防止触发太过频繁,这里进行了时间间隔控制，每次触发的时间间隔至少为30秒
     */
    private void collectStartWithDuring() {
        // Throttles start records to one per 30 000 ms. sAppStartTime begins at 0, so the first
        // call always collects. A call 10 s later is skipped, and one 30 s or more after the last
        // record passes. Math.abs also lets a call through if the clock moved back by 30 s or
        // more.
        if (Math.abs(sAppStartTime - System.currentTimeMillis()) >= COLLECTION_ACTIVE_DURING_TIME) {
            sAppStartTime = System.currentTimeMillis();
            // 收集
            StartInfo startInfo = new StartInfo();
            startInfo.setSDKVersion(sSdkVersion);
            startInfo.setUser_id(sAccountId);
            startInfo.setUserId(sAccountId);
            startInfo.setSdkChannel(mSdkChannelCode);
            startInfo.setAdId(mAdCode);
            startInfo.setAppVersion(mGameVersion);
            startInfo.setProductId(mProductId);
            startInfo.setSdkVersion(sSdkVersion);
            ZaltadorCollect.getInstance().collectStart(sCurActivity, startInfo);
        }
    }

    /**
     * 处理statistic事件
     */
    private void statistic(Message message) {

        Bundle bundle = message.getData();
        String createRoleTime = bundle.getString(CREATE_ROLE_TIME);
        String eventName = bundle.getString(STATISTIC_EVENT_NAME);
        // Role, server, party and profession data come from the native side at handling time, not
        // from the message.
        String roleId = BJMProxyJniMethod.nativeGetRoleID();
        String roleName = BJMProxyJniMethod.nativeGetRoleName();
        String roleLevel = BJMProxyJniMethod.nativeGetRoleLevel();
        String serverId = BJMProxyJniMethod.nativeGetServerID();
        String serverName = BJMProxyJniMethod.nativeGetServerName();
        String partyId = BJMProxyJniMethod.nativeGetRolePartyID();
        String partyName = BJMProxyJniMethod.nativeGetRoleParty();
        String professionId = BJMProxyJniMethod.nativeGetVocation();

        StringBuffer sb = new StringBuffer();
        sb.append("partyid=").append(partyId).append(",partyName=")
                .append(partyName).append(",professionId=").append(professionId);
        Log.d(TAG, sb.toString());

        // Empty values get defaults: IDs and the level become "0" and names become "". A missing
        // creation time becomes the current time in milliseconds. The defaulted values are logged,
        // and the CreateRole and EnterGame records use them.
        if (TextUtils.isEmpty(roleId))
            roleId = "0";
        if (TextUtils.isEmpty(roleName))
            roleName = "";
        if (TextUtils.isEmpty(roleLevel))
            roleLevel = "0";
        if (TextUtils.isEmpty(serverId))
            serverId = "0";
        if (TextUtils.isEmpty(serverName))
            serverName = "";
        if (TextUtils.isEmpty(createRoleTime))
            createRoleTime = String.valueOf(System.currentTimeMillis());
        if (TextUtils.isEmpty(partyId))
            partyId = "0";
        if (TextUtils.isEmpty(partyName))
            partyName = "";
        if (TextUtils.isEmpty(professionId))
            professionId = "0";
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("SendStatisticMessageToHandler,")
                .append("eventName=").append(eventName).append(":roleId=")
                .append(roleId).append(",roleName=").append(roleName)
                .append(",roleLevel=").append(roleLevel).append(",serverId=")
                .append(serverId).append(",serverName=").append(serverName)
                .append(",createRoleTime=").append(createRoleTime)
                .append(",partyId=").append(partyId).append(",partyName=")
                .append(partyName).append(",professionId=")
                .append(professionId);
        Log.d(TAG, stringBuffer.toString());

        // Matching ignores case, so "createrole" also selects this branch. LogoutEvent and
        // statistic_level_event are matched but send nothing, and unknown names are only logged.
        if ("CreateRole".equalsIgnoreCase(eventName)) {
            /**
             * 收集创建角色
             */
            CreateInfo info = new CreateInfo();
            info.setUserId(sAccountId);
            info.setServerId(serverId);
            info.setRoleId(roleId);
            info.setSdkVersion(sSdkVersion);
            ZaltadorCollect.getInstance().collectCreateRole(sCurActivity, info);
        } else if ("EnterGame".equalsIgnoreCase(eventName)) {
            /**
             * 进入游戏
             */

            GameLoginInfo gameLoginInfo = new GameLoginInfo();
            // Uses the stored sAccountId rather than an id from the message, so it reports ""
            // until CollectGameLogin has been handled.
            gameLoginInfo.setUserId(sAccountId);
            gameLoginInfo.setLoginType(GAME_LOGIN_TYPE);
            gameLoginInfo.setServerId(serverId);
            gameLoginInfo.setRoleId(roleId);
            gameLoginInfo.setRoleName(roleName);
            gameLoginInfo.setUnionId(partyId);
            gameLoginInfo.setUnionName(partyName);
            gameLoginInfo.setRoleLevel(roleLevel);
            gameLoginInfo.setSdkVersion(sSdkVersion);
            // 角色职业
            gameLoginInfo.setRoleProfession(professionId);
            ZaltadorCollect.getInstance().collectGameLogin(sCurActivity, gameLoginInfo);
        } else if ("LogoutEvent".equalsIgnoreCase(eventName)) {
            /**
             * 登出
             */
        } else if ("statistic_level_event".equalsIgnoreCase(eventName)) {
            /**
             * 记录等级
             */

        }

    }

    /**
     * 处理游戏角色登录
     */
    private void gameLogin( Message msg) {
        Bundle bundle = msg.getData();
        sAccountId = bundle.getString(ACCOUNT_ID);
        StringBuffer sb = new StringBuffer();
        sb.append("CollectGameLogin:sAccountId=").append(sAccountId);
        Log.d(TAG, sb.toString());
    }

    /**
     * 处理登录成功后的统计日志（区别为游戏角色登录）
     */
    private void sdkLogin( Message msg) {
        // The account id comes straight from the message and is not stored. Later records keep
        // using the id from the last game login.
        SDKLoginInfo info = new SDKLoginInfo();
        info.setSdkVersion(sSdkVersion);
        info.setLoginType(SDK_LOGIN_TYPE);
        info.setUserId(msg.getData().getString(ACCOUNT_ID));
        ZaltadorCollect.getInstance().collectSDKLogin(sCurActivity, info);
    }

    /**
     * 读取assets目录下的文件内容
     */
    public static String readAssetsFileString(Context context, String fileName) {
        // Returns "" when the context is null, the file is absent or reading fails.
        String result = "";
        if (context == null) {
            Log.d(TAG, "readAssetsFileString context is null return !");
            return result;
        }
        BufferedReader reader = null;
        try {
            AssetManager am = context.getResources().getAssets();
            // Checks the root asset listing first, so a missing file is logged instead of failing
            // in open(). Only top-level asset names are listed.
            List<String> list = Arrays.asList(am.list(""));
            // 指定获取的assets文件存在
            if (list.contains(fileName)) {
                InputStream is = context.getAssets().open(fileName);
                reader = new BufferedReader(new InputStreamReader(is,
                        Charset.forName("UTF-8")));
                String line = null;
                StringBuffer content = new StringBuffer();
                // readLine drops the line terminators and the lines are joined with no separator.
                // For example, "1.0\n2\n" yields "1.02".
                while ((line = reader.readLine()) != null) {
                    content.append(line);
                }
                result = content.toString();
            } else {
                StringBuffer sb = new StringBuffer();
                sb.append("assert floder does not contains file:")
                        .append(fileName).append(",return !");
                Log.d(TAG, sb.toString());
            }
        } catch (IOException e) {
            // Errors are printed and swallowed. result is assigned only after the whole file is
            // read, so a failure partway still returns "".
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing the reader also closes the asset stream it wraps. A failure on close is
            // printed and ignored.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

}
