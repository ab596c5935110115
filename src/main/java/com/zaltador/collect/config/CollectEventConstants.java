/*
 * Defines string codes for collected events: login-type codes, gift module ids, page and button
 * ids, HTTP and client failure codes, and module-event and request-type categories. The same value
 * recurs across groups ("1" and "2" each appear several times), so a code only has meaning
 * together with the parameter field it is sent in.
 */
package com.zaltador.collect.config;

public class CollectEventConstants {
	
	/**
	 * Login-type codes; values 3 to 8 match the LT list in the comment block further down, which
	 * also gives 0 as default and 2 as auto login.
	 */
	public static final String COL_ONEKEY_REGISTER_OR_LOGIN="3";
	public static final String COL_PHONE_REGISTER_LOGIN="4";
	public static final String COL_INPUT_ACCOUNT_AND_PWD_LOGIN="5";
	public static final String COL_TRYLOGIN_IN_GAME="6";
	public static final String COL_CHANGETRY="7";
	public static final String COL_GAMELOGIN="8";
	public static final String COL_QQ_REGISTER_LOGIN="9";
	
	/**
	 * Provider codes are not in numeric order; across this block and the one above, 3 to 26 are
	 * used except 14 and 22, each value once, so a new login code must avoid every value already
	 * taken.
	 */
	public static final String COL_FACEBOOK_LOGIN="18";
	public static final String COL_FACEBOOK_REGISTER_LOGIN="11";
	
	public static final String COL_GOOGLE_LOGIN="19";
	public static final String COL_GOOGLE__REGISTER_LOGIN="12";
	public static final String COL_PHONE_LOGIN="13";
	public static final String COL_KAKAO_REGISTER_LOGIN="15";
	public static final String COL_KAKAO_LOGIN="16";
	public static final String COL_TRY_LOGIN="17";
	public static final String COL_WEIXIN_REGISTER_LOGIN="10";
	public static final String COL_WEIXIN_LOGIN="21";
	public static final String COL_QQ_LOGIN="20";
	public static final String COL_FGT_LOGIN="24";
	public static final String COL_FGT_REGISTER_LOGIN="23";
	public static final String COL_NAVER_LOGIN="26";
	public static final String COL_NAVER_REGISTER_LOGIN="25";

	
	/**
	 * Load is "1" and click is "2", the same values as the module request and click event codes
	 * below.
	 */
	public static final String COL_CLICK_GIFT_MODULEID="2";
	public static final String COL_LOAD_GIFT_MODULEID="1";
	public static final String COL_OPEN_GIFT_PAGEID="sdk_lb_1";
	
	public static final String COL_PAGE_INIT_ID="PAGE_INIT";
	public static final String COL_PAGE_INDEX_ID="PAGE_INDEX";
	
	public static final String COL_BUTTON_FACEBOOK_LOGIN_ID="BTN_FB_LOGIN";
	public static final String COL_BUTTON_SELF_LOGIN_ID="BTN_SELF_LOGIN";
	public static final String COL_BUTTON_TRY_LOGIN_ID="BTN_TRY";
	public static final String COL_BUTTON_GOOGLE_LOGIN_ID="BTN_GOOGLE_LOGIN";
	public static final String COL_HTTP_REQUEST_FAIL="600";
	public static final String COL_HTTP_OTHER_FAIL="601";
	
	public static final String COL_CLIENT_EXCEPTION_TYPE="98";
	public static final String COL_GET_FIRST_PRE_EXCEPTION_TYPE="97";
	
	/**
	 * Auto login "2" matches LT 2 in the comment block above; "1", register then auto login, is
	 * not listed there.
	 */
	public static final String COL_AUTOLOGIN="2";
	public static final String COL_REGISTER_AND_AUTOLOGIN="1";
	
	public static final String COL_CALL_FACEBOOK_LOGIN="callfacebooklogin";
	public static final String COL_CALL_FACEBBOOK_SHARE="callfacebookshare";
	public static final String COL_CALL_GOOGLE_LOGIN = "callgooglelogin";
	public static final String COL_CALL_GOOGLE_PAY = "callgooglepay";
	
	
	/**
	 * 模块事件分类
	 */
	public static final String COL_MODULE_REQUEST_EVENT="1";//页面请求
	public static final String COL_MODULE_CLICK_EVENT="2";//事件触发
	public static final String COL_MODULE_H5_EVENT="3";//H5事件
	public static final String COL_MODULE_SUBMIT_EVENT="4";//按钮提交
	
	
	
	/**
	 * 网络请求类型
	 */
	public static final String COL_HTTP_TYPE_FIRST="1";//首次请求
	public static final String COL_HTTP_TYPE_REQUEST="3";//第三步请求
	
	
//    LT 0:默认值
//    LT 2：自动登录 
//    LT 3 一键注册或登录
//    LT 4 手机注册或登录
//    LT 5 手输账号密码登录
//    LT 6 游戏中试玩登录
//    LT 7切换试玩登录
//    LT 8 游戏登录
	/**
	 * 登录类型
	 */
	public static final String COL_DEFAULT="0";//默认值
}
