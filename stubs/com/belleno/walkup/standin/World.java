/*
 * Stand-in for the game server's data store (see GameServer): the in-memory accounts, friend
 * requests, verification codes and served files, and the game rules both API generations share.
 * A rule that refuses throws Fail with the error code the client tests. Public only so that
 * tests can name World.Account.
 */
package com.belleno.walkup.standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class World {
	static final int OK = 4000, FAILED = 4001, ALREADY = 4002, EXISTS = 4003, TOKEN = 4109, BANNED = 4110,
			NOT_ENOUGH = 4117, NO_CITY = 4211, NO_MORE = 4213, WAIT = 4230, JOINED = 4600;

	/** A refused request: its error code, message and (optionally) the data object to send. */
	static final class Fail extends RuntimeException {
		final int code;
		Map<String, Object> data;

		Fail(int code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	/** One user. Tests may read and set the public fields (through GameServer.account). */
	public static final class Account {
		public int id;
		public String userId, token, phone, email, oauth, password, nickName = "", headImgurl, birth = "";
		/** The user whose invite link this account signed up through (code/getInviteUserList). */
		public String invitedBy;
		public int sex, money = 500, diamond = 20, supply = 5, container = 5000, passportRank, rankDays, signNum, admireNum;
		public int nowContinents, nowCityId, arriveCityId, nowKm, nextCityKm;
		/** Profile sent (registration finished); only such accounts log in and show up to others. */
		public boolean registered;
		public long registerTime, lastLoginTime, bannedUntil;
		public String lastDate;
		public final Map<String, Integer> steps = new TreeMap<String, Integer>();
		public final List<Map<String, Object>> walkLogs = new ArrayList<Map<String, Object>>();
		public final Map<Integer, Long> cities = new LinkedHashMap<Integer, Long>();
		public final Map<String, Long> visas = new LinkedHashMap<String, Long>();
		public final Set<Integer> events = new HashSet<Integer>();
		public final Set<String> claims = new HashSet<String>(), friends = new HashSet<String>(), read = new HashSet<String>();
		public final Set<Integer> journeys = new HashSet<Integer>(), actives = new HashSet<Integer>();
		public final Map<String, Long> admirers = new LinkedHashMap<String, Long>();
		public final Map<Integer, long[]> achievements = new TreeMap<Integer, long[]>();
		public final List<String> gifts = new ArrayList<String>();
		/** Collector ids drawn from journey chests (the journeys share their chapters and collectors). */
		public final Set<String> collections = new HashSet<String>();
		final Map<Integer, Spot> spots = new TreeMap<Integer, Spot>();

		public int steps(String date) {
			Integer n = steps.get(date);
			return n == null ? 0 : n;
		}
	}

	static final class Apply {
		long id, time;
		String from, to;
		boolean accepted;
	}

	static final class Spot {
		int cityId, needTime, walkType;
		long start, arriveTime;
		String arriveFlag = "0", collectionFlag = "0", answerFlag = "0", taskFlag = "0";

		int surplus() {
			return "1".equals(arriveFlag) ? 0 : (int) Math.max(0, needTime - (System.currentTimeMillis() - start) / 1000);
		}
	}

	final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
	final List<Apply> applies = new ArrayList<Apply>();
	final Map<String, String> codes = new HashMap<String, String>(), lastCodes = new HashMap<String, String>();
	final Map<String, byte[]> files = new HashMap<String, byte[]>();
	final Map<Integer, String> citySigns = new HashMap<Integer, String>();
	final Map<String, String> orders = new HashMap<String, String>();
	final Map<String, Object> version = new LinkedHashMap<String, Object>(Seed.VERSION);
	final Random random = new Random();
	String base = "";
	private int nextId = 1001, nextApply = 55, nextFile = 1;

	World() {
		files.put("/app/img/default.png", PNG);
		files.put("/userdeal.html", "<html><body><h3>User agreement</h3><p>Walk, travel and play fair.</p></body></html>".getBytes());
		files.put("/app/page/active1.html", "<html><body><h3>Spring walk</h3><p>Walk 5000 steps in a day.</p></body></html>".getBytes());
		files.put("/app/page/walking.html", "<html><body><h3>Walking</h3><p>Ten minutes a day.</p></body></html>".getBytes());
		for (Seed.City c : Seed.CITIES) {
			byte[] zip = zip(c.skeleton);
			files.put("/app/res/city/" + c.id + ".zip", zip);
			citySigns.put(c.id, md5(zip));
		}
	}

	// ---- accounts ----

	Account account(String key) {
		if (key == null) {
			return null;
		}
		Account a = accounts.get(key);
		if (a != null) {
			return a;
		}
		for (Account b : accounts.values()) {
			if (key.equals(b.phone) || key.equals(b.email) || key.equals(b.oauth)) {
				return b;
			}
		}
		return null;
	}

	Account create() {
		Account a = new Account();
		a.id = nextId++;
		a.userId = "u" + a.id;
		a.token = newToken(a);
		a.headImgurl = base + "/app/img/default.png";
		accounts.put(a.userId, a);
		return a;
	}

	String newToken(Account a) {
		return "t-" + a.id + "-" + Integer.toHexString(random.nextInt());
	}

	/** The account that userId and token name, or 4109. */
	Account auth(String userId, String token) {
		Account a = accounts.get(userId);
		if (a == null || a.token == null || !a.token.equals(token)) {
			throw new Fail(TOKEN, "Your login has expired, please log in again");
		}
		return a;
	}

	/** Keeps the phone number or e-mail address on the account it names. */
	static void setKey(Account a, String key) {
		if (key.contains("@")) {
			a.email = key;
		} else {
			a.phone = key;
		}
	}

	String sendCode(String purpose, String key) {
		if (key == null || key.length() == 0) {
			throw new Fail(FAILED, "Enter your phone number or e-mail");
		}
		Account a = account(key);
		boolean known = a != null && a.registered;
		if ("reg".equals(purpose) && known) {
			throw new Fail(EXISTS, "This account is already registered");
		}
		if ("fgt".equals(purpose) && !known) {
			throw new Fail(FAILED, "This account is not registered");
		}
		String code = String.valueOf(100000 + random.nextInt(900000));
		codes.put(purpose + ":" + key, code);
		lastCodes.put(key, code);
		return code;
	}

	/** Checks the code last sent for purpose and returns the account it verifies. */
	Account checkCode(String purpose, String key, String code) {
		String sent = codes.get(purpose + ":" + key);
		if (sent == null || !sent.equals(code)) {
			throw new Fail(FAILED, "Wrong verification code");
		}
		codes.remove(purpose + ":" + key);
		Account a = account(key);
		if (a == null) {
			a = create();
			setKey(a, key);
		}
		return a;
	}

	Account register(Account a, String nickName, String password, String headImgurl) {
		if (a.registered) {
			throw new Fail(EXISTS, "This account is already registered");
		}
		if (nickName == null || nickName.length() == 0) {
			throw new Fail(FAILED, "Enter a nickname");
		}
		a.nickName = nickName;
		a.password = password;
		if (headImgurl != null && headImgurl.length() > 0) {
			a.headImgurl = headImgurl;
		}
		a.registered = true;
		a.registerTime = a.lastLoginTime = System.currentTimeMillis();
		return a;
	}

	Account login(String key, String password) {
		Account a = account(key);
		if (a == null || !a.registered || a.password == null || !a.password.equals(password)) {
			throw new Fail(FAILED, "Wrong account or password");
		}
		if (a.bannedUntil > System.currentTimeMillis()) {
			throw new Fail(BANNED, "This account is banned");
		}
		if (a.token == null) {
			a.token = newToken(a);
		}
		a.lastLoginTime = System.currentTimeMillis();
		return a;
	}

	List<Account> users() {
		List<Account> list = new ArrayList<Account>();
		for (Account a : accounts.values()) {
			if (a.registered) {
				list.add(a);
			}
		}
		return list;
	}

	// ---- balances and claims ----

	void claim(Account a, String key) {
		if (!a.claims.add(key)) {
			throw new Fail(ALREADY, "Already claimed");
		}
	}

	static void add(Account a, String type, int num) {
		if ("money".equals(type)) {
			a.money = Math.max(0, a.money + num);
		} else if ("diamond".equals(type)) {
			a.diamond = Math.max(0, a.diamond + num);
		} else if ("supply".equals(type)) {
			a.supply = Math.max(0, a.supply + num);
		}
	}

	static void pay(Account a, String type, int num) {
		int have = "money".equals(type) ? a.money : "diamond".equals(type) ? a.diamond : "supply".equals(type) ? a.supply : 0;
		if (num > have) {
			throw new Fail(NOT_ENOUGH, "Not enough " + ("money".equals(type) ? "coins" : type));
		}
		add(a, type, -num);
	}

	Map<String, Object> buy(Account a, String propId) {
		Map<String, Object> p = Seed.prop(propId);
		if (p == null) {
			throw new Fail(FAILED, "No such item");
		}
		String currency = (String) p.get("currencyType");
		if ("rmb".equals(currency)) {
			throw new Fail(FAILED, "This item is paid for by order");
		}
		pay(a, currency, (Integer) p.get("currencyNum"));
		add(a, (String) p.get("propType"), (Integer) p.get("propNum"));
		return p;
	}

	// ---- map ----

	void log(Account a, String type, String text, int eventId, int selectId) {
		a.walkLogs.add(0, Seed.m("type", type, "log", text, "eventId", eventId, "selectId", selectId,
				"createTimestamp", System.currentTimeMillis(), "createDate", today()));
	}

	static boolean needsVisa(Account a, Seed.City c) {
		return c.visaCost > 0 && !a.visas.containsKey(c.country);
	}

	/** Moves a by up to km towards the next stop; returns {km used, trigger type, trigger id}. */
	Object[] move(Account a, int km) {
		Seed.City next = a.nowCityId == 0 ? null : Seed.nextCity(a.nowCityId);
		if (next == null) {
			return new Object[]{0, "continents", 0};
		}
		int stop = a.nextCityKm, id = next.id;
		String type = "city";
		for (Seed.Event e : Seed.EVENTS) {
			if (e.cityId == next.id && !a.events.contains(e.id) && e.needKm >= a.nowKm && e.needKm < stop) {
				stop = e.needKm;
				type = "event";
				id = e.id;
			}
		}
		int used = Math.max(0, Math.min(km, stop - a.nowKm));
		a.nowKm += used;
		if (a.nowKm < stop) {
			return new Object[]{used, "", 0};
		}
		return new Object[]{used, "city".equals(type) && needsVisa(a, next) ? "visa" : type, id};
	}

	void arriveAt(Account a, Seed.City c) {
		if (!a.cities.containsKey(c.id)) {
			a.cities.put(c.id, System.currentTimeMillis());
			log(a, "unlockcity", c.name, 0, 0);
		}
		if (!a.visas.containsKey(c.country)) {
			a.visas.put(c.country, System.currentTimeMillis());
		}
		a.nowContinents = c.continent;
		a.nowCityId = a.arriveCityId = c.id;
		a.nowKm = 0;
		Seed.City next = Seed.nextCity(c.id);
		a.nextCityKm = next == null ? 0 : next.km;
	}

	Seed.City arrive(Account a, int cityId) {
		Seed.City c = Seed.city(cityId);
		if (c == null) {
			throw new Fail(NO_CITY, "This city does not exist");
		}
		if (a.cities.containsKey(cityId)) {
			throw new Fail(ALREADY, "You have already arrived in " + c.name);
		}
		Seed.City next = a.nowCityId == 0 ? null : Seed.nextCity(a.nowCityId);
		if (next == null || next.id != cityId || a.nowKm < a.nextCityKm) {
			throw new Fail(WAIT, "Keep walking to reach " + c.name);
		}
		if (needsVisa(a, c)) {
			throw new Fail(FAILED, "You need a visa for " + c.country);
		}
		arriveAt(a, c);
		add(a, "money", c.reward);
		return c;
	}

	Seed.City chooseContinent(Account a, int continent) {
		Seed.City c = Seed.firstCity(continent);
		if (c == null) {
			throw new Fail(FAILED, "This continent is not open yet");
		}
		arriveAt(a, c);
		return c;
	}

	void visa(Account a, int cityId) {
		Seed.City c = Seed.city(cityId);
		if (c == null) {
			throw new Fail(NO_CITY, "This city does not exist");
		}
		if (a.visas.containsKey(c.country)) {
			throw new Fail(ALREADY, "You already have a visa for " + c.country);
		}
		pay(a, "money", c.visaCost);
		a.visas.put(c.country, System.currentTimeMillis());
		log(a, "unlockvisa", c.country, 0, 0);
	}

	Map<String, Object> unlockEvent(Account a, int eventId, int selectId) {
		Seed.Event e = Seed.event(eventId);
		Map<String, Object> option = null;
		for (Map<String, Object> o : e == null ? new ArrayList<Map<String, Object>>() : e.options) {
			if ((Integer) o.get("id") == selectId) {
				option = o;
			}
		}
		if (option == null) {
			throw new Fail(FAILED, "No such event choice");
		}
		if (!a.events.add(eventId)) {
			throw new Fail(ALREADY, "This event is already done");
		}
		add(a, (String) option.get("rewardType"), (Integer) option.get("rewardNum"));
		a.nowKm = Math.min(a.nowKm + (Integer) option.get("rewardKm"), a.nextCityKm);
		log(a, "unlockevent", e.name, eventId, selectId);
		return option;
	}

	int countries(Account a) {
		Set<String> set = new HashSet<String>();
		for (Integer id : a.cities.keySet()) {
			set.add(Seed.city(id).country);
		}
		return set.size();
	}

	// ---- steps and ranks ----

	static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	void steps(Account a, String date, int num) {
		a.steps.put(date, num);
		a.lastDate = date;
	}

	static int maxStep(Account a) {
		int max = 0;
		for (int n : a.steps.values()) {
			max = Math.max(max, n);
		}
		return max;
	}

	static int stepSum(Account a) {
		int sum = 0;
		for (int n : a.steps.values()) {
			sum += n;
		}
		return sum;
	}

	/** The accounts sorted by their steps on date, most first. */
	static List<Account> ranked(List<Account> list, final String date) {
		List<Account> sorted = new ArrayList<Account>(list);
		Collections.sort(sorted, new Comparator<Account>() {
			@Override
			public int compare(Account x, Account y) {
				return x.steps(date) != y.steps(date) ? y.steps(date) - x.steps(date) : x.id - y.id;
			}
		});
		return sorted;
	}

	// ---- friends ----

	Account user(String userId) {
		Account t = accounts.get(userId);
		if (t == null || !t.registered) {
			throw new Fail(FAILED, "User not found");
		}
		return t;
	}

	List<Account> friends(Account a) {
		List<Account> list = new ArrayList<Account>();
		for (String id : a.friends) {
			list.add(accounts.get(id));
		}
		return list;
	}

	void apply(Account a, String targetUserId) {
		Account t = user(targetUserId);
		if (t == a) {
			throw new Fail(FAILED, "You cannot add yourself");
		}
		if (a.friends.contains(t.userId)) {
			throw new Fail(ALREADY, "You are already friends");
		}
		for (Apply p : applies) {
			if (!p.accepted && p.from.equals(a.userId) && p.to.equals(t.userId)) {
				return;
			}
		}
		Apply p = new Apply();
		p.id = nextApply++;
		p.from = a.userId;
		p.to = t.userId;
		p.time = System.currentTimeMillis();
		applies.add(p);
	}

	List<Apply> appliesTo(Account a) {
		List<Apply> list = new ArrayList<Apply>();
		for (Apply p : applies) {
			if (p.to.equals(a.userId)) {
				list.add(p);
			}
		}
		return list;
	}

	void accept(Account a, long applyId) {
		for (Apply p : appliesTo(a)) {
			if (p.id == applyId) {
				if (p.accepted) {
					throw new Fail(ALREADY, "Already accepted");
				}
				p.accepted = true;
				a.friends.add(p.from);
				accounts.get(p.from).friends.add(a.userId);
				return;
			}
		}
		throw new Fail(FAILED, "No such friend request");
	}

	void unfriend(Account a, String targetUserId) {
		if (!a.friends.remove(targetUserId)) {
			throw new Fail(FAILED, "Not your friend");
		}
		accounts.get(targetUserId).friends.remove(a.userId);
	}

	void admire(Account a, String targetUserId) {
		Account t = user(targetUserId);
		claim(a, "admire:" + t.userId + ":" + today());
		t.admireNum++;
		t.admirers.put(a.userId, System.currentTimeMillis());
	}

	// ---- passport ----

	void receivePassport(Account a) {
		if (a.passportRank > 0) {
			throw new Fail(ALREADY, "You already have a passport");
		}
		a.passportRank = 1;
		a.container = (Integer) Seed.passportRank(1).get("containerNum");
	}

	int passportSurplus(Account a) {
		return Math.max(0, (Integer) Seed.passportRank(a.passportRank + 1).get("needWalkDay") - a.rankDays);
	}

	int checkIn(Account a, String date) {
		if (a.passportRank == 0) {
			throw new Fail(FAILED, "You have no passport yet");
		}
		claim(a, "checkin:" + date);
		a.signNum++;
		a.rankDays++;
		int reward = (Integer) Seed.passportRank(a.passportRank + 1).get("checkInRewardNum");
		add(a, "money", reward);
		return reward;
	}

	int rankUp(Account a) {
		if (a.passportRank == 0 || passportSurplus(a) > 0) {
			throw new Fail(FAILED, "Check in on more days to upgrade your passport");
		}
		Map<String, Object> next = Seed.passportRank(a.passportRank + 1);
		a.passportRank++;
		a.rankDays = 0;
		a.container = (Integer) next.get("containerNum");
		add(a, "money", (Integer) next.get("rewardNum"));
		return (Integer) next.get("rewardNum");
	}

	// ---- achievements ----

	long[] finishAchievement(Account a, int id) {
		if (a.achievements.containsKey(id)) {
			throw new Fail(ALREADY, "Achievement already finished: ");
		}
		long[] state = {0, System.currentTimeMillis()};
		a.achievements.put(id, state);
		return state;
	}

	long[] receiveAchievement(Account a, int id) {
		long[] state = a.achievements.get(id);
		if (state == null) {
			throw new Fail(FAILED, "Achievement not finished yet");
		}
		if (state[0] == 1) {
			throw new Fail(ALREADY, "Already claimed");
		}
		state[0] = 1;
		add(a, "money", Seed.ACHIEVEMENT_REWARD);
		return state;
	}

	// ---- journeys ----

	static int chapterOf(int cityId) {
		for (int i = 1; i < Seed.CHAPTERS.length; i++) {
			if (cityId >= Seed.CHAPTERS[i][0] && cityId <= Seed.CHAPTERS[i][1]) {
				return i;
			}
		}
		return 0;
	}

	List<Spot> schedule(Account a, int chapter) {
		if (chapter < 1 || chapter >= Seed.CHAPTERS.length) {
			throw new Fail(FAILED, "No such chapter");
		}
		int first = Seed.CHAPTERS[chapter][0];
		if (!a.spots.containsKey(first)) {
			Spot s = new Spot();
			s.cityId = first;
			s.arriveFlag = "1";
			s.start = s.arriveTime = System.currentTimeMillis();
			a.spots.put(first, s);
		}
		List<Spot> list = new ArrayList<Spot>();
		for (Spot s : a.spots.values()) {
			if (chapterOf(s.cityId) == chapter) {
				list.add(s);
			}
		}
		return list;
	}

	Spot spot(Account a, int cityId) {
		Spot s = a.spots.get(cityId);
		if (s == null) {
			throw new Fail(FAILED, "You have not set out for this spot");
		}
		return s;
	}

	Spot startSpot(Account a, int cityId, int walkType) {
		Spot prev = a.spots.get(cityId - 1);
		if (prev == null || !"1".equals(prev.arriveFlag) || chapterOf(cityId) != chapterOf(cityId - 1)) {
			throw new Fail(FAILED, "Arrive at the previous spot first");
		}
		if (a.spots.containsKey(cityId)) {
			throw new Fail(ALREADY, "You are already on the way");
		}
		Spot s = new Spot();
		s.cityId = cityId;
		s.walkType = walkType;
		s.needTime = Math.max(60, 900 - 200 * (walkType - 1));
		s.start = System.currentTimeMillis();
		a.spots.put(cityId, s);
		return s;
	}

	Spot arriveSpot(Account a, int cityId) {
		if (!a.spots.containsKey(cityId) && chapterOf(cityId) > 0 && Seed.CHAPTERS[chapterOf(cityId)][0] == cityId) {
			schedule(a, chapterOf(cityId));
		}
		Spot s = spot(a, cityId);
		if (s.surplus() > 0) {
			throw new Fail(WAIT, "You are still on the way");
		}
		if (!"1".equals(s.arriveFlag)) {
			s.arriveFlag = "1";
			s.arriveTime = System.currentTimeMillis();
		}
		return s;
	}

	void joined(Account a, int journeyId) {
		if (!a.journeys.contains(journeyId)) {
			throw new Fail(FAILED, "Join this journey first");
		}
	}

	void giveSupply(Account a, String targetUserId, String date) {
		Account t = user(targetUserId);
		if (!a.friends.contains(t.userId)) {
			throw new Fail(FAILED, "Not your friend");
		}
		if (givenOn(a, date) >= 5) {
			throw new Fail(FAILED, "No gifts left today");
		}
		claim(a, "give:" + date + ":" + t.userId);
		t.gifts.add(a.userId);
		add(a, "supply", 1);
	}

	static int givenOn(Account a, String date) {
		int n = 0;
		for (String c : a.claims) {
			if (c.startsWith("give:" + date + ":")) {
				n++;
			}
		}
		return n;
	}

	void acceptSupply(Account a, String giverUserId) {
		if (!a.gifts.remove(giverUserId)) {
			throw new Fail(ALREADY, "No gift from this friend");
		}
		add(a, "supply", 1);
	}

	// ---- orders, codes, files ----

	String placeOrder(Account a, String propId) {
		if (Seed.prop(propId) == null) {
			throw new Fail(FAILED, "No such item");
		}
		String orderId = "o-" + (orders.size() + 1);
		orders.put(orderId, a.userId + ":" + propId);
		return orderId;
	}

	Object[] redeem(Account a, String code) {
		Object[] reward = code == null ? null : Seed.REDEEM.get(code.trim().toUpperCase());
		if (reward == null) {
			throw new Fail(FAILED, "Invalid code");
		}
		claim(a, "redeem:" + code.trim().toUpperCase());
		add(a, (String) reward[0], (Integer) reward[1]);
		return reward;
	}

	/** Keeps an uploaded image and returns its address. */
	String store(Account a, byte[] image) {
		String path = "/app/img/" + (a == null ? "guest" : a.userId) + "-" + nextFile++ + ".png";
		files.put(path, image);
		return base + path;
	}

	static String md5(byte[] data) {
		try {
			return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** A city resource zip: the two skeleton files the client looks for after unzipping. */
	private static byte[] zip(String skeleton) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ZipOutputStream out = new ZipOutputStream(bytes);
			for (String part : new String[]{"_a", "_b"}) {
				ZipEntry entry = new ZipEntry(skeleton + part + ".json");
				entry.setTime(0L);
				out.putNextEntry(entry);
				out.write(("{\"skeleton\":{\"spine\":\"3.5\"},\"bones\":[{\"name\":\"root\"}],\"name\":\"" + skeleton + part + "\"}").getBytes("UTF-8"));
				out.closeEntry();
			}
			out.close();
			return bytes.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A small grey PNG, served as the default avatar and image. */
	static final byte[] PNG = png();

	private static byte[] png() {
		try {
			java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(4, 4, java.awt.image.BufferedImage.TYPE_INT_RGB);
			for (int i = 0; i < 16; i++) {
				image.setRGB(i % 4, i / 4, 0xc8c8c8);
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			javax.imageio.ImageIO.write(image, "png", out);
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
