// Stand-in for the service's back end (not the real service): a small HTTP server that answers
// every *.action the app calls under /rest/, with its state in memory (see Backend), seeded from
// stubs/server/seed.json. Its SMS gateway only prints each code on the console.
package com.pelnevan.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class RestServer {

	private static final String SEED = "stubs/server/seed.json";

	private final HttpServer http;

	private final Backend backend;

	private final Set<String> emptyAnswers = ConcurrentHashMap.newKeySet();

	private RestServer(int port, String seedPath) throws IOException {
		backend = new Backend(JSON.parseObject(Files.readString(Paths.get(seedPath), StandardCharsets.UTF_8)));
		http = HttpServer.create(new InetSocketAddress(port), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	/** Starts on the port (0: a free one), seeded from the file named by the property cld.seed, else SEED. */
	public static RestServer start(int port) {
		return start(port, System.getProperty("cld.seed", SEED));
	}

	public static RestServer start(int port, String seedPath) {
		try {
			return new RestServer(port, seedPath);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/** The last SMS code sent to the phone, or null. */
	public String lastCode(String mobilePhone) {
		synchronized (backend) {
			return backend.codes.get(mobilePhone);
		}
	}

	/** The newest version that version/check.action reports. */
	public void setLatestVersion(String version) {
		synchronized (backend) {
			backend.version = version;
		}
	}

	/** The back office's review of a verification: NONE, ENV or EAV. */
	public void setVerifyStatus(String mobilePhone, String status) {
		synchronized (backend) {
			backend.users.get(mobilePhone).userVerifyStatus = status;
		}
	}

	/** From now on the action is answered 200 with an empty body, as a faulty back end might answer. */
	public void answerEmpty(String action) {
		emptyAnswers.add(action);
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String action = path.startsWith("/rest/") ? path.substring(6) : "";
			if (emptyAnswers.contains(action)) {
				ex.sendResponseHeaders(200, -1);
				return;
			}
			if ("download/cld.apk".equals(action)) {
				byte[] apk = Backend.placeholderPackage();
				ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
				ex.sendResponseHeaders(200, apk.length);
				ex.getResponseBody().write(apk);
				return;
			}
			Map<String, List<String>> params = new LinkedHashMap<>();
			parse(ex.getRequestURI().getRawQuery(), params);
			parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
			Map<String, Object> answer;
			synchronized (backend) {
				answer = backend.answer(action, new Backend.Req(params, "http://" + ex.getRequestHeaders().getFirst("Host")));
			}
			if (answer == null) {
				ex.sendResponseHeaders(404, -1);
				return;
			}
			byte[] body = JSON.toJSONString(answer, SerializerFeature.DisableCircularReferenceDetect)
					.getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
		} catch (RuntimeException e) {
			e.printStackTrace();
			ex.sendResponseHeaders(500, -1);
		} finally {
			ex.close();
		}
	}

	/** Form or query string, UTF-8; a name may repeat. */
	private static void parse(String form, Map<String, List<String>> params) {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
			String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
			params.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
		}
	}

	public static void main(String[] args) {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		RestServer server = args.length > 1 ? start(port, args[1]) : start(port);
		System.out.println("后端替身已启动：http://127.0.0.1:" + server.getPort() + "/rest/");
	}
}
