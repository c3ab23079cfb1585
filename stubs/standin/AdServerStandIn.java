/*
 * STAND-IN for the SDK's ad server, which can't be had here. It is no ad service: it serves the
 * ads of ads.json beside it and the image files of this folder, and prints each SDK request.
 * The SDK reaches it through the JVM's http.proxyHost=127.0.0.1 and http.proxyPort=<its port>.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Answers a request that carries a "da" parameter (the SDK's own) with
 * {"result":{"code":0,"msg":""},"data":{...}}: data is the ads.json entry whose adid the request
 * names, or for a banner request (one that gives the banner's width "w") the next entry in turn;
 * a request with neither, such as the start-up report, gets code 0 and no data; an adid it does
 * not hold gets code -1 and a msg. Any other GET gets the file of this folder named by the path's
 * last part, else placeholder.png.
 */
public class AdServerStandIn {
	private final Path folder;
	private final JSONArray ads;
	private final HttpServer server;
	private final List<Map<String, String>> requests = Collections.synchronizedList(new ArrayList<>());
	private int next = 0;
	private Integer missing = null;
	private volatile long delay = 0;

	public AdServerStandIn(int port, Path folder) throws Exception {
		this.folder = folder;
		this.ads = new JSONArray(new String(Files.readAllBytes(folder.resolve("ads.json")), StandardCharsets.UTF_8));
		this.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.setExecutor(Executors.newCachedThreadPool());
	}

	/** Starts the stand-in on 127.0.0.1 at a free port, serving stubs/standin. */
	public static AdServerStandIn start() throws Exception {
		return start(Paths.get("stubs", "standin"));
	}

	/** Starts the stand-in on 127.0.0.1 at a free port, serving the given folder. */
	public static AdServerStandIn start(Path folder) throws Exception {
		AdServerStandIn standIn = new AdServerStandIn(0, folder);
		standIn.server.start();
		return standIn;
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** The decoded "da" pairs of each SDK request so far, in order. */
	public List<Map<String, String>> requests() {
		synchronized (requests) {
			return new ArrayList<>(requests);
		}
	}

	/**
	 * Makes the entry with this adid the next banner request's answer; an adid it does not hold
	 * makes that answer code -1.
	 */
	public synchronized void serveNext(int adid) throws Exception {
		int index = indexOf(String.valueOf(adid));
		if (index < 0) {
			missing = adid;
		} else {
			next = index;
			missing = null;
		}
	}

	/** Makes every later SDK request wait this long for its answer, as a slow network would. */
	public void delayReplies(long millis) {
		delay = millis;
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String query = exchange.getRequestURI().getRawQuery();
			String da = query == null ? null : parsePairs(query).get("da");
			if (da != null) {
				answer(exchange, parsePairs(da));
			} else {
				String path = exchange.getRequestURI().getPath();
				String name = path == null ? "" : path.substring(path.lastIndexOf('/') + 1);
				Path file = folder.resolve(name).normalize();
				if (name.isEmpty() || !file.getParent().equals(folder.normalize()) || !Files.isRegularFile(file)) {
					file = folder.resolve("placeholder.png");
				}
				send(exchange, file.toString().endsWith(".gif") ? "image/gif" : "image/png", Files.readAllBytes(file));
			}
		} catch (Exception e) {
			System.out.println("stand-in: failed: " + e);
			send(exchange, "text/plain", new byte[0]);
		}
	}

	private void answer(HttpExchange exchange, Map<String, String> pairs) throws Exception {
		requests.add(pairs);
		System.out.println("stand-in: request " + pairs);
		JSONObject result = new JSONObject().put("code", 0).put("msg", "");
		JSONObject reply = new JSONObject().put("result", result);
		if (pairs.containsKey("adid")) {
			int index = indexOf(pairs.get("adid"));
			if (index < 0) {
				result.put("code", -1).put("msg", "no ad " + pairs.get("adid"));
			} else {
				reply.put("data", ads.getJSONObject(index));
			}
		} else if (pairs.containsKey("w")) {
			synchronized (this) {
				if (missing != null) {
					result.put("code", -1).put("msg", "no ad " + missing);
					missing = null;
				} else {
					reply.put("data", ads.getJSONObject(next));
					next = (next + 1) % ads.length();
				}
			}
		}
		Thread.sleep(delay);
		send(exchange, "application/json", reply.toString().getBytes(StandardCharsets.UTF_8));
	}

	/** The index of the ads.json entry with this adid, or -1. */
	private int indexOf(String adid) throws Exception {
		for (int i = 0; i < ads.length(); i++) {
			if (String.valueOf(ads.getJSONObject(i).getInt("adid")).equals(adid)) {
				return i;
			}
		}
		return -1;
	}

	private static Map<String, String> parsePairs(String text) throws IOException {
		Map<String, String> pairs = new LinkedHashMap<>();
		for (String part : text.split("&")) {
			int eq = part.indexOf('=');
			if (eq > 0) {
				pairs.put(part.substring(0, eq), URLDecoder.decode(part.substring(eq + 1), "UTF-8"));
			}
		}
		return pairs;
	}

	private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** Arguments: the port (0: any free one) and the folder (default stubs/standin). */
	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
		Path folder = Paths.get(args.length > 1 ? args[1] : "stubs/standin");
		AdServerStandIn standIn = new AdServerStandIn(port, folder);
		standIn.server.start();
		System.out.println("stand-in ad server on 127.0.0.1:" + standIn.getPort());
	}
}
