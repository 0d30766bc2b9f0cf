/*
 * Stand-in for the news API that the app calls at www.newsreader.example, api.newsreader.example
 * and news.example (path /api/), which can't be had here. It serves the calls the app makes from
 * its own data file, news-data.tsv, computing each answer from the request, plus the article
 * images and the update APK. stubs/hosts points the three hosts at this machine; the server
 * listens on port 80.
 */
package newsapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class NewsApiServer {
	static final String DATA = "stubs/newsapi/news-data.tsv";
	static final int PAGE_SIZE = 10;
	static final int LATEST_VERSION_CODE = 2;
	static final String LATEST_VERSION_NAME = "1.1";
	static final String[] CACHE_COLUMNS = { "_id", "title", "description", "column_id", "top_image", "created", "vote_count", "is_vote", "content" };

	private static NewsApiServer running;
	private static HttpServer server;

	private final List<Map<String, String>> columns = new ArrayList<>();
	/** Newest first. */
	private final List<Map<String, String>> articles = new ArrayList<>();
	private final List<String> feedback = new ArrayList<>();

	/** Starts the server once for this JVM; a server already on the port is taken as this one. */
	public static synchronized void start() throws IOException {
		if (running != null) {
			return;
		}
		NewsApiServer api = new NewsApiServer();
		try {
			server = HttpServer.create(new InetSocketAddress(80), 0);
			server.createContext("/", api::handle);
			server.start();
		} catch (BindException alreadyServed) {
			// Another class loader of this JVM started it.
		}
		running = api;
	}

	/** Takes the server off the network, as a phone that loses its connection sees it; start() brings it back. */
	public static synchronized void stop() {
		server.stop(0);
		running = null;
	}

	NewsApiServer() throws IOException {
		long now = System.currentTimeMillis();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		for (String line : Files.readAllLines(Paths.get(DATA), StandardCharsets.UTF_8)) {
			String[] f = line.split("\t");
			Map<String, String> row = new LinkedHashMap<>();
			if (f[0].equals("column")) {
				row.put("_id", f[1]);
				row.put("column", f[2]);
				row.put("is_recommend", f[3]);
				columns.add(row);
			} else if (f[0].equals("article")) {
				row.put("_id", f[1]);
				row.put("column_id", f[2]);
				row.put("is_ad", f[3]);
				row.put("created", format.format(new Date(now - Long.parseLong(f[4]) * 60000)));
				row.put("vote_count", f[5]);
				row.put("is_vote", f[6]);
				row.put("title", f[7]);
				row.put("description", f[8]);
				row.put("content", f[9]);
				row.put("top_image", "http://news.example/images/" + f[1] + ".png");
				articles.add(0, row);
			}
		}
	}

	synchronized void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
		byte[] body;
		String type = "application/json; charset=utf-8";
		if (path.startsWith("/images/")) {
			body = image(path);
			type = "image/png";
		} else if (path.startsWith("/files/")) {
			body = apk();
			type = "application/vnd.android.package-archive";
		} else if (path.equals("/api/download")) {
			body = download(query.getOrDefault("column_ids", "")).getBytes(StandardCharsets.UTF_8);
			type = "text/plain; charset=utf-8";
		} else {
			body = api(path.substring(path.indexOf("/api/") + 5), query).getBytes(StandardCharsets.UTF_8);
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	String api(String model, Map<String, String> q) {
		switch (model) {
		case "column/get_columns":
			return list(columns);
		case "article/get_articles": {
			String columnId = q.getOrDefault("column_id", "000000");
			if (!columnId.equals("000000") && !columnId.isEmpty() && columns.stream().noneMatch(c -> c.get("_id").equals(columnId))) {
				return error("no such column");
			}
			boolean ads = "1".equals(q.get("is_ad"));
			int count = q.containsKey("count") && !q.get("count").isEmpty() ? Integer.parseInt(q.get("count")) : PAGE_SIZE;
			List<Map<String, String>> page = new ArrayList<>();
			for (Map<String, String> a : articles) {
				if ((columnId.equals("000000") || columnId.isEmpty() || a.get("column_id").equals(columnId))
						&& a.get("is_ad").equals(ads ? "1" : "0") && olderThan(a, q.get("max_id")) && page.size() < count) {
					page.add(a);
				}
			}
			return list(page);
		}
		case "article/get_article": {
			Map<String, String> a = article(q.get("article_id"));
			return a == null ? error("no such article") : "{\"status\":\"ok\",\"data\":" + object(a, true) + "}";
		}
		case "article/get_votes": {
			List<Map<String, String>> page = new ArrayList<>();
			for (Map<String, String> a : articles) {
				if (a.get("is_vote").equals("1") && olderThan(a, q.get("max_id")) && page.size() < PAGE_SIZE) {
					page.add(a);
				}
			}
			return list(page);
		}
		case "article/vote": {
			Map<String, String> a = article(q.get("article_id"));
			if (a == null) {
				return error("no such article");
			}
			boolean vote = !a.get("is_vote").equals("1");
			a.put("is_vote", vote ? "1" : "0");
			a.put("vote_count", String.valueOf(Integer.parseInt(a.get("vote_count")) + (vote ? 1 : -1)));
			return "{\"status\":\"ok\",\"is_vote\":\"" + a.get("is_vote") + "\",\"vote_count\":\"" + a.get("vote_count") + "\"}";
		}
		case "settings/version_update": {
			String code = q.getOrDefault("version_code", "");
			if (code.matches("\\d+") && Integer.parseInt(code) < LATEST_VERSION_CODE) {
				return "{\"status\":\"ok\",\"url\":\"http://www.newsreader.example/files/newsreader-" + LATEST_VERSION_NAME
						+ ".apk\",\"version_name\":\"" + LATEST_VERSION_NAME + "\",\"update_content\":\"新版本 " + LATEST_VERSION_NAME
						+ ": 离线下载更快, 正文字体更清晰。\"}";
			}
			return "{\"status\":\"ok\"}";
		}
		case "settings/feedback": {
			String content = q.getOrDefault("content", "").trim();
			if (content.isEmpty()) {
				return error("content is empty");
			}
			feedback.add(content + "\t" + q.getOrDefault("contact", ""));
			return "{\"status\":\"ok\"}";
		}
		default:
			return error("unknown call " + model);
		}
	}

	/** SQL lines that put the shown articles of the given columns into article_cache. */
	String download(String columnIds) {
		List<String> ids = new ArrayList<>();
		for (String id : columnIds.split(",")) {
			if (!id.trim().isEmpty()) {
				ids.add(id.trim());
			}
		}
		StringBuilder sql = new StringBuilder();
		for (Map<String, String> a : articles) {
			if (ids.contains("000000") || ids.contains(a.get("column_id"))) {
				sql.append("INSERT OR REPLACE INTO article_cache(_id,title,description,column_id,top_image,created,vote_count,is_vote,content) VALUES(");
				for (int i = 0; i < CACHE_COLUMNS.length; i++) {
					sql.append(i == 0 ? "'" : ",'").append(a.get(CACHE_COLUMNS[i]).replace("'", "''")).append("'");
				}
				sql.append(");\n");
			}
		}
		return sql.toString();
	}

	private Map<String, String> article(String id) {
		for (Map<String, String> a : articles) {
			if (a.get("_id").equals(id)) {
				return a;
			}
		}
		return null;
	}

	private static boolean olderThan(Map<String, String> article, String maxId) {
		return maxId == null || maxId.isEmpty() || article.get("_id").compareTo(maxId) < 0;
	}

	private static String list(List<Map<String, String>> rows) {
		StringBuilder json = new StringBuilder("{\"status\":\"ok\",\"data\":[");
		for (int i = 0; i < rows.size(); i++) {
			json.append(i == 0 ? "" : ",").append(object(rows.get(i), false));
		}
		return json.append("]}").toString();
	}

	private static String object(Map<String, String> row, boolean content) {
		StringBuilder json = new StringBuilder("{");
		for (Map.Entry<String, String> e : row.entrySet()) {
			if (!e.getKey().equals("is_ad") && (content || !e.getKey().equals("content"))) {
				json.append(json.length() == 1 ? "" : ",").append(quote(e.getKey())).append(':').append(quote(e.getValue()));
			}
		}
		return json.append('}').toString();
	}

	private static String error(String message) {
		return "{\"status\":\"error\",\"message\":" + quote(message) + "}";
	}

	private static String quote(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	private static Map<String, String> parseQuery(String raw) {
		Map<String, String> query = new HashMap<>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					query.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
							URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return query;
	}

	/** A plain image in a colour of its own for each name. */
	private static byte[] image(String path) throws IOException {
		BufferedImage image = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
		Color color = Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.5f, 0.8f);
		for (int y = 0; y < image.getHeight(); y++) {
			for (int x = 0; x < image.getWidth(); x++) {
				image.setRGB(x, y, color.getRGB());
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	/** The newer version's package: an archive that is not signed as the app is. */
	private static byte[] apk() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(out)) {
			zip.setLevel(0);
			zip.putNextEntry(new ZipEntry("classes.dex"));
			zip.write(new byte[64 * 1024]);
			zip.closeEntry();
		}
		return out.toByteArray();
	}
}
