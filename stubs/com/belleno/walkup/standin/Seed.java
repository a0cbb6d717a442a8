/*
 * Stand-in for the game server's fixed catalogue (see GameServer): the few cities, events, visa
 * questions, props, tasks, messages, journeys and FAQ entries the stand-in serves. Kept small.
 * City ids, names and skeleton names must match the app's bundled continent data; the journey
 * chapters are 1..3 with chapter cities 1-16, 17-32 and 33-48 (R.raw.chaptercitydic).
 */
package com.belleno.walkup.standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Seed {
	static final int ENERGY_PER_KM = 50;
	static final String[] CONTINENTS = {"", "asia", "europe", "africa", "northAmerica", "southAmerica", "oceania", "antarctica"};
	static final String[] CONTINENT_NAMES = {"", "Asia", "Europe", "Africa", "North America", "South America", "Oceania", "Antarctica"};

	static final class City {
		final int id, continent, km, visaCost, reward;
		final String name, country, skeleton;
		/** km is the distance from the previous city of the continent (0 for the first). */
		City(int id, int continent, String name, String country, int km, int visaCost, int reward, String skeleton) {
			this.id = id; this.continent = continent; this.name = name; this.country = country;
			this.km = km; this.visaCost = visaCost; this.reward = reward; this.skeleton = skeleton;
		}
	}

	static final class Event {
		final int id, cityId, needKm;
		final String name;
		final List<Map<String, Object>> options;
		/** Stands on the way to cityId, needKm km after the previous city. */
		Event(int id, int cityId, int needKm, String name, List<Map<String, Object>> options) {
			this.id = id; this.cityId = cityId; this.needKm = needKm; this.name = name; this.options = options;
		}
	}

	static final List<City> CITIES = Arrays.asList(
			new City(1, 1, "Tokyo", "Japan", 0, 0, 0, "tokyo"),
			new City(2, 1, "Osaka", "Japan", 50, 0, 50, "osaka"),
			new City(3, 1, "Seoul", "Korea", 80, 100, 80, "seoul"),
			new City(4, 2, "Paris", "France", 0, 0, 0, "paris"),
			new City(5, 2, "London", "United Kingdom", 60, 100, 60, "london"));

	static final List<Event> EVENTS = Arrays.asList(
			new Event(7, 2, 20, "Storm", Arrays.asList(
					option(71, 7, "Wait", "The storm passes.", "money", 10, 0, 0),
					option(72, 7, "Run", "You run ahead.", "diamond", 1, 5, 100),
					option(73, 7, "Rest", "You lose a few coins.", "money", -5, 0, 0))));

	static final List<Map<String, Object>> VISA_QUESTIONS = Arrays.asList(
			m("id", 1, "question", "Which city is the capital of Korea?", "answerOne", "Seoul", "answerTwo", "Busan", "answerTrue", "Seoul"),
			m("id", 2, "question", "Which currency is used in the United Kingdom?", "answerOne", "Euro", "answerTwo", "Pound", "answerTrue", "Pound"),
			m("id", 3, "question", "Which city is the capital of Japan?", "answerOne", "Kyoto", "answerTwo", "Tokyo", "answerTrue", "Tokyo"),
			m("id", 4, "question", "Which river flows through Paris?", "answerOne", "Seine", "answerTwo", "Thames", "answerTrue", "Seine"),
			m("id", 5, "question", "Which food comes from Korea?", "answerOne", "Kimchi", "answerTwo", "Paella", "answerTrue", "Kimchi"));

	/** Store props: id, name, propType, propNum, currencyType, currencyNum, list. */
	static final List<Map<String, Object>> PROPS = Arrays.asList(
			prop(1, "Energy x1000", "energy", 1000, "money", 100, "energyList"),
			prop(2, "Coins x500", "money", 500, "diamond", 5, "moneyList"),
			prop(3, "Supply x5", "supply", 5, "money", 200, "supplyList"),
			prop(4, "Diamonds x60", "diamond", 60, "rmb", 6, "diamondList"));

	static final List<Map<String, Object>> CITY_TASKS = Arrays.asList(
			m("id", 1, "name", "Walk 3000", "nameEn", "Walk 3000", "claimType", "step", "claimNum", 3000,
					"rewardType", "money", "rewardNum", 20, "cityId", 0, "zone", "us"));

	static final List<Map<String, Object>> SPECIAL_TASKS = Arrays.asList(
			m("id", 5, "type", 1, "name", "Share", "nameEn", "Share", "description", "Share the app", "descriptionEn", "Share the app",
					"rewardType", "diamond", "rewardNum", 1, "oneTime", 0, "zone", "us", "state", "0"));

	static final List<Map<String, Object>> FAQ = Arrays.asList(
			m("id", 1, "question", "How do I move on the map?", "answer", "Walk, then put the energy you collected on the map."),
			m("id", 2, "question", "How do I get a visa?", "answer", "Answer the visa question when you reach a new country."));

	static final List<Map<String, Object>> SYSTEM_MESSAGES = Arrays.asList(
			m("msgId", 12, "type", "1", "title", "Gift", "description", "Daily gift", "url", "", "rewardType", "money", "rewardNum", 50));

	static final List<Map<String, Object>> NOTICES = Arrays.asList(
			m("msgId", 30, "type", "1", "title", "Radio", "titleEn", "Radio", "description", "Supplies for travellers",
					"descriptionEn", "Supplies for travellers", "linkUrl", "", "rewardType", "supply", "rewardNum", 2,
					"startTime", "2024-01-02 08:00:00", "endTime", "2030-01-01 00:00:00"));

	/** Limited activity 1 and its sub task 11. */
	static final Map<String, Object> ACTIVE = m("id", 1, "name", "Spring walk", "title", "Spring walk", "description", "Walk 5000 steps",
			"rule", "Walk 5000 steps in a day", "buttonContext", "Join", "rewardDesc", "50 coins", "shareTitle", "Spring walk",
			"shareContext", "Spring walk", "startTime", "2024-01-01 00:00:00", "endTime", "2030-01-01 00:00:00",
			"rewardEndTime", "2030-01-08 00:00:00", "showStartTime", "2024-01-01 00:00:00", "showEndTime", "2030-01-01 00:00:00",
			"zone", "us", "type", 3, "achievementId", 0);
	static final int ACTIVE_TASK_ID = 11, ACTIVE_TASK_STEPS = 5000, ACTIVE_TASK_REWARD = 50;

	/** Redeem codes and their rewards. */
	static final Map<String, Object[]> REDEEM = new LinkedHashMap<String, Object[]>();
	static {
		REDEEM.put("WALK2024", new Object[]{"diamond", 10});
	}

	static final int[] JOURNEYS = {1, 2, 3};
	/** Chapter id -> its first and last chapter city. */
	static final int[][] CHAPTERS = {{}, {1, 16}, {17, 32}, {33, 48}};
	/** Collectors per chapter: chapter k holds ids COLLECTORS * (k - 1) + 1 to COLLECTORS * k (raw/portallist). */
	static final int COLLECTORS = 6;

	static final int ACHIEVEMENT_REWARD = 30;
	static final int INVITE_REWARD = 5;

	/** Passport level p (1-based, 0 = none) has next rank p + 1; index by rank. */
	static Map<String, Object> passportRank(int rank) {
		return m("rank", rank, "checkInRewardNum", 10, "checkInRewardType", "money", "needWalkDay", 2 + rank,
				"needWalkNum", 3000, "containerNum", 4000 + 1000 * rank, "rewardNum", 100 * rank, "rewardType", "money");
	}

	static final Map<String, Object> VERSION = m("lowVersionNum", 1, "nowVersionNum", 1, "nowVersion", "1.0", "versionLog", "",
			"propVersion", 1, "cityResourceVersion", 1);

	static City city(int id) {
		for (City c : CITIES) {
			if (c.id == id) {
				return c;
			}
		}
		return null;
	}

	/** The first city of a country. */
	static City countryCity(String country) {
		for (City c : CITIES) {
			if (c.country.equals(country)) {
				return c;
			}
		}
		return null;
	}

	static City firstCity(int continent) {
		for (City c : CITIES) {
			if (c.continent == continent) {
				return c;
			}
		}
		return null;
	}

	/** The city after cityId on its continent, or null at the end. */
	static City nextCity(int cityId) {
		City c = city(cityId);
		int i = CITIES.indexOf(c);
		if (c == null || i + 1 >= CITIES.size() || CITIES.get(i + 1).continent != c.continent) {
			return null;
		}
		return CITIES.get(i + 1);
	}

	static Event event(int id) {
		for (Event e : EVENTS) {
			if (e.id == id) {
				return e;
			}
		}
		return null;
	}

	static Map<String, Object> prop(String id) {
		for (Map<String, Object> p : PROPS) {
			if (String.valueOf(p.get("id")).equals(id)) {
				return p;
			}
		}
		return null;
	}

	static Map<String, Object> message(List<Map<String, Object>> list, long id) {
		for (Map<String, Object> msg : list) {
			if (((Number) msg.get("msgId")).longValue() == id) {
				return msg;
			}
		}
		return null;
	}

	private static Map<String, Object> option(int id, int eventId, String desc, String result, String rewardType,
			int rewardNum, int rewardKm, int energy) {
		return m("id", id, "eventId", eventId, "selectDesc", desc, "selectDescEn", desc, "resultDesc", result,
				"resultDescEn", result, "rewardType", rewardType, "rewardNum", rewardNum, "rewardKm", rewardKm,
				"consumeEnergyNum", energy);
	}

	private static Map<String, Object> prop(int id, String name, String type, int num, String currency, int price, String list) {
		return m("id", id, "name", name, "nameEn", name, "propType", type, "propNum", num, "currencyType", currency,
				"currencyNum", price, "list", list);
	}

	/** An ordered map from key, value pairs. */
	static Map<String, Object> m(Object... kv) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			map.put((String) kv[i], kv[i + 1]);
		}
		return map;
	}

	static List<Object> list(Object... items) {
		return new ArrayList<Object>(Arrays.asList(items));
	}

	private Seed() {
	}
}
