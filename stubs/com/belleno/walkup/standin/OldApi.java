/*
 * Stand-in for the game server's older API (see GameServer): answers the GETs and multipart posts
 * that base/http/StepHttpRequest sends to base.utils.Api.commonUrl + page. handle() returns the
 * payload keys that sit beside status/errorcode/errmsg/time in the flat reply base/bean/* read;
 * a refusal throws World.Fail. Credentials are userid and toke.
 */
package com.belleno.walkup.standin;

import static com.belleno.walkup.standin.Seed.m;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class OldApi {
	private final World w;
	String msg;

	OldApi(World w) {
		this.w = w;
	}

	Map<String, Object> handle(String page, Map<String, String> p, Map<String, byte[]> files) {
		msg = "ok";
		World.Account a;
		switch (page) {
			case "login":
				try {
					a = w.login(p.get("phone"), p.get("password"));
				} catch (World.Fail f) {
					World.Account banned = w.account(p.get("phone"));
					f.data = m("time", banned == null ? 0 : Math.max(0, (banned.bannedUntil - System.currentTimeMillis()) / 1000));
					throw f;
				}
				return m("newuser", "0", "userinfo", user(a));
			case "refreshUserinfo":
				return m("userinfo", user(auth(p)));
			case "version":
				return m("version", m("id", "1", "f_now_version", Seed.VERSION.get("nowVersion"), "f_city_version", "1", "f_prop_version", "1",
						"f_notice_version", "1", "f_sign_version", "1", "f_achievements_version", "1", "f_type", "0",
						"f_low_version", Seed.VERSION.get("nowVersion"), "f_now_version_num", String.valueOf(Seed.VERSION.get("nowVersionNum")),
						"f_version_log", ""));
			case "sendRegisterCode":
			case "sendForgetCode":
				w.sendCode(page.contains("Register") ? "reg" : "fgt", p.get("phone"));
				msg = "Code sent";
				return m();
			case "checkRegisterCode":
			case "checkForgetCode":
				a = w.checkCode(page.contains("Register") ? "reg" : "fgt", p.get("phone"), p.get("code"));
				return m("userid", a.userId, "toke", a.token);
			case "userinfo":
				a = auth(p);
				w.register(a, p.get("nickname"), p.get("password"), files.get("uploadFile") == null ? null : w.store(a, files.get("uploadFile")));
				a.sex = AppApi.i(p, "sex");
				return m("userinfo", user(a), "userid", a.userId, "toke", a.token);
			case "updateuserinfo":
			case "changeheadimg":
				a = auth(p);
				if (!AppApi.empty(p.get("nickname"))) {
					a.nickName = p.get("nickname");
				}
				if (!AppApi.empty(p.get("sex"))) {
					a.sex = AppApi.i(p, "sex");
				}
				if (files.get("uploadFile") != null) {
					a.headImgurl = w.store(a, files.get("uploadFile"));
				}
				return m("f_headimgurl", a.headImgurl, "userinfo", user(a));
			case "forget_password":
				a = auth(p);
				a.password = p.get("password");
				return m("userid", a.userId, "toke", a.token, "userinfo", user(a));

			// ---- steps, logs, ranks ----
			case "getWeekStepNum": {
				auth(p);
				World.Account t = w.accounts.containsKey(p.get("queryuserid")) ? w.accounts.get(p.get("queryuserid")) : auth(p);
				java.time.LocalDate day = java.time.LocalDate.now().minusDays(7L * (Math.max(1, AppApi.i(p, "page")) - 1));
				List<Object> list = new ArrayList<Object>();
				for (int k = 6; k >= 0; k--) {
					String d = day.minusDays(k).toString();
					list.add(m("setpnum", t.steps(d), "date", d));
				}
				return m("weeksetpnumlist", list);
			}
			case "getWalkLogs": {
				a = auth(p);
				int from = (Math.max(1, AppApi.i(p, "page")) - 1) * 10;
				List<Object> list = new ArrayList<Object>();
				for (int k = from; k < Math.min(from + 10, a.walkLogs.size()); k++) {
					Map<String, Object> log = a.walkLogs.get(k);
					list.add(m("id", k + 1, "f_type", log.get("type"), "f_time", AppApi.time((Long) log.get("createTimestamp")), "f_userid", a.userId,
							"f_setpnum", 0, "f_log", log.get("log"), "f_zhu_evenid", String.valueOf(log.get("eventId")),
							"f_zi_evenid", String.valueOf(log.get("selectId"))));
				}
				return m("setpnumlist", list);
			}
			case "paihang": {
				a = auth(p);
				String date = AppApi.date(stringMap("userDateTime", p.get("time")));
				List<World.Account> ranked = World.ranked(w.users(), date);
				List<Object> list = new ArrayList<Object>();
				for (int k = 0; k < ranked.size() && k < 20; k++) {
					World.Account b = ranked.get(k);
					list.add(m("id", String.valueOf(b.id), "paiming", String.valueOf(k + 1), "f_userid", b.userId, "f_nickname", b.nickName,
							"f_headimgurl", b.headImgurl, "f_now_city", String.valueOf(b.nowCityId), "f_admire_num", b.admireNum,
							"f_sex", String.valueOf(b.sex), "myself", b == a ? "1" : "0", "f_nowsetpnum", String.valueOf(b.steps(date)),
							"f_rank", String.valueOf(b.passportRank)));
				}
				return m("myranking", String.valueOf(ranked.indexOf(a) + 1), "paihanglist", list);
			}

			// ---- friends ----
			case "getotheruserinfo": {
				a = auth(p);
				World.Account b = w.user(p.get("otheruserid"));
				Map<String, Object> info = friend(a, b);
				return m("ouserinfo", info, "finishachievementlist", achievements(b));
			}
			case "friendapply":
				w.apply(w.auth(p.get("added"), p.get("toke")), p.get("isadded"));
				msg = "Request sent";
				return m();
			case "liked":
				w.admire(auth(p), p.get("ouserid"));
				return m();
			case "getFriendsList":
			case "fuzzysearchUserinfo": {
				a = auth(p);
				String key = p.get("keyword") == null ? "" : p.get("keyword").trim();
				List<Object> list = new ArrayList<Object>();
				for (World.Account b : AppApi.i(p, "page") > 1 ? new ArrayList<World.Account>() : w.users()) {
					boolean hit = "getFriendsList".equals(page) ? !a.friends.contains(b.userId)
							: key.length() > 0 && (b.nickName.contains(key) || key.equals(b.phone));
					if (b != a && hit) {
						list.add(friend(a, b));
					}
				}
				return m("sumnum", list.size(), "nowpage", Math.max(1, AppApi.i(p, "page")), "sumpage", 1, "userlist", list);
			}
			case "friendslist": {
				a = auth(p);
				List<Object> list = new ArrayList<Object>();
				for (World.Account b : w.friends(a)) {
					list.add(friend(a, b));
				}
				return m("friendslist", list);
			}
			case "friendStepNum": {
				a = auth(p);
				List<Object> list = new ArrayList<Object>();
				for (World.Account b : w.friends(a)) {
					list.add(m("f_userid", b.userId, "f_nowsetpnum", b.steps(World.today())));
				}
				return m("friendSetpNumList", list);
			}
			case "checkisnotuser": {
				a = auth(p);
				List<Object> list = new ArrayList<Object>();
				for (String key : (p.get("usergroup") == null ? "" : p.get("usergroup")).split(",")) {
					World.Account b = w.account("sina".equals(p.get("type")) || "qq".equals(p.get("type")) ? p.get("type") + ":" + key.trim() : key.trim());
					if (key.trim().length() > 0 && b != null && b.registered && b != a) {
						list.add(m("isfriend", a.friends.contains(b.userId) ? "1" : "0", "f_headimgurl", b.headImgurl, "param", key.trim(),
								"f_sex", String.valueOf(b.sex), "f_userid", b.userId, "f_nickname", b.nickName));
					}
				}
				return m("trueuserlist", list);
			}
			case "validatefriend":
				w.accept(auth(p), AppApi.i(p, "applyid"));
				return m();
			case "myLikes": {
				a = auth(p);
				List<Object> list = new ArrayList<Object>();
				for (Map.Entry<String, Long> e : AppApi.i(p, "page") > 1 ? new java.util.HashMap<String, Long>().entrySet() : a.admirers.entrySet()) {
					World.Account b = w.accounts.get(e.getKey());
					list.add(m("f_userid", b.userId, "f_headimgurl", b.headImgurl, "f_nickname", b.nickName, "f_sex", String.valueOf(b.sex),
							"time", AppApi.time(e.getValue())));
				}
				return m("userlist", list, "sumpage", 1, "nowpage", Math.max(1, AppApi.i(p, "page")));
			}
			case "getFriendApplyInfo": {
				a = auth(p);
				List<Object> list = new ArrayList<Object>();
				for (World.Apply ap : w.appliesTo(a)) {
					World.Account b = w.accounts.get(ap.from);
					list.add(m("id", ap.id, "f_added", b.userId, "f_isadded", a.userId, "f_create_time", AppApi.time(ap.time),
							"f_update_time", AppApi.time(ap.time), "f_arrive_city", String.valueOf(b.arriveCityId), "f_nickname", b.nickName,
							"f_sex", String.valueOf(b.sex), "f_status", ap.accepted ? "1" : "0", "f_headimgurl", b.headImgurl, "f_message", ""));
				}
				return m("friendsApplyList", list);
			}

			// ---- messages ----
			case "sysMsgNotice": {
				List<Object> list = new ArrayList<Object>();
				for (Map<String, Object> n : Seed.NOTICES) {
					list.add(m("id", String.valueOf(n.get("msgId")), "f_title", n.get("title"), "f_desc", n.get("description"), "f_type", n.get("type"),
							"f_status", 1, "f_start_time", n.get("startTime"), "f_end_time", n.get("endTime"), "f_url", n.get("linkUrl"),
							"f_reward_money", "money".equals(n.get("rewardType")) ? n.get("rewardNum") : 0, "f_reward_energy", 0, "f_imgurl", img()));
				}
				return m("noticelist", list);
			}
			case "sysMsgPersonal": {
				a = auth(p);
				List<Object> list = new ArrayList<Object>();
				for (Map<String, Object> s : Seed.SYSTEM_MESSAGES) {
					list.add(m("id", s.get("msgId"), "f_title", s.get("title"), "f_desc", s.get("description"), "f_type", s.get("type"),
							"f_status", a.read.contains("sys:" + s.get("msgId")) ? "1" : "0", "f_start_time", AppApi.time(a.registerTime),
							"f_end_time", "2030-01-01 00:00:00", "f_url", s.get("url"), "f_userid", a.userId,
							"f_reward_money", "money".equals(s.get("rewardType")) ? s.get("rewardNum") : 0, "f_reward_energy", 0, "f_imgurl", img()));
				}
				return m("sysmgslist", list);
			}
			case "markSysMsg":
				a = auth(p);
				for (String id : (p.get("idgroup") == null ? "" : p.get("idgroup")).split(",")) {
					if (id.trim().length() > 0) {
						a.read.add("sys:" + id.trim());
					}
				}
				return m();
			case "receiveNoticeAward": {
				a = auth(p);
				Map<String, Object> n = Seed.message(Seed.NOTICES, AppApi.i(p, "id"));
				if (n == null) {
					throw new World.Fail(World.FAILED, "No such message");
				}
				w.claim(a, "notice:" + n.get("msgId"));
				World.add(a, (String) n.get("rewardType"), (Integer) n.get("rewardNum"));
				return m("f_reward_money", "money".equals(n.get("rewardType")) ? n.get("rewardNum") : 0, "f_reward_energy", 0);
			}
			case "question": {
				List<Object> list = new ArrayList<Object>();
				for (Map<String, Object> q : Seed.FAQ) {
					list.add(m("id", q.get("id"), "f_question", q.get("question"), "f_answer", q.get("answer")));
				}
				return m("FAQlist", list);
			}
			case "message":
				if (AppApi.empty(p.get("message"))) {
					throw new World.Fail(World.FAILED, "Write a message first");
				}
				msg = "Thanks for your feedback";
				return m();

			// ---- tasks, activities, achievements ----
			case "tasklist": {
				a = auth(p);
				List<Object> list = new ArrayList<Object>(), done = new ArrayList<Object>();
				for (Map<String, Object> t : Seed.CITY_TASKS) {
					boolean claimed = a.claims.contains("city:" + t.get("id") + ":" + World.today());
					list.add(m("id", t.get("id"), "taskid", String.valueOf(t.get("id")), "f_task_type", "1", "f_task_name", t.get("name"),
							"f_task_desc", t.get("name"), "f_task_subdesc", "", "f_task_claim", t.get("claimType"),
							"f_task_claim_num", String.valueOf(t.get("claimNum")), "f_task_money", t.get("rewardNum"), "f_power_num", 0,
							"f_task_imgurl", img(), "status", claimed ? "1" : "0"));
					if (claimed) {
						done.add(String.valueOf(t.get("id")));
					}
				}
				return m("tasklist", list, "finish_taskid", done);
			}
			case "finishtask": {
				a = auth(p);
				Map<String, Object> task = null;
				for (Map<String, Object> t : Seed.CITY_TASKS) {
					task = String.valueOf(t.get("id")).equals(p.get("taskid")) ? t : task;
				}
				if (task == null) {
					throw new World.Fail(World.FAILED, "No such task");
				}
				w.claim(a, "city:" + task.get("id") + ":" + World.today());
				World.add(a, (String) task.get("rewardType"), (Integer) task.get("rewardNum"));
				return m("f_reward_money", task.get("rewardNum"));
			}
			case "activeInfoList": {
				a = w.accounts.get(p.get("userid"));
				Map<String, Object> s = Seed.ACTIVE;
				return m("activelist", Seed.list(m("id", s.get("id"), "activeID", String.valueOf(s.get("id")), "f_name", s.get("name"),
						"f_title", s.get("title"), "f_desc", s.get("description"), "f_rules", s.get("rule"), "f_type", "3", "f_status", "1",
						"f_iscarousel", "0", "f_carousel_imgurl", img(), "f_icon_imgurl", img(), "f_banner_imgurl", img(), "f_label_imgurl", img(),
						"f_context_imgurl", img(), "f_more_url", "", "f_start_time", s.get("startTime"), "f_end_time", s.get("endTime"),
						"f_show_start_time", s.get("showStartTime"), "f_show_end_time", s.get("showEndTime"),
						"f_reward_end_time", s.get("rewardEndTime"), "f_ispart", a != null && a.actives.contains(1) ? "1" : "0", "f_part_num", 0,
						"f_read_num", 0, "f_share_title", s.get("shareTitle"), "f_share_url", w.base + "/app/page/active1", "f_share_imgurl", img(),
						"f_share_context", s.get("shareContext"), "f_button_context", s.get("buttonContext"), "f_reward_type", "money",
						"f_reward_desc", s.get("rewardDesc"), "f_alert", "0", "f_alert_imgurl", img(), "isEnd", "0")));
			}
			case "activeTaskList":
				a = auth(p);
				boolean finished = a.claims.contains("activetask:" + Seed.ACTIVE_TASK_ID);
				return m("activeTaskList", Seed.list(m("id", Seed.ACTIVE_TASK_ID, "taskInfoid", String.valueOf(Seed.ACTIVE_TASK_ID),
						"f_activeid", "1", "f_type", "1", "f_name", "Walk 5000", "f_desc", "Walk 5000 steps", "f_imgurl", img(),
						"f_claim_num", Seed.ACTIVE_TASK_STEPS, "f_continued_num", 1, "f_status", "1", "f_isfinish", finished ? "1" : "0",
						"f_claim", "steps", "f_start_time", Seed.ACTIVE.get("startTime"), "f_end_time", Seed.ACTIVE.get("endTime"),
						"f_reward_type", "money", "f_reward_id", "0", "f_reward_end_time", Seed.ACTIVE.get("rewardEndTime"))));
			case "readActive":
				return m();
			case "partActive":
				auth(p).actives.add(AppApi.i(p, "id"));
				return m();
			case "apartuser": {
				List<Object> list = new ArrayList<Object>();
				for (World.Account b : w.users()) {
					if (b.actives.contains(AppApi.i(p, "id"))) {
						list.add(m("f_headimgurl", b.headImgurl, "f_nickname", b.nickName, "f_sex", String.valueOf(b.sex), "f_userid", b.userId));
					}
				}
				return m("userlist", list);
			}
			case "finishActive":
				a = auth(p);
				w.claim(a, "activetask:" + Seed.ACTIVE_TASK_ID);
				World.add(a, "money", Seed.ACTIVE_TASK_REWARD);
				return m("userRewardInfo", Seed.list(m("f_desc", Seed.ACTIVE_TASK_REWARD + " coins", "f_code", "", "f_reward_img", img(),
						"f_type", "money", "f_num", Seed.ACTIVE_TASK_REWARD)));
			case "finishAchievement": {
				int id = AppApi.i(p, "id");
				long[] state = w.finishAchievement(auth(p), id);
				return m("id", String.valueOf(id), "achievementStatus", 0, "timestamp", state[1]);
			}
			case "receiveAchievementAward":
				w.receiveAchievement(auth(p), AppApi.i(p, "id"));
				return m("id", p.get("id"), "f_reward_money", Seed.ACHIEVEMENT_REWARD);

			// ---- map ----
			case "commEnergy": {
				a = auth(p);
				Object[] r = w.move(a, Math.max(0, AppApi.i(p, "km")));
				return m("f_now_city", String.valueOf(a.nowCityId), "f_arrive_city", String.valueOf(a.arriveCityId), "f_now_km", a.nowKm,
						"f_next_ckm", a.nextCityKm, "consumekm", r[0], "unlockevent", "event".equals(r[1]) ? r[2] : 0,
						"unlockcity", "city".equals(r[1]) ? String.valueOf(r[2]) : "0", "need_visa", "visa".equals(r[1]) ? String.valueOf(r[2]) : "0");
			}
			case "arrivecity": {
				a = auth(p);
				Seed.City c = w.arrive(a, AppApi.i(p, "cityid"));
				Map<String, Object> data = place(a);
				data.put("f_reward_money", c.reward);
				return data;
			}
			case "getevent":
			case "eventinfo": {
				auth(p);
				Seed.Event e = Seed.event(AppApi.i(p, "getevent".equals(page) ? "eventid" : "zhu_eventid"));
				if (e == null) {
					throw new World.Fail(World.FAILED, "No such event");
				}
				Seed.City c = Seed.city(e.cityId);
				List<Object> options = new ArrayList<Object>();
				Object chosen = null;
				for (Map<String, Object> o : e.options) {
					options.add(m("id", o.get("id"), "f_select", o.get("selectDesc"), "f_result", o.get("resultDesc"),
							"f_reward_km", o.get("rewardKm"), "f_reward_money", String.valueOf("money".equals(o.get("rewardType")) ? o.get("rewardNum") : 0),
							"f_reward_exp", 0, "f_need_money", 0, "f_xiaohao_km", 0, "f_istrue", "1"));
					chosen = o.get("id").equals(AppApi.i(p, "zi_eventid")) || chosen == null ? options.get(options.size() - 1) : chosen;
				}
				return m("zhu_event", m("id", String.valueOf(e.id), "f_eventid", String.valueOf(e.id), "f_cityid", String.valueOf(e.cityId),
						"f_cityname", c.name, "f_name", e.name, "f_need_km", e.needKm, "f_istrue", "1", "f_desc", e.name + " on the road"),
						"zi_event", "getevent".equals(page) ? options : chosen);
			}
			case "getCompeleteEvent": {
				a = auth(p);
				int optionId = AppApi.i(p, "eventid");
				for (Seed.Event e : Seed.EVENTS) {
					for (Map<String, Object> o : e.options) {
						if ((Integer) o.get("id") == optionId) {
							w.unlockEvent(a, e.id, optionId);
							Map<String, Object> data = place(a);
							data.put("f_reward_money", "money".equals(o.get("rewardType")) ? o.get("rewardNum") : 0);
							return data;
						}
					}
				}
				throw new World.Fail(World.FAILED, "No such event choice");
			}
			case "getvisaquestion": {
				auth(p);
				List<Object> list = new ArrayList<Object>();
				for (Map<String, Object> q : Seed.VISA_QUESTIONS) {
					list.add(m("id", q.get("id"), "f_cityid", p.get("cityid"), "f_question", q.get("question"), "f_answer_one", q.get("answerOne"),
							"f_answer_two", q.get("answerTwo"), "f_answer_ture", q.get("answerTrue")));
				}
				return m("questionlist", list);
			}
			case "getvisa":
				w.visa(auth(p), AppApi.i(p, "cityid"));
				return m("code", 200);
			case "onemycity": {
				a = auth(p);
				// the older client names a city "city" + its place on the route x 10 (city0010); "0" is none yet
				String id = p.get("cityid") == null ? "" : p.get("cityid");
				Seed.City c = Seed.city(id.startsWith("city") ? AppApi.i(stringMap("id", id.substring(4)), "id") / 10 : AppApi.i(p, "cityid"));
				if (c == null) {
					return m("mycityfnfo", m("id", 0, "f_useid", a.userId, "f_cityid", id, "f_cityname", "", "f_city_status", "0",
							"f_arrival_time", "", "f_visa_time", "", "f_arrival_num", 0));
				}
				Long at = a.cities.get(c.id), visa = a.visas.get(c.country);
				return m("mycityfnfo", m("id", c.id, "f_useid", a.userId, "f_cityid", String.valueOf(c.id), "f_cityname", c.name,
						"f_city_status", at == null ? "0" : "1", "f_arrival_time", at == null ? "" : AppApi.time(at),
						"f_visa_time", visa == null ? "" : AppApi.time(visa), "f_arrival_num", at == null ? 0 : 1));
			}

			// ---- store ----
			case "store": {
				List<Object> energy = new ArrayList<Object>(), money = new ArrayList<Object>();
				for (Map<String, Object> prop : Seed.PROPS) {
					boolean isEnergy = "energy".equals(prop.get("propType"));
					if (isEnergy || "money".equals(prop.get("propType"))) {
						int num = (Integer) prop.get("propNum");
						(isEnergy ? energy : money).add(m("id", prop.get("id"), "f_propid", String.valueOf(prop.get("id")), "f_propname", prop.get("name"),
								"f_type", prop.get("propType"), "f_desc", prop.get("name"), "f_store", "1", "f_usetime", "0",
								"f_function", String.valueOf(isEnergy ? num / Seed.ENERGY_PER_KM : num), "f_money", prop.get("currencyNum"), "f_imgurl", img()));
					}
				}
				return m("prop_energy_list", energy, "prop_money_list", money);
			}
			case "wxPay":
				a = w.accounts.get(p.get("userid"));
				if (a == null) {
					throw new World.Fail(World.TOKEN, "Your login has expired, please log in again");
				}
				return m("orderId", w.placeOrder(a, p.get("f_goods_id")), "payparameters", m("appid", "wx-app", "partnerid", "p",
						"prepayid", "pp", "noncestr", "n", "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "sign", "s"));
		}
		throw new World.Fail(World.FAILED, "Unknown page " + page);
	}

	private World.Account auth(Map<String, String> p) {
		return w.auth(p.get("userid"), p.get("toke"));
	}

	private String img() {
		return w.base + "/app/img/default.png";
	}

	private static Map<String, String> stringMap(String key, String value) {
		Map<String, String> map = new java.util.HashMap<String, String>();
		map.put(key, value);
		return map;
	}

	private static List<Object> achievements(World.Account a) {
		List<Object> list = new ArrayList<Object>();
		for (Map.Entry<Integer, long[]> e : a.achievements.entrySet()) {
			list.add(m("id", String.valueOf(e.getKey()), "status", String.valueOf(e.getValue()[0]), "timestamp", e.getValue()[1],
					"f_userid", a.userId, "achievementStatus", (int) e.getValue()[0]));
		}
		return list;
	}

	/** Where a stands, as UnLockCityResult reads it. */
	private Map<String, Object> place(World.Account a) {
		return m("f_cityid", String.valueOf(a.nowCityId), "f_arrive_city", String.valueOf(a.arriveCityId), "f_next_ckm", a.nextCityKm,
				"f_now_km", a.nowKm, "f_reward_exp", 0, "f_reward_money", 0, "upgrade", m("f_container", a.container, "f_istrue", "0",
						"f_next_exp", 100, "f_now_exp", 0, "f_power_num", 0, "f_rank", a.passportRank));
	}

	/** Another user as FriendsInfo and OuserInfo read one. */
	private Map<String, Object> friend(World.Account a, World.Account b) {
		return m("id", b.id, "isfriend", a.friends.contains(b.userId) ? "1" : "0", "f_userid", b.userId, "f_nickname", b.nickName,
				"f_headimgurl", b.headImgurl, "f_sex", String.valueOf(b.sex), "f_admire_num", String.valueOf(b.admireNum),
				"f_nowsetpnum", b.steps(World.today()), "f_maxsetp", World.maxStep(b), "f_setpnum_sum", World.stepSum(b),
				"f_now_km", b.nowKm, "f_next_ckm", b.nextCityKm, "f_now_city", String.valueOf(b.nowCityId),
				"f_arrive_city", String.valueOf(b.arriveCityId), "f_citynum", b.cities.size(), "f_continents", Seed.CONTINENT_NAMES[b.nowContinents],
				"f_register_time", AppApi.time(b.registerTime), "f_login_time", AppApi.time(b.lastLoginTime), "f_money", b.money,
				"f_rank", b.passportRank, "f_medalnum", 0, "f_medal", "", "f_next_exp", 100, "f_now_exp", 0);
	}

	/** The own user record (old UserInfo, f_* keys). */
	private Map<String, Object> user(World.Account a) {
		Map<String, Object> info = friend(a, a);
		info.putAll(m("f_toke", a.token, "f_phone", a.phone, "f_email", a.email, "f_password", "", "f_os", "android",
				"f_login_time", new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(a.lastLoginTime)),
				"f_userstatus", "0", "f_visa_status", "0", "f_container", a.container, "f_power_num", 0, "f_zkm", 0, "f_tasknum", 0,
				"f_rongyun_token", "rc-" + a.userId, "finishachievementlist", achievements(a)));
		return info;
	}
}
