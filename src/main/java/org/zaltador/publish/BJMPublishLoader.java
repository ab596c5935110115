/*
 * Loads the app's build-time settings from APK assets into static fields, which the getters below
 * then return. loadConfiguration reads appconfig.xml first, then sdk.xml, then channel.txt, and
 * finally builds the expansion-file path from the installed package's version code. Each field
 * keeps its declared default until loadConfiguration assigns it, so getters called before that
 * call, or after a step that failed, return the defaults. All state is static and shared
 * process-wide, and nothing synchronizes it.
 */
package org.zaltador.publish;

import android.app.Activity;
import android.content.pm.PackageInfo;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.zaltador.foundation.BJMFoundationDefine;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Holds no instance state; every member is static, so the parsed configuration is global to the
 * process.
 */
public class BJMPublishLoader
{
    /**
     * Defaults used when an asset is missing or has no entry for the setting; each matching XML
     * entry overwrites one of these.
     */
    public static String mAppTitle = "BJMEngine";
    public static String mAdaptType = "";
    public static boolean mUseHor = true;
    public static boolean mUseMultiTouch = false;
    public static boolean mUseUpdate = false;
    public static boolean mUseCommand = false;
    public static boolean mUseCompress = false;
    public static boolean mUsePlist = false;
    public static boolean mUsePlistbin = false;
    public static boolean mUseOffline = false;
    public static boolean mUseCrashReport = false;
    public static String mLocale = "cn";
    public static String mAppVersion = "1.0.0";
    public static String mAppCode = "";
    public static String mAppID = "";
    public static boolean mUseProfile = false;
    public static boolean mUseAutoLock = false;
    public static boolean mUseBackKey = false;
    public static boolean mUseShowStatusBar = false;
    public static boolean mUseRunningInBackground = false;
    /**
     * Zero is treated as "no expansion file" by GetUseOBB, so this must be set to a non-zero CRC
     * in appconfig.xml for OBB use to be reported.
     */
    public static int mOBBCrc = 0;
    public static String mOBBPath = "";
    public static int mVersionCode = 0;
    public static String mPlugins = "";
    public static String mChannel = "";
    public static String mOperator = "";
    public static boolean mUseSDK = false;
    public static boolean mUseInner = false;
    /**
     * Key names compared case-insensitively against each entry's Name attribute, so "usehor" and
     * "UseHor" select the same setting.
     */
    public static String APP_TITLE = "AppTitle";
    public static String ADAPT_TYPE = "AdaptType";
    public static String USE_HOR = "UseHor";
    public static String USE_MULTI_TOUCH = "UseMultiTouch";
    public static String USE_UPDATE = "UseUpdate";
    public static String USE_COMMAND= "UseCommand";
    public static String USE_COMPRESS= "UseCompress";
    public static String USE_PLIST = "UsePlist";
    public static String USE_PLISTBIN = "UsePlistbin";
    public static String LOCALE = "Locale";
    public static String APP_VERSION = "AppVersion";
    public static String APP_CODE = "AppCode";
    public static String APP_ID = "AppID";
    public static String USE_SDK = "UseSDK";
    public static String PLUGINS = "Plugins";
    public static String OPERATOR = "Operator";
    public static String USE_OFFLINE = "UseOffline";
    public static String USE_CRASH_REPORT = "UseCrashReport";
    public static String USE_INNER = "UseInner";
    public static String USE_PROFILE = "UseProfile";
    public static String USE_AUTO_LOCK = "UseAutoLock";
    public static String USE_BACK_KEY = "UseBackKey";
    public static String USE_SHOW_STATUSBAR = "UseShowStatusBar";
    public static String USE_RUNNING_IN_BACKGROUND = "UseRunningInBackground";
    public static String OBB_CRC = "OBBCrc";


