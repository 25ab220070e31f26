/*
 * Stand-in for the web services the app calls: the trail service (www.trailservice.example and
 * trailservice.example, /turapp/wsTurAppMobile.asmx/GetClient, GetClientCategories,
 * GetLanguageDestinationUpdates, GetApplications), the news feeds (/news/<name>.xml), the trips' weather
 * forecasts (/weather/<name>.xml), the images the feeds name (/images/<name>?...) and the map tiles of
 * tiles.example. It is a small HTTP server on 127.0.0.1 meant to be used as the JVM's HTTP proxy
 * (http.proxyHost=127.0.0.1, http.proxyPort=getPort()), so requests arrive with an absolute URI;
 * plain origin-form requests are answered as trail-service requests. The data is made up (client 42, a
 * fictional valley near Hornindal) and lives in data/ next to this file, read from
 * stubs/trailservice/data under the working directory (the project's folder under Maven).
 */
package trailservice;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

/**
 * Serves every answer from fixed files under data/ or from generated images. Unlike the live
 * services, it knows one client (42), its trips and feeds never change apart from the {DAY} dates
 * in the feeds, and every map tile and feed image is a plain PNG of one or two colours. Each
 * accepted connection gets its own daemon thread, which reads one request, writes one reply and
 * closes the socket.
 */
public class TrailServiceStub {

    private static final String CLIENT_ID = "42";
    private static final String SERVICE_PATH = "/turapp/wsTurAppMobile.asmx/";
    private static final String XML = "text/xml; charset=utf-8";
    private static final String PNG = "image/png";

    private static final Pattern LANGUAGE_CODE = Pattern.compile("languageCode=\"([^\"]+)\"");
    /** An element marked with a language, e.g. <turName lang="en-GB">...</turName>, with its indent and line end. */
    private static final Pattern LANG_ELEMENT = Pattern.compile("[ \\t]*<(\\w+) lang=\"([^\"]+)\">.*?</\\1>\\r?\\n?", Pattern.DOTALL);
    private static final Pattern TRIP = Pattern.compile("[ \\t]*<tur>.*?</tur>\\r?\\n?", Pattern.DOTALL);
    private static final Pattern TRIP_VERSION = Pattern.compile("<turVersionId>(\\d+)</turVersionId>");
    private static final Pattern DAY = Pattern.compile("\\{DAY(\\d)\\}");
    /** A news feed or a trip's forecast, served from the file of that path under data/. */
    private static final Pattern FEED_PATH = Pattern.compile("/(news|weather)/[a-z0-9_-]+\\.xml");
    private static final Pattern TILE_PATH = Pattern.compile("/\\d+/\\d+/\\d+@2x\\.png");
    /** Every tile is the same plain 512x512 one, the size TurKompisenTileProvider declares. */
    private static final byte[] TILE = png(512, 512, 0xE8EEDC, 0xE8EEDC);

    private final ServerSocket serverSocket;
    private TrailServiceStub() throws IOException {
        serverSocket = new ServerSocket();
        serverSocket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        Thread acceptThread = new Thread(new Runnable() {
            public void run() {
                acceptLoop();
            }
        }, "trailservice-accept");
        acceptThread.setDaemon(true);
        acceptThread.start();
    }

