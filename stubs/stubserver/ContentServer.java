/*
 * The catalogue file's non-blank lines that don't start with # are split on | into records, where
 * the first field gives the kind and the second the service or category the record belongs to, or
 * its own code. answer picks records with select and wraps the item elements in a mobile-response
 * with responsecode 1, the item count and the current time. An unknown key, service or category
 * gives responsecode 0 with no items. Any other path is read from www, or answered with 404 when
 * it is missing or contains "..".
 */
package stubserver;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the content server that Screens.serverUrl names. On 127.0.0.1 it answers
 * /richcontent/xml/mobile.jsp for the keys SMS_SERVICES, SMS_CAT (cat), RICH_SERVICES and
 * RICH_CONTENTS (service_code), computing each answer from the catalogue file
 * stubs/catalogue.txt, and serves the files under stubs/www by path ("$BASE" in a served .xml
 * file becomes this server's address).
 * Run from the project's root: java stubserver.ContentServer [port], 8123 by default.
 */
public final class ContentServer {
	public static final String PATH = "/richcontent/xml/mobile.jsp";

	private final List<String[]> records = new ArrayList<String[]>();
	private final File www;
	private String base;

	private ContentServer(File dir) throws IOException {
		www = new File(dir, "www");
		for (String line : Files.readAllLines(new File(dir, "catalogue.txt").toPath(), StandardCharsets.UTF_8)) {
			if (line.trim().length() > 0 && !line.startsWith("#")) {
				records.add(line.split("\\|"));
			}
		}
	}

	/** Starts the server on 127.0.0.1 (port 0 takes a free one) with the catalogue and files of dir. */
	public static HttpServer start(int port, File dir) throws IOException {
		final ContentServer content = new ContentServer(dir);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		content.base = "http://127.0.0.1:" + server.getAddress().getPort();
		server.createContext("/", exchange -> content.handle(exchange));
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8123, new File("stubs"));
		System.out.println("Content server on http://127.0.0.1:" + server.getAddress().getPort() + PATH + "?");
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		File file = new File(www, path);
		int status = 200;
		byte[] body;
		if (path.equals(PATH)) {
			body = answer(query(exchange.getRequestURI().getRawQuery())).getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "text/xml");
		} else if (file.isFile() && !path.contains("..")) {
			body = Files.readAllBytes(file.toPath());
			if (path.endsWith(".xml")) {
				body = new String(body, StandardCharsets.UTF_8).replace("$BASE", base).getBytes(StandardCharsets.UTF_8);
				exchange.getResponseHeaders().set("Content-Type", "text/xml");
			}
		} else {
			status = 404;
			body = ("Not found: " + path).getBytes(StandardCharsets.UTF_8);
		}
		exchange.sendResponseHeaders(status, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	private static Map<String, String> query(String raw) throws UnsupportedEncodingException {
		Map<String, String> values = new HashMap<String, String>();
		for (String pair : (raw == null ? "" : raw).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				values.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return values;
	}

	/** The records of a kind; with a parent, only those whose first field names it. */
	private List<String[]> select(String kind, String parent) {
		List<String[]> found = new ArrayList<String[]>();
		for (String[] record : records) {
			if (record[0].equals(kind) && (parent == null || record[1].equals(parent))) {
				found.add(record);
			}
		}
		return found;
	}

	private String answer(Map<String, String> query) {
		String key = query.get("key");
		StringBuilder items = new StringBuilder();
		int count = 0;
		if ("SMS_SERVICES".equals(key)) {
			for (String[] s : select("service", null)) {
				items.append(item("service-name", s[1], "program-count", String.valueOf(select("program", s[1]).size())));
				count++;
			}
		} else if ("SMS_CAT".equals(key)) {
			if (select("service", query.get("cat")).isEmpty()) {
				return response("0", "Unknown service " + query.get("cat"), 0, items);
			}
			for (String[] p : select("program", query.get("cat"))) {
				items.append(item("prog-id", p[2], "prog-name", p[3], "prog-key", p[4], "prog-opr", p[5], "prog-desc", p[6], "prog-sdc", p[7], "prog-type", p[8]));
				count++;
			}
		} else if ("RICH_SERVICES".equals(key)) {
			for (String[] c : select("category", null)) {
				items.append(item("code", c[1], "name", c[2], "contentcount", String.valueOf(select("item", c[1]).size())));
				count++;
			}
		} else if ("RICH_CONTENTS".equals(key)) {
			if (select("category", query.get("service_code")).isEmpty()) {
				return response("0", "Unknown category " + query.get("service_code"), 0, items);
			}
			for (String[] i : select("item", query.get("service_code"))) {
				items.append(item("code", i[2], "name", i[3], "price", i[4], "preview", base + i[5]));
				count++;
			}
		} else {
			return response("0", "Unknown key " + key, 0, items);
		}
		return response("1", "OK", count, items);
	}

	private static String response(String code, String desc, int count, StringBuilder items) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<mobile-response>\n<responsecode>" + code
				+ "</responsecode>\n<desc>" + escape(desc) + "</desc>\n<dtm>"
				+ new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + "</dtm>\n<itemcount>" + count
				+ "</itemcount>\n" + items + "</mobile-response>\n";
	}

	/** An item element of the given child names and values, in that order. */
	private static String item(String... fields) {
		StringBuilder xml = new StringBuilder("<item>");
		for (int i = 0; i < fields.length; i += 2) {
			xml.append('<').append(fields[i]).append('>').append(escape(fields[i + 1])).append("</").append(fields[i]).append('>');
		}
		return xml.append("</item>\n").toString();
	}

	private static String escape(String text) {
		return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