    /**
     * Returns false only when activity is null or appconfig.xml yields a null stream; every other
     * path returns true, including parse failures. A failure to open appconfig.xml is printed and
     * loading goes on to sdk.xml. A parse failure in sdk.xml returns early, so the channel and OBB
     * steps are skipped.
     */
    public static boolean loadConfiguration(Activity activity)
    {
        if (activity == null) {
            return false;
        }
        try {
            InputStream in = activity.getAssets().open("appconfig.xml");
            if (in != null) {
                try {
                    DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
                    DocumentBuilder dbBuilder = dbFactory.newDocumentBuilder();
                    Document doc = dbBuilder.parse(in);
                    // Only elements named String are read; each contributes one Name/Value pair,
                    // and elements with other tag names are ignored.
                    NodeList nodeList = doc.getElementsByTagName("String");
                    int nodesCount = nodeList.getLength();
                    BJMFoundationDefine.LogD("appconfig.xml nodes count: " + nodesCount);
                    for(int i = 0; i < nodesCount; i++) {
                        Element node = (Element)nodeList.item(i);
                        String key = node.getAttribute("Name");
                        String value = node.getAttribute("Value");
                        // Entries are applied in document order, so if a key appears twice the
                        // later Value wins. Names that match no branch are skipped silently.
                        if (key.equalsIgnoreCase(APP_TITLE)) {
                            mAppTitle = value;
                            BJMFoundationDefine.LogD("xml mAppTitle: " + mAppTitle);
                        } else if (key.equalsIgnoreCase(ADAPT_TYPE)) {
                            mAdaptType = value;
                            BJMFoundationDefine.LogD("xml mAdaptType: " + mAdaptType);
                        } else if (key.equalsIgnoreCase(USE_HOR)) {
                            // Unlike most flags, this one is on for any value except "0". For
                            // example, Value="2" sets mUseHor true, while the same value leaves
                            // mUseMultiTouch false because those flags need exactly "1".
                            mUseHor = !value.equalsIgnoreCase("0");
                            BJMFoundationDefine.LogD("xml mUseHor: " + value);
                        } else if (key.equalsIgnoreCase(USE_MULTI_TOUCH)) {
                            mUseMultiTouch = value.equalsIgnoreCase("1");
                            BJMFoundationDefine.LogD("xml mUseMultiTouch: " + value);
                        } else if (key.equalsIgnoreCase(USE_UPDATE)) {
                            mUseUpdate = value.equalsIgnoreCase("1");
                            BJMFoundationDefine.LogD("xml mUseUpdate: " + value);
                        } else if (key.equalsIgnoreCase(USE_PLIST)) {
                            mUsePlist = value.equalsIgnoreCase("1");
                            BJMFoundationDefine.LogD("xml mUsePlist: " + value);
                        } else if (key.equalsIgnoreCase(USE_PLISTBIN)) {
                            mUsePlistbin = value.equalsIgnoreCase("1");
                            BJMFoundationDefine.LogD("xml mUsePlistbin: " + value);
                        } else if (key.equalsIgnoreCase(LOCALE)) {
                            mLocale = value;
                            BJMFoundationDefine.LogD("xml mLocale: " + value);
                        } else if (key.equalsIgnoreCase(APP_VERSION)) {
                            mAppVersion = value;
                            BJMFoundationDefine.LogD("xml mAppVersion: " + value);
                        } else if (key.equalsIgnoreCase(APP_CODE)) {
                            mAppCode = value;
                            BJMFoundationDefine.LogD("xml mAppCode: " + value);
                        } else if (key.equalsIgnoreCase(APP_ID)) {
                            mAppID = value;
                            BJMFoundationDefine.LogD("xml mAppID: " + value);
                        } else if (key.equalsIgnoreCase(USE_OFFLINE)) {
                            mUseOffline = value.equalsIgnoreCase("1");
                            BJMFoundationDefine.LogD("xml mUseOffline: " + value);
                        } else if (key.equalsIgnoreCase(USE_INNER)) {
                            mUseInner = value.equalsIgnoreCase("1");
                            BJMFoundationDefine.LogD("xml mUseInner: " + value);
                        } else if (key.equalsIgnoreCase(USE_CRASH_REPORT)) {
                            mUseCrashReport = value.equalsIgnoreCase("1");
                            BJMFoundationDefine.LogD("xml mUseCrashReport: " + value);
                        } else if (key.equalsIgnoreCase(USE_PROFILE)) {
                            mUseProfile = value.equalsIgnoreCase("1");
                            BJMFoundationDefine.LogD("xml mUseProfile: " + value);
                        } else if (key.equalsIgnoreCase(USE_AUTO_LOCK)) {
                            mUseAutoLock = value.equalsIgnoreCase("1");
                            BJMFoundationDefine.LogD("xml mUseAutoLock: " + value);
                        } else if (key.equalsIgnoreCase(USE_BACK_KEY)) {
                            mUseBackKey = value.equalsIgnoreCase("1");
                            BJMFoundationDefine.LogD("xml mUseBackKey: " + value);
                        } else if (key.equalsIgnoreCase(USE_SHOW_STATUSBAR)) {
                            // Same default-on rule as mUseHor: any value other than "0", including
                            // an empty one, shows the status bar.
                            mUseShowStatusBar = !value.equalsIgnoreCase("0");
                            BJMFoundationDefine.LogD("xml mUseShowStatusBar: " + value);
                        } else if (key.equalsIgnoreCase(USE_RUNNING_IN_BACKGROUND)) {
                            mUseRunningInBackground = value.equalsIgnoreCase("1");
                            BJMFoundationDefine.LogD("xml mUseRunningInBackground: " + value);
                        } else if (key.equalsIgnoreCase(OBB_CRC)) {
                            // A non-numeric Value throws NumberFormatException, which lands in the
                            // catch below and ends the loop. Settings already applied stay, but
                            // later entries in the file are not read.
                            mOBBCrc = Integer.parseInt(value);
                            BJMFoundationDefine.LogD("xml mOBBCrc: " + value);
                        }
                    }
                } catch (Exception ex) {
                    // Partial results are kept. Fields assigned before the failing entry retain
                    // their new values, and the stream is still closed below.
                    BJMFoundationDefine.LogE("fail to parse appconfig.xml");
                    ex.printStackTrace();
                }
                // Closed outside the inner try so that both the success path and a caught parse
                // error release the asset stream.
                in.close();
            } else {
                BJMFoundationDefine.LogE("fail to load appconfig.xml");
                return false;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            InputStream in = activity.getAssets().open("sdk.xml");
            if (in != null) {
                try {
                    DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
                    DocumentBuilder dbBuilder = dbFactory.newDocumentBuilder();
                    Document doc = dbBuilder.parse(in);
                    NodeList nodeList = doc.getElementsByTagName("String");
                    int nodesCount = nodeList.getLength();
                    BJMFoundationDefine.LogD("sdk.xml nodes count: " + nodesCount);
                    for(int i = 0; i < nodesCount; i++) {
                        Element node = (Element)nodeList.item(i);
                        String key = node.getAttribute("Name");
                        String value = node.getAttribute("Value");
                        // Only these three keys are read from sdk.xml. An appconfig key placed
                        // here is ignored, and the reverse is also true.
                        if (key.equalsIgnoreCase(PLUGINS)) {
                            mPlugins = value;
                            BJMFoundationDefine.LogD("xml mPlugins: " + value);
                        } else if (key.equalsIgnoreCase(OPERATOR)) {
                            mOperator = value;
                            BJMFoundationDefine.LogD("xml mOperator: " + value);
                        } else if (key.equalsIgnoreCase(USE_SDK)) {
                            mUseSDK = value.equalsIgnoreCase("1");
                            BJMFoundationDefine.LogD("xml mUseSDK: " + value);
                        }
                    }
                } catch (Exception ex) {
                    // Returning here skips channel.txt and the OBB step, so mChannel, mVersionCode
                    // and mOBBPath keep their defaults. The sdk.xml values applied before the
                    // failure remain set.
                    BJMFoundationDefine.LogE("fail to parse sdk.xml");
                    ex.printStackTrace();
                    in.close();
                    return true;
                }
                in.close();
            }  else {
                BJMFoundationDefine.LogE("fail to load sdk.xml");
                return true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            InputStream in = activity.getAssets().open("channel.txt");
            if (in != null) {
                // The buffer is sized from available(), and the bytes are decoded with the
                // platform default charset. The text is not trimmed, so a trailing newline in the
                // file becomes part of mChannel.
                byte[] bytes = new byte[in.available()];
                in.read(bytes);
                mChannel = new String(bytes);
                BJMFoundationDefine.LogD("Channel: " + mChannel);
                in.close();
            } else {
                BJMFoundationDefine.LogE("No channel");
                return true;
            }
        } catch (IOException e) {
            // A missing channel file is logged only at debug level and leaves mChannel empty; the
            // OBB step still runs.
            BJMFoundationDefine.LogD("No channel");
        }

        try {
            PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            // Taken from the installed package, not from AppVersion in appconfig.xml, so the two
            // can differ.
            mVersionCode = pInfo.versionCode;
            // Expansion file name: main.<versionCode>.<packageName>.obb
            String obbFileName = "main." + mVersionCode + "." + activity.getPackageName() + ".obb";
            // For example, versionCode 12 and package org.zaltador.guitest give
            // <obbDir>/main.12.org.zaltador.guitest.obb.
            mOBBPath = activity.getObbDir().getPath() + "/" + obbFileName;
            BJMFoundationDefine.LogD("OBBPath: " + mOBBPath);
        } catch (Exception ex) {
            BJMFoundationDefine.LogE("fail to get obb path");
        }
        return true;
    }

    /**
     * These getters return the current static values without reloading. The results reflect
     * whichever loadConfiguration steps succeeded, or the defaults for steps that did not run.
     */
    public static String GetAppTitle() {
        return mAppTitle;
    }

    public static String GetAdaptType() {
        return mAdaptType;
    }

    public static boolean GetUseHor() {
        return mUseHor;
    }

    public static boolean GetUseMultiTouch() {
        return mUseMultiTouch;
    }

    public static boolean GetUseUpdate() {
        return mUseUpdate;
    }

    public static boolean GetUseCommand() {
        return mUseCommand;
    }

    public static boolean GetUseCompress() {
        return mUseCompress;
    }

    public static boolean GetUsePlist() {
        return mUsePlist;
    }

    public static boolean GetUsePlistbin() {
        return mUsePlistbin;
    }

    public static String GetLocale() {
        return mLocale;
    }

    public static String GetAppVersion() {
        return mAppVersion;
    }

    public static String GetAppCode() {
        return mAppCode;
    }

    public static String GetAppID() {
        return mAppID;
    }

    public static String GetPlugins() {
        return mPlugins;
    }

    public static String GetOperator() {
        return mOperator;
    }

    /**
     * Empty until channel.txt has been read, and it may carry a trailing line break from the file.
     */
    public static String GetChannel() {
        return mChannel;
    }

    public static boolean GetUseSDK() {
        return mUseSDK;
    }

    public static boolean GetUseProfile() {
        return mUseProfile;
    }

    public static boolean GetUseInner() {
        return mUseInner;
    }

    public static boolean GetUseOffline() {
        return mUseOffline;
    }

    public static boolean GetUseShowStatusBar() {
        return mUseShowStatusBar;
    }

    /**
     * Derived rather than stored: an OBBCrc of "0", or no OBBCrc entry at all, gives false, and
     * any non-zero parsed value gives true.
     */
    public static boolean GetUseOBB() {
        return mOBBCrc != 0;
    }

    public static int GetOBBCrc() {
        return mOBBCrc;
    }

    /**
     * Empty if package info could not be read or an earlier step returned before the OBB path was
     * built. The path is only composed, and the file's existence is not checked here.
     */
    public static String GetOBBPath() {
        return mOBBPath;
    }

    /**
     * Zero until the package info step succeeds.
     */
    public static int GetVersionCode() {
        return mVersionCode;
    }

    public static boolean GetUseCrashReport() {
        return mUseCrashReport;
    }

    public static boolean GetUseAutoLock() {
        return mUseAutoLock;
    }

    public static boolean GetUseBackKey() {
        return mUseBackKey;
    }

    public static boolean GetUseRunningInBackground() {
        return mUseRunningInBackground;
    }
}
