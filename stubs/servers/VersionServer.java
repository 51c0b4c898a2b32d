// Stand-in for the version server, which cannot be had here: a small HTTP server on the loopback
// address that answers the app's version check from the version code and language it is sent:
// 0 when the version is current, 1title;text;download;ignore when a newer one exists, 2... when the
// version is below the minimum it was started with.
// Run: java -cp target/classes servers.VersionServer PORT CURRENT_CODE MINIMUM_CODE
package servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;

public class VersionServer implements HttpHandler {
    private static final String[] NEWER = { "Update available", "A new version of Reading Trainer is ready.", "Download", "Later" };
    private static final String[] NEWER_DE = { "Update verfügbar", "Eine neue Version von Reading Trainer ist da.", "Herunterladen", "Später" };
    private static final String[] REQUIRED = { "Update required", "This version of Reading Trainer is no longer supported. Please update.", "Download", "" };
    private static final String[] REQUIRED_DE = { "Update nötig", "Diese Version von Reading Trainer wird nicht mehr unterstützt. Bitte aktualisieren.", "Herunterladen", "" };

    private final HttpServer server;
    private final int currentCode;
    private final int minimumCode;

    public VersionServer(int port, int currentCode, int minimumCode) throws IOException {
        this.currentCode = currentCode;
        this.minimumCode = minimumCode;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this);
        server.start();
    }

    /** The address to set as the app's version server. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/check";
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = StatsServer.query(exchange.getRequestURI().getRawQuery());
        int status = 400;
        String answer = "";
        try {
            int code = Integer.parseInt(params.get("code"));
            boolean german = "de".equals(params.get("lang"));
            status = 200;
            if (code < minimumCode)
                answer = "2" + String.join(";", german ? REQUIRED_DE : REQUIRED);
            else if (code < currentCode)
                answer = "1" + String.join(";", german ? NEWER_DE : NEWER);
            else
                answer = "0";
        } catch (NumberFormatException e) {
            answer = "missing version code";
        }
        byte[] body = answer.getBytes("UTF-8");
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    public static void main(String[] args) throws IOException {
        VersionServer server = new VersionServer(Integer.parseInt(args[0]), Integer.parseInt(args[1]), Integer.parseInt(args[2]));
        System.out.println("Version server at " + server.url());
    }
}
