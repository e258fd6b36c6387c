/*
 * A small stand-in for the app's PHP back end (host_config.xml and the chronom/*.php endpoints),
 * for running and testing the app on this machine. Masters come from stubs/data.json; schedules
 * are kept in memory (seeded from the "schedule" rows of that file) as the app uploads them.
 */
package backendstub;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.codehaus.jackson.map.ObjectMapper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in back end on 127.0.0.1 (port: system property backend.port, default 18080).
 * Data file: system property backend.data, default stubs/data.json.
 */
public class BackendServer implements HttpHandler {

	private static final ObjectMapper MAPPER = new ObjectMapper();

	/** Record keys of each master table, exactly as the app's *J classes declare them */
	private static final Map<String, String> MASTER_KEYS = new HashMap<String, String>();
	static {
		MASTER_KEYS.put("komuten_sch_colours", "id koumuten_no sch_colour_id text");
		MASTER_KEYS.put("komuten", "koumuten_no name in_date up_date basic_id basic_pw delete_flg");
		MASTER_KEYS.put("komuten_user", "koumuten_user_no jun koumuten_no kengen name in_date up_date id pw non_delete_flg delete_flg");
		MASTER_KEYS.put("komuten_group", "koumuten_group_no jun koumuten_no name kanri_no in_date up_date delete_flg");
		MASTER_KEYS.put("komuten_grouplist", "koumuten_grouplist_no koumuten_group_no koumuten_user_no in_date up_date delete_flg");
		MASTER_KEYS.put("sch_colours", "id light_color deep_color");
		MASTER_KEYS.put("rule", "rule_no koumuten_no title in_date up_date delete_flg");
		MASTER_KEYS.put("holiday", "date name");
		MASTER_KEYS.put("schedule_share_user", "schedule_share_no koumuten_user_no koumuten_user_no_c");
		MASTER_KEYS.put("kokyaku_kihon", "koumuten_no kokyaku_no koumuten_user_no name kana todohuken in_date up_date update_user_no delete_flg");
		MASTER_KEYS.put("kokyaku_cur", "koumuten_no koumuten_user_no kokyaku_no in_date");
		MASTER_KEYS.put("kokyaku_group_history", "koumuten_no koumuten_user_no kokyaku_no orders in_date");
	}

	/** The 43 record keys of ScheduleJ */
	private static final List<String> SCHEDULE_KEYS = Arrays.asList(("schedule_no koumuten_no koumuten_user_no_s koumuten_user_no"
			+ " kokyaku_no kokyaku_name title memo plans outcome comment start_time end_time type business_type sch_colour_id"
			+ " schedule_no_moto alert_flg alert_hour update_flg delete_flg todo_flg place todo_over_flg yotei_over_flg todo_time"
			+ " priority create_time modify_time todo_over_time file_name repeat repeat_week repeat_month repeat_year"
			+ " koumuten_group_no sync_flg join_moto important check_flg mail_flg ikou_moto_no open_flg").split(" "));

	/** Integer keys of ScheduleJ */
	private static final List<String> SCHEDULE_INT_KEYS = Arrays.asList(("schedule_no koumuten_no koumuten_user_no_s koumuten_user_no"
			+ " sch_colour_id schedule_no_moto priority repeat_month repeat_year koumuten_group_no sync_flg join_moto ikou_moto_no").split(" "));

	/** Values for schedule keys that an uploaded or seeded row leaves out */
	private static final Object[] SCHEDULE_DEFAULTS = {"delete_flg", "0", "alert_flg", "0", "todo_over_flg", "0", "yotei_over_flg", "0",
			"update_flg", "0", "todo_flg", "0", "open_flg", "1", "type", "0", "business_type", "0", "alert_hour", "", "kokyaku_no", "",
			"todo_time", "", "priority", 0, "schedule_no_moto", 0};

	private static BackendServer instance;

	private final int port;
	private final Map<String, List<Map<String, Object>>> data;
	private final List<Map<String, Object>> schedules = new ArrayList<Map<String, Object>>();

