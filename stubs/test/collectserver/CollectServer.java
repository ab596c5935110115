/*
 * Stand-in for the collection server (GET {host}{suffix}.gif?{params}): a server on 127.0.0.1 that
 * records the path and query of each beacon it gets and answers 200.
 */
package collectserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import publisherserver.PublisherServer;

public final class CollectServer {

	/** One beacon: its path and its decoded query parameters. */
	public static final class Beacon {
		public final String path;
		public final Map<String, String> params;

		Beacon(String path, Map<String, String> params) {
			this.path = path;
			this.params = params;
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
				Beacon beacon = new Beacon(exchange.getRequestURI().getPath(), PublisherServer.query(exchange));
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
