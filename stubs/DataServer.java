// Stand-in for the vendor's chart data server, which can't be had (see README). It answers by the
// request path's last part: options.txt, symbolget.php and register.php; anything else is 404.
// Start: java stubs/DataServer.java <port> <data folder>, e.g. java stubs/DataServer.java 8765 stubs/data

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataServer {

    private static Path _mDir;

    public static void main(String[] args) throws IOException {
        _mDir = Paths.get(args[1]);
        HttpServer server = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
        server.createContext("/", DataServer::handle);
        server.start();
        System.out.println("Data server stand-in on 127.0.0.1:" + args[0] + ", data in " + _mDir);
    }

    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String page = path.substring(path.lastIndexOf('/') + 1);
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                form.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
        }

        String body = null;
        if (page.equals("options.txt")) {
            body = Files.readString(_mDir.resolve("options.txt"));
        } else if (page.equals("symbolget.php")) {
            body = symbolRows(form);
        } else if (page.equals("register.php")) {
            String reg = form.get("fn") + ";" + form.get("em") + "\n";
            Files.writeString(_mDir.resolve("registrations.txt"), reg, StandardOpenOption.CREATE,
                    StandardOpenOption.APPEND);
            System.out.print("Registered: " + reg);
            body = "OK\n";
        }

        byte[] out = (body == null ? "Not found\n" : body).getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(body == null ? 404 : 200, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    /**
     * Rows of <symbol>.txt (date;close;signal, oldest first), read on every request, as lines
     * signal;v1,...,vcs;date;close where level j compares the close with the close j rows earlier.
     */
    private static String symbolRows(Map<String, String> form) throws IOException {
        Path file = _mDir.resolve(form.get("ts").toUpperCase() + ".txt");
        if (!Files.exists(file)) {
            return "NF\n";
        }
        List<String[]> rows = new ArrayList<String[]>();
        for (String line : Files.readAllLines(file)) {
            if (!line.isBlank()) {
                rows.add(line.split(";", -1));
            }
        }
        int cs = Integer.parseInt(form.get("cs"));
        int rs = Integer.parseInt(form.get("rs"));
        String ds = form.get("ds");
        int n = rows.size();

        // newest rs rows newest first; in training the oldest rs rows; after a date the next rs rows
        int from = Math.max(0, n - rs);
        int to = n;
        boolean newestFirst = true;
        if (!ds.equals("-1") || "y".equals(form.get("trng"))) {
            newestFirst = false;
            from = 0;
            while (!ds.equals("-1") && from < n && rows.get(from)[0].compareTo(ds) <= 0) {
                from++;
            }
            to = Math.min(n, from + rs);
        }

        StringBuilder sb = new StringBuilder();
        for (int k = 0; k < to - from; k++) {
            int i = newestFirst ? to - 1 - k : from + k;
            double close = Double.parseDouble(rows.get(i)[1]);
            sb.append(rows.get(i).length > 2 ? rows.get(i)[2] : "").append(';');
            for (int j = 1; j <= cs; j++) {
                int level = 0;
                if (i - j >= 0) {
                    level = (int) Math.signum(close - Double.parseDouble(rows.get(i - j)[1]));
                }
                sb.append(j > 1 ? "," : "").append(level);
            }
            sb.append(';').append(rows.get(i)[0]).append(';').append(rows.get(i)[1]).append('\n');
        }
        return sb.toString();
    }
}