	/**
	 * Starts the server on the port unless it is already running.
	 */
	public static synchronized BackendServer start(int port) throws IOException {
		if (instance == null) {
			instance = new BackendServer(port);
		}
		return instance;
	}

	/**
	 * Starts the server on the port given by backend.port (default 18080).
	 */
	public static BackendServer start() throws IOException {
		return start(Integer.getInteger("backend.port", 18080));
	}

	public static void main(String[] args) throws IOException {
		start();
		System.out.println("BackendServer: http://127.0.0.1:" + instance.port + "/chronom/");
	}

	@SuppressWarnings("unchecked")
	private BackendServer(int port) throws IOException {
		this.port = port;
		this.data = MAPPER.readValue(new File(System.getProperty("backend.data", "stubs/data.json")), Map.class);
		resetSchedules();
		// JDK 17's HttpServer flushes the headers on their own before the body is written (newer JDKs buffer both
		// into one write), and its API offers no way around that; without Nagle's delay the body follows at once,
		// so the app's host list check (inStream.available() != 0) mostly sees it, and otherwise the app falls back
		// to its cached or asset copy of the same list
		System.setProperty("sun.net.httpserver.nodelay", "true");
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/chronom/", this);
		server.start();
	}

	/**
	 * Drops every uploaded schedule and puts back the seeded ones of the data file.
	 * A seeded time "+N HH:mm:ss" means N days from today.
	 */
	public synchronized void resetSchedules() {
		schedules.clear();
		String now = now();
		for (Map<String, Object> seed : rows("schedule")) {
			Map<String, Object> s = new LinkedHashMap<String, Object>();
			for (Map.Entry<String, Object> e : seed.entrySet()) {
				String v = str(e.getValue());
				s.put(e.getKey(), v.matches("[+-]\\d+ .*") ? LocalDate.now().plusDays(Integer.parseInt(v.substring(0, v.indexOf(' '))))
						+ v.substring(v.indexOf(' ')) : e.getValue());
			}
			complete(s, now);
			schedules.add(s);
		}
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String name = path.substring(path.lastIndexOf('/') + 1);
		byte[] body;
		String type = "application/json; charset=UTF-8";
		int code = 200;
		try {
			if (name.equals("host_config.xml")) {
				String url = "http://127.0.0.1:" + port + "/chronom/";
				body = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<hosts><item HostCode=\"001\" HostName=\"" + url
						+ "\" HostUrl=\"" + url + "\"/></hosts>\n").getBytes(StandardCharsets.UTF_8);
				type = "application/xml; charset=UTF-8";
			} else {
				Map<String, String> p = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1));
				Object reply;
				synchronized (this) {
					if (name.equals("login_auth_check.php")) {
						reply = login(p);
					} else if (name.equals("master_getter.php")) {
						reply = master(str(p.get("table_name")), str(p.get("koumuten_user_no")));
					} else if (name.equals("schedule_getter2.php")) {
						reply = getter(p);
					} else if (name.equals("schedule_setter.php")) {
						reply = setter(URLDecoder.decode(str(p.get("data")), StandardCharsets.UTF_8));
					} else if (name.equals("kokyaku_search.php")) {
						reply = search(str(p.get("koumutenUserNo")), str(p.get("groupNo")), URLDecoder.decode(str(p.get("likeValue")), StandardCharsets.UTF_8));
					} else {
						reply = null;
					}
				}
				code = reply == null ? 404 : 200;
				body = reply == null ? "not found".getBytes(StandardCharsets.UTF_8) : MAPPER.writeValueAsBytes(reply);
			}
		} catch (Exception e) {
			code = 500;
			body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	/**
	 * login_auth_check.php: company login id, user id and password must match a live user.
	 */
	private Object login(Map<String, String> p) {
		List<Object> record = new ArrayList<Object>();
		for (Map<String, Object> k : rows("komuten")) {
			if (!live(k) || !str(k.get("login_id")).equals(p.get("koumuten_id"))) continue;
			for (Map<String, Object> u : rows("komuten_user")) {
				if (live(u) && str(u.get("koumuten_no")).equals(str(k.get("koumuten_no")))
						&& str(u.get("id")).equals(p.get("koumuten_user_id")) && str(u.get("pw")).equals(p.get("koumuten_user_pw"))) {
					Map<String, Object> r = new LinkedHashMap<String, Object>();
					r.put("koumuten_no", str(k.get("koumuten_no")));
					r.put("komuten_name", k.get("name"));
					r.put("koumuten_user_no", str(u.get("koumuten_user_no")));
					r.put("komuten_user_name", u.get("name"));
					record.add(r);
				}
			}
		}
		return reply(record.isEmpty() ? 0 : 1, now(), record);
	}

	/**
	 * master_getter.php: the live rows of one table that user u needs: those of u's company, the users u shares
	 * schedules with and their companies, the groups of u's company, u's own shares and customer lists, and
	 * the colours and holidays that all share.
	 */
	private Object master(String table, String u) {
		String keys = MASTER_KEYS.get(table);
		String k = company(u);
		Set<String> companies = new HashSet<String>(), shared = new HashSet<String>(), groups = new HashSet<String>();
		companies.add(k);
		for (Map<String, Object> s : rows("schedule_share_user")) {
			if (str(s.get("koumuten_user_no")).equals(u)) {
				shared.add(str(s.get("koumuten_user_no_c")));
				companies.add(company(str(s.get("koumuten_user_no_c"))));
			}
		}
		for (Map<String, Object> g : rows("komuten_group")) {
			if (live(g) && str(g.get("koumuten_no")).equals(k)) groups.add(str(g.get("koumuten_group_no")));
		}
		List<Object> record = new ArrayList<Object>();
		if (keys == null || k.isEmpty()) return reply(1, now(), record);
		for (Map<String, Object> r : rows(table)) {
			boolean ok;
			if (table.equals("komuten_sch_colours") || table.equals("kokyaku_kihon")) {
				ok = str(r.get("koumuten_no")).equals(k);
			} else if (table.equals("komuten") || table.equals("rule")) {
				ok = companies.contains(str(r.get("koumuten_no")));
			} else if (table.equals("komuten_user")) {
				ok = str(r.get("koumuten_no")).equals(k) || shared.contains(str(r.get("koumuten_user_no")));
			} else if (table.equals("komuten_group") || table.equals("komuten_grouplist")) {
				ok = groups.contains(str(r.get("koumuten_group_no")));
			} else if (table.equals("schedule_share_user") || table.equals("kokyaku_cur") || table.equals("kokyaku_group_history")) {
				ok = str(r.get("koumuten_user_no")).equals(u);
			} else {
				ok = true;
			}
			if (ok && live(r)) {
				Map<String, Object> o = project(r, Arrays.asList(keys.split(" ")));
				if (table.equals("komuten_user") && !str(r.get("koumuten_user_no")).equals(u)) o.put("pw", "");
				record.add(o);
			}
		}
		return reply(1, now(), record);
	}

	/**
	 * schedule_getter2.php: the stored schedules of koumutenUserNo. Mode F: live ones that end today or later, and
	 * open ToDos; P: live ones that start on fromDateTime or later; M: all, deleted too, changed since lastModifyDateTime.
	 */
	private Object getter(Map<String, String> p) {
		String now = now();
		String x = str(p.get("koumutenUserNo")), mode = str(p.get("getterMode"));
		String from = str(p.get("fromDateTime")), since = str(p.get("lastModifyDateTime"));
		from = (from.length() > 10 ? from.substring(0, 10) : from) + " 00:00:00";
		List<Object> record = new ArrayList<Object>();
		for (Map<String, Object> s : schedules) {
			if (!str(s.get("koumuten_user_no")).equals(x)) continue;
			boolean ok;
			if (mode.equals("M")) {
				ok = str(s.get("server_modified")).compareTo(since) >= 0;
			} else if (mode.equals("P")) {
				ok = live(s) && str(s.get("start_time")).compareTo(from) >= 0;
			} else {
				ok = live(s) && (str(s.get("end_time")).compareTo(now.substring(0, 10) + " 00:00:00") >= 0
						|| str(s.get("todo_flg")).equals("1") && str(s.get("todo_over_flg")).equals("0"));
			}
			if (ok) {
				Map<String, Object> o = project(s, SCHEDULE_KEYS);
				o.put("kokyaku_name", "");
				for (Map<String, Object> c : rows("kokyaku_kihon")) {
					if (str(c.get("koumuten_no")).equals(str(s.get("koumuten_no"))) && str(c.get("kokyaku_no")).equals(str(s.get("kokyaku_no")))) {
						o.put("kokyaku_name", c.get("name"));
					}
				}
				record.add(o);
			}
		}
		return reply(1, now, record);
	}

	/**
	 * schedule_setter.php: stores the uploaded rows and answers one record per row, in order, with the
	 * server's schedule_no (as sync_schedule_no), join_moto and schedule_no_moto.
	 */
	@SuppressWarnings("unchecked")
	private Object setter(String json) throws IOException {
		String now = now();
		List<Map<String, Object>> rows = MAPPER.readValue(json, List.class);
		Map<String, Map<String, Object>> stored = new HashMap<String, Map<String, Object>>();
		int next = 0;
		for (Map<String, Object> s : schedules) {
			stored.put(str(s.get("schedule_no")), s);
			next = Math.max(next, num(s.get("schedule_no")));
		}
		for (Map<String, Object> row : rows) {
			next = Math.max(next, num(row.get("schedule_no")));
		}
		// New rows (sync_schedule_no 0, missing or unknown) get numbers above every number seen
		Map<String, Integer> newNo = new HashMap<String, Integer>();
		for (Map<String, Object> row : rows) {
			if (!stored.containsKey(str(row.get("sync_schedule_no")))) newNo.put(str(row.get("schedule_no")), ++next);
		}
		List<Object> record = new ArrayList<Object>();
		for (Map<String, Object> row : rows) {
			Map<String, Object> s = stored.get(str(row.get("sync_schedule_no")));
			boolean isNew = s == null;
			int no = isNew ? newNo.get(str(row.get("schedule_no"))) : num(s.get("schedule_no"));
			if (isNew) {
				s = new LinkedHashMap<String, Object>();
				s.put("schedule_no", no);
				s.put("create_time", now);
				s.put("modify_time", now);
				schedules.add(s);
			}
			// The app always sends repeat_month and repeat_year empty (it never reads them), so the stored ones are kept
			for (String key : SCHEDULE_KEYS) {
				if (row.containsKey(key) && !Arrays.asList("schedule_no", "kokyaku_name", "join_moto", "schedule_no_moto", "repeat_month", "repeat_year").contains(key)) {
					s.put(key, row.get(key));
				}
			}
			String join = str(row.get("join_moto")), moto = str(row.get("schedule_no_moto"));
			if (isNew) {
				s.put("join_moto", num(join) == 0 ? no : link(join, newNo, stored, no));
				s.put("schedule_no_moto", num(moto) == 0 ? 0 : link(moto, newNo, stored, no));
			} else {
				if (num(join) != 0) s.put("join_moto", num(join));
				s.put("schedule_no_moto", num(moto));
			}
			complete(s, now);
			Map<String, Object> r = new LinkedHashMap<String, Object>();
			r.put("schedule_no", str(row.get("schedule_no")));
			r.put("sync_schedule_no", String.valueOf(no));
			r.put("join_moto", str(s.get("join_moto")));
			r.put("schedule_no_moto", str(s.get("schedule_no_moto")));
			record.add(r);
		}
		return reply(1, now, record);
	}

	/**
	 * Server number for a join_moto / schedule_no_moto value v of a new row: the new number of the
	 * batch row numbered v, an existing server number as is, else (consistently) the new number no.
	 */
	private static int link(String v, Map<String, Integer> newNo, Map<String, Map<String, Object>> stored, int no) {
		if (!newNo.containsKey(v) && stored.containsKey(v)) return num(v);
		if (!newNo.containsKey(v)) newNo.put(v, no);
		return newNo.get(v);
	}

	/**
	 * Fills the schedule's missing keys with their defaults, turns its Integer keys into numbers and marks it modified now.
	 */
	private void complete(Map<String, Object> s, String now) {
		for (String key : SCHEDULE_INT_KEYS) {
			if (s.get(key) != null) s.put(key, str(s.get(key)).isEmpty() ? null : (Object) num(s.get(key)));
		}
		for (int i = 0; i < SCHEDULE_DEFAULTS.length; i += 2) {
			if (s.get(SCHEDULE_DEFAULTS[i]) == null) s.put((String) SCHEDULE_DEFAULTS[i], SCHEDULE_DEFAULTS[i + 1]);
		}
		if (s.get("join_moto") == null) s.put("join_moto", s.get("schedule_no"));
		if (s.get("sch_colour_id") == null || num(s.get("sch_colour_id")) == 0) s.put("sch_colour_id", rows("sch_colours").get(0).get("id"));
		s.put("server_modified", now);
	}

	/**
	 * kokyaku_search.php: customers of user x's company from group h (x's history), c (x's current ones), a (all)
	 * or a group number (its members' current ones), filtered by name or kana.
	 */
	private Object search(String x, String group, String like) {
		String k = company(x);
		Set<String> users = new HashSet<String>();
		String table = group.equals("h") ? "kokyaku_group_history" : "kokyaku_cur";
		if (group.equals("h") || group.equals("c")) {
			users.add(x);
		} else {
			for (Map<String, Object> g : rows("komuten_grouplist")) {
				if (live(g) && str(g.get("koumuten_group_no")).equals(group)) users.add(str(g.get("koumuten_user_no")));
			}
		}
		Set<String> nos = new HashSet<String>();
		for (Map<String, Object> r : rows(table)) {
			if (str(r.get("koumuten_no")).equals(k) && users.contains(str(r.get("koumuten_user_no")))) nos.add(str(r.get("kokyaku_no")));
		}
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> c : rows("kokyaku_kihon")) {
			if (live(c) && str(c.get("koumuten_no")).equals(k) && (group.equals("a") || nos.contains(str(c.get("kokyaku_no"))))
					&& (str(c.get("name")).contains(like) || str(c.get("kana")).contains(like))) {
				found.add(c);
			}
		}
		found.sort((a, b) -> str(a.get("kana")).compareTo(str(b.get("kana"))));
		List<Object> record = new ArrayList<Object>();
		for (Map<String, Object> c : found.subList(0, Math.min(found.size(), 500))) {
			record.add(project(c, Arrays.asList(MASTER_KEYS.get("kokyaku_kihon").split(" "))));
		}
		return reply(1, now(), record);
	}

	/** Company number of a live user, or "" */
	private String company(String userNo) {
		for (Map<String, Object> u : rows("komuten_user")) {
			if (live(u) && str(u.get("koumuten_user_no")).equals(userNo)) return str(u.get("koumuten_no"));
		}
		return "";
	}

	private List<Map<String, Object>> rows(String table) {
		List<Map<String, Object>> rows = data.get(table);
		return rows == null ? new ArrayList<Map<String, Object>>() : rows;
	}

	private static Map<String, Object> project(Map<String, Object> row, List<String> keys) {
		Map<String, Object> o = new LinkedHashMap<String, Object>();
		for (String key : keys) {
			o.put(key, row.get(key));
		}
		return o;
	}

	private static Map<String, Object> reply(int status, String updateTime, List<Object> record) {
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		r.put("status", status);
		r.put("updateTime", updateTime);
		r.put("record", record);
		return r;
	}

	/** Form body (ISO-8859-1) to parameters */
	private static Map<String, String> form(String body) {
		Map<String, String> p = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) {
				p.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.ISO_8859_1), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.ISO_8859_1));
			}
		}
		return p;
	}

	private static boolean live(Map<String, Object> row) {
		return !str(row.get("delete_flg")).equals("1");
	}

	private static String str(Object v) {
		return v == null ? "" : String.valueOf(v);
	}

	/** Decimal value, 0 when empty or not a number */
	private static int num(Object v) {
		try {
			return Integer.parseInt(str(v).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
