/*
 * Stand-in for the app's web API: a local HTTP server that answers, from the data file
 * /apistandin/api-data.json, the requests the app sends to appapi.example, api.example,
 * api.videoapp.example, articleapi.example, zhushouapi.portal.example, update.videoapp.example,
 * img.videoapp.example and www.videoapp.example. The JVM proxy setting (http.proxyHost/http.proxyPort)
 * sends those requests here, so they are answered by path and query only, whatever the host:
 *   index.php?m=Article&a=lists|search|view, m=android&a=lists, m=apizhushou&a=cardbox|cardboxdele,
 *   .../version.json, images (.png .jpg .jpeg .gif -> a small solid PNG) and the .html pages of articles.
 */
package cn.lorvaria.apistandin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class ApiServer {
	private static final String JSON = "application/json; charset=utf-8";

	private final HttpServer server;
	private final ExecutorService executor;
	private final List<JsonObject> articles = new ArrayList<JsonObject>();
	private final JsonObject gifts; // uid -> 礼包码列表 (本实例自己的副本)
	private final JsonArray apps;
	private final JsonObject version;

	private ApiServer(HttpServer server, JsonObject data) {
		this.server = server;
		for (JsonElement e : data.getAsJsonArray("articles")) {
			articles.add(e.getAsJsonObject());
		}
		gifts = data.getAsJsonObject("gifts");
		apps = data.getAsJsonArray("apps");
		version = data.getAsJsonObject("version");
		executor = Executors.newFixedThreadPool(4, new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "api-standin");
				t.setDaemon(true);
				return t;
			}
		});
	}

	public static ApiServer start(int port) throws IOException {
		JsonObject data;
		InputStream in = ApiServer.class.getResourceAsStream("/apistandin/api-data.json");
		try {
			data = JsonParser.parseReader(new InputStreamReader(in, "UTF-8")).getAsJsonObject();
		} finally {
			in.close();
		}
		InetAddress loopback = InetAddress.getLoopbackAddress();
		HttpServer server = HttpServer.create(new InetSocketAddress(loopback, port), 0);
		final ApiServer api = new ApiServer(server, data);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				api.handle(ex);
			}
		});
		server.setExecutor(api.executor);
		server.start();
		System.setProperty("http.proxyHost", loopback.getHostAddress());
		System.setProperty("http.proxyPort", String.valueOf(api.getPort()));
		return api;
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String lower = path.toLowerCase(Locale.ROOT);
			JsonObject article = path.matches("/a/\\d+\\.html") ? find(path.substring(3, path.length() - 5)) : null;
			if (lower.endsWith("/version.json")) {
				send(ex, 200, JSON, version.toString().getBytes("UTF-8"));
			} else if (lower.matches(".*\\.(png|jpe?g|gif)")) {
				send(ex, 200, "image/png", png(path.hashCode()));
			} else if (article != null) {
				String title = str(article, "title");
				String html = "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
						+ title + "</h1></body></html>";
				send(ex, 200, "text/html; charset=utf-8", html.getBytes("UTF-8"));
			} else {
				JsonObject r = api(query(ex.getRequestURI().getRawQuery()));
				if (r == null) {
					send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes("UTF-8"));
				} else {
					send(ex, 200, JSON, r.toString().getBytes("UTF-8"));
				}
			}
		} finally {
			ex.close();
		}
	}

	private JsonObject api(Map<String, String> q) {
		int page = num(q, "page", 1);
		String what = q.get("m") + "/" + q.get("a");
		if ("Article/lists".equals(what) || "Article/search".equals(what)) {
			final String order = "Article/search".equals(what) ? null : q.get("order");
			String keyword = q.get("keyword") == null ? null : q.get("keyword").toLowerCase(Locale.ROOT);
			List<String> flags = q.get("flag") == null ? Collections.<String>emptyList() : Arrays.asList(q.get("flag").split(","));
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonObject a : articles) {
				if (q.containsKey("typeid") && !q.get("typeid").equals(str(a, "typeid"))
						|| q.containsKey("arcenumid") && !q.get("arcenumid").equals(str(a, "arcenumid"))
						|| !Arrays.asList(str(a, "flags").split(",")).containsAll(flags)
						|| keyword != null && !str(a, "title").toLowerCase(Locale.ROOT).contains(keyword)
								&& !str(a, "description").toLowerCase(Locale.ROOT).contains(keyword)) {
					continue;
				}
				found.add(a);
			}
			Collections.sort(found, new Comparator<JsonObject>() {
				@Override
				public int compare(JsonObject x, JsonObject y) {
					if ("hot".equals(order)) {
						return y.get("clicks").getAsInt() - x.get("clicks").getAsInt();
					} else if ("weight".equals(order)) {
						return x.get("weight").getAsInt() - y.get("weight").getAsInt();
					}
					return str(y, "pubdate").compareTo(str(x, "pubdate"));
				}
			});
			List<JsonObject> items = new ArrayList<JsonObject>();
			for (JsonObject a : found) {
				JsonObject o = new JsonObject();
				for (String k : new String[] { "aid", "title", "shorttitle", "description", "litpic", "pubdate" }) {
					o.addProperty(k, str(a, k));
				}
				o.addProperty("arcurl", arcurl(a));
				o.addProperty("writer", str(a, "writer"));
				items.add(o);
			}
			JsonObject r = page(items, page, num(q, "pageSize", 10));
			r.addProperty("count", found.size());
			return r;
		} else if ("Article/view".equals(what)) {
			JsonObject a = find(q.get("aid"));
			if (a == null) {
				return null;
			}
			JsonObject r = new JsonObject();
			r.addProperty("aid", str(a, "aid"));
			r.addProperty("title", str(a, "title"));
			r.addProperty("url", arcurl(a));
			r.addProperty("pubdate", str(a, "pubdate"));
			r.add("bodyshipinarray", a.get("videos").deepCopy());
			return r;
		} else if ("android/lists".equals(what)) {
			List<JsonObject> items = new ArrayList<JsonObject>();
			for (JsonElement e : apps) {
				items.add(e.getAsJsonObject());
			}
			return page(items, page, num(q, "pageSize", 10));
		} else if ("apizhushou/cardbox".equals(what) || "apizhushou/cardboxdele".equals(what)) {
			synchronized (gifts) {
				JsonArray codes = gifts.getAsJsonArray(String.valueOf(q.get("uid")));
				if (codes == null) {
					codes = new JsonArray();
				}
				if ("apizhushou/cardboxdele".equals(what)) {
					boolean removed = false;
					for (int i = 0; i < codes.size() && !removed; i++) {
						if (str(codes.get(i).getAsJsonObject(), "id").equals(q.get("id"))) {
							codes.remove(i);
							removed = true;
						}
					}
					JsonObject r = new JsonObject();
					r.addProperty("result", removed);
					return r;
				}
				List<JsonObject> items = new ArrayList<JsonObject>();
				for (JsonElement e : codes) {
					JsonObject o = new JsonObject();
					for (String k : new String[] { "id", "fid", "ftitle", "number", "icon" }) {
						o.addProperty(k, str(e.getAsJsonObject(), k));
					}
					items.add(o);
				}
				return page(items, page, 10);
			}
		}
		return null;
	}

	private JsonObject find(String aid) {
		for (JsonObject a : articles) {
			if (str(a, "aid").equals(aid)) {
				return a;
			}
		}
		return null;
	}

	private static String arcurl(JsonObject a) {
		return "http://www.videoapp.example/a/" + str(a, "aid") + ".html";
	}

	private static String str(JsonObject o, String key) {
		return o.get(key).getAsString();
	}

	private static JsonObject page(List<JsonObject> all, int page, int size) {
		JsonArray data = new JsonArray();
		for (int i = Math.max(0, (page - 1) * size); i < Math.min(all.size(), page * size); i++) {
			data.add(all.get(i));
		}
		JsonObject r = new JsonObject();
		r.addProperty("next", page * size < all.size());
		r.add("data", data);
		return r;
	}

	private static int num(Map<String, String> q, String key, int def) {
		return q.containsKey(key) ? Integer.parseInt(q.get(key).trim()) : def;
	}

	private static Map<String, String> query(String raw) throws IOException {
		Map<String, String> q = new HashMap<String, String>();
		if (raw != null) {
			for (String part : raw.split("&")) {
				int eq = part.indexOf('=');
				if (eq > 0) {
					q.put(part.substring(0, eq), URLDecoder.decode(part.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return q;
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		ex.getResponseBody().write(body);
	}

	/** 80x48 单色 RGB PNG */
	private static byte[] png(int color) throws IOException {
		int w = 80, h = 48;
		byte[] raw = new byte[h * (w * 3 + 1)];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int o = y * (w * 3 + 1) + 1 + x * 3;
				raw[o] = (byte) (color >> 16);
				raw[o + 1] = (byte) (color >> 8);
				raw[o + 2] = (byte) color;
			}
		}
		Deflater deflater = new Deflater();
		deflater.setInput(raw);
		deflater.finish();
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		while (!deflater.finished()) {
			z.write(buf, 0, deflater.deflate(buf));
		}
		deflater.end();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[] { 8, 2, 0, 0, 0 }).array()); // 8 位 RGB
		chunk(out, "IDAT", z.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		byte[] t = type.getBytes("US-ASCII");
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		DataOutputStream d = new DataOutputStream(out);
		d.writeInt(data.length);
		d.write(t);
		d.write(data);
		d.writeInt((int) crc.getValue());
	}
}
