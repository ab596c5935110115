/*
 * Reads the SDK settings from an XML asset, passes them to native code and creates a mediator for
 * each listed plug-in. The rest are small helpers for logging, looking up resources by name and
 * ending the process.
 */
package base.proxy.utils;

import android.app.Activity;
import android.util.Log;

import base.proxy.BJMProxyJniMethod;
import base.proxy.mediator.BJMProxyMediator;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class BJMProxyUtils {

	private static final String TAG = "BJMProxy";

	public static void Log(String msg) {
		Log.d(TAG, msg);
	}

	/**
	 * Reads UseSDK, Operator and Plugins from the config asset, hands them to native code and
	 * creates each plug-in's mediator, named sdk.proxy.android_<name in lower case>.BJMProxy<name>SdkLibMediator;
	 * the mediator registers itself. A name with no such class is logged and skipped.
	 */
	public static void openSdkConfig(Activity activity, String file) {
		// Keys missing from the asset stay empty, so native code gets "" and UseSDK becomes 0.
		String useSDK = "";
		String operator = "";
		String plugins = "";
		try {
			InputStream in = activity.getAssets().open(file);
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
			in.close();
			// Only elements named "String" count, with their Name and Value attributes. Keys match
			// in any case, and a later duplicate overwrites an earlier one.
			NodeList nodeList = doc.getElementsByTagName("String");
			for (int i = 0; i < nodeList.getLength(); i++) {
				Element node = (Element) nodeList.item(i);
				String key = node.getAttribute("Name");
				String value = node.getAttribute("Value");
				if (key.equalsIgnoreCase("UseSDK")) {
					useSDK = value;
				} else if (key.equalsIgnoreCase("Operator")) {
					operator = value;
				} else if (key.equalsIgnoreCase("Plugins")) {
					plugins = value;
				}
			}
		} catch (Exception e) {
			Log("fail to read " + file + ": " + e);
			// A read or parse failure returns before any native call or mediator is made.
			return;
		}
		// Only the exact text "1" gives 1; "true" or " 1" give 0.
		BJMProxyJniMethod.nativeSetUseSDK(useSDK.equals("1") ? 1 : 0);
		BJMProxyJniMethod.nativeSetOperator(operator);
		BJMProxyJniMethod.nativeSetPlugins(plugins);

		// Blank entries are skipped. For "Abc; ;Def", the classes tried are
		// sdk.proxy.android_abc.BJMProxyAbcSdkLibMediator and the same for Def; the package part
		// is lower case but the class part keeps the given case.
		for (String name : plugins.split(";")) {
			name = name.trim();
			if (name.length() == 0) {
				continue;
			}
			String className = "sdk.proxy.android_" + name.toLowerCase() + ".BJMProxy" + name + "SdkLibMediator";
			try {
				Class<?> mediatorClass = Class.forName(className);
				// Stops a second instance when this runs again for a plug-in already in the list.
				if (!hasMediator(mediatorClass)) {
					mediatorClass.newInstance();
				}
			} catch (Exception e) {
				Log("no mediator for plugin " + name + ": " + e);
			}
		}
	}

	private static boolean hasMediator(Class<?> mediatorClass) {
		for (BJMProxyMediator mediator : BJMProxyMediator.sMediatorList) {
			// isInstance also matches subclasses of the class looked up.
			if (mediatorClass.isInstance(mediator)) {
				return true;
			}
		}
		return false;
	}

	public static int getResourceId(Activity activity, String name, String type) {
		// Gives 0 when no resource has that name and type.
		return activity.getResources().getIdentifier(name, type, activity.getPackageName());
	}

	/** Ends the game: finishes the activity and ends the process. */
	public static void ExitGame(Activity activity) {
		activity.finish();
		// finish only asks the activity to close; killProcess ends the process at once without
		// waiting for it.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
