// Stand-in of the vendor API server, which cannot be had here: a small JDK-only replacement (see below).

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Stand-in of the vendor API (service.RestClient): the vendor's server cannot be had, so runs and
 * tests talk to this one. JDK only:
 *
 *   java stubs/VendorApiStub.java PORT [versionCode apkFile]
 *
 * Listens on 127.0.0.1:PORT and prints every request it receives, with its body (so each trace
 * log of POST /insertTraceLog, which is answered {}). POST /checkLicense and /requestTrial are
 * always refused. GET /version answers the version code and APK file of the command line
 * (versionCode 0 without them) and serves that file at the url it names.
 */
public class VendorApiStub {

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        int versionCode = args.length > 2 ? Integer.parseInt(args[1]) : 0;
        Path apk = args.length > 2 ? Paths.get(args[2]) : null;
        String apkPath = apk == null ? "/" : "/" + apk.getFileName();

        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body);
            System.out.flush();
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/insertTraceLog")) {
                answer(exchange, "application/json", "{}".getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/checkLicense") || path.equals("/requestTrial")) {
                answer(exchange, "application/json", ("{\"result\":\"FAIL\",\"message\":\"refused by the stand-in: "
                        + path.substring(1) + "\"}").getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/version")) {
                answer(exchange, "application/json", ("{\"versionCode\":" + versionCode + ",\"versionName\":\""
                        + versionCode + "\",\"url\":\"http://127.0.0.1:" + port + apkPath + "\"}").getBytes(StandardCharsets.UTF_8));
            } else if (apk != null && path.equals(apkPath)) {
                answer(exchange, "application/vnd.android.package-archive", Files.readAllBytes(apk));
            } else {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
            }
        });
        server.start();
        System.out.println("VendorApiStub on 127.0.0.1:" + port);
        System.out.flush();
    }

    private static void answer(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
