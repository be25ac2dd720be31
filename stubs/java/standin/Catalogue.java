// Stand-in for the app's server: the catalogue it serves, read at start from a plain text file
// (format at the top of stubs/catalogue.txt), plus the media bytes made from it: silent MP3 files
// for songs and rings, solid-colour PNG/JPEG pictures and a small APK (zip) per upgrade module.
package standin;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.imageio.ImageIO;

class Catalogue {
	static class Item {
		int parent, id; byte type, flag;
		String name, text2, text3, text4, text5, icon, pic;
		int ding, cai; String lyric; int[] rings = {};
	}
	static class Ring { int id; String name, singer; }
	static class Block { byte type; short rows; }
	static class Pic { int w, h; byte[] bytes; }
	static class Note { int resID; byte type, kind; String msg; }
	static class SearchKind { byte type; String name; String[] keys; }
	static class Upgrade { int id; byte force; String name, version, describe; byte[] apk; }
	static class Html { String text, pic; }
	static class Radio { int id, type; String title, info, pic; int[] songs; }
	static class Channel { int id; String title, describe, pic; int[] radios; }
	static class Top { int id, type, target; String title, describe, pic; }
	static class Welcome { int id; String title, describe, pic, start, end; }

	final Map<Integer, List<Item>> dirs = new HashMap<Integer, List<Item>>();
	final Map<Integer, Item> items = new LinkedHashMap<Integer, Item>(); // in file order
	final Map<Integer, Ring> rings = new HashMap<Integer, Ring>();
	final Map<Integer, Html> html = new HashMap<Integer, Html>();
	final Map<Integer, List<Block>> pages = new HashMap<Integer, List<Block>>();
	final Map<String, Pic> pics = new HashMap<String, Pic>();
	final Map<Integer, byte[]> media = new HashMap<Integer, byte[]>(); // songs and rings, by id
	final List<Note> commends = new ArrayList<Note>(), presents = new ArrayList<Note>();
	final List<SearchKind> searchKinds = new ArrayList<SearchKind>();
	final List<Upgrade> upgrades = new ArrayList<Upgrade>();
	String inform;
	// the other version's JSON API (JsonApi)
	final Map<Integer, Radio> radios = new LinkedHashMap<Integer, Radio>();
	final List<Channel> channels = new ArrayList<Channel>();
	final List<Top> tops = new ArrayList<Top>();
	final List<Welcome> welcomes = new ArrayList<Welcome>();
	final List<String> hotWords = new ArrayList<String>();
	String[] appVersion; // version, optional, describe
	byte[] appApk;

