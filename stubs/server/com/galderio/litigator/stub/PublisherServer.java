/*
 * STAND-IN for the publisher's server, on the JDK's HTTP server. It serves the data folder (stubs/data):
 * the catalogue pdf/<app key>/uploads/apazine.ser (one magazine a line with the text of each page), the
 * magazines' files and previews, and the masthead image; a missing file answers 404. It also answers
 *   searchProduct?text=T                    the pages that hold T (case-insensitive): [{"productId","name","pageNo"}]
 *   updateDownloadCount?path=P&guid=G       counts a download of P and answers the new count
 *   productPurchase?appKey=A&identifier=I&guid=G  records a purchase and answers the purchases recorded
 * A leading /v5/ and doubled slashes are dropped from a path, and requests sent to it as a proxy (an absolute
 * URL in the request line) are served by their path.
 * Run from the project folder: java stubs/server/com/galderio/litigator/stub/PublisherServer.java [port]
 */
package com.galderio.litigator.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

public class PublisherServer implements HttpHandler {

	public static final String CATALOGUE = "pdf/aba8fa788f1bfcb76c3d6c8465def2db/uploads/apazine.ser";

	private final File data;
	private final HttpServer server;
	public final Map<String, Integer> downloadCounts = new ConcurrentHashMap<>();
	public final List<String> purchases = new CopyOnWriteArrayList<>();

	public PublisherServer(File data, int port) throws IOException {
		this.data = data;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
	}

	public static void main(String[] args) throws IOException {
		PublisherServer server = new PublisherServer(new File(System.getProperty("stub.data", "stubs/data")), args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Publisher's server stand-in at " + server.url());
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/** The base address, as the app's Constants.SERVER_URL takes it. */
	public String url() {
		return "http://127.0.0.1:" + port() + "/v5/";
	}

	/** The catalogue's magazines: productId, name, identifier, price, issue date, subscribers only, file, preview, pages... */
	public List<String[]> catalogue() throws IOException {
		List<String[]> magazines = new ArrayList<>();
		for (String line : Files.readAllLines(new File(data, CATALOGUE).toPath(), StandardCharsets.UTF_8)) {
			if (!line.startsWith("#") && !line.isBlank()) {
				magazines.add(line.split("\\|", -1));
			}
		}
		return magazines;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().replaceAll("/+", "/").replaceFirst("^/(v5/)?", "");
		Map<String, String> query = new HashMap<>();
		String rawQuery = exchange.getRequestURI().getRawQuery();
		for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
			String[] kv = pair.split("=", 2);
			query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
		}
		switch (path) {
		case "searchProduct":
			answer(exchange, 200, search(query.getOrDefault("text", "")).getBytes(StandardCharsets.UTF_8));
			break;
		case "updateDownloadCount":
			answer(exchange, 200, String.valueOf(downloadCounts.merge(query.get("path"), 1, Integer::sum)).getBytes(StandardCharsets.UTF_8));
			break;
		case "productPurchase":
			purchases.add(query.get("appKey") + "|" + query.get("identifier") + "|" + query.get("guid"));
			answer(exchange, 200, String.join("\n", purchases).getBytes(StandardCharsets.UTF_8));
			break;
		default:
			File file = new File(data, path);
			if (file.isFile()) {
				answer(exchange, 200, Files.readAllBytes(file.toPath()));
			} else {
				answer(exchange, 404, "Not Found".getBytes(StandardCharsets.UTF_8));
			}
		}
	}

	private String search(String text) throws IOException {
		StringBuilder json = new StringBuilder("[");
		String wanted = text.toLowerCase();
		for (String[] magazine : catalogue()) {
			for (int page = 8; page < magazine.length; page++) {
				if (!wanted.isEmpty() && magazine[page].toLowerCase().contains(wanted)) {
					json.append(json.length() > 1 ? "," : "").append("{\"productId\":\"").append(magazine[0]).append("\",\"name\":\"")
							.append(magazine[1].replace("\"", "\\\"")).append("\",\"pageNo\":\"").append(page - 7).append("\"}");
				}
			}
		}
		return json.append("]").toString();
	}

	private static void answer(HttpExchange exchange, int status, byte[] body) throws IOException {
		boolean head = exchange.getRequestMethod().equals("HEAD");
		exchange.sendResponseHeaders(status, head ? -1 : body.length);
		if (!head) {
			OutputStream out = exchange.getResponseBody();
			out.write(body);
		}
		exchange.close();
	}
}
