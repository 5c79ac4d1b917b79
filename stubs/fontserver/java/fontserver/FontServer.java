/*
 * Stand-in for the app's font server (ConstantValue.BASE_URL), which can't be had here. On the
 * JDK's HTTP server at 127.0.0.1:8087, GET /FontServer/single?enName=NAME&content=TEXT answers a
 * zip that holds NAME.ttf cut down to TEXT's characters (Apache FontBox's TTFSubsetter); 404 for
 * an unknown NAME, 400 without a parameter. Its fonts are fonts/NAME.ttf beside this folder.
 */
package fontserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.fontbox.ttf.TTFParser;
import org.apache.fontbox.ttf.TTFSubsetter;
import org.apache.fontbox.ttf.TrueTypeFont;
import org.apache.pdfbox.io.RandomAccessReadBufferedFile;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class FontServer {

	public static final int PORT = 8087;

	/** One line for each request: its font name and text. */
	public final List<String> requests = new CopyOnWriteArrayList<>();
	private final File fonts;
	private final HttpServer server;

	public FontServer(File fonts) throws IOException {
		this.fonts = fonts;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		server.createContext("/FontServer/single", this::single);
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	private void single(HttpExchange exchange) throws IOException {
		Map<String, String> query = new HashMap<>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				query.put(pair.substring(0, eq), URLDecoder.decode(
						pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		String name = query.get("enName");
		String content = query.get("content");
		String line = "FontServer: GET single enName=" + name + " content=" + content;
		requests.add(line);
		System.out.println(line);
		File font = new File(fonts, name + ".ttf");
		if (name == null || content == null) {
			answer(exchange, 400, new byte[0]);
		} else if (!font.isFile()) {
			answer(exchange, 404, new byte[0]);
		} else {
			answer(exchange, 200, zip(name + ".ttf", subset(font, content)));
		}
	}

	private static byte[] subset(File font, String content) throws IOException {
		try (TrueTypeFont ttf = new TTFParser().parse(new RandomAccessReadBufferedFile(font))) {
			TTFSubsetter subsetter = new TTFSubsetter(ttf);
			content.codePoints().forEach(subsetter::add);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			subsetter.writeToStream(out);
			return out.toByteArray();
		}
	}

	private static byte[] zip(String entry, byte[] data) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(out)) {
			zip.putNextEntry(new ZipEntry(entry));
			zip.write(data);
		}
		return out.toByteArray();
	}

	private static void answer(HttpExchange exchange, int code, byte[] body) throws IOException {
		exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws IOException {
		new FontServer(new File(args.length > 0 ? args[0] : "stubs/fontserver/fonts")).start();
		System.out.println("FontServer: listening on 127.0.0.1:" + PORT);
	}
}
