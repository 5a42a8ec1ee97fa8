/*
 * Stand-in for the media archive server and the image search service (not the app's code). It
 * serves, from a folder of images on this machine:
 *   /archive             the media archive as one gzip JSON document: a folder per page, a folder
 *                        per album, the album's credits.html and license.html as its links;
 *   /files/<path>        the folder's files themselves;
 *   /search?q=&start=    the images whose names hold a word of q, from the start index.
 * Run: java stubs/server/stubs/MediaServer.java FOLDER [PORT]  (port 0 takes a free one).
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.zip.GZIPOutputStream;

public class MediaServer {
	public static final int RESULTS_PER_PAGE = 8;

	private final File mFolder;
	private final HttpServer mServer;

	public MediaServer(File folder, int port) throws IOException {
		mFolder = folder.getCanonicalFile();
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		mServer.createContext("/archive", e -> reply(e, "application/gzip", gzip(archive(base(e)))));
		mServer.createContext("/search", this::search);
		mServer.createContext("/files/", this::file);
		mServer.start();
	}

	public int getPort() {
		return mServer.getAddress().getPort();
	}

	public void stop() {
		mServer.stop(0);
	}

	public static void main(String[] args) throws IOException {
		MediaServer server = new MediaServer(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8765);
		System.out.println("Media server on port " + server.getPort() + " serving " + server.mFolder);
	}

	/** The address the client used, so that the links lead back here. */
	private static String base(HttpExchange e) {
		return "http://" + e.getRequestHeaders().getFirst("Host");
	}

	private static File[] sorted(File folder, boolean folders) {
		File[] files = folder.listFiles(f -> folders ? f.isDirectory()
				: f.isFile() && f.getName().toLowerCase(Locale.ROOT).matches(".*\\.(png|jpe?g|gif|webp)"));
		if (files == null)
			return new File[0];
		Arrays.sort(files);
		return files;
	}

	private String link(String base, File file) {
		StringBuilder sb = new StringBuilder(base).append("/files");
		for (Path part : mFolder.toPath().relativize(file.toPath()))
			sb.append('/').append(URLEncoder.encode(part.toString(), StandardCharsets.UTF_8).replace("+", "%20"));
		return sb.toString();
	}

	private static String name(File file) {
		return file.getName().replaceFirst("\\.[^.]*$", "");
	}

	private static String quote(String s) {
		StringBuilder sb = new StringBuilder("\"");
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\')
				sb.append('\\').append(c);
			else if (c < 0x20)
				sb.append(String.format("\\u%04x", (int) c));
			else
				sb.append(c);
		}
		return sb.append('"').toString();
	}

	private String image(String base, File file) {
		return "{\"name\":" + quote(name(file)) + ",\"link\":" + quote(link(base, file)) + "}";
	}

	String archive(String base) {
		List<String> pages = new ArrayList<>();
		for (File page : sorted(mFolder, true)) {
			List<String> albums = new ArrayList<>();
			for (File album : sorted(page, true)) {
				List<String> images = new ArrayList<>();
				for (File file : sorted(album, false))
					images.add(image(base, file));
				StringBuilder sb = new StringBuilder("{\"name\":" + quote(album.getName()));
				for (String doc : new String[] {"credits", "license"}) {
					File html = new File(album, doc + ".html");
					if (html.isFile())
						sb.append(",\"").append(doc).append("\":").append(quote(link(base, html)));
				}
				albums.add(sb.append(",\"images\":[").append(String.join(",", images)).append("]}").toString());
			}
			pages.add("{\"name\":" + quote(page.getName()) + ",\"search\":true,\"albums\":["
					+ String.join(",", albums) + "]}");
		}
		return "{\"pages\":[" + String.join(",", pages) + "]}";
	}

	private void collect(File folder, List<File> images) {
		for (File album : sorted(folder, true))
			collect(album, images);
		images.addAll(Arrays.asList(sorted(folder, false)));
	}

	private void search(HttpExchange e) throws IOException {
		String query = "";
		int start = 0;
		String raw = e.getRequestURI().getRawQuery();
		for (String pair : (raw == null ? "" : raw).split("&")) {
			String[] kv = pair.split("=", 2);
			String value = kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "";
			if (kv[0].equals("q"))
				query = value.toLowerCase(Locale.ROOT);
			else if (kv[0].equals("start"))
				start = Integer.parseInt(value);
		}
		List<String> words = new ArrayList<>(Arrays.asList(query.trim().split("\\s+")));
		words.remove("");
		List<File> images = new ArrayList<>();
		collect(mFolder, images);
		List<String> results = new ArrayList<>();
		int found = 0;
		for (File file : images) {
			String name = name(file).toLowerCase(Locale.ROOT);
			if (words.stream().anyMatch(name::contains) && found++ >= start && results.size() < RESULTS_PER_PAGE)
				results.add(image(base(e), file));
		}
		reply(e, "application/json", ("{\"total\":" + found + ",\"results\":[" + String.join(",", results) + "]}")
				.getBytes(StandardCharsets.UTF_8));
	}

	private void file(HttpExchange e) throws IOException {
		File file = new File(mFolder, e.getRequestURI().getPath().substring("/files/".length())).getCanonicalFile();
		if (!file.toPath().startsWith(mFolder.toPath()) || !file.isFile()) {
			e.sendResponseHeaders(404, -1);
			e.close();
			return;
		}
		reply(e, file.getName().endsWith(".html") ? "text/html" : "image/png", Files.readAllBytes(file.toPath()));
	}

	private static byte[] gzip(String text) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try (GZIPOutputStream gz = new GZIPOutputStream(bos)) {
			gz.write(text.getBytes(StandardCharsets.UTF_8));
		}
		return bos.toByteArray();
	}

	private static void reply(HttpExchange e, String type, byte[] body) throws IOException {
		e.getResponseHeaders().set("Content-Type", type);
		e.sendResponseHeaders(200, body.length);
		try (OutputStream os = e.getResponseBody()) {
			os.write(body);
		}
	}
}
