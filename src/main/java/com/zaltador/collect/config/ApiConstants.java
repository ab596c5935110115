/*
 * Holds the two base host URLs for collection requests, a mutable httpUrl that starts empty, and
 * the .gif file-name suffixes, one distinct suffix per kind of record. Every member is static, so
 * one value is shared across the whole process.
 */
package com.zaltador.collect.config;

public class ApiConstants {
	
	public static String strHost = "https://gc.collect-main.example/";
	public static String strHost_overSeas = "https://gc.collect-overseas.example/";

	public static String httpUrl = "";

	// 文件名字
	public static final String Suffix_activate = "_a.gif";// 激活
	public static final String Suffix_start = "_s.gif";// 启动
	public static final String Suffix_event_page = "_e.gif";
	public static final String Suffix_network_consume = "_rt.gif";
	public static final String Suffix_network_error = "_b.gif";
	public static final String Suffix_login = "_l.gif";
	public static final String Suffix_create_role = "_c.gif";
	public static final String Suffix_user_defined = "_de.gif";
	public static final String SUFFIX_GAME_START = "_st.gif";
	public static final String SUFFIX_GAME_DOWNLOAD="_dp.gif";
}
