/*
 * Stand-in for the game server's main API (see GameServer): answers the form POSTs that api/*.java
 * send under <address>/app/. handle() returns the data object of a success reply; a refusal
 * throws World.Fail. Field names are those the client's beans read.
 */
package com.belleno.walkup.standin;

import static com.belleno.walkup.standin.Seed.m;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

final class AppApi {
	private final World w;
	/** errMsg of the current success reply. */
	String msg;

	AppApi(World w) {
		this.w = w;
	}

	Map<String, Object> handle(String path, Map<String, String> p, Map<String, byte[]> files) {
		msg = "ok";
		World.Account a;
		switch (path) {
			// ---- registration and login ----
			case "user/sendRegisterCode":
			case "user/sendRegisterCodeByEmail":
			case "user/sendForgetCode":
			case "user/sendForgetCodeByEmail":
				w.sendCode(path.contains("Register") ? "reg" : "fgt", path.endsWith("Email") ? p.get("email") : p.get("phone"));
				msg = "Code sent";
				return m();
			case "user/checkRegisterCode":
			case "user/checkRegisterCodeByEmail":
			case "user/checkForgetCode":
			case "user/checkForgetCodeByEmail":
				a = w.checkCode(path.contains("Register") ? "reg" : "fgt", path.endsWith("Email") ? p.get("email") : p.get("phone"), p.get("code"));
				return m("userId", a.userId, "token", a.token);
			case "user/addRegisterUserInfo":
			case "user/addOauthRegisterUserInfo":
				a = w.register(auth(p), p.get("nickName"), path.contains("Oauth") ? null : p.get("password"), p.get("headImgurl"));
				msg = "Welcome";
				return login(a);
			case "file/uploadHeadImg":
				if (files.get("uploadFile") == null) {
					throw new World.Fail(World.FAILED, "No image received");
				}
				msg = "Uploaded";
				return m("headImgurl", w.store(w.accounts.get(p.get("userId")), files.get("uploadFile")));
			case "user/loginByPhone":
			case "user/loginByEmail":
				try {
					a = w.login(path.endsWith("Email") ? p.get("email") : p.get("phone"), p.get("password"));
				} catch (World.Fail f) {
					World.Account banned = w.account(path.endsWith("Email") ? p.get("email") : p.get("phone"));
					f.data = m("surplusTime", banned == null || banned.bannedUntil == 0 ? "0" : time(banned.bannedUntil));
					throw f;
				}
				msg = "Login success";
				return login(a);
			case "user/loginByOauth":
				a = w.account(p.get("type") + ":" + p.get("oauthId"));
				if (a != null && a.registered) {
					return m("newUser", "0", "userInfo", userInfo(a));
				}
				if (a == null) {
					a = w.create();
					a.oauth = p.get("type") + ":" + p.get("oauthId");
				}
				return m("newUser", "1", "userId", a.userId, "token", a.token);
			case "user/changeForgetPassword":
				auth(p).password = p.get("password");
				return m();
			case "user/getNewestUserInfo":
				return login(auth(p));
			case "user/refreshRongCloudTokenByUserId":
				return userInfo(auth(p));
			case "version/appVersion":
				return m("version", w.version);

			// ---- profile ----
			case "user/changeNickName":
				a = auth(p);
				if (empty(p.get("nickName"))) {
					throw new World.Fail(World.FAILED, "Enter a nickname");
				}
				a.nickName = p.get("nickName");
				return m();
			case "user/changeHeadImgUrl":
				a = auth(p);
				a.headImgurl = empty(p.get("headImgurl")) ? a.headImgurl : p.get("headImgurl");
				return m("headImgurl", a.headImgurl);
			case "message/appFAQList":
				return m("list", Seed.FAQ);
			case "message/subLeaveMessage":
				auth(p);
				if (empty(p.get("message"))) {
					throw new World.Fail(World.FAILED, "Write a message first");
				}
				msg = "Thanks for your feedback";
				return m();

			// ---- steps, ranks, logs ----
			case "step/putUserStepNum":
				w.steps(auth(p), date(p), i(p, "stepNum"));
				return m();
			case "step/worldStepNumRank": {
				a = auth(p);
				w.steps(a, date(p), i(p, "stepNum"));
				List<World.Account> ranked = World.ranked(w.users(), date(p));
				List<Object> top = new ArrayList<Object>();
				for (int k = 0; k < ranked.size() && k < 20; k++) {
					top.add(rankItem(ranked.get(k), date(p)));
				}
				return m("myWorldRank", String.valueOf(ranked.indexOf(a) + 1), "topList", top, "list", new ArrayList<Object>());
			}
			case "friend/friendsListAndStepNum": {
				a = auth(p);
				String date = a.lastDate == null ? World.today() : a.lastDate;
				List<World.Account> group = w.friends(a);
				group.add(a);
				List<Object> list = new ArrayList<Object>();
				for (World.Account b : World.ranked(group, date)) {
					list.add(rankItem(b, date));
				}
				return m("myWorldRank", "0", "topList", new ArrayList<Object>(), "list", list);
			}
			case "step/getStepNumLogs": {
				a = auth(p);
				World.Account t = w.accounts.containsKey(p.get("targetUserId")) ? w.accounts.get(p.get("targetUserId")) : a;
				java.time.LocalDate day = java.time.LocalDate.parse(date(p));
				List<Object> list = new ArrayList<Object>();
				for (int k = 0; k < Math.max(1, i(p, "timesDays")); k++) {
					String d = day.minusDays(k).toString();
					list.add(m("stepNum", t.steps(d), "date", d));
				}
				return m("flag", 0, "list", list);
			}
			case "step/getWalkLogs": {
				a = auth(p);
				int from = (Math.max(1, i(p, "page")) - 1) * 10;
				if (from > 0 && from >= a.walkLogs.size()) {
					World.Fail f = new World.Fail(World.NO_MORE, "No more logs");
					f.data = m("list", new ArrayList<Object>());
					throw f;
				}
				return m("list", new ArrayList<Object>(a.walkLogs.subList(Math.min(from, a.walkLogs.size()), Math.min(from + 10, a.walkLogs.size()))));
			}

			// ---- map ----
			case "city/putEnergy": {
				a = auth(p);
				Object[] r = w.move(a, Math.max(0, i(p, "energyNum")) / Seed.ENERGY_PER_KM);
				return m("consumeEnergy", (Integer) r[0] * Seed.ENERGY_PER_KM, "nowKm", a.nowKm, "triggerType", r[1], "triggerId", r[2]);
			}
			case "city/arriveCity":
				a = auth(p);
				try {
					Seed.City c = w.arrive(a, i(p, "cityId"));
					return cityData(a, "money", c.reward);
				} catch (World.Fail f) {
					f.data = cityData(a, "none", 0);
					throw f;
				}
			case "city/chooseContinents":
				a = auth(p);
				w.chooseContinent(a, i(p, "continentsId"));
				return cityData(a, "none", 0);
			case "city/getEventInfo": {
				auth(p);
				Seed.Event e = event(i(p, "eventId"));
				return m("eventInfo", eventInfo(e), "list", e.options);
			}
			case "city/getEventInfoAndSelectInfo": {
				Seed.Event e = event(i(p, "eventId"));
				Map<String, Object> option = e.options.get(0);
				for (Map<String, Object> o : e.options) {
					option = (Integer) o.get("id") == i(p, "selectId") ? o : option;
				}
				return m("eventInfo", eventInfo(e), "eventSelectInfo", option);
			}
			case "city/unlockEvent": {
				Map<String, Object> o = w.unlockEvent(auth(p), i(p, "eventId"), i(p, "selectId"));
				return m("rewardNum", o.get("rewardNum"), "rewardType", o.get("rewardType"), "rewardKm", o.get("rewardKm"),
						"consumeEnergyNum", o.get("consumeEnergyNum"));
			}
			case "city/getVisaInfo": {
				auth(p);
				Seed.City c = city(i(p, "cityId"));
				return m("countryImgUrl", img(), "visaConsumeType", "money", "visaConsumeNum", c.visaCost, "countryName", c.country, "cityName", c.name);
			}
			case "city/getVisaQuestion": {
				auth(p);
				List<Object> list = new ArrayList<Object>();
				for (Map<String, Object> q : Seed.VISA_QUESTIONS) {
					Map<String, Object> item = m("cityId", i(p, "cityId"), "zone", "us");
					item.putAll(q);
					list.add(item);
				}
				return m("list", list);
			}
			case "city/getVisaStatus":
				w.visa(auth(p), i(p, "cityId"));
				return m();
			case "city/oneMyCityInfo": {
				a = auth(p);
				int cityId = i(p, "cityId");
				Long at = a.cities.get(cityId);
				int top = 1;
				for (World.Account b : w.users()) {
					top += b != a && b.cities.containsKey(cityId) && at != null && b.cities.get(cityId) < at ? 1 : 0;
				}
				return m("cityId", cityId, "prizeFlag", 0, "arriveTop", top, "showTypeId", 1, "prizeId", 1, "countryImgUrl", img(),
						"arriveTimestamp", at == null ? 0 : at);
			}
			case "city/allMyCityInfo": {
				a = w.accounts.get(p.get("userId"));
				Map<String, Object> counts = m();
				List<Object> list = new ArrayList<Object>();
				for (int k = 1; k < Seed.CONTINENTS.length; k++) {
					int n = 0;
					List<Object> visas = new ArrayList<Object>();
					for (Seed.City c : Seed.CITIES) {
						n += c.continent == k && a != null && a.cities.containsKey(c.id) ? 1 : 0;
					}
					for (Map.Entry<String, Long> visa : a == null ? new java.util.HashMap<String, Long>().entrySet() : a.visas.entrySet()) {
						Seed.City c = Seed.countryCity(visa.getKey());
						if (c.continent == k) {
							visas.add(m("id", c.id, "countryName", c.country, "countryImgUrl", img(), "timstamp", visa.getValue()));
						}
					}
					counts.put(Seed.CONTINENTS[k], n);
					if (!visas.isEmpty()) {
						list.add(m("continentName", Seed.CONTINENT_NAMES[k], "list", visas));
					}
				}
				return m("cityNum", a == null ? 0 : a.cities.size(), "countryNum", a == null ? 0 : w.countries(a),
						"myContinentsCityNum", counts, "list", list);
			}
			case "city/getCityFileResourceListByVersionNum": {
				List<Object> list = new ArrayList<Object>();
				for (Seed.City c : Seed.CITIES) {
					if (i(p, "versionNum") < (Integer) Seed.VERSION.get("cityResourceVersion")) {
						list.add(fileInfo(c));
					}
				}
				return m("list", list);
			}
			case "city/getCityFileResourceByCityId":
				auth(p);
				return m("cityFileResource", fileInfo(city(i(p, "cityId"))));
			// These three calls accept any parameters and record nothing; the reply is an empty
			// success.
			case "city/cityFileResourceErrorLogs":
			case "ad/markAdLogs":
			case "active/admireActive":
				return m();
			case "ad/queryAdInfo":
				return m("adInfo", m("id", 3, "imgUrl", img(), "linkUrl", "", "type", "page", "pageId", 3));

			// ---- passport and achievements ----
			case "passport/getPassportCheckInInfo":
				return passport(auth(p), date(p), 0);
			case "passport/passportCheckIn":
				a = auth(p);
				return passport(a, date(p), w.checkIn(a, date(p)));
			case "passport/passportRankUp":
				a = auth(p);
				return passport(a, date(p), w.rankUp(a));
			case "passport/receivePassport":
				a = auth(p);
				w.receivePassport(a);
				a.sex = i(p, "sex");
				a.birth = p.get("birth");
				return passport(a, date(p), 0);
			case "achieve/getAchievementLogsList":
				return m("finishAchievementList", achievements(auth(p)));
			case "achieve/finishAchievement": {
				int id = i(p, "id");
				return achievement(id, w.finishAchievement(auth(p), id));
			}
			case "achieve/receiveAchievementAward": {
				int id = i(p, "id");
				return achievement(id, w.receiveAchievement(auth(p), id));
			}

			// ---- tasks and activities ----
			case "task/taskList": {
				a = auth(p);
				List<Object> cityDone = new ArrayList<Object>(), specialDone = new ArrayList<Object>();
				for (Map<String, Object> t : Seed.CITY_TASKS) {
					if (a.claims.contains("city:" + t.get("id") + ":" + date(p))) {
						cityDone.add(t.get("id"));
					}
				}
				for (Map<String, Object> t : Seed.SPECIAL_TASKS) {
					if (a.claims.contains("special:" + t.get("id") + ":" + date(p))) {
						specialDone.add(t.get("id"));
					}
				}
				return m("finishedCityTaskIdList", cityDone, "finishedSpecialTaskIdList", specialDone,
						"cityTaskList", Seed.CITY_TASKS, "specialTaskList", Seed.SPECIAL_TASKS);
			}
			case "task/finishCityTask":
			case "task/finishSpecialTask": {
				a = auth(p);
				boolean city = path.endsWith("CityTask");
				Map<String, Object> task = null;
				for (Map<String, Object> t : city ? Seed.CITY_TASKS : Seed.SPECIAL_TASKS) {
					task = (Integer) t.get("id") == i(p, "taskId") ? t : task;
				}
				if (task == null) {
					throw new World.Fail(World.FAILED, "No such task");
				}
				w.claim(a, (city ? "city:" : "special:") + task.get("id") + ":" + date(p));
				World.add(a, (String) task.get("rewardType"), (Integer) task.get("rewardNum"));
				return m("rewardNum", task.get("rewardNum"), "rewardType", task.get("rewardType"));
			}
			case "active/carouselImgUrlList":
				return m("carouselList", Seed.list(m("id", 1, "imgUrl", img(), "type", "active", "url", "", "activeId", "1",
						"showStartTime", Seed.ACTIVE.get("showStartTime"), "showEndTime", Seed.ACTIVE.get("showEndTime")),
						m("id", 2, "imgUrl", img(), "type", "url", "url", w.base + "/app/page/walking.html", "activeId", "0",
						"showStartTime", Seed.ACTIVE.get("showStartTime"), "showEndTime", Seed.ACTIVE.get("showEndTime"))));
			case "active/activeInfoList": {
				a = w.accounts.get(p.get("userId"));
				int joined = 0;
				for (World.Account b : w.users()) {
					joined += b.actives.contains(1) ? 1 : 0;
				}
				Map<String, Object> active = m();
				active.putAll(Seed.ACTIVE);
				active.putAll(m("bannerImgUrl", img(), "iconImgUrl", img(), "labelImgUrl", img(), "contextImgUrl", img(), "shareImgurl", img(),
						"shareUrl", w.base + "/app/page/active1", "moreUrl", w.base + "/app/page/active1.html", "detailsImgurl", img(), "detailsImgurlList", new ArrayList<Object>(),
						"partFlag", a == null ? 0 : a.claims.contains("activetask:" + Seed.ACTIVE_TASK_ID) ? 3 : a.actives.contains(1) ? 1 : 0,
						"partTimestamp", 0, "state", 1, "admireNum", 0, "partNum", joined, "readNum", 0));
				return m("activeList", Seed.list(active));
			}
			case "active/partActive":
				auth(p).actives.add(i(p, "activeId"));
				return m();
			case "active/activeTaskList": {
				a = auth(p);
				// The sub task is the user's day (from userDateTime): its steps are that day's steps.
				String day = p.get("userDateTime") != null && p.get("userDateTime").length() >= 10 ? p.get("userDateTime").substring(0, 10) : null;
				return m("activeTaskList", Seed.list(m("id", Seed.ACTIVE_TASK_ID, "activeId", 1, "claim", "steps", "claimNum", Seed.ACTIVE_TASK_STEPS,
						"startTime", day == null ? Seed.ACTIVE.get("startTime") : day + " 00:00:00",
						"endTime", day == null ? Seed.ACTIVE.get("endTime") : day + " 23:59:59", "rewardEndTime", Seed.ACTIVE.get("rewardEndTime"),
						"finishFlag", a.claims.contains("activetask:" + Seed.ACTIVE_TASK_ID) ? 1 : 0)));
			}
			case "active/finishActiveTask":
				a = auth(p);
				if (i(p, "activeTaskId") != Seed.ACTIVE_TASK_ID) {
					throw new World.Fail(World.FAILED, "No such task");
				}
				w.claim(a, "activetask:" + Seed.ACTIVE_TASK_ID);
				World.add(a, "money", Seed.ACTIVE_TASK_REWARD);
				return m("userPrizeInfoList", Seed.list(reward("money", "0", Seed.ACTIVE_TASK_REWARD, "Coins")));
			case "active/activeRealRewardsUserList": {
				auth(p);
				List<Object> list = new ArrayList<Object>();
				for (World.Account b : w.users()) {
					if (b.claims.contains("activetask:" + Seed.ACTIVE_TASK_ID)) {
						list.add(m("nickName", b.nickName));
					}
				}
				return m("list", list);
			}

			// ---- friends ----
			case "friend/friendApply":
				w.apply(auth(p), p.get("targetUserId"));
				msg = "Request sent";
				return m();
			case "friend/getFriendApplyList": {
				a = auth(p);
				List<Object> list = new ArrayList<Object>();
				for (World.Apply ap : w.appliesTo(a)) {
					World.Account from = w.accounts.get(ap.from);
					list.add(m("friendsId", ap.id, "applicantUserid", from.userId, "myselfUserid", a.userId, "nickName", from.nickName,
							"headImgUrl", from.headImgurl, "headImgurl", from.headImgurl, "createTimeStamp", ap.time, "isAccept", ap.accepted ? 1 : 0));
				}
				return m("list", list);
			}
			case "friend/addFriend":
				w.accept(auth(p), i(p, "applyId"));
				return m();
			case "friend/friendsList": {
				List<Object> list = new ArrayList<Object>();
				for (World.Account b : w.friends(auth(p))) {
					list.add(friendInfo(b));
				}
				return m("list", list);
			}
			case "friend/deleteFriend":
				w.unfriend(auth(p), p.get("targetUserId"));
				return m();
			case "friend/getFriendsRecommendList": {
				a = auth(p);
				if (i(p, "page") > 1) {
					throw new World.Fail(World.NO_MORE, "No more users");
				}
				List<Object> list = new ArrayList<Object>();
				for (World.Account b : w.users()) {
					if (b != a && !a.friends.contains(b.userId)) {
						list.add(userItem(a, b));
					}
				}
				return m("list", list, "sumnum", list.size(), "nowpage", 1, "sumpage", 1);
			}
			case "user/searchUserInfo": {
				a = auth(p);
				String key = p.get("keyword") == null ? "" : p.get("keyword").trim();
				List<Object> list = new ArrayList<Object>();
				for (World.Account b : w.users()) {
					if (b != a && key.length() > 0 && (b.nickName.contains(key) || key.equals(b.phone) || key.equals(b.email)
							|| key.equals(String.valueOf(100000 + b.id)))) {
						list.add(userItem(a, b));
					}
				}
				return m("list", list);
			}
			case "user/isRegisteredUser": {
				a = auth(p);
				List<Object> list = new ArrayList<Object>();
				for (String key : (p.get("idGroup") == null ? "" : p.get("idGroup")).split(",")) {
					World.Account b = w.account("sina".equals(p.get("type")) ? "sina:" + key.trim() : key.trim());
					if (key.trim().length() > 0 && b != null && b.registered && b != a) {
						Map<String, Object> item = userItem(a, b);
						item.put("param", key.trim());
						list.add(item);
					}
				}
				return m("list", list);
			}
			case "user/getOtherUserInfo": {
				a = auth(p);
				World.Account b = w.user(p.get("otherUserId"));
				Map<String, Object> info = userItem(a, b);
				info.putAll(m("maxStep", World.maxStep(b), "stepNumSum", World.stepSum(b), "cityNum", b.cities.size(),
						"sex", String.valueOf(b.sex), "passportRank", b.passportRank, "signNum", b.signNum));
				return m("userInfoOther", info, "finishAchievementList", achievements(b));
			}
			case "admire/admireTargetUser":
				w.admire(auth(p), p.get("targetUserId"));
				return m();
			case "admire/getAdmireMeUsers": {
				a = auth(p);
				if (i(p, "page") > 1) {
					World.Fail f = new World.Fail(World.NO_MORE, "No more users");
					f.data = m("userlist", new ArrayList<Object>(), "sumPage", 1);
					throw f;
				}
				List<Object> list = new ArrayList<Object>();
				for (Map.Entry<String, Long> e : a.admirers.entrySet()) {
					Map<String, Object> item = userItem(a, w.accounts.get(e.getKey()));
					item.put("timestamp", e.getValue());
					list.add(item);
				}
				return m("userlist", list, "sumPage", 1);
			}

			// ---- messages ----
			case "sysmsg/systemMessageNum": {
				a = auth(p);
				int applies = 0, notices = 0, system = 0;
				for (World.Apply ap : w.appliesTo(a)) {
					applies += ap.accepted ? 0 : 1;
				}
				for (Map<String, Object> n : Seed.NOTICES) {
					notices += a.read.contains("notice:" + n.get("msgId")) ? 0 : 1;
				}
				for (Map<String, Object> s : Seed.SYSTEM_MESSAGES) {
					system += a.read.contains("sys:" + s.get("msgId")) ? 0 : 1;
				}
				return m("friendApplyNum", applies, "noticeNum", notices, "systemMessageNum", system);
			}
			case "sysmsg/getSystemMessageList":
			case "sysmsg/getNoticeMessageList": {
				a = auth(p);
				boolean notice = path.contains("Notice");
				List<Object> list = new ArrayList<Object>();
				for (Map<String, Object> s : notice ? Seed.NOTICES : Seed.SYSTEM_MESSAGES) {
					Map<String, Object> item = m("imgUrl", img(), "createTime", time(a.registerTime));
					item.putAll(s);
					item.put("state", a.claims.contains((notice ? "notice:" : "sysmsg:") + s.get("msgId")) ? 2 : 1);
					list.add(item);
				}
				return m("list", list);
			}
			case "sysmsg/markSystemMessage":
			case "sysmsg/markNoticeMessage":
				a = auth(p);
				for (String id : (p.get("idGroup") == null ? "" : p.get("idGroup")).split(",")) {
					if (id.trim().length() > 0) {
						a.read.add((path.contains("Notice") ? "notice:" : "sys:") + id.trim());
					}
				}
				return m();
			case "sysmsg/getSystemMessageAward":
			case "sysmsg/getNoticeAward": {
				a = auth(p);
				boolean notice = path.contains("Notice");
				Map<String, Object> s = Seed.message(notice ? Seed.NOTICES : Seed.SYSTEM_MESSAGES, i(p, "id"));
				if (s == null) {
					throw new World.Fail(World.FAILED, "No such message");
				}
				w.claim(a, (notice ? "notice:" : "sysmsg:") + s.get("msgId"));
				World.add(a, (String) s.get("rewardType"), (Integer) s.get("rewardNum"));
				return m("rewardType", s.get("rewardType"), "rewardNum", s.get("rewardNum"));
			}

			// ---- store ----
			case "store/appGamePropsList": {
				auth(p);
				Map<String, Object> lists = m("moneyList", new ArrayList<Object>(), "diamondList", new ArrayList<Object>(),
						"energyList", new ArrayList<Object>(), "supplyList", new ArrayList<Object>());
				for (Map<String, Object> prop : Seed.PROPS) {
					Map<String, Object> item = m("imgurl", img());
					item.putAll(prop);
					((List<Object>) lists.get(item.remove("list"))).add(item);
				}
				return lists;
			}
			case "store/buyAppGameProps": {
				Map<String, Object> prop = w.buy(auth(p), p.get("propsId"));
				return m("addType", prop.get("propType"), "addNum", prop.get("propNum"), "lessType", prop.get("currencyType"),
						"lessNum", prop.get("currencyNum"), "addId", prop.get("id"), "currencyNum", prop.get("currencyNum"));
			}
			case "code/redeemCode": {
				Object[] r = w.redeem(auth(p), p.get("code"));
				return m("rewardType", r[0], "rewardNum", r[1]);
			}
			// The payParameters are fixed strings rather than the signed prepay data that WeChat
			// Pay issues for an order. Only the orderId comes from the world state, through
			// placeOrder.
			case "wxPay/orderPlace":
				return m("orderId", w.placeOrder(auth(p), p.get("goodsId")), "payParameters", m("appid", "wx-app", "partnerid", "p",
						"prepayid", "pp", "noncestr", "n", "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "sign", "s"));
			// Every verification is refused, so no order is ever reported paid, whatever orderId
			// is sent.
			case "wxPay/orderVerification":
				auth(p);
				throw new World.Fail(World.FAILED, "This order is not paid");
			// Every Google Play purchase is refused as unverified, and no currency or item is
			// granted.
			case "store/googlePayGoods":
				auth(p);
				throw new World.Fail(World.FAILED, "This purchase could not be verified");
			case "code/getInviteUserList": {
				a = auth(p);
				List<Object> list = new ArrayList<Object>();
				for (World.Account b : w.users()) {
					if (a.userId.equals(b.invitedBy)) {
						list.add(m("newUserId", b.userId, "status", a.claims.contains("invite:" + b.userId) ? 1 : 0));
					}
				}
				return m("list", list);
			}
			case "code/receiveInviteAward": {
				a = auth(p);
				World.Account b = w.accounts.get(p.get("newUserId"));
				if (b == null || !a.userId.equals(b.invitedBy)) {
					throw new World.Fail(World.FAILED, "No such invited friend");
				}
				w.claim(a, "invite:" + b.userId);
				World.add(a, "diamond", Seed.INVITE_REWARD);
				return m("rewardType", "diamond", "rewardNum", Seed.INVITE_REWARD);
			}

			// ---- journeys ----
			case "journey/journeyList": {
				a = auth(p);
				List<Object> list = new ArrayList<Object>();
				for (int id : Seed.JOURNEYS) {
					list.add(journey(a, id));
				}
				return m("list", list);
			}
			case "journey/partJourney":
				a = auth(p);
				if (!a.journeys.add(i(p, "journeyId"))) {
					throw new World.Fail(World.JOINED, "You have joined this journey");
				}
				return m();
			case "journey/partJourneyUserList": {
				a = auth(p);
				List<Object> list = new ArrayList<Object>();
				for (World.Account b : w.users()) {
					if (b.journeys.contains(i(p, "journeyId")) && list.size() < 7) {
						list.add(userItem(a, b));
					}
				}
				return m("list", list);
			}
			case "journey/chapterSchedule": {
				a = auth(p);
				List<Object> list = new ArrayList<Object>();
				for (int k = 1; k < Seed.CHAPTERS.length; k++) {
					int arrived = 0, total = Seed.CHAPTERS[k][1] - Seed.CHAPTERS[k][0] + 1;
					for (World.Spot s : a.spots.values()) {
						arrived += World.chapterOf(s.cityId) == k && "1".equals(s.arriveFlag) ? 1 : 0;
					}
					list.add(m("id", k, "completion", arrived == 0 ? -1 : arrived * 100 / total));
				}
				return m("list", list);
			}
			case "journey/chapterSpotSchedule": {
				a = auth(p);
				List<World.Spot> spots = w.schedule(a, i(p, "chapterId"));
				return spots(spots.get(spots.size() - 1), spots, "supply", 0, 0);
			}
			case "journey/startSpot":
				return spots(w.startSpot(auth(p), i(p, "spotId"), Math.max(1, i(p, "type"))), null, "supply", 0, 0);
			case "journey/quickenedSpot": {
				a = auth(p);
				World.Spot s = w.spot(a, i(p, "spotId"));
				World.pay(a, "supply", Math.max(0, i(p, "supplyNum")));
				s.needTime = (int) ((System.currentTimeMillis() - s.start) / 1000);
				return spots(null, null, "supply", 0, Math.max(0, i(p, "supplyNum")));
			}
			case "journey/arriveSpot":
				return spots(w.arriveSpot(auth(p), i(p, "spotId")), null, "supply", 0, 0);
			case "journey/getQuestionnaire":
				auth(p);
				return m("questionnaire", m("consumeNum", 1, "adStatus", "0", "adUrl", ""));
			case "journey/getSingleQuestionList": {
				a = auth(p);
				World.pay(a, "supply", 1);
				List<Object> list = new ArrayList<Object>();
				for (Map<String, Object> q : Seed.VISA_QUESTIONS) {
					Map<String, Object> item = m("cityId", i(p, "spotId"), "zone", "us");
					item.putAll(q);
					list.add(item);
				}
				return m("consumeType", "supply", "consumeNum", 1, "list", list);
			}
			case "journey/getQuestionnaireReward": {
				a = auth(p);
				World.Spot s = w.spot(a, i(p, "spotId"));
				int reward = 0;
				if (i(p, "state") == 1) {
					w.claim(a, "answer:" + s.cityId);
					s.answerFlag = "1";
					reward = 30;
				}
				World.add(a, "money", reward);
				Map<String, Object> answered = spots(s, null, "money", reward, 0);
				answered.put("perfectState", reward > 0 && perfect(a) ? 1 : 0);
				return answered;
			}
			case "journey/openChest": {
				a = auth(p);
				World.Spot s = w.spot(a, i(p, "spotId"));
				if (a.claims.contains("chest:" + s.cityId)) {
					throw new World.Fail(World.ALREADY, "This chest is already open");
				}
				World.pay(a, "supply", 1);
				a.claims.add("chest:" + s.cityId);
				return m("consumeType", "supply", "consumeNum", 1, "drawTime", 0, "drawConfiguer", m("consumeType", "money", "consumeNum", 50));
			}
			case "journey/chestDraw": {
				a = auth(p);
				World.Spot s = w.spot(a, i(p, "spotId"));
				int draw = Math.max(1, i(p, "drawTime"));
				if (!a.claims.contains("chest:" + s.cityId) || a.claims.contains("draw:" + s.cityId + ":" + draw)) {
					throw new World.Fail(World.ALREADY, "Open the chest first");
				}
				int cost = draw > 1 ? 50 : 0;
				World.pay(a, "money", cost);
				a.claims.add("draw:" + s.cityId + ":" + draw);
				String item = draw == 1 ? nextCollector(a, s.cityId) : null;
				if (item != null) {
					a.collections.add(item);
				} else {
					World.add(a, "supply", 1);
				}
				s.collectionFlag = "1";
				return m("consumeType", "money", "consumeNum", cost, "drawFlag", 1, "drawTime", draw + 1,
						"collectionState", item != null && collected(a) ? 1 : 0, "perfectState", 0, "userPrizeInfoList",
						Seed.list(item != null ? reward("collection", item, 1, "Collection " + item) : reward("supply", "0", 1, "Supply")),
						"drawConfiguer", m("consumeType", "money", "consumeNum", 50));
			}
			case "journey/finishSpotTask": {
				a = auth(p);
				World.Spot s = w.spot(a, i(p, "spotId"));
				w.claim(a, "spottask:" + s.cityId);
				s.taskFlag = "1";
				World.add(a, "supply", 1);
				return spots(s, null, "supply", 1, 0);
			}
			case "journey/receiveSupply":
				a = auth(p);
				w.joined(a, i(p, "journeyId"));
				w.claim(a, "supply:" + i(p, "journeyId"));
				World.add(a, "supply", 3);
				return m("addSupply", 3);
			case "journey/giveSupply":
				a = auth(p);
				w.giveSupply(a, p.get("targetUserId"), date(p));
				return m("rewardType", "supply", "rewardNum", 1, "surplusGiveNum", 5 - World.givenOn(a, date(p)));
			case "journey/acceptSupplyList": {
				List<Object> list = new ArrayList<Object>();
				for (String id : new java.util.LinkedHashSet<String>(auth(p).gifts)) {
					list.add(friendInfo(w.accounts.get(id)));
				}
				return m("list", list);
			}
			case "journey/acceptSupply":
				w.acceptSupply(auth(p), p.get("targetUserId"));
				return m("rewardType", "supply", "rewardNum", 1, "surplusGiveNum", 0);
			case "journey/finishReward":
			case "journey/collectionReward":
			case "journey/perfectReward": {
				a = auth(p);
				w.joined(a, i(p, "journeyId"));
				if (!(path.endsWith("finishReward") ? chapterEnd(a) : path.endsWith("collectionReward") ? collected(a) : perfect(a))) {
					throw new World.Fail(World.FAILED, "This reward is not earned yet");
				}
				w.claim(a, path + ":" + i(p, "journeyId"));
				if (path.endsWith("finishReward")) {
					World.add(a, "money", 100);
					return reward("money", "0", 100, "Coins");
				}
				if (path.endsWith("collectionReward")) {
					World.add(a, "diamond", 5);
					return reward("diamond", "0", 5, "Diamonds");
				}
				return reward("pet", "1", 1, "Pet");
			}
		}
		throw new World.Fail(World.FAILED, "Unknown call " + path);
	}

	/**
	 * The data object of a refusal of path: where the client reads data without checking the
	 * status (e.g. on 4109), the keys it dereferences, empty.
	 */
	Map<String, Object> failData(String path) {
		List<Object> none = new ArrayList<Object>();
		switch (path) {
			case "task/taskList":
				return m("finishedCityTaskIdList", none, "finishedSpecialTaskIdList", none, "cityTaskList", none, "specialTaskList", none);
			case "passport/getPassportCheckInInfo":
				return m("checkInFlag", 1, "surplusTime", Seed.passportRank(1).get("needWalkDay"), "nowContainerNum", 5000,
						"rewardType", "money", "rewardNum", 0, "nextPassportRank", Seed.passportRank(1));
			case "friend/friendsListAndStepNum":
			case "step/worldStepNumRank":
				return m("myWorldRank", "0", "topList", none, "list", none);
			case "city/unlockEvent":
				return m("rewardNum", 0, "rewardType", "none", "rewardKm", 0, "consumeEnergyNum", 0);
			case "city/arriveCity":
				return m("rewardNum", 0, "rewardType", "none");
			case "journey/quickenedSpot":
				return spots(null, null, "supply", 0, 0);
			case "user/loginByPhone":
			case "user/loginByEmail":
				return m("surplusTime", 0);
		}
		return m("list", none);
	}

	// ---- helpers ----

	private World.Account auth(Map<String, String> p) {
		return w.auth(p.get("userId"), p.get("token"));
	}

	static boolean empty(String s) {
		return s == null || s.trim().length() == 0;
	}

	static int i(Map<String, String> p, String key) {
		try {
			return Integer.parseInt(p.get(key).trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/** The day a request is about: userDate, else the date of userDateTime, else today. */
	static String date(Map<String, String> p) {
		String d = p.get("userDate") != null ? p.get("userDate") : p.get("userDateTime");
		return d != null && d.matches("\\d{4}-\\d{2}-\\d{2}.*") ? d.substring(0, 10) : World.today();
	}

	static String time(long ms) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
	}

	private String img() {
		return w.base + "/app/img/default.png";
	}

	private Seed.City city(int id) {
		Seed.City c = Seed.city(id);
		if (c == null) {
			throw new World.Fail(World.NO_CITY, "This city does not exist");
		}
		return c;
	}

	private Seed.Event event(int id) {
		Seed.Event e = Seed.event(id);
		if (e == null) {
			throw new World.Fail(World.FAILED, "No such event");
		}
		return e;
	}

	Map<String, Object> userInfo(World.Account a) {
		Seed.City c = Seed.city(a.nowCityId);
		return m("id", a.id, "userId", a.userId, "token", a.token, "nickName", a.nickName, "sex", a.sex, "birth", a.birth,
				"realCountry", "US", "startPlace", "", "headImgurl", a.headImgurl, "headPendant", 0, "money", a.money, "supply", a.supply,
				"diamond", a.diamond, "maxStep", World.maxStep(a), "stepNumSum", World.stepSum(a), "cityNum", a.cities.size(),
				"countryNum", w.countries(a), "admireNum", a.admireNum, "passportRank", a.passportRank, "signNum", a.signNum,
				"container", a.container, "nowCityId", a.nowCityId, "arriveCityId", a.arriveCityId,
				"continents", continents(a), "nowContinents", a.nowContinents, "nowKm", a.nowKm,
				"nextCityKm", a.nextCityKm, "registerTime", time(a.registerTime), "lastLoginTime", time(a.lastLoginTime),
				"registerTimestamp", a.registerTime, "lastLoginTimestamp", a.lastLoginTime, "userStatus", "0", "rongCloudToken", "rc-" + a.userId,
				"walkupId", String.valueOf(100000 + a.id), "nowCityName", c == null ? "" : c.name, "nowCountryName", c == null ? "" : c.country);
	}

	/** The ids of the continents the user has reached a city on, comma-separated ("1,2"). */
	private static String continents(World.Account a) {
		java.util.Set<Integer> ids = new java.util.TreeSet<Integer>();
		for (Integer id : a.cities.keySet()) {
			ids.add(Seed.city(id).continent);
		}
		StringBuilder out = new StringBuilder();
		for (Integer id : ids) {
			out.append(out.length() == 0 ? "" : ",").append(id);
		}
		return out.toString();
	}

	private Map<String, Object> login(World.Account a) {
		return m("surplusTime", 0, "userInfo", userInfo(a), "finishAchievementList", achievements(a));
	}

	private static List<Object> achievements(World.Account a) {
		List<Object> list = new ArrayList<Object>();
		for (Map.Entry<Integer, long[]> e : a.achievements.entrySet()) {
			list.add(achievement(e.getKey(), e.getValue()));
		}
		return list;
	}

	private static Map<String, Object> achievement(int id, long[] state) {
		return m("id", id, "status", (int) state[0], "timestamp", state[1], "rewardNum", Seed.ACHIEVEMENT_REWARD);
	}

	private Map<String, Object> cityData(World.Account a, String rewardType, int rewardNum) {
		Seed.City c = Seed.city(a.nowCityId);
		return m("rewardNum", rewardNum, "rewardType", rewardType, "nowKm", a.nowKm, "nowContinents", a.nowContinents,
				"nowCityId", a.nowCityId, "arriveCityId", a.arriveCityId, "nextCityKm", a.nextCityKm,
				"cityName", c == null ? "" : c.name, "countryName", c == null ? "" : c.country);
	}

	private Map<String, Object> eventInfo(Seed.Event e) {
		Seed.City c = Seed.city(e.cityId);
		return m("id", e.id, "cityId", e.cityId, "needKm", e.needKm, "name", e.name, "nameEn", e.name, "moreDesc", e.name + " on the road",
				"moreDescEn", e.name + " on the road", "cityName", c.name, "imgUrl", img());
	}

	private Map<String, Object> fileInfo(Seed.City c) {
		return m("cityId", c.id, "fileUrl", w.base + "/app/res/city/" + c.id + ".zip", "fileSign", w.citySigns.get(c.id),
				"versionNum", Seed.VERSION.get("cityResourceVersion"));
	}

	private Map<String, Object> passport(World.Account a, String date, int reward) {
		return m("checkInFlag", a.claims.contains("checkin:" + date) ? 1 : 0, "surplusTime", w.passportSurplus(a),
				"nowContainerNum", a.container, "rewardType", "money", "rewardNum", reward,
				"nextPassportRank", Seed.passportRank(a.passportRank + 1));
	}

	private Map<String, Object> rankItem(World.Account b, String date) {
		Seed.City c = Seed.city(b.nowCityId);
		return m("id", b.id, "userId", b.userId, "nickName", b.nickName, "headImgurl", b.headImgurl, "nowCityId", String.valueOf(b.nowCityId),
				"nowCityName", c == null ? "" : c.name, "nowCountryName", c == null ? "" : c.country, "admireNum", b.admireNum,
				"nowStepNum", b.steps(date));
	}

	private Map<String, Object> friendInfo(World.Account b) {
		Seed.City c = Seed.city(b.nowCityId);
		return m("friendUserid", b.userId, "userId", b.userId, "nickName", b.nickName, "headImgUrl", b.headImgurl, "headImgurl", b.headImgurl,
				"nowCityName", c == null ? "" : c.name, "nowCountryName", c == null ? "" : c.country);
	}

	/** A user as the search, recommend, visitor and thumbs-up lists show one. */
	private Map<String, Object> userItem(World.Account a, World.Account b) {
		Seed.City c = Seed.city(b.nowCityId);
		return m("id", b.id, "userId", b.userId, "nickName", b.nickName, "headImgurl", b.headImgurl, "nowCityId", b.nowCityId,
				"nowCityName", c == null ? "" : c.name, "nowCountryName", c == null ? "" : c.country, "admireNum", b.admireNum,
				"isFriend", a.friends.contains(b.userId) ? 1 : 0);
	}

	private static Map<String, Object> reward(String type, String typeId, int num, String name) {
		return m("rewardType", type, "rewardTypeId", typeId, "rewardNum", num, "rewardName", name, "rewardDescription", num + " " + name);
	}

	private Map<String, Object> journey(World.Account a, int id) {
		Map<String, Object> log = null;
		if (a.journeys.contains(id)) {
			log = m("journeyId", id, "partState", "1", "supplyState", flag(a, "supply:" + id), "finishState", chapterEnd(a) ? "1" : "0",
					"finishRewardState", flag(a, "journey/finishReward:" + id), "perfectState", perfect(a) ? "1" : "0",
					"perfectRewardState", flag(a, "journey/perfectReward:" + id), "collectionState", collected(a) ? "1" : "0",
					"collectionRewardState", flag(a, "journey/collectionReward:" + id), "perfectRewardType", "", "perfectRewardNum", "0",
					"perfectRewardId", "", "perfectRewardDescription", "");
		}
		return m("id", id, "readNum", 0, "adState", "0", "adUrl", "", "shareUrl", w.base + "/app/page/journey" + id,
				"rewardSupplyNum", 3, "collectionList", new ArrayList<Object>(a.collections), "journeyLogs", log);
	}

	/** Every city of the chapters but their first (the cities with an answer star) answered right. */
	private static boolean perfect(World.Account a) {
		for (int k = 1; k < Seed.CHAPTERS.length; k++) {
			for (int city = Seed.CHAPTERS[k][0] + 1; city <= Seed.CHAPTERS[k][1]; city++) {
				World.Spot s = a.spots.get(city);
				if (s == null || !"1".equals(s.answerFlag)) {
					return false;
				}
			}
		}
		return true;
	}

	/** Every collector of the chapters drawn (the client counts them against the whole id span). */
	private static boolean collected(World.Account a) {
		return a.collections.size() >= Seed.COLLECTORS * (Seed.CHAPTERS.length - 1);
	}

	/** The city's chapter's first collector not drawn yet, or null. */
	private static String nextCollector(World.Account a, int cityId) {
		int k = World.chapterOf(cityId);
		for (int id = Seed.COLLECTORS * (k - 1) + 1; k > 0 && id <= Seed.COLLECTORS * k; id++) {
			if (!a.collections.contains(id + "")) {
				return id + "";
			}
		}
		return null;
	}

	/** A chapter's last city reached (16, 32 or 48): the client counts the journey finished. */
	private static boolean chapterEnd(World.Account a) {
		for (int k = 1; k < Seed.CHAPTERS.length; k++) {
			World.Spot s = a.spots.get(Seed.CHAPTERS[k][1]);
			if (s != null && "1".equals(s.arriveFlag)) {
				return true;
			}
		}
		return false;
	}

	private static String flag(World.Account a, String claim) {
		return a.claims.contains(claim) ? "1" : "0";
	}

	private static Map<String, Object> spotLog(World.Spot s) {
		return s == null ? null : m("cityId", s.cityId, "needTime", s.needTime, "walkType", s.walkType, "arriveTime", s.arriveTime / 1000,
				"arriveFlag", s.arriveFlag, "collectionFlag", s.collectionFlag, "answerFlag", s.answerFlag, "taskFlag", s.taskFlag,
				"surplusTime", s.surplus());
	}

	private static Map<String, Object> spots(World.Spot current, List<World.Spot> list, String rewardType, int rewardNum, int lessSupply) {
		List<Object> logs = new ArrayList<Object>();
		for (World.Spot s : list == null ? new ArrayList<World.Spot>() : list) {
			logs.add(spotLog(s));
		}
		return m("collectionState", 0, "perfectState", 0, "rewardType", rewardType, "rewardNum", rewardNum, "lessSupply", lessSupply,
				"spotCityLogs", spotLog(current), "list", logs);
	}
}
