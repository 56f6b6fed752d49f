/*
 * Stand-in for the app's CMS, the server that tv.alvalia.connectivity.ServiceReader reads. A small
 * HTTP server on 127.0.0.1 that serves what is stored in its data folder:
 *   posts.json           {"posts":[...]}; GET or POST /cms/api/get_recent_posts/?count=N gives the
 *                        first N posts (all without count)
 *   custom-json/<file>   /cms/custom-json/<file>, such as ExtraInfo.json and Faq.json
 *   uploads/<file>       /cms/uploads/<file>, the pictures
 * Any other path, or a file that is not stored, answers 404. Callers put address() into the
 * system property tv.alvalia.server.
 */
package cms;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import tv.alvalia.calendar.CalendarTool;

public class CmsStandIn {
	private static final String JSON = "application/json; charset=utf-8";
	private static final Pattern STORED_FILE = Pattern.compile("/cms/((custom-json|uploads)/[^/]+)");
	private static final Pattern DAY = Pattern.compile("\\{day\\+(\\d+)\\}");

	private final File dataDir;
	private final HttpServer server;

	private CmsStandIn(File dataDir) throws IOException {
		this.dataDir = dataDir;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::handle);
	}

	/**
	 * Serves dataDir on a free port.
	 */
	public static CmsStandIn start(File dataDir) throws IOException {
		CmsStandIn cms = new CmsStandIn(dataDir);
		cms.server.start();
		return cms;
	}

	public String address() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		exchange.getRequestBody().readAllBytes();
		String path = exchange.getRequestURI().getPath();
		String type = JSON;
		byte[] body = null;
		Matcher stored = STORED_FILE.matcher(path);
		if (path.equals("/cms/api/get_recent_posts/")) {
			body = read(new File(dataDir, "posts.json"));
			if (body != null) {
				String posts = firstPosts(new String(body, StandardCharsets.UTF_8), count(exchange.getRequestURI().getQuery()));
				body = posts.getBytes(StandardCharsets.UTF_8);
			}
		} else if (stored.matches()) {
			body = read(new File(dataDir, stored.group(1)));
			if (stored.group(2).equals("uploads")) {
				type = Objects.requireNonNullElse(URLConnection.guessContentTypeFromName(path), "application/octet-stream");
			}
		}
		if (body == null) {
			exchange.sendResponseHeaders(404, -1);
		} else {
			exchange.getResponseHeaders().set("Content-Type", type);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
		}
		exchange.close();
	}

	private static byte[] read(File file) throws IOException {
		return file.isFile() ? Files.readAllBytes(file.toPath()) : null;
	}

	private static int count(String query) {
		if (query != null) {
			for (String pair : query.split("&")) {
				if (pair.startsWith("count=")) {
					return Integer.parseInt(pair.substring(6));
				}
			}
		}
		return Integer.MAX_VALUE;
	}

	/**
	 * The stored posts array cut after its first count items, found by walking its top level.
	 */
	static String firstPosts(String stored, int count) {
		int start = stored.indexOf('[', stored.indexOf("\"posts\""));
		int depth = 0;
		int items = 0;
		boolean inString = false;
		for (int i = start; i < stored.length(); i++) {
			char c = stored.charAt(i);
			if (inString) {
				if (c == '\\') {
					i++;
				} else if (c == '"') {
					inString = false;
				}
			} else if (c == '"') {
				inString = true;
			} else if (c == '[' || c == '{') {
				depth++;
			} else if (c == ']' || c == '}') {
				if (--depth == 0) {
					return "{\"posts\":" + stored.substring(start, i + 1) + "}";
				}
			} else if (c == ',' && depth == 1 && ++items == count) {
				return "{\"posts\":" + stored.substring(start, i) + "]}";
			}
		}
		throw new IllegalStateException("posts.json holds no posts array");
	}

	/**
	 * Copies the sample folder into dataDir; in its JSON files {address} becomes the given address
	 * and {day+N} the Iranian date N days from today, such as 1403/9/25.
	 */
	public static void writeSample(File sampleDir, File dataDir, String address) throws IOException {
		List<Path> files = Files.walk(sampleDir.toPath()).filter(Files::isRegularFile).collect(Collectors.toList());
		for (Path from : files) {
			Path to = dataDir.toPath().resolve(sampleDir.toPath().relativize(from));
			Files.createDirectories(to.getParent());
			if (from.toString().endsWith(".json")) {
				String text = new String(Files.readAllBytes(from), StandardCharsets.UTF_8).replace("{address}", address);
				text = DAY.matcher(text).replaceAll(day -> iranianDate(Integer.parseInt(day.group(1))));
				Files.write(to, text.getBytes(StandardCharsets.UTF_8));
			} else {
				Files.copy(from, to, StandardCopyOption.REPLACE_EXISTING);
			}
		}
	}

	private static String iranianDate(int daysFromToday) {
		CalendarTool date = new CalendarTool();
		for (int i = 0; i < daysFromToday; i++) {
			date.nextDay();
		}
		return date.getIranianYear() + "/" + date.getIranianMonth() + "/" + date.getIranianDay();
	}

	/**
	 * Serves the given data folder; without one, a fresh copy of the sample (stubs/cms/sample, read
	 * from the project folder) in target/cms-data, dated from today. Prints the address.
	 */
	public static void main(String[] args) throws IOException {
		File dataDir = new File(args.length > 0 ? args[0] : "target/cms-data");
		CmsStandIn cms = start(dataDir);
		if (args.length == 0) {
			writeSample(new File("stubs/cms/sample"), dataDir, cms.address());
		}
		System.out.println(cms.address());
	}
}