    /** Starts the server on 127.0.0.1 at a free port; its threads are daemons. */
    public static TrailServiceStub start() {
        try {
            return new TrailServiceStub();
        } catch (IOException e) {
            throw new IllegalStateException("trail service stand-in could not bind a port", e);
        }
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                final Socket socket = serverSocket.accept();
                Thread thread = new Thread(new Runnable() {
                    public void run() {
                        handle(socket);
                    }
                }, "trailservice-request");
                thread.setDaemon(true);
                thread.start();
            } catch (IOException e) {
                // the socket was closed by stop()
            }
        }
    }

    /** One request per connection: reads the request line and headers, answers, closes. */
    private void handle(Socket socket) {
        try {
            socket.setSoTimeout(10000);
            InputStream in = socket.getInputStream();
            String requestLine = readLine(in);
            String hostHeader = null;
            String line;
            while ((line = readLine(in)) != null && !line.isEmpty()) {
                if (line.regionMatches(true, 0, "Host:", 0, 5)) {
                    hostHeader = line.substring(5).trim();
                }
            }
            Response response;
            String[] parts = requestLine == null ? new String[0] : requestLine.split(" ");
            if (parts.length != 3) {
                response = Response.text(400, "bad request line");
            } else if (!parts[0].equals("GET") && !parts[0].equals("HEAD")) {
                response = Response.text(405, "only GET");
            } else {
                try {
                    response = answer(parts[1], hostHeader);
                } catch (IllegalArgumentException e) {
                    response = Response.text(400, "bad request target");
                }
            }
            OutputStream out = socket.getOutputStream();
            // Every status other than 200 goes out with the reason phrase Not OK, unlike standard
            // HTTP, which names each status (404 Not Found, 400 Bad Request, 405 Method Not
            // Allowed); clients that read only the status code see no difference.
            String head = "HTTP/1.1 " + response.status + " " + (response.status == 200 ? "OK" : "Not OK") + "\r\n"
                    + "Content-Type: " + response.contentType + "\r\n"
                    + "Content-Length: " + response.body.length + "\r\n"
                    + "Connection: close\r\n\r\n";
            out.write(head.getBytes(StandardCharsets.ISO_8859_1));
            if (requestLine != null && !requestLine.startsWith("HEAD ")) {
                out.write(response.body);
            }
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                socket.close();
            } catch (IOException e) {
                // nothing to do
            }
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') {
                line.write(c);
            }
        }
        return c == -1 && line.size() == 0 ? null : line.toString(StandardCharsets.ISO_8859_1);
    }

    private Response answer(String target, String hostHeader) throws IOException {
        URI uri = URI.create(target);
        String host = uri.getHost();
        if (host == null) {
            host = hostHeader == null ? "" : hostHeader.replaceFirst(":\\d+$", "");
        }
        String path = uri.getPath();
        Map<String, String> query = parseQuery(uri.getRawQuery());
        if (host.equals("tiles.example")) {
            return TILE_PATH.matcher(path).matches() ? Response.png(TILE) : Response.text(404, "no such tile");
        }
        if (!host.equals("www.trailservice.example") && !host.equals("trailservice.example")
                && !host.equals("127.0.0.1") && !host.equals("localhost")) {
            return Response.text(404, "unknown host " + host);
        }
        if (path.startsWith(SERVICE_PATH)) {
            return serviceMethod(path.substring(SERVICE_PATH.length()), query);
        }
        if (FEED_PATH.matcher(path).matches()) {
            String feed = readData(path.substring(1));
            return feed == null ? Response.text(404, "no such feed") : Response.xml(withDays(feed));
        }
        if (path.startsWith("/images/")) {
            return image(path.substring("/images/".length()), query.get("width"));
        }
        return Response.text(404, "not found: " + path);
    }

    private Response serviceMethod(String method, Map<String, String> query) throws IOException {
        if (!CLIENT_ID.equals(query.get("clientid"))) {
            return Response.text(404, "unknown client");
        }
        String client = readData("client.xml");
        if (method.equals("GetClient")) {
            return Response.xml(client);
        }
        if (method.equals("GetApplications")) {
            return "2".equals(query.get("appType")) ? Response.xml(readData("applications.xml")) : Response.text(404, "unknown appType");
        }
        String language = query.get("language");
        if (language == null || !languages(client).contains(language)) {
            return Response.text(404, "unknown language");
        }
        if (method.equals("GetClientCategories")) {
            return Response.xml(inLanguage(readData("categories.xml"), language));
        }
        if (method.equals("GetLanguageDestinationUpdates")) {
            int versionId;
            try {
                versionId = Integer.parseInt(query.get("versionid"));
            } catch (NumberFormatException e) {
                return Response.text(400, "bad versionid");
            }
            return Response.xml(inLanguage(tripsAbove(readData("trips.xml"), versionId), language));
        }
        return Response.text(404, "unknown method " + method);
    }

    private static List<String> languages(String clientXml) {
        List<String> codes = new ArrayList<String>();
        Matcher m = LANGUAGE_CODE.matcher(clientXml);
        while (m.find()) {
            codes.add(m.group(1));
        }
        return codes;
    }

    /** Keeps the elements marked lang="<language>" (dropping the mark) and removes those of other languages. */
    private static String inLanguage(String xml, String language) {
        Matcher m = LANG_ELEMENT.matcher(xml);
        StringBuffer result = new StringBuffer();
        while (m.find()) {
            String kept = m.group(2).equals(language) ? m.group().replace(" lang=\"" + language + "\"", "") : "";
            m.appendReplacement(result, Matcher.quoteReplacement(kept));
        }
        m.appendTail(result);
        return result.toString();
    }

    /** Keeps the trips whose turVersionId is above versionId. */
    private static String tripsAbove(String xml, int versionId) {
        Matcher m = TRIP.matcher(xml);
        StringBuffer result = new StringBuffer();
        while (m.find()) {
            Matcher version = TRIP_VERSION.matcher(m.group());
            boolean newer = version.find() && Integer.parseInt(version.group(1)) > versionId;
            m.appendReplacement(result, Matcher.quoteReplacement(newer ? m.group() : ""));
        }
        m.appendTail(result);
        return result.toString();
    }

    /** {DAY0}, {DAY1}, ... become today's date and the following days (yyyy-MM-dd). */
    private static String withDays(String xml) {
        Matcher m = DAY.matcher(xml);
        StringBuffer result = new StringBuffer();
        while (m.find()) {
            // The dates come from the local clock at each request, so a feed's first day is always
            // the day it is fetched.
            m.appendReplacement(result, LocalDate.now().plusDays(Integer.parseInt(m.group(1))).toString());
        }
        m.appendTail(result);
        return result.toString();
    }

    private Response image(String name, String widthParameter) throws IOException {
        String colours = readData("images.properties");
        Properties images = new Properties();
        if (colours != null) {
            images.load(new java.io.StringReader(colours));
        }
        String colour = images.getProperty(name);
        if (colour == null) {
            return Response.text(404, "no such image");
        }
        int width = 320;
        try {
            width = Math.max(16, Math.min(1024, Integer.parseInt(widthParameter)));
        } catch (NumberFormatException e) {
            // no or bad width: the default
        }
        int rgb = Integer.parseInt(colour, 16);
        int darker = ((rgb >> 16 & 0xff) * 7 / 10) << 16 | ((rgb >> 8 & 0xff) * 7 / 10) << 8 | (rgb & 0xff) * 7 / 10;
        return Response.png(png(width, width * 3 / 4, rgb, darker));
    }

    /** A truecolour PNG whose upper two thirds are one colour and the rest another. */
    static byte[] png(int width, int height, int topRgb, int bottomRgb) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            Deflater compressor = new Deflater(9);
            DeflaterOutputStream deflater = new DeflaterOutputStream(raw, compressor);
            byte[] row = new byte[1 + width * 3];
            for (int y = 0; y < height; y++) {
                int rgb = y < height * 2 / 3 ? topRgb : bottomRgb;
                for (int x = 0; x < width; x++) {
                    row[1 + x * 3] = (byte) (rgb >> 16);
                    row[2 + x * 3] = (byte) (rgb >> 8);
                    row[3 + x * 3] = (byte) rgb;
                }
                deflater.write(row); // row[0] = 0: filter type None
            }
            deflater.close();
            compressor.end();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            png.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            byte[] header = new byte[13];
            putInt(header, 0, width);
            putInt(header, 4, height);
            header[8] = 8; // bit depth; colour type 2 (RGB), default compression, filter and no interlace
            header[9] = 2;
            chunk(png, "IHDR", header);
            chunk(png, "IDAT", raw.toByteArray());
            chunk(png, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] length = new byte[4];
        putInt(length, 0, data.length);
        out.write(length);
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        out.write(typeBytes);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        byte[] crcBytes = new byte[4];
        putInt(crcBytes, 0, (int) crc.getValue());
        out.write(crcBytes);
    }

    private static void putInt(byte[] bytes, int offset, int value) {
        bytes[offset] = (byte) (value >>> 24);
        bytes[offset + 1] = (byte) (value >>> 16);
        bytes[offset + 2] = (byte) (value >>> 8);
        bytes[offset + 3] = (byte) value;
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<String, String>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }

    /** A data file as UTF-8 text, or null when there is none. */
    private static String readData(String name) throws IOException {
        File file = new File("stubs/trailservice/data", name);
        return file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : null;
    }

    private static final class Response {
        final int status;
        final String contentType;
        final byte[] body;

        Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        static Response xml(String xml) {
            return xml == null ? text(404, "no data") : new Response(200, XML, xml.getBytes(StandardCharsets.UTF_8));
        }

        static Response png(byte[] png) {
            return new Response(200, PNG, png);
        }

        static Response text(int status, String message) {
            return new Response(status, "text/plain; charset=utf-8", (message + "\n").getBytes(StandardCharsets.UTF_8));
        }
    }
}
