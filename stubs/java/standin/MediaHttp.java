// Stand-in for the app's server: the small HTTP/1.1 server for media and download files. It takes
// origin-form and absolute-form request lines (the app's HttpDownload sends "GET http://host:port/path"),
// answers with "Content-Length", and honours "Range: bytes=N-" with 206. Paths map to handlers, so
// further endpoints (e.g. JSON) can be added with put(). A run or test can make the network slow
// (rate) or drop connections (dropAfter), and reads the Range headers the server was sent (ranges).
package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

public class MediaHttp implements Runnable {
	public interface Handler {
		/** Returns the reply, or null for 404. */
		Reply handle(String method, String path, String query, Map<String, String> headers, byte[] body) throws IOException;
	}

	public static class Reply {
		public final String type; public final byte[] body;
		public Reply(String type, byte[] body) { this.type = type; this.body = body; }
	}

	private final Map<String, Handler> handlers = new ConcurrentHashMap<String, Handler>();
	/** Bytes a second sent of a body (0 = no limit); body bytes after which the connection drops (-1 = never). */
	public volatile int rate = 0, dropAfter = -1;
	public final Vector<String> ranges = new Vector<String>(); // "path bytes=N-" of each ranged request
	private final ServerSocket server;

	MediaHttp(int port) throws IOException {
		server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		Thread t = new Thread(this, "standin-http");
		t.setDaemon(true);
		t.start();
	}

	public void put(String path, Handler h) { handlers.put(path, h); }

	public void putFile(String path, final String type, final byte[] bytes) {
		put(path, new Handler() {
			public Reply handle(String m, String p, String q, Map<String, String> h, byte[] b) { return new Reply(type, bytes); }
		});
	}

	int port() { return server.getLocalPort(); }

	void stop() throws IOException { server.close(); }

	public void run() {
		while (!server.isClosed()) {
			try {
				final Socket s = server.accept();
				Thread t = new Thread(new Runnable() { public void run() { serve(s); } }, "standin-http-conn");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				// closed by stop()
			}
		}
	}

	private void serve(Socket s) {
		try {
			s.setSoTimeout(10000);
			DataInputStream in = new DataInputStream(s.getInputStream());
			String[] request = line(in).split(" ");
			Map<String, String> headers = new HashMap<String, String>();
			for (String h = line(in); h.length() > 0; h = line(in)) {
				int c = h.indexOf(':');
				if (c > 0) headers.put(h.substring(0, c).trim().toLowerCase(Locale.ROOT), h.substring(c + 1).trim());
			}
			byte[] body = new byte[headers.containsKey("content-length") ? Integer.parseInt(headers.get("content-length")) : 0];
			in.readFully(body);
			String target = request.length > 1 ? request[1] : "/";
			if (target.regionMatches(true, 0, "http://", 0, 7)) { // absolute form: drop scheme and host
				int slash = target.indexOf('/', 7);
				target = slash < 0 ? "/" : target.substring(slash);
			}
			int q = target.indexOf('?');
			String path = q < 0 ? target : target.substring(0, q), query = q < 0 ? null : target.substring(q + 1);
			Handler h = handlers.get(path);
			Reply r = h == null ? null : h.handle(request[0], path, query, headers, body);
			OutputStream out = s.getOutputStream();
			if (r == null) {
				send(out, "404 Not Found", "text/plain", null, "not found\n".getBytes(StandardCharsets.US_ASCII), 0, 10);
				return;
			}
			String range = headers.get("range"); // "bytes=N-"; other forms get the whole file
			if (range != null) ranges.add(path + " " + range);
			boolean partial = range != null && range.toLowerCase(Locale.ROOT).startsWith("bytes=") && range.endsWith("-");
			int from = partial ? Integer.parseInt(range.substring(6, range.length() - 1).trim()) : 0;
			if (from < 0 || from > r.body.length) {
				send(out, "416 Range Not Satisfiable", r.type, "bytes */" + r.body.length, r.body, 0, 0);
			} else if (partial) {
				send(out, "206 Partial Content", r.type, "bytes " + from + "-" + (r.body.length - 1) + "/" + r.body.length,
						r.body, from, r.body.length - from);
			} else {
				send(out, "200 OK", r.type, null, r.body, 0, r.body.length);
			}
		} catch (Exception e) {
			// the client went away or sent garbage; nothing to answer
		} finally {
			try { s.close(); } catch (IOException e) { }
		}
	}

	private void send(OutputStream out, String status, String type, String contentRange, byte[] b, int off, int len) throws IOException {
		StringBuilder h = new StringBuilder("HTTP/1.1 ").append(status).append("\r\n");
		h.append("Content-Type: ").append(type).append("\r\n");
		if (contentRange != null) h.append("Content-Range: ").append(contentRange).append("\r\n");
		h.append("Accept-Ranges: bytes\r\n");
		h.append("Content-Length: ").append(len).append("\r\nConnection: close\r\n\r\n");
		out.write(h.toString().getBytes(StandardCharsets.US_ASCII));
		for (int i = 0, n; i < len; i += n) {
			n = Math.min(len - i, rate > 0 ? Math.max(1, rate / 20) : len);
			if (dropAfter >= 0 && i + n > dropAfter) n = dropAfter - i;
			if (n <= 0) return; // dropped: the caller closes the connection
			out.write(b, off + i, n);
			out.flush();
			if (rate > 0) {
				try { Thread.sleep(50); } catch (InterruptedException e) { return; }
			}
		}
		out.flush();
	}

	private static String line(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int c = in.read(); c != '\n'; c = in.read()) {
			if (c < 0) throw new IOException("connection closed");
			if (c != '\r') b.write(c);
		}
		return new String(b.toByteArray(), StandardCharsets.ISO_8859_1);
	}
}
