// Stand-in for the karaoke site the app reads (not reachable from here): a small HTTP server that
// computes the site's JSON lists, profile and recording pages and media from the files in a data
// folder. Start it with `java stubs/site/SiteServer.java [port] [data folder]`.
package site;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class SiteServer {

    /** One line of recordings.tsv: key, owner, seed key (or -), type (audio, video or page), seed (0/1), streams (a video's playlist first), title. */
    static class Recording {
        String key, owner, parent, type, title;
        boolean seed;
        List<String> streams;
    }

    private final Map<String, String> users = new LinkedHashMap<>();
    private final Map<String, Recording> recordings = new LinkedHashMap<>();
    private String root;

    public SiteServer(File data) throws IOException {
        for (String line : Files.readAllLines(new File(data, "users.tsv").toPath())) {
            String[] f = line.split("\t");
            users.put(f[0], f.length > 1 ? f[1] : "");
        }
        for (String line : Files.readAllLines(new File(data, "recordings.tsv").toPath())) {
            String[] f = line.split("\t");
            Recording r = new Recording();
            r.key = f[0];
            r.owner = f[1];
            r.parent = f[2];
            r.type = f[3];
            r.seed = f[4].equals("1");
            r.streams = Arrays.asList(f[5].split(","));
            r.title = f[6];
            recordings.put(r.key, r);
        }
    }

    /** Serves on 127.0.0.1 at the given port (0: any free one); returns the site root URL. */
    public HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        root = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        server.createContext("/", this::handle);
        server.start();
        return server;
    }

    public String root() {
        return root;
    }

    public static void main(String[] args) throws IOException {
        SiteServer site = new SiteServer(new File(args.length > 1 ? args[1] : "stubs/site/data"));
        site.start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Site stand-in at " + site.root());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceAll("/+$", "");
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getQuery();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(kv[0], kv.length > 1 ? kv[1] : "");
            }
        }
        String[] parts = path.substring(1).split("/");
        if (parts.length == 3 && parts[1].equals("performances") && parts[2].equals("json") && users.containsKey(parts[0])) {
            List<Recording> list = new ArrayList<>();
            for (Recording r : recordings.values()) {
                if (r.owner.equals(parts[0]) && r.parent.equals("-")) {
                    list.add(r);
                }
            }
            send(exchange, 200, "application/json", page(list, query));
        } else if (parts.length == 3 && parts[0].equals("p") && parts[2].equals("list_duets") && recordings.containsKey(parts[1])) {
            List<Recording> list = new ArrayList<>();
            for (Recording r : recordings.values()) {
                if (r.key.equals(parts[1]) || r.parent.equals(parts[1])) {
                    list.add(r);
                }
            }
            send(exchange, 200, "application/json", page(list, query));
        } else if (parts.length == 2 && parts[0].equals("p") && recordings.containsKey(parts[1])) {
            send(exchange, 200, "text/html", recordingPage(recordings.get(parts[1])));
        } else if (parts.length == 1 && users.containsKey(parts[0])) {
            String image = users.get(parts[0]).isEmpty() ? ""
                    : "<meta property=\"og:image\" content=\"" + root + "media/" + parts[0] + ".png\">";
            send(exchange, 200, "text/html", "<html><head><title>" + parts[0] + "</title>" + image
                    + "</head><body><h1>" + parts[0] + "</h1></body></html>");
        } else if (parts.length >= 2 && parts[0].equals("media")) {
            media(exchange, parts);
        } else {
            send(exchange, 404, "text/plain", "Not found");
        }
    }

    /** The list slice at offset, with next_offset the following slice's start or -1 after the last. */
    private String page(List<Recording> list, Map<String, String> query) {
        int offset = Integer.parseInt(query.getOrDefault("offset", "0"));
        int size = Integer.parseInt(query.getOrDefault("size", "25"));
        StringBuilder json = new StringBuilder("{\"list\":[");
        for (int i = offset; i < Math.min(list.size(), offset + size); i++) {
            Recording r = list.get(i);
            boolean ensemble = r.seed && hasDuets(r.key);
            boolean video = r.type.equals("video");
            json.append(i > offset ? "," : "").append("{")
                    .append(field("key", r.key)).append(",")
                    .append(field("type", r.type)).append(",")
                    .append(field("title", r.title)).append(",")
                    .append(field("cover_url", root + "media/" + r.key + ".png")).append(",")
                    .append(field("web_url", "/p/" + r.key + (ensemble ? "/ensembles" : ""))).append(",")
                    .append(field("video_media_url", video ? root + "media/" + r.key + "/" + r.streams.get(0) : null)).append(",")
                    .append(field("video_media_mp4_url", null)).append(",")
                    .append("\"seed\":").append(r.seed).append("}");
        }
        int next = offset + size < list.size() ? offset + size : -1;
        return json.append("],\"next_offset\":").append(next).append("}").toString();
    }

    private boolean hasDuets(String key) {
        for (Recording r : recordings.values()) {
            if (r.parent.equals(key)) {
                return true;
            }
        }
        return false;
    }

    private static String field(String name, String value) {
        return "\"" + name + "\":" + (value == null ? "null" : "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"");
    }

    private String recordingPage(Recording r) {
        StringBuilder html = new StringBuilder("<html><head><title>" + r.title + " - " + r.owner
                + " | Recording</title><meta name=\"twitter:image:src\" content=\"" + root + "media/" + r.key + ".png\">");
        if (r.type.equals("audio")) {
            html.append("<meta name=\"twitter:player:stream:content_type\" content=\"audio/mp4\"></head><body>")
                    .append("<audio id=\"jp_audio_0\" src=\"").append(root).append("media/").append(r.key).append(".m4a\"></audio>");
        } else if (r.type.equals("video")) {
            html.append("<meta name=\"twitter:player:stream:content_type\" content=\"video/mp4\"></head><body>")
                    .append("<video id=\"jp_video_0\" src=\"").append(root).append("media/").append(r.key).append("/").append(r.streams.get(0)).append("\"></video>");
        } else {
            html.append("</head><body>");
        }
        return html.append("<span class=\"profile-name-text\">").append(r.owner).append("</span></body></html>").toString();
    }

    /** media/KEY.png (a picture), media/KEY.m4a (audio), media/KEY/STREAM (a video's listed streams). */
    private void media(HttpExchange exchange, String[] parts) throws IOException {
        String name = parts[1];
        if (parts.length == 2 && name.endsWith(".png")) {
            String key = name.substring(0, name.length() - 4);
            BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 64; x++) {
                for (int y = 0; y < 64; y++) {
                    image.setRGB(x, y, key.hashCode() | 0x404040);
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            send(exchange, 200, "image/png", png.toByteArray());
            return;
        }
        Recording r = recordings.get(name.replace(".m4a", ""));
        boolean audio = parts.length == 2 && r != null && r.type.equals("audio") && name.endsWith(".m4a");
        boolean video = parts.length == 3 && r != null && r.type.equals("video") && r.streams.contains(parts[2]);
        if (audio || video) {
            // Audio and video requests both get the same WAV tone bytes from tone(), sent as
            // audio/mp4 or video/mp2t, so a client that decodes the body by its declared type will
            // not find MP4 or MPEG-TS data here.
            send(exchange, 200, audio ? "audio/mp4" : "video/mp2t", tone(r.key));
        } else {
            send(exchange, 404, "text/plain", "Not found");
        }
    }

    /** Half a second of 8 kHz, 8-bit mono WAV, its pitch taken from the key. */
    private static byte[] tone(String key) {
        int samples = 4000;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes("RIFF".getBytes(StandardCharsets.US_ASCII));
        writeInt(out, 36 + samples);
        out.writeBytes("WAVEfmt ".getBytes(StandardCharsets.US_ASCII));
        writeInt(out, 16);
        writeInt(out, 1 | 1 << 16);
        writeInt(out, 8000);
        writeInt(out, 8000);
        writeInt(out, 1 | 8 << 16);
        out.writeBytes("data".getBytes(StandardCharsets.US_ASCII));
        writeInt(out, samples);
        double pitch = 220 + Math.abs(key.hashCode() % 440);
        for (int i = 0; i < samples; i++) {
            out.write((int) (128 + 100 * Math.sin(2 * Math.PI * pitch * i / 8000)));
        }
        return out.toByteArray();
    }

    private static void writeInt(ByteArrayOutputStream out, int value) {
        for (int i = 0; i < 4; i++) {
            out.write(value >> (8 * i) & 0xff);
        }
    }

    private static void send(HttpExchange exchange, int code, String type, String body) throws IOException {
        send(exchange, code, type + "; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
