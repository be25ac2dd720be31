// Stand-in for the app's server (whose own server can't be had): answers the command channel of
// the app's com.telmerex.imusic.net (one "TY"/"GW" request per TCP connection) from a catalogue
// file, keeps per-number ringback-tone state, ding/cai counts, gifts, recommendations, feedback and
// upgrade confirmations in memory, and serves media and download files over HTTP (MediaHttp),
// where it also answers the other version's JSON API (JsonApi). Listens on 127.0.0.1 only.
//   java -cp target/classes standin.StandInServer <command port> <HTTP port> <catalogue file>
package standin;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class StandInServer implements Runnable {
	static final int SOFT_ID = 1001;
	static final int STATUS_ERROR = 1;

	/** A gift or recommendation sent through the server. */
	public static class Sent {
		public final int command, id; public final byte type; public final String imsi, msid, msg, nickname;
		Sent(int command, int id, byte type, String imsi, String msid, String msg, String nickname) {
			this.command = command; this.id = id; this.type = type; this.imsi = imsi;
			this.msid = msid; this.msg = msg; this.nickname = nickname;
		}
	}

	/** Ringback-tone state of one number (IMSI). */
	static class Crbt { boolean opened; Vector<Integer> rings = new Vector<Integer>(); int def; }

	/** Refuses a request: header status 1 with this message and no body. */
	static class Refused extends Exception { Refused(String msg) { super(msg); } }

	public final Vector<String> advice = new Vector<String>();
	/** Upgrades the clients confirmed (CmdUpgradeOK), as "id version". */
	public final Vector<String> upgradesDone = new Vector<String>();
	public final Vector<Integer> downloads = new Vector<Integer>(); // resIDs of CmdDownloadNotify
	public final Vector<Sent> gifts = new Vector<Sent>(), recommendations = new Vector<Sent>();
	private final Map<String, Crbt> crbt = new HashMap<String, Crbt>();
	private final Catalogue cat;
	private final ServerSocket server;
	private final MediaHttp http;
	private final JsonApi api;

	public static StandInServer start(int port, int httpPort, String catalogueFile) throws IOException {
		return new StandInServer(port, httpPort, catalogueFile);
	}

	private StandInServer(int port, int httpPort, String catalogueFile) throws IOException {
		cat = new Catalogue(catalogueFile);
		http = new MediaHttp(httpPort);
		for (Map.Entry<Integer, byte[]> e : cat.media.entrySet()) http.putFile("/media/" + e.getKey() + ".mp3", "audio/mpeg", e.getValue());
		for (Catalogue.Upgrade u : cat.upgrades) http.putFile("/apk/" + u.id + ".apk", "application/vnd.android.package-archive", u.apk);
		api = new JsonApi(cat, http);
		try {
			server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		} catch (IOException e) {
			http.stop();
			throw e;
		}
		Thread t = new Thread(this, "standin-commands");
		t.setDaemon(true);
		t.start();
	}

	public int getPort() { return server.getLocalPort(); }
	public int getHttpPort() { return http.port(); }
	public MediaHttp getHttp() { return http; }
	public JsonApi getApi() { return api; }

	public void stop() throws IOException {
		server.close();
		http.stop();
	}

	/**
	 * Offers one upgrade module from a catalogue "module|..." line in place of the catalogue's
	 * own, or none with null (the sample catalogue has none; a test that needs one sets it).
	 */
	public synchronized void setModule(String line) throws IOException {
		cat.upgrades.clear();
		if (line == null) return;
		Catalogue.Upgrade u = Catalogue.module(line);
		cat.upgrades.add(u);
		http.putFile("/apk/" + u.id + ".apk", "application/vnd.android.package-archive", u.apk);
	}

	public static void main(String[] args) throws Exception {
		if (args.length != 3) {
			System.err.println("usage: StandInServer <command port> <HTTP port> <catalogue file>");
			System.exit(2);
		}
		StandInServer s = start(Integer.parseInt(args[0]), Integer.parseInt(args[1]), args[2]);
		System.out.println("stand-in server: commands on 127.0.0.1:" + s.getPort() + ", HTTP on localhost:" + s.getHttpPort());
		Thread.currentThread().join();
	}

	public void run() { // one connection at a time, one request per connection
		while (!server.isClosed()) {
			try {
				Socket s = server.accept();
				try {
					s.setSoTimeout(10000);
					byte[] payload = Wire.readEnvelope(s.getInputStream());
					if (payload != null) Wire.writeEnvelope(s.getOutputStream(), answer(payload));
				} catch (IOException e) {
					System.err.println("stand-in server: " + e);
				} finally {
					s.close();
				}
			} catch (IOException e) {
				// closed by stop()
			}
		}
	}

	/** Walks the GW request header field by field (net.rep.ReqHeader), then answers the command. */
	byte[] answer(byte[] payload) throws IOException {
		Wire.In h = new Wire.In(payload);
		if (h.readUnsignedByte() != 'G' || h.readUnsignedByte() != 'W') throw new IOException("no GW flag");
		int packLength = h.readInt();
		h.skipBytes(2);               // version
		h.clv(Wire.CLAV);             // pversion
		h.readUnsignedByte();         // packageNo
		short code = h.readShort();
		h.readUnsignedByte();         // platform
		h.readInt();                  // softID
		h.readShort();                // sysFlag
		h.clv(Wire.CLAV);             // UA
		h.blv();                      // reserve (MobileInfo)
		h.readUnsignedByte(); h.readUnsignedByte(); // priceType, licenseType
		h.readInt(); h.readInt();     // expire, sequenceNumber
		String imsi = h.clv(Wire.CLAV);
		h.readInt();                  // serviceid
		h.clv(Wire.CLAV);             // nettype
		int command = h.readUnsignedByte();
		int start = payload.length - h.available();
		if (packLength < start || packLength > payload.length) throw new IOException("bad packLength " + packLength);
		Wire.In in = new Wire.In(Arrays.copyOfRange(payload, start, packLength));
		Wire.Out body = new Wire.Out();
		int status = 0;
		String msg = null;
		try {
			synchronized (this) {
				command(command, imsi == null ? "" : imsi, in, body);
			}
			if (command != 0x12 && command != 0x21) body.blv(null); // trailing reserve
		} catch (Refused e) {
			status = STATUS_ERROR;
			msg = e.getMessage();
		} catch (IOException e) {
			status = STATUS_ERROR;
			msg = "请求格式错误";
		}
		Wire.Out rest = new Wire.Out();
		rest.write(new byte[] {2, 1});
		rest.writeByte(0);
		rest.writeShort(code);
		rest.blv(null);
		rest.writeInt(SOFT_ID);
		rest.writeShort(0);
		rest.writeByte(command);
		rest.writeByte(status);
		rest.clv(msg, Wire.CLUV);
		if (status == 0) rest.write(body.bytes());
		Wire.Out gw = new Wire.Out();
		gw.writeBytes("GW");
		gw.writeInt(6 + rest.size());
		gw.write(rest.bytes());
		return gw.bytes();
	}

	private void command(int command, String imsi, Wire.In in, Wire.Out o) throws IOException, Refused {
		Crbt cr = crbt.get(imsi);
		if (cr == null) crbt.put(imsi, cr = new Crbt());
		switch (command) {
		case 0x01: { // CmdGetRoot
			in.readInt();
			tree(o, cat.dirs.get(0), 0, 0);
			o.clv(cat.inform, Wire.CLUV);
			o.writeShort(cat.commends.size());
			for (Catalogue.Note n : cat.commends) { o.writeInt(n.resID); o.writeByte(n.type); o.clv(n.msg, Wire.CLUV); }
			o.writeShort(cat.presents.size());
			for (Catalogue.Note n : cat.presents) { o.writeInt(n.resID); o.writeByte(n.type); o.writeByte(n.kind); o.clv(n.msg, Wire.CLUV); }
			o.writeShort(cat.searchKinds.size());
			for (Catalogue.SearchKind k : cat.searchKinds) {
				o.writeByte(k.type); o.clv(k.name, Wire.CLUV); o.writeShort(k.keys.length);
				for (String key : k.keys) o.clv(key, Wire.CLUV);
			}
			break;
		}
		case 0x02: { // CmdGetNext
			int dirID = in.readInt(), maxrows = in.readInt(), page = in.readInt();
			List<Catalogue.Item> dir = cat.dirs.get(dirID);
			if (dir == null) throw new Refused("目录不存在: " + dirID);
			if (page < 0) throw new Refused("页码错误: " + page);
			tree(o, dir, maxrows > 0 ? page * maxrows : 0, maxrows);
			break;
		}
		case 0x03: { // CmdDownloadResource
			int id = in.readInt();
			in.readByte();
			o.clv("mp3", Wire.CLAV).blv(media(id));
			break;
		}
		case 0x04: case 0x13: { // CmdResourceCollection, CmdDownloadNotify
			int id = item(in.readInt()).id;
			if (command == 0x13) downloads.add(id);
			sm(o, 0, null);
			break;
		}
		case 0x08: { // CmdDownResourceInfo
			Catalogue.Item it = song(in.readInt());
			o.writeByte(it.flag);
			o.clv(it.text2, Wire.CLUV).clv(it.lyric, Wire.CLUV);
			o.writeInt(it.ding);
			o.writeInt(it.cai);
			o.writeShort(it.rings.length);
			for (int r : it.rings) { o.writeInt(r); o.clv(ring(r).name, Wire.CLUV); }
			break;
		}
		case 0x0b: { // CmdDownloadTextResourceAsHtml
			int id = in.readInt();
			Catalogue.Html page = cat.html.get(id);
			if (page == null) throw new Refused("资源不存在: " + id);
			o.clv("<html><body>" + page.text.replace("\n", "\r\n") + "</body></html>", Wire.CLUV);
			Catalogue.Pic p = page.pic == null ? null : cat.pics.get(page.pic);
			o.writeShort(p == null ? 0 : 1);
			if (p != null) {
				o.writeInt(id); o.writeByte(0); o.writeShort(p.w); o.writeShort(p.h);
				o.clv(page.pic, Wire.CLAV).blv(p.bytes);
			}
			break;
		}
		case 0x0f: { // CmdSelectPlayStreammediaInfo: a song, or a ring (a gift of a ringback tone); kind 2 = the ringback tone of a song or ring
			int id = in.readInt();
			in.readByte();
			boolean crbt = in.readByte() == 2;
			in.readByte();
			Catalogue.Item it = crbt || cat.rings.containsKey(id) ? null : song(id);
			boolean pic = in.readByte() != 0 && it != null && it.pic != null && cat.pics.containsKey(it.pic);
			o.clv("localhost", Wire.CLAV);
			o.writeInt(getHttpPort());
			o.clv("/media/" + (crbt ? crbt(id).id : id) + ".mp3", Wire.CLUV);
			o.writeShort(pic ? 1 : 0);
			if (pic) o.blv(cat.pics.get(it.pic).bytes);
			break;
		}
		case 0x12: { // CmdGetDownloadInfo
			int n = in.readShort();
			Wire.Out list = new Wire.Out();
			for (int i = 0; i < n; i++) {
				int id = in.readInt();
				byte type = in.readByte();
				in.blv();
				in.readByte();
				byte[] b = media(id);
				list.writeInt(id); list.writeByte(type);
				list.clv("mp3", Wire.CLAV).clv("http://localhost:" + getHttpPort() + "/media/" + id + ".mp3", Wire.CLAV);
				list.writeInt(b.length);
				list.writeByte(0); // requirePay
			}
			o.writeShort(n);
			o.write(list.bytes());
			break;
		}
		case 0x15: // CmdResPresent: no price notice, the client goes on
			resource(in.readInt());
			sm(o, 0, null);
			break;
		case 0x16: case 0x17: { // CmdResPresentOK, CmdResCommend
			int id = in.readInt();
			byte type = in.readByte();
			resource(id);
			send(o, command == 0x16 ? gifts : recommendations, command, id, type, imsi, in);
			break;
		}
		case 0x20: { // CmdDownloadShowRes: one BLV per name, in order; empty for an unknown name
			int n = in.readShort();
			o.writeShort(n);
			for (int i = 0; i < n; i++) {
				Catalogue.Pic p = cat.pics.get(in.clv(Wire.CLAV));
				o.blv(p == null ? null : p.bytes);
			}
			break;
		}
		case 0x21: { // CmdDownloadPage
			int id = in.readInt();
			List<Catalogue.Block> page = cat.pages.get(id);
			if (page == null) throw new Refused("页面不存在: " + id);
			o.writeShort(page.size());
			for (Catalogue.Block b : page) { o.writeByte(b.type); o.writeShort(b.rows); o.blv(null); }
			break;
		}
		case 0x33: { // CmdResourceAppraise: flag 1 = ding, 2 = cai
			byte flag = in.readByte();
			Catalogue.Item it = song(in.readInt());
			if (flag == 1) it.ding++;
			else if (flag == 2) it.cai++;
			else throw new Refused("评价类型错误: " + flag);
			o.writeByte(0); o.clv(null, Wire.CLUV);
			o.writeInt(it.ding); o.writeInt(it.cai);
			break;
		}
		case 0x6e: { // CmdAdvise
			String content = in.clv(Wire.CLUV);
			if (content == null || content.trim().length() == 0) { sm(o, 1, "反馈内容不能为空"); break; }
			advice.add(content);
			sm(o, 0, null);
			break;
		}
		case 0xa0: // CmdCrOpen: an empty message lets the client confirm with CmdCrOpenOK
			if (cr.opened) sm(o, 1, "您已开通彩铃业务");
			else sm(o, 0, null);
			break;
		case 0xa1: // CmdCrOpenOK
			cr.opened = true;
			sm(o, 0, null);
			break;
		case 0xa2: { // CmdCrPurchase: 0 = not opened, 1 = can order
			int id = crbt(in.readInt()).id;
			if (!cr.opened) sm(o, 0, null);
			else sm(o, 1, cr.rings.contains(id) ? "您已订购该彩铃" : null);
			break;
		}
		case 0xa3: { // CmdCrPurchaseOK: 0 = ordered
			int id = crbt(in.readInt()).id;
			in.blv();
			if (!cr.opened) sm(o, 1, "您还未开通彩铃业务");
			else if (cr.rings.contains(id)) sm(o, 1, "您已订购该彩铃");
			else {
				cr.rings.add(id);
				if (cr.def == 0) cr.def = id;
				sm(o, 0, null);
			}
			break;
		}
		case 0xa4: // CmdCrPresent: no notice, the client goes on
			crbt(in.readInt());
			sm(o, 0, null);
			break;
		case 0xa5: case 0xa6: { // CmdCrPresentOK, CmdCrCommend
			int id = crbt(in.readInt()).id;
			send(o, command == 0xa5 ? gifts : recommendations, command, id, (byte) 2, imsi, in);
			break;
		}
		case 0xa8: // CmdCrMyPurchase: 1 = not opened
			if (!cr.opened) { sm(o, 1, "您还未开通彩铃业务"); o.writeShort(0); break; }
			sm(o, 0, null);
			o.writeShort(cr.rings.size());
			for (int id : cr.rings) {
				Catalogue.Ring r = ring(id);
				o.writeInt(id); o.writeByte(5);
				o.clv(id == cr.def ? r.name + "(默认)" : r.name, Wire.CLUV).clv(r.singer, Wire.CLUV);
				o.writeShort(0);
			}
			break;
		case 0xa9: // CmdCrClose
			cr.opened = false;
			cr.rings.clear();
			cr.def = 0;
			sm(o, 0, null);
			break;
		case 0xab: { // CmdCrSetDefault
			int id = in.readInt();
			if (!cr.opened || !cr.rings.contains(id)) { sm(o, 1, "您未订购该彩铃"); break; }
			cr.def = id;
			sm(o, 0, "已设为默认彩铃");
			break;
		}
		case 0xac: { // CmdCrDelete
			Integer id = in.readInt();
			if (!cr.opened || !cr.rings.remove(id)) { sm(o, 1, "您未订购该彩铃"); break; }
			if (cr.def == id) cr.def = cr.rings.isEmpty() ? 0 : cr.rings.get(0);
			sm(o, 0, null);
			break;
		}
		case 0xd0: // CmdUpgradeCheck
			o.writeShort(cat.upgrades.size());
			for (Catalogue.Upgrade u : cat.upgrades) {
				o.writeInt(u.id);
				o.clv(u.name, Wire.CLUV).clv(u.version, Wire.CLAV);
				o.clv("http://localhost:" + getHttpPort() + "/apk/" + u.id + ".apk", Wire.CLAV);
				o.writeInt(u.apk.length);
				o.writeByte(u.force);
				o.clv(u.describe, Wire.CLUV);
			}
			break;
		case 0xd2: { // CmdUpgradeOK
			int id = in.readInt();
			upgradesDone.add(id + " " + in.clv(Wire.CLAV));
			sm(o, 0, null);
			break;
		}
		default: // the other commands (searches included) only need an acknowledgement
			sm(o, 0, null);
		}
	}

	private void tree(Wire.Out o, List<Catalogue.Item> dir, int from, int max) throws IOException {
		int to = max > 0 ? Math.min(dir.size(), from + max) : dir.size();
		o.writeShort(Math.max(0, to - from));
		for (int i = from; i < to; i++) {
			Catalogue.Item it = dir.get(i);
			o.writeInt(it.id); o.writeByte(it.type); o.writeByte(it.flag);
			o.clv(it.name, Wire.CLUV).clv(it.text2, Wire.CLUV).clv(it.text3, Wire.CLUV).clv(it.text4, Wire.CLUV).clv(it.text5, Wire.CLUV);
			o.clv(it.icon, Wire.CLAV).clv(it.pic, Wire.CLAV).blv(null);
		}
	}

	private static void sm(Wire.Out o, int status, String msg) throws IOException {
		o.writeByte(status);
		o.clv(msg, Wire.CLUV);
	}

	private static void send(Wire.Out o, Vector<Sent> log, int command, int id, byte type, String imsi, Wire.In in) throws IOException {
		String msid = in.clv(Wire.CLAV), msg = in.clv(Wire.CLUV), nick = in.clv(Wire.CLUV);
		if (msid == null || !msid.matches("\\d{5,15}")) { sm(o, 1, "请输入正确的手机号码"); return; }
		log.add(new Sent(command, id, type, imsi, msid, msg, nick));
		sm(o, 0, null);
	}

	private Catalogue.Item item(int id) throws Refused {
		Catalogue.Item it = cat.items.get(id);
		if (it == null) throw new Refused("资源不存在: " + id);
		return it;
	}

	/** What a gift or recommendation names: an item, or a ring (a ringtone). */
	private void resource(int id) throws Refused {
		if (!cat.rings.containsKey(id)) item(id);
	}

	private Catalogue.Item song(int id) throws Refused {
		Catalogue.Item it = item(id);
		if (it.type != 5) throw new Refused("不是歌曲: " + id);
		return it;
	}

	private Catalogue.Ring ring(int id) throws Refused {
		Catalogue.Ring r = cat.rings.get(id);
		if (r == null) throw new Refused("彩铃不存在: " + id);
		return r;
	}

	/** The ringback tone a client names by its ring id, or by a song's id (the song's first ring). */
	private Catalogue.Ring crbt(int id) throws Refused {
		Catalogue.Item it = cat.items.get(id);
		if (cat.rings.containsKey(id) || it == null || it.type != 5) return ring(id);
		if (it.rings.length == 0) throw new Refused("该歌曲暂无彩铃");
		return ring(it.rings[0]);
	}

	private byte[] media(int id) throws Refused {
		byte[] b = cat.media.get(id);
		if (b == null) throw new Refused("资源不存在: " + id);
		return b;
	}
}
