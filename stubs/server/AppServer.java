/*
 * Stand-in for the app maker's (Appy Pie's) server, for runs and tests on this
 * machine only. It is not part of the app and is not compiled into it.
 *
 *   /mobile_api/pls.php?username=URL  fetches the .pls playlist at URL and answers
 *   /mobile_api/m3u.php?username=URL  (.m3u) its stream URLs, one a line (empty
 *                                     when none), as RadioPlayerActivity.getWebResponse
 *                                     expects.
 *   /appyjump/ad?type=KIND            stands in for the Appyjump house-ad network:
 *                                     answers ads/KIND.xml (KIND: banner, imageAd,
 *                                     interstitial, vast) in the XML that RequestAd
 *                                     parses, a noAd answer when there is no such file,
 *                                     an error answer when type is missing.
 *   /appyjump/banner.png, /appyjump/click, /appyjump/beacon, /appyjump/video.mp4
 *                                     the image, click page, beacon and video
 *                                     (ads/video.mp4 if present) the ads point at.
 * In the ad files "${server}" is replaced with this server's address.
 *
 * Run (JDK 17+, no dependencies), from the project root:
 *   java stubs/server/AppServer.java
 * It listens on 127.0.0.1, port APPYPIE_SERVER_PORT (default 8765), so the app
 * data (assets www/appData.json) points at it with
 *   "baseUrl": "http://127.0.0.1:8765",
 *   "appyjumpServerUrl": "http://127.0.0.1:8765/appyjump/ad"
 * Stop it with Ctrl-C (or kill its pid).
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

public class AppServer {

    private static final Pattern PLS_ENTRY = Pattern.compile("^\\s*File\\d+\\s*=\\s*(.*?)\\s*$", Pattern.CASE_INSENSITIVE);

    private static String server;
    private static Path adsDir;

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(System.getenv().getOrDefault("APPYPIE_SERVER_PORT", "8765"));
        server = "http://127.0.0.1:" + port;
        adsDir = Path.of(AppServer.class.getProtectionDomain().getCodeSource().getLocation().toURI())
                .getParent().resolve("ads");

        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/mobile_api/pls.php", exchange -> playlist(exchange, true));
        http.createContext("/mobile_api/m3u.php", exchange -> playlist(exchange, false));
        http.createContext("/appyjump/ad", AppServer::ad);
        http.createContext("/appyjump/banner.png", AppServer::bannerImage);
        http.createContext("/appyjump/click", exchange -> send(exchange, 200, "text/html",
                "<html><body><h1>House ad clicked</h1></body></html>".getBytes(StandardCharsets.UTF_8)));
        http.createContext("/appyjump/beacon", exchange -> send(exchange, 200, "text/plain", new byte[0]));
        http.createContext("/appyjump/video.mp4", AppServer::video);
        http.createContext("/", exchange -> send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8)));
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        System.out.println("AppServer on " + server + ", ads from " + adsDir);
    }

    /** Fetches the playlist named by username= and answers its stream URLs, one a line. */
    private static void playlist(HttpExchange exchange, boolean pls) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        // The app does not encode the URL, so it is all that follows "username=".
        String url = "";
        if (query != null && query.startsWith("username=")) {
            url = query.substring("username=".length());
            if (url.matches("(?i)https?%3A.*")) {
                url = URLDecoder.decode(url, StandardCharsets.UTF_8);
            }
        }
        StringBuilder answer = new StringBuilder();
        try {
            for (String stream : streams(fetch(url), pls)) {
                answer.append(stream).append('\n');
            }
        } catch (Exception e) {
            System.out.println("Cannot read playlist " + url + ": " + e);
        }
        send(exchange, 200, "text/plain; charset=UTF-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String fetch(String url) throws IOException {
        if (!url.matches("(?i)https?://.+")) {
            throw new IOException("not an http(s) URL");
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readNBytes(1 << 20), StandardCharsets.UTF_8);
        } finally {
            connection.disconnect();
        }
    }

    private static List<String> streams(String playlist, boolean pls) {
        List<String> streams = new ArrayList<>();
        for (String line : playlist.split("\\r?\\n|\\r")) {
            if (pls) {
                Matcher entry = PLS_ENTRY.matcher(line);
                if (entry.matches() && !entry.group(1).isEmpty()) {
                    streams.add(entry.group(1));
                }
            } else {
                line = line.trim();
                if (!line.isEmpty() && !line.startsWith("#")) {
                    streams.add(line);
                }
            }
        }
        return streams;
    }

    /** Answers ads/KIND.xml for type=KIND, noAd when there is none. */
    private static void ad(HttpExchange exchange) throws IOException {
        String kind = null;
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("type=")) {
                kind = URLDecoder.decode(pair.substring("type=".length()), StandardCharsets.UTF_8);
            }
        }
        String answer;
        if (kind == null || kind.isEmpty()) {
            answer = "<ad><error>no ad type asked for</error></ad>";
        } else {
            Path file = adsDir.resolve(kind + ".xml");
            if (kind.matches("[A-Za-z]+") && Files.isRegularFile(file)) {
                answer = Files.readString(file, StandardCharsets.ISO_8859_1).replace("${server}", server);
            } else {
                answer = "<ad type=\"noAd\"/>";
            }
        }
        send(exchange, 200, "text/xml; charset=ISO-8859-1", answer.getBytes(StandardCharsets.ISO_8859_1));
    }

    private static void bannerImage(HttpExchange exchange) throws IOException {
        BufferedImage image = new BufferedImage(320, 50, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xE65100));
        g.fillRect(0, 0, 320, 50);
        g.setColor(Color.WHITE);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 18));
        g.drawString("House ad: stand-in image", 50, 32);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        send(exchange, 200, "image/png", png.toByteArray());
    }

    private static void video(HttpExchange exchange) throws IOException {
        Path file = adsDir.resolve("video.mp4");
        if (Files.isRegularFile(file)) {
            send(exchange, 200, "video/mp4", Files.readAllBytes(file));
        } else {
            send(exchange, 404, "text/plain", "no video here".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + status);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
