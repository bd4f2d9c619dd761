/*
 * The crash-report server's stand-in for tests: a small HTTP receiver on 127.0.0.1 that takes the multipart
 * POST the app's FileUploadTask sends and keeps each upload's file name and content. The app's upload address is
 * a setting (PrefHelper.setUploadAddress); tests point it here. It is not part of the app.
 */
package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UploadReceiver {

    /** One uploaded file part. */
    public static class Upload {
        public final String fileName;
        public final String content;

        Upload(String fileName, String content) {
            this.fileName = fileName;
            this.content = content;
        }
    }

    private static final Pattern PART = Pattern.compile(
            "Content-Disposition: form-data; name=\"file\"; filename=\"([^\"]*)\"\r\n(?:[^\r\n]+\r\n)*\r\n(.*?)\r\n--",
            Pattern.DOTALL);

    public final List<Upload> uploads = new CopyOnWriteArrayList<>();
    private HttpServer server;

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/upload", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                Matcher m = PART.matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                int status = 400;
                if ("POST".equals(exchange.getRequestMethod()) && m.find()) {
                    uploads.add(new Upload(m.group(1), m.group(2)));
                    status = 200;
                }
                exchange.sendResponseHeaders(status, -1);
            } finally {
                exchange.close();
            }
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The address to give the app's upload setting. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/upload";
    }
}
