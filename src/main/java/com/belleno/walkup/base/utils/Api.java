/*
 * Holds the request pages of the walkup server and one helper that builds signed share links.
 * Apart from userdeal, each page is a relative name that a caller joins to commonUrl, so changing
 * a value changes only which page is requested. getShareMd5 stands apart from the constants: it
 * takes any link and appends a time-based param and a signature over it.
 */
package com.belleno.walkup.base.utils;

/**
 * 接口地址
 * <p>
 * The server address is a setting: the system property "walkup.api.old", read once when this
 * class loads, with the server's host as default. StepHttpRequest requests
 * commonUrl + page + "&" + params, so pages used that way end with "?"; activeInfoList gets its
 * own "?userid=", and the pages callers complete with "userid=" end with "?" too.
 */
public class Api {
	public static boolean isLog = false;

	/**
	 * The system property is read once, when the class initialises, so setting it later has no
	 * effect on the running app. Pages are appended directly to this value, so it must end with a
	 * slash.
	 */
	public static final String commonUrl = System.getProperty("walkup.api.old", "https://www.travelsteps.example/");

	// 用户
	public static final String login = "login?";
	public static final String refreshUserinfo = "refreshUserinfo?";
	public static final String version = "version?";
	public static final String sendRegisterCode = "sendRegisterCode?";
	public static final String checkRegisterCode = "checkRegisterCode?";
	/**
	 * Unlike the other entries, this is already a full address built from commonUrl, so joining it
	 * to commonUrl again would repeat the server part.
	 */
	public static final String userdeal = commonUrl + "userdeal.html";
	public static final String userinfo = "userinfo?";
	public static final String updateuserinfo = "updateuserinfo?";
	public static final String changeheadimg = "changeheadimg?";
	public static final String sendForgetCode = "sendForgetCode?";
	public static final String checkForgetCode = "checkForgetCode?";
	public static final String forget_password = "forget_password?";

	// 步数、日志、排行
	public static final String getWeekStepNum = "getWeekStepNum?";
	public static final String getWalkLogs = "getWalkLogs?";
	public static final String eventinfo = "eventinfo?";
	public static final String paihang = "paihang?";

	// 好友
	public static final String getotheruserinfo = "getotheruserinfo?";
	public static final String friendapply = "friendapply?";
	public static final String liked = "liked?";
	public static final String getFriendsList = "getFriendsList?";
	public static final String fuzzysearchUserinfo = "fuzzysearchUserinfo?";
	public static final String friendslist = "friendslist?";
	public static final String friendStepNum = "friendStepNum?";
	public static final String checkisnotuser = "checkisnotuser?";
	public static final String validatefriend = "validatefriend?";
	public static final String myLikes = "myLikes?";
	public static final String getFriendApplyInfo = "getFriendApplyInfo?";

	// 消息
	public static final String sysMsgNotice = "sysMsgNotice?";
	public static final String sysMsgPersonal = "sysMsgPersonal?";
	public static final String markSysMsg = "markSysMsg?";
	public static final String receiveNoticeAward = "receiveNoticeAward?";
	public static final String question = "question?";
	public static final String message = "message?";

	// 任务、活动、成就
	public static final String tasklist = "tasklist?";
	public static final String finishtask = "finishtask?";
	public static final String activeInfoList = "activeInfoList";
	public static final String activeTaskList = "activeTaskList?";
	public static final String readActive = "readActive?";
	public static final String apartuser = "apartuser?";
	public static final String partActive = "partActive?";
	public static final String finishActive = "finishActive?";
	public static final String receiveAchievementAward = "receiveAchievementAward?";
	public static final String finishAchievement = "finishAchievement?";

	// 地图
	public static final String commEnergy = "commEnergy?";
	public static final String arrivecity = "arrivecity?";
	public static final String getevent = "getevent?";
	public static final String getCompeleteEvent = "getCompeleteEvent?";
	public static final String getvisaquestion = "getvisaquestion?";
	public static final String getvisa = "getvisa?";
	public static final String onemycity = "onemycity?";

	// 商店
	public static final String store_url = "store?";
	public static final String wxPay = "wxPay?";

	/**
	 * The share link with a time-stamped param and its sign (MD5 with the share key) added.
	 */
	public static String getShareMd5(String url) {
		// The param is MD5Utils' hh:mm time text followed by four random characters, so links made
		// within the same minute will usually still differ.
		String param = MD5Utils.getTime_hhmm() + MD5Utils.getRandomNumString(4);
		// The separator depends on whether the link already has a query. For example, "a/b"
		// becomes "a/b?param=…" and "a?x=1" becomes "a?x=1&param=…". The sign covers the link as
		// passed in plus the param, not the finished string, so a checker must rebuild that same
		// input.
		return url + (url.contains("?") ? "&" : "?") + "param=" + param + "&sign=" + MD5Utils.encryPtMd5(url + param, "2");
	}
}
