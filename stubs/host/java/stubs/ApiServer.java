// Stand-in for the app's API server (api.example), which cannot be had here: a small working server on
// loopback that takes the push-id registration. The app reaches it through Java's http.proxyHost and
// http.proxyPort settings pointed at it. Run alone: java stubs/host/java/stubs/ApiServer.java [port]
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ApiServer {
	private final HttpServer server;
	private final Map<String, String> regIds = new ConcurrentHashMap<>();
	private volatile Map<String, String> lastForm;

	/** Starts the server on the given port, or on any free one for 0. */
	public ApiServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/** The last reg_id kept for a device, or null. */
	public String regId(String device) {
		return regIds.get(device);
	}

	/** The form fields of the last registration received, or null. */
	public Map<String, String> lastForm() {
		return lastForm;
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String answer = null;
		if ("POST".equals(exchange.getRequestMethod())
				&& "/app/mass/set_push_id.php".equals(exchange.getRequestURI().getPath())) {
			Map<String, String> form = new HashMap<>();
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			for (String pair : body.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
			lastForm = form;
			String regId = form.getOrDefault("reg_id", "");
			if (regId.isEmpty()) {
				answer = "{\"status\":200,\"debug\":\"reg_id is empty\"}";
			} else {
				regIds.put(form.getOrDefault("device", ""), regId);
				answer = "{\"status\":100}";
			}
		}
		byte[] bytes = (answer != null ? answer : "Not Found").getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(answer != null ? 200 : 404, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	public static void main(String[] args) throws IOException {
		ApiServer server = new ApiServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("API server stand-in on 127.0.0.1:" + server.port()
				+ "; point the app at it with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + server.port());
	}
}