	Catalogue(String file) throws IOException {
		dirs.put(0, new ArrayList<Item>());
		int lineNo = 0;
		for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
			lineNo++;
			line = line.trim();
			if (line.length() == 0 || line.startsWith("#")) continue;
			String kind = line.substring(0, line.indexOf('|') < 0 ? line.length() : line.indexOf('|'));
			try {
				read(kind, line);
			} catch (RuntimeException e) {
				throw new IOException(file + ":" + lineNo + ": " + e, e);
			}
		}
	}

	private void read(String kind, String line) throws IOException {
		if (kind.equals("item")) {
			String[] f = split(line, 12);
			Item it = new Item();
			it.parent = num(f[1]); it.id = num(f[2]); it.type = (byte) num(f[3]); it.flag = (byte) num(f[4]);
			it.name = f[5]; it.text2 = f[6]; it.text3 = f[7]; it.text4 = f[8]; it.text5 = f[9];
			it.icon = f[10]; it.pic = f[11];
			if (!items.containsKey(it.id)) items.put(it.id, it);
			list(dirs, it.parent).add(it);
			if (it.type == 32) list(dirs, it.id);
			if (it.type == 5) media.put(it.id, mp3(40));
		} else if (kind.equals("song")) {
			String[] f = split(line, 6);
			Item it = items.get(num(f[1]));
			it.ding = num(f[2]); it.cai = num(f[3]); it.lyric = f[5];
			String[] ids = f[4] == null ? new String[0] : f[4].split(",");
			it.rings = new int[ids.length];
			for (int i = 0; i < ids.length; i++) it.rings[i] = num(ids[i]);
		} else if (kind.equals("ring")) {
			String[] f = split(line, 4);
			Ring r = new Ring();
			r.id = num(f[1]); r.name = f[2]; r.singer = f[3];
			rings.put(r.id, r);
			media.put(r.id, mp3(20));
		} else if (kind.equals("html")) {
			String[] f = split(line, 4);
			Html h = new Html();
			h.pic = f[2]; h.text = f[3];
			html.put(num(f[1]), h);
		} else if (kind.equals("page")) {
			String[] f = split(line, 4);
			Block b = new Block();
			b.type = (byte) num(f[2]); b.rows = (short) num(f[3]);
			list(pages, num(f[1])).add(b);
		} else if (kind.equals("pic")) {
			String[] f = split(line, 5);
			Pic p = new Pic();
			p.w = num(f[3]); p.h = num(f[4]);
			p.bytes = picture(f[1], new Color(Integer.parseInt(f[2], 16)), p.w, p.h);
			pics.put(f[1], p);
		} else if (kind.equals("inform")) {
			inform = split(line, 2)[1];
		} else if (kind.equals("commend") || kind.equals("present")) {
			boolean present = kind.equals("present");
			String[] f = split(line, present ? 5 : 4);
			Note n = new Note();
			n.resID = num(f[1]); n.type = (byte) num(f[2]);
			if (present) n.kind = (byte) num(f[3]);
			n.msg = f[f.length - 1];
			(present ? presents : commends).add(n);
		} else if (kind.equals("searchkind")) {
			String[] f = split(line, 4);
			SearchKind s = new SearchKind();
			s.type = (byte) num(f[1]); s.name = f[2]; s.keys = f[3] == null ? new String[0] : f[3].split(",");
			searchKinds.add(s);
		} else if (kind.equals("module")) {
			String[] f = split(line, 6);
			Upgrade u = new Upgrade();
			u.id = num(f[1]); u.name = f[2]; u.version = f[3]; u.force = (byte) num(f[4]); u.describe = f[5];
			u.apk = apk(u);
			upgrades.add(u);
		} else if (kind.equals("radio")) {
			String[] f = split(line, 7);
			Radio r = new Radio();
			r.id = num(f[1]); r.type = num(f[2]); r.title = f[3]; r.info = f[4]; r.pic = f[5]; r.songs = nums(f[6]);
			radios.put(r.id, r);
		} else if (kind.equals("channel")) {
			String[] f = split(line, 6);
			Channel c = new Channel();
			c.id = num(f[1]); c.title = f[2]; c.describe = f[3]; c.pic = f[4]; c.radios = nums(f[5]);
			channels.add(c);
		} else if (kind.equals("top")) {
			String[] f = split(line, 7);
			Top t = new Top();
			t.id = num(f[1]); t.type = num(f[2]); t.title = f[3]; t.describe = f[4]; t.pic = f[5]; t.target = num(f[6]);
			tops.add(t);
		} else if (kind.equals("welcome")) {
			String[] f = split(line, 7);
			Welcome w = new Welcome();
			w.id = num(f[1]); w.title = f[2]; w.describe = f[3]; w.pic = f[4]; w.start = f[5]; w.end = f[6];
			welcomes.add(w);
		} else if (kind.equals("hotwords")) {
			hotWords.addAll(Arrays.asList(split(line, 2)[1].split(",")));
		} else if (kind.equals("appversion")) {
			String[] f = split(line, 4);
			appVersion = new String[] { f[1], f[2], f[3] };
			Upgrade u = new Upgrade();
			u.name = "imusic"; u.version = f[1];
			appApk = apk(u);
		} else {
			throw new IllegalArgumentException("unknown record " + kind);
		}
	}

	/** Splits into exactly n fields (the last one keeps any '|'); "" becomes null, "\n" a line break. */
	private static String[] split(String line, int n) {
		String[] f = line.split("\\|", n);
		if (f.length < n) throw new IllegalArgumentException("expected " + n + " fields");
		for (int i = 0; i < n; i++) {
			f[i] = f[i].trim().replace("\\n", "\n");
			if (f[i].length() == 0) f[i] = null;
		}
		return f;
	}

	private static int num(String s) { return Integer.parseInt(s.trim()); }

	private static int[] nums(String s) {
		String[] f = s == null ? new String[0] : s.split(",");
		int[] n = new int[f.length];
		for (int i = 0; i < f.length; i++) n[i] = num(f[i]);
		return n;
	}

	private static <K, V> List<V> list(Map<K, List<V>> m, K k) {
		if (!m.containsKey(k)) m.put(k, new ArrayList<V>());
		return m.get(k);
	}

	/** Silent MPEG-1 Layer III, 128 kbit/s, 44.1 kHz, mono: header FF FB 90 C4, zero side info and data. */
	static byte[] mp3(int frames) {
		byte[] b = new byte[frames * 417];
		for (int i = 0; i < frames; i++) {
			b[i * 417] = (byte) 0xff; b[i * 417 + 1] = (byte) 0xfb; b[i * 417 + 2] = (byte) 0x90; b[i * 417 + 3] = (byte) 0xc4;
		}
		return b;
	}

	static byte[] picture(String name, Color c, int w, int h) throws IOException {
		boolean jpeg = name.toLowerCase().endsWith(".jpg") || name.toLowerCase().endsWith(".jpeg");
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(c);
		g.fillRect(0, 0, w, h);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, jpeg ? "jpg" : "png", out);
		return out.toByteArray();
	}

	static byte[] apk(Upgrade u) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(out);
		zip.putNextEntry(new ZipEntry("standin.txt"));
		zip.write(("Stand-in upgrade package " + u.name + " " + u.version + "\n").getBytes(StandardCharsets.UTF_8));
		zip.closeEntry();
		zip.close();
		return out.toByteArray();
	}
}
