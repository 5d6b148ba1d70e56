// Stand-in for the market web service (not available here): a small HTTP server over a data
// folder, its answers computed from that folder.
//   GET /market/main.php?verb=listRecentCatalogs     da/market-recent/<id>__<name>__<title>__<date>.<ext>
//   GET /market/main.php?verb=listFirms              da/firms/<name>.<ext>
//   GET /market/main.php?verb=listCatalogs&id=M      da/image/M <week>/ as [week, date, first page]
//   GET /market/main.php?verb=fetchCatalogs&id=$$W__M  the pages of da/image/M W/
//   GET /market/da/image/M W/                        an HTML listing of that folder
//   GET /market/<path>                               the file
// JSON answers are {"data": [...]} with every string percent-encoded. The request target is all
// between the first and the last space of the request line, as the app sends raw spaces.
package marketservice;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class MarketServer implements Closeable {
    private final Path root;
    private final ServerSocket socket;

    /** Serves root on the loopback address; port 0 takes a free one. */
    public MarketServer(Path root, int port) throws IOException {
        this.root = root;
        socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(this::serve, "market-server");
        thread.setDaemon(true);
        thread.start();
    }

    /** The host the app puts before "/market", e.g. "http://127.0.0.1:8080". */
    public String host() {
        return "http://" + socket.getInetAddress().getHostAddress() + ":" + socket.getLocalPort();
    }

    @Override
    public void close() throws IOException {
        socket.close();
    }

    private void serve() {
        while (!socket.isClosed()) {
            try (Socket client = socket.accept()) {
                handle(client.getInputStream(), client.getOutputStream());
            } catch (IOException | RuntimeException e) {
                // The socket was closed, or the client went away or sent no request line.
            }
        }
    }

    private void handle(InputStream in, OutputStream out) throws IOException {
        String line = readLine(in);
        while (!readLine(in).isEmpty()) {
            // Headers are not needed.
        }
        String target = line.substring(line.indexOf(' ') + 1, line.lastIndexOf(' '));
        int query = target.indexOf('?');
        String path = URLDecoder.decode(query < 0 ? target : target.substring(0, query), StandardCharsets.UTF_8);
        Map<String, String> params = new HashMap<>();
        if (query >= 0) {
            for (String pair : target.substring(query + 1).split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(kv[0], kv.length < 2 ? "" : URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
        }
        String status = "200 OK", type = "application/json";
        byte[] body;
        Path file = path.startsWith("/market/") ? root.resolve(path.substring("/market/".length())) : null;
        if ("/market/main.php".equals(path)) {
            List<Object> rows = answer(params);
            body = rows == null ? null : json(rows);
            status = rows == null ? "404 Not Found" : status;
        } else if (file != null && Files.isDirectory(file) && path.startsWith("/market/da/image/")) {
            type = "text/html; charset=utf-8";
            body = listing(file).getBytes(StandardCharsets.UTF_8);
        } else if (file != null && Files.isRegularFile(file)) {
            type = Files.probeContentType(file);
            body = Files.readAllBytes(file);
        } else {
            status = "404 Not Found";
            body = null;
        }
        if (body == null) {
            type = "text/plain";
            body = status.getBytes(StandardCharsets.UTF_8);
        }
        String head = "HTTP/1.1 " + status + "\r\nContent-Type: " + (type == null ? "application/octet-stream" : type)
                + "\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.UTF_8));
        out.write(body);
        out.flush();
    }

    /** The rows for one verb of main.php, or null for an unknown verb or a missing folder. */
    private List<Object> answer(Map<String, String> params) throws IOException {
        List<Object> rows = new ArrayList<>();
        String verb = String.valueOf(params.get("verb")), id = params.getOrDefault("id", "");
        if (verb.equals("listRecentCatalogs")) {
            for (String name : names(root.resolve("da/market-recent"))) {
                rows.add(List.of(name.substring(0, name.lastIndexOf('.')).split("__")));
            }
        } else if (verb.equals("listFirms")) {
            for (String name : names(root.resolve("da/firms"))) {
                rows.add(List.of(String.valueOf(rows.size()), name.substring(0, name.lastIndexOf('.')), "/da/firms/" + name));
            }
        } else if (verb.equals("listCatalogs")) {
            SimpleDateFormat day = new SimpleDateFormat("dd.MM.yyyy");
            for (String folder : names(root.resolve("da/image"))) {
                Path dir = root.resolve("da/image").resolve(folder);
                if (folder.startsWith(id + " ") && Files.isDirectory(dir)) {
                    rows.add(List.of(folder.substring(id.length() + 1), day.format(Files.getLastModifiedTime(dir).toMillis()),
                            "/da/image/" + folder + "/" + names(dir).get(0)));
                }
            }
        } else if (verb.equals("fetchCatalogs") && id.startsWith("$$") && id.contains("__")) {
            String week = id.substring(2, id.indexOf("__")), folder = id.substring(id.indexOf("__") + 2) + " " + week;
            Path dir = root.resolve("da/image").resolve(folder);
            if (!Files.isDirectory(dir)) {
                return null;
            }
            for (String name : names(dir)) {
                rows.add("/da/image/" + folder + "/" + name);
            }
        } else {
            return null;
        }
        return rows;
    }

    /** {"data": [...]}, each row a string or an array of strings. */
    private static byte[] json(List<Object> rows) {
        String data = rows.stream()
                .map(row -> row instanceof String ? quote((String) row)
                        : ((List<?>) row).stream().map(value -> quote((String) value)).collect(Collectors.joining(",", "[", "]")))
                .collect(Collectors.joining(","));
        return ("{\"data\": [" + data + "]}").getBytes(StandardCharsets.UTF_8);
    }

    private static String quote(String value) {
        return "\"" + URLEncoder.encode(value, StandardCharsets.UTF_8) + "\"";
    }

    /** The folder listing the app parses: a ul whose first li is the parent folder. */
    private String listing(Path dir) throws IOException {
        String base = "/market/" + root.relativize(dir).toString().replace('\\', '/');
        StringBuilder html = new StringBuilder("<html><body><h1>Index of " + base + "</h1><ul>");
        html.append("<li><a href=\"").append(pathOf(base.substring(0, base.lastIndexOf('/') + 1))).append("\">Parent Directory</a></li>");
        for (String name : names(dir)) {
            html.append("<li><a href=\"").append(pathOf(base + "/" + name)).append("\">").append(name).append("</a></li>");
        }
        return html.append("</ul></body></html>").toString();
    }

    /** Percent-encodes each segment of a path. */
    private static String pathOf(String path) {
        return Stream.of(path.split("/", -1))
                .map(segment -> URLEncoder.encode(segment, StandardCharsets.UTF_8).replace("+", "%20"))
                .collect(Collectors.joining("/"));
    }

    private static List<String> names(Path dir) throws IOException {
        if (!Files.isDirectory(dir)) {
            return new ArrayList<>();
        }
        try (Stream<Path> files = Files.list(dir)) {
            return files.map(file -> file.getFileName().toString()).sorted().collect(Collectors.toList());
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b = in.read(); b != -1 && b != '\n'; b = in.read()) {
            if (b != '\r') {
                line.write(b);
            }
        }
        return line.toString(StandardCharsets.UTF_8);
    }
}
