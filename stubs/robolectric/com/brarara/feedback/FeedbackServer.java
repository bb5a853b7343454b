/*
 * Stand-in for the maker's feedback server (feedback.example:8888, reached through stubs/hosts):
 * keeps each phone's (imsi) messages and the maker's replies in order, and answers the JSON array
 * FeedbackLoadTask reads, after one leading character (a byte order mark, as the real server sends).
 */
package com.brarara.feedback;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeedbackServer {
	public static final int PORT = 8888;
	private static FeedbackServer instance;
	private HttpServer http;

	private final Map<String, List<Map<String, String>>> messages = new HashMap<>();
	private int nextId = 1;

	/** starts the server once for this JVM */
	public static synchronized FeedbackServer start() throws IOException {
		if (instance == null) {
			FeedbackServer server = new FeedbackServer();
			HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
			http.createContext("/ajax/recivemsg.aspx", exchange -> server.answer(exchange, true));
			http.createContext("/ajax/feedback_backinfo.aspx", exchange -> server.answer(exchange, false));
			http.start();
			server.http = http;
			instance = server;
		}
		return instance;
	}

	/** the server goes down, its messages with it; start() starts a new one */
	public static synchronized void stop() {
		instance.http.stop(0);
		instance = null;
	}

	/** what the server holds for a phone, messages and replies in order */
	public synchronized List<Map<String, String>> messages(String imsi) {
		return messages.computeIfAbsent(imsi == null ? "" : imsi, k -> new ArrayList<>());
	}

	/** the maker answers a phone's messages */
	public synchronized void reply(String imsi, String words) {
		Map<String, String> entry = new LinkedHashMap<>();
		entry.put("words", words);
		add(imsi, entry, "接收");
	}

	private void add(String imsi, Map<String, String> entry, String statue) {
		entry.put("id", String.valueOf(nextId++));
		entry.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		entry.put("statue", statue);
		messages(imsi).add(entry);
	}

	private void answer(HttpExchange exchange, boolean receive) throws IOException {
		Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
		String imsi = query.get("imsi");
		JSONArray array = new JSONArray();
		synchronized (this) {
			if (receive) {
				Map<String, String> entry = new LinkedHashMap<>(query);
				entry.put("words", query.get("msg"));
				add(imsi, entry, "发送");
				array.put(new JSONObject(entry));
			} else {
				for (Map<String, String> entry : messages(imsi)) {
					array.put(new JSONObject(entry));
				}
			}
		}
		byte[] body = ("\uFEFF" + array).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static Map<String, String> parse(String rawQuery) throws UnsupportedEncodingException {
		Map<String, String> query = new LinkedHashMap<>();
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				int eq = pair.indexOf('=');
				String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
				query.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return query;
	}
}
