// Stand-in for the usage statistics server, which cannot be had here: a small HTTP server on the
// loopback address that takes the app's uploads. It checks that an upload is a zip holding the
// usage database, keeps it, and answers OK; it answers SL to an install id it was started to stop,
// and ERROR (status 400) to a broken upload.
// Run: java -cp target/classes servers.StatsServer PORT KEEP_DIR [STOPPED_INSTALL_ID ...]
package servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class StatsServer implements HttpHandler {
    private static final byte[] SQLITE_HEADER = "SQLite format 3\0".getBytes();

    private final HttpServer server;
    private final File keepDir;
    private final List<String> stoppedInstallIds;

    public StatsServer(int port, File keepDir, String... stoppedInstallIds) throws IOException {
        this.keepDir = keepDir;
        this.stoppedInstallIds = Arrays.asList(stoppedInstallIds);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this);
        server.start();
    }

    /** The address to set as the app's stats server. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/upload";
    }

    public void stop() {
        server.stop(0);
    }

    static Map<String, String> query(String query) throws IOException {
        Map<String, String> result = new HashMap<String, String>();
        if (query != null)
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0)
                    result.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        return result;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = query(exchange.getRequestURI().getRawQuery());
        byte[] upload = exchange.getRequestBody().readAllBytes();
        String installId = params.get("installId");
        String answer;
        int status = 200;
        if (installId != null && stoppedInstallIds.contains(installId)) {
            answer = "SL";
        } else if (installId == null || !holdsDatabase(upload)) {
            answer = "ERROR";
            status = 400;
        } else {
            keepDir.mkdirs();
            Files.write(new File(keepDir, installId.replaceAll("[^A-Za-z0-9-]", "_") + "-" + System.currentTimeMillis() + ".zip").toPath(), upload);
            answer = "OK";
        }
        byte[] body = answer.getBytes("UTF-8");
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static boolean holdsDatabase(byte[] upload) {
        try {
            ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(upload));
            ZipEntry entry = zip.getNextEntry();
            if (entry == null)
                return false;
            byte[] header = readUpTo(zip, SQLITE_HEADER.length);
            return Arrays.equals(header, SQLITE_HEADER);
        } catch (IOException e) {
            return false;
        }
    }

    static byte[] readUpTo(InputStream in, int n) throws IOException {
        byte[] data = new byte[n];
        int read = 0;
        for (int r; read < n && (r = in.read(data, read, n - read)) > 0; )
            read += r;
        return Arrays.copyOf(data, read);
    }

    public static void main(String[] args) throws IOException {
        StatsServer server = new StatsServer(Integer.parseInt(args[0]), new File(args[1]), Arrays.copyOfRange(args, 2, args.length));
        System.out.println("Stats server at " + server.url());
    }
}
