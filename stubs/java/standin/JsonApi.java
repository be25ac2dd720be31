// Stand-in for the other version's API servers (which can't be had): the JSON endpoints under
// /ting/ (webapi: properties, IMSI login, auth.do, search.do, hotWords.do) and /server/ (welcome
// page, hot keywords, channels, topics, update), answered from the catalogue on the HTTP server
// (MediaHttp), with pictures under /pic/, topic pages under /web/ and the release under /apk/.
// Each answer is computed from its request (paging, ids, keywords); logins, sessions, favourites
// (per user) and play feedback are kept in memory.
package standin;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.Vector;

public class JsonApi {
	/** The client's date pattern of the welcome window (minutes before hours). */
	static final String DATE = "yyyy-MM-dd mm:hh:ss";

	/** Play feedback (cmd=actionFeedback) as received: its parameters. */
	public final Vector<Map<String, String>> feedback = new Vector<Map<String, String>>();
	private final Map<String, String> users = new HashMap<String, String>(); // IMSI -> UserId
	private final Map<String, String> sessions = new HashMap<String, String>(); // SessionId -> UserId
	private final Map<String, Set<Integer>> favourites = new HashMap<String, Set<Integer>>();
	private final Catalogue cat;
	private final String base; // http://localhost:<port>

	JsonApi(final Catalogue cat, MediaHttp http) {
		this.cat = cat;
		this.base = "http://localhost:" + http.port();
		for (Map.Entry<String, Catalogue.Pic> e : cat.pics.entrySet()) {
			http.putFile("/pic/" + e.getKey(), e.getKey().endsWith(".jpg") ? "image/jpeg" : "image/png", e.getValue().bytes);
		}
		for (Map.Entry<Integer, Catalogue.Html> e : cat.html.entrySet()) {
			Catalogue.Html h = e.getValue();
			String page = "<html><body>" + (h.pic == null ? "" : "<img src=\"/pic/" + h.pic + "\"/><br/>")
					+ h.text.replace("\n", "<br/>") + "</body></html>";
			http.putFile("/web/" + e.getKey() + ".html", "text/html; charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
		}
		if (cat.appApk != null) http.putFile("/apk/imusic.apk", "application/vnd.android.package-archive", cat.appApk);
		String[] paths = { "/ting/webapi/PropertiesQuery", "/ting/webapi/Login", "/ting/webapi/auth.do",
				"/ting/webapi/search.do", "/ting/webapi/hotWords.do", "/server/welcome/getWelcomePage.action",
				"/server/keyword/getHotKeyword.action", "/server/channel/getChannelList.action",
				"/server/channel/getChannelDetail.action", "/server/topic/getTopicList.action",
				"/server/update/update.action" };
		for (String p : paths) {
			http.put(p, new MediaHttp.Handler() {
				public MediaHttp.Reply handle(String m, String path, String query, Map<String, String> h, byte[] body) throws IOException {
					Map<String, String> q = params(query);
					String type = h.get("content-type");
					if (body.length > 0 && type != null && type.startsWith("application/x-www-form-urlencoded")) {
						q.putAll(params(new String(body, StandardCharsets.ISO_8859_1)));
					}
					String json = answer(path, q);
					return json == null ? null : new MediaHttp.Reply("application/json; charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
				}
			});
		}
	}

	/** The favourite track ids of a user, in the order added. */
	public synchronized List<Integer> favourites(String userId) {
		Set<Integer> f = favourites.get(userId);
		return f == null ? new ArrayList<Integer>() : new ArrayList<Integer>(f);
	}

	/** The UserId that a login with this IMSI got, or null. */
	public synchronized String userOf(String imsi) { return users.get(imsi); }

	synchronized String answer(String path, Map<String, String> q) throws UnsupportedEncodingException {
		String cmd = q.get("cmd");
		if (path.endsWith("/PropertiesQuery")) {
			return new Json().put("Url", base + "/ting/").put("SearchUrl", base + "/ting/webapi/search.do").end();
		} else if (path.endsWith("/Login")) {
			String imsi = q.get("IMSI");
			if (imsi == null || imsi.length() == 0) return error("1", "IMSI required");
			if (!users.containsKey(imsi)) users.put(imsi, "" + (10001 + users.size()));
			String session = UUID.randomUUID().toString();
			sessions.put(session, users.get(imsi));
			return new Json().put("Result", "0").put("UserId", users.get(imsi)).put("SessionId", session).end();
		} else if (path.endsWith("/auth.do")) {
			return auth(cmd, q);
		} else if (path.endsWith("/search.do") && "QueryMusicWI".equals(cmd)) {
			// the client encodes the keyword itself before the form encoding: decode it once more
			return songs(matches(decode(q.get("Keyword")), false), q.get("PageIndex"), q.get("PageSize"), q.get("ReturnLRC"), true);
		} else if (path.endsWith("/search.do") && "QueryMusicNlp".equals(cmd)) {
			return songs(matches(q.get("Keyword"), true), q.get("PageIndex"), q.get("PageSize"), q.get("ReturnLRC"), true);
		} else if (path.endsWith("/search.do") && "RandomHotWordsQuery".equals(cmd)) {
			return new Json().array("hotWords", words(null, count(q.get("returnCount"), cat.hotWords.size()))).end();
		} else if (path.endsWith("/hotWords.do") && "HotWordsQuery".equals(cmd)) {
			return new Json().array("result", words(decode(q.get("Keyword")), count(q.get("returnCount"), 10))).end();
		} else if (path.endsWith("/getWelcomePage.action")) {
			return welcome();
		} else if (path.endsWith("/getHotKeyword.action")) {
			Json j = new Json();
			List<String> w = words(null, 8);
			for (int i = 0; i < w.size(); i++) j.put("keyword" + (i + 1), w.get(i));
			return j.end();
		} else if (path.endsWith("/getChannelList.action")) {
			List<String> items = new ArrayList<String>();
			for (int i = 0; i < cat.channels.size(); i++) {
				Catalogue.Channel c = cat.channels.get(i);
				items.add(new Json().put("id", "" + c.id).put("title", c.title).put("imgUrl", pic(c.pic))
						.put("description", c.describe).put("status", "1").put("seq", "" + (i + 1)).end());
			}
			return new Json().raw("listItems", items).end();
		} else if (path.endsWith("/getChannelDetail.action")) {
			List<String> items = new ArrayList<String>();
			for (Catalogue.Channel c : cat.channels) {
				if (!("" + c.id).equals(q.get("chlId"))) continue;
				for (int id : c.radios) items.add(radio(cat.radios.get(id), "radioId", "title", "info", "image"));
			}
			return new Json().raw("radioList", items).end();
		} else if (path.endsWith("/getTopicList.action")) {
			List<String> items = new ArrayList<String>();
			for (int i = 0; i < cat.tops.size(); i++) {
				Catalogue.Top t = cat.tops.get(i);
				items.add(new Json().put("id", "" + t.id).put("title", t.title).put("imgUrl", pic(t.pic))
						.put("description", t.describe).put("status", "1").put("seq", "" + (i + 1))
						.put("targetUrl", t.type == 1 ? "" : base + "/web/" + t.target + ".html")
						.put("targetId", t.type == 1 ? "" + t.target : "").put("type", "" + t.type).end());
			}
			return new Json().raw("listItems", items).end();
		} else if (path.endsWith("/update.action") && cat.appVersion != null) {
			return new Json().put("version", cat.appVersion[0]).put("optional", cat.appVersion[1])
					.put("describe", cat.appVersion[2]).put("Path", base + "/apk/imusic.apk").end();
		}
		return null;
	}

	private String auth(String cmd, Map<String, String> q) {
		String userId = q.get("UserId");
		if ("queryRadioList".equals(cmd)) {
			List<Catalogue.Radio> list = new ArrayList<Catalogue.Radio>();
			for (Catalogue.Radio r : cat.radios.values()) if (("" + r.type).equals(q.get("Type"))) list.add(r);
			List<String> items = new ArrayList<String>();
			int[] range = page(q.get("Page"), q.get("Pagesize"), list.size());
			for (int i = range[0]; i < range[1]; i++) items.add(radio(list.get(i), "RadioId", "Title", "Info", "Image"));
			return new Json().put("Count", "" + list.size()).raw("ListItems", items).end();
		} else if ("queryRadioDetailInfo".equals(cmd)) {
			Catalogue.Radio r = cat.radios.get(id(q.get("RadioId")));
			List<Integer> ids = radioSongs(r);
			String list = songs(ids, q.get("Page"), q.get("Pagesize"), q.get("ReturnLRC"), false);
			return "{\"RadioId\":" + Json.quote(q.get("RadioId")) + ",\"Title\":" + Json.quote(r == null ? "" : r.title) + "," + list.substring(1);
		} else if ("actionFeedback".equals(cmd)) {
			feedback.add(new HashMap<String, String>(q));
			return new Json().put("Result", "0").end();
		}
		// the favourites are the signed-in user's own: the session must be this user's
		if (userId == null || !userId.equals(sessions.get(q.get("SessionId")))) return error("2", "session expired");
		Set<Integer> fav = favourites.get(userId);
		if (fav == null) favourites.put(userId, fav = new LinkedHashSet<Integer>());
		int track = id(q.get("TrackId"));
		if ("addMusicToFavorities".equals(cmd)) {
			String result = !isSong(track) ? "2" : fav.add(track) ? "0" : "1";
			return new Json().put("Result", result).end();
		} else if ("removeMusicFromFavorities".equals(cmd)) {
			return new Json().put("Result", fav.remove(track) ? "0" : "-1").end();
		} else if ("queryRadioFavorities".equals(cmd)) {
			return songs(new ArrayList<Integer>(fav), q.get("Page"), q.get("Pagesize"), q.get("ReturnLRC"), false);
		}
		return error("3", "unknown cmd " + cmd);
	}

	/** A radio's songs: its list, or for a singer with none, the songs of that singer. */
	private List<Integer> radioSongs(Catalogue.Radio r) {
		List<Integer> ids = new ArrayList<Integer>();
		if (r == null) return ids;
		for (int id : r.songs) ids.add(id);
		if (ids.isEmpty() && r.type == 6) {
			for (Catalogue.Item it : cat.items.values()) if (it.type == 5 && r.title.equals(it.text2)) ids.add(it.id);
		}
		return ids;
	}

	/** Songs whose title, singer or column name holds the keyword, or (natural language) is named in it. */
	private List<Integer> matches(String keyword, boolean nlp) {
		List<Integer> ids = new ArrayList<Integer>();
		if (keyword == null || keyword.trim().length() == 0) return ids;
		String k = keyword.trim();
		for (Catalogue.Item it : cat.items.values()) {
			if (it.type != 5) continue;
			String[] names = { it.name, it.text2, album(it) };
			for (String n : names) {
				if (n != null && n.length() > 0 && (n.contains(k) || nlp && k.contains(n))) { ids.add(it.id); break; }
			}
		}
		return ids;
	}

	/** Hot words (and song titles and singers) that hold the keyword; all hot words for none. */
	private List<String> words(String keyword, int max) {
		LinkedHashSet<String> all = new LinkedHashSet<String>(cat.hotWords);
		if (keyword != null) {
			for (Catalogue.Item it : cat.items.values()) if (it.type == 5) { all.add(it.name); all.add(it.text2); }
		}
		List<String> out = new ArrayList<String>();
		for (String w : all) {
			if (out.size() >= max) break;
			if (keyword == null || w.contains(keyword.trim())) out.add(w);
		}
		return out;
	}

	/** One page of songs as the client's song list reads it: {"PlayList":[...]} or {"Result":{"List":[...]}}. */
	private String songs(List<Integer> ids, String page, String size, String lrc, boolean search) {
		int[] range = page(page, size, ids.size());
		List<String> items = new ArrayList<String>();
		for (int i = range[0]; i < range[1]; i++) {
			Catalogue.Item it = cat.items.get(ids.get(i));
			if (it == null || it.type != 5) continue;
			items.add(new Json().put("TrackId", "" + it.id).put("Title", it.name).put("Album", album(it))
					.put("Creator", it.text2 == null ? "" : it.text2).put("Location", base + "/media/" + it.id + ".mp3")
					.put("Annotation", it.text5 == null ? "" : it.text5)
					.put("LRC", "1".equals(lrc) || "true".equals(lrc) ? (it.lyric == null ? "" : it.lyric) : "")
					.put("AllImageUrl", it.pic == null ? "" : pic(it.pic) + "|" + pic(it.pic)).end()); // small|big
		}
		if (search) {
			return "{\"Result\":" + new Json().put("Count", "" + ids.size()).raw("List", items).end() + "}";
		}
		return new Json().put("Count", "" + ids.size()).raw("PlayList", items).end();
	}

	private String radio(Catalogue.Radio r, String id, String title, String info, String image) {
		return new Json().put(id, "" + r.id).put(title, r.title).put(info, r.info == null ? "" : r.info)
				.put(image, pic(r.pic)).end();
	}

	/** The welcome page whose date window holds now, or {} when none does. */
	private String welcome() {
		long now = System.currentTimeMillis();
		for (Catalogue.Welcome w : cat.welcomes) {
			try {
				SimpleDateFormat f = new SimpleDateFormat(DATE);
				if (f.parse(w.start).getTime() <= now && now <= f.parse(w.end).getTime()) {
					return new Json().put("id", "" + w.id).put("title", w.title).put("description", w.describe)
							.put("imgUrl", pic(w.pic)).put("createDate", w.start).put("startDate", w.start)
							.put("endDate", w.end).end();
				}
			} catch (ParseException e) {
				// a window that can't be read is never current
			}
		}
		return "{}";
	}

	private String album(Catalogue.Item it) {
		Catalogue.Item dir = cat.items.get(it.parent);
		return dir == null || dir.type != 32 ? "" : dir.name;
	}

	private boolean isSong(int id) {
		Catalogue.Item it = cat.items.get(id);
		return it != null && it.type == 5;
	}

	private String pic(String name) { return name == null ? "" : base + "/pic/" + name; }

	private static String error(String id, String msg) { return new Json().put("exId", id).put("exMsg", msg).end(); }

	/** [from, to) of page (from 1) of the given size; a size of 0 or less is everything. */
	private static int[] page(String page, String size, int total) {
		int p = Math.max(1, count(page, 1)), s = count(size, 0);
		if (s <= 0) return new int[] { 0, total };
		int from = Math.min(total, (p - 1) * s);
		return new int[] { from, Math.min(total, from + s) };
	}

	private static int count(String s, int dflt) {
		try {
			return s == null ? dflt : Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return dflt;
		}
	}

	private static int id(String s) { return count(s, -1); }

	private static String decode(String s) throws UnsupportedEncodingException {
		return s == null ? null : URLDecoder.decode(s, "UTF-8");
	}

	static Map<String, String> params(String query) throws UnsupportedEncodingException {
		Map<String, String> m = new HashMap<String, String>();
		if (query == null) return m;
		for (String pair : query.split("&")) {
			int e = pair.indexOf('=');
			if (pair.length() == 0) continue;
			m.put(decode(e < 0 ? pair : pair.substring(0, e)), e < 0 ? "" : decode(pair.substring(e + 1)));
		}
		return m;
	}

	/** A flat JSON object written in order. */
	static class Json {
		private final StringBuilder sb = new StringBuilder("{");

		Json put(String name, String value) { return raw(name, quote(value)); }

		Json raw(String name, String json) {
			if (sb.length() > 1) sb.append(',');
			sb.append(quote(name)).append(':').append(json);
			return this;
		}

		Json raw(String name, List<String> items) {
			StringBuilder a = new StringBuilder("[");
			for (String i : items) a.append(a.length() > 1 ? "," : "").append(i);
			return raw(name, a.append(']').toString());
		}

		Json array(String name, List<String> values) {
			List<String> q = new ArrayList<String>();
			for (String v : values) q.add(quote(v));
			return raw(name, q);
		}

		String end() { return sb.toString() + "}"; }

		static String quote(String s) {
			if (s == null) return "null";
			StringBuilder b = new StringBuilder("\"");
			for (char c : s.toCharArray()) {
				if (c == '"' || c == '\\') b.append('\\').append(c);
				else if (c == '\n') b.append("\\n");
				else if (c == '\r') b.append("\\r");
				else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
				else b.append(c);
			}
			return b.append('"').toString();
		}
	}
}
