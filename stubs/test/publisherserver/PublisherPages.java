/*
 * Stand-in for the publisher's two web pages that the SDK's WebViewActivity shows, served by
 * PublisherServer from what they are sent: web/customer (the questions this user has sent for the
 * game) and web/payment (the products on sale for the server and role; there is no store behind it,
 * so the page answers unpaid).
 */
package publisherserver;

import java.util.Map;

import org.json.JSONObject;

final class PublisherPages {
	static void add(final PublisherServer server) {
		server.handle("/web/customer", exchange -> {
			Map<String, String> q = PublisherServer.query(exchange);
			StringBuilder html = new StringBuilder("<html><body><h1>Customer service</h1><p>Server ")
					.append(escape(q.get("server"))).append("</p><ul>");
			for (JSONObject question : server.questions())
				if (question.optString("user_id").equals(q.get("user_id")) && question.optString("game").equals(q.get("client_id")))
					html.append("<li>").append(escape(question.optString("title"))).append(": ")
							.append(escape(question.optString("content"))).append("</li>");
			PublisherServer.send(exchange, 200, "text/html", html.append("</ul></body></html>").toString());
		});
		server.handle("/web/payment", exchange -> {
			Map<String, String> q = PublisherServer.query(exchange);
			if (q.get("server") == null || q.get("roleid") == null) {
				PublisherServer.send(exchange, 400, "text/plain", "server and roleid are required");
				return;
			}
			StringBuilder html = new StringBuilder("<html><body><h1>Payment</h1><p>Server ").append(escape(q.get("server")))
					.append(", role ").append(escape(q.get("roleid"))).append("</p><ul>");
			for (Map.Entry<String, Integer> product : PublisherServer.PRICES.entrySet())
				html.append("<li>").append(product.getKey()).append(": ").append(product.getValue()).append("</li>");
			PublisherServer.send(exchange, 200, "text/html", html.append("</ul><p id=\"status\">unpaid</p></body></html>").toString());
		});
	}

	private static String escape(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
