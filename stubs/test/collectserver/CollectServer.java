/*
 * Stand-in for the collection server (GET {host}{suffix}.gif?{params}): a server on 127.0.0.1 that
 * records the path and query of each beacon it gets and answers 200.
 */
package collectserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class CollectServer {

	/** One beacon: its path and its decoded query parameters. */
	public static final class Beacon {
		public final String path;
		public final Map<String, String> params = new LinkedHashMap<String, String>();

		Beacon(String path, String query) throws UnsupportedEncodingException {
			this.path = path;
			if (query != null) {
				for (String pair : query.split("&")) {
					int eq = pair.indexOf('=');
					String key = eq < 0 ? pair : pair.substring(0, eq);
					String value = eq < 0 ? null : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
					params.put(URLDecoder.decode(key, "UTF-8"), value);
				}
			}
		}

		@Override
		public String toString() {
			return path + params;
		}
	}

	private final HttpServer server;
	private final List<Beacon> beacons = new ArrayList<Beacon>();

	public CollectServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				Beacon beacon = new Beacon(exchange.getRequestURI().getPath(),
						exchange.getRequestURI().getRawQuery());
				System.out.println("collect server got " + beacon);
				synchronized (beacons) {
					beacons.add(beacon);
					beacons.notifyAll();
				}
				exchange.sendResponseHeaders(200, -1);
				exchange.close();
			}
		});
		server.start();
	}

	/** The base url, ending with a slash, as ApiConstants' hosts do. */
	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public List<Beacon> beacons() {
		synchronized (beacons) {
			return new ArrayList<Beacon>(beacons);
		}
	}

	/** Waits up to timeoutMs until count beacons have come, and returns those that came. */
	public List<Beacon> await(int count, long timeoutMs) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMs;
		synchronized (beacons) {
			long left;
			while (beacons.size() < count && (left = end - System.currentTimeMillis()) > 0) {
				beacons.wait(left);
			}
			return new ArrayList<Beacon>(beacons);
		}
	}

	public void stop() {
		server.stop(0);
	}
}
